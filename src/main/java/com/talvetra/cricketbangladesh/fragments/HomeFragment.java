/*
 * Shows a home screen with a paged strip of match cards that advances by itself every eight
 * seconds, and a list of news headlines that opens a news detail screen on tap. Each resume draws
 * the last cached server reply at once, then posts a fresh request whose reply is cached and drawn
 * again over it. setHomePageData is the one parser for both sources. It rebuilds the pager adapter
 * and appends to the shared news list, so callers clear that list first. The timer started in
 * onResume is cancelled in onPause, which goToNewsDetailsPage also calls by hand on the top of the
 * shared fragment stack.
 */
package com.talvetra.cricketbangladesh.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.NewsListAdapter;
import com.fensadex.cricketbangladesh.adapter.ViewPagerAdapter;
import com.fensadex.cricketbangladesh.flags.CricketBangladeshFlags;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.helper.LoadInterstitialAd;
import com.fensadex.cricketbangladesh.model.NewsItems;
import com.fensadex.cricketbangladesh.model.ViewPagerItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.fensadex.cricketbangladesh.fragments.NewsDetailsFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    RelativeLayout layout;
    InterstitialAd interstitialAd;
    public LoadInterstitialAd loadInterstitialAd;

    LinearLayout linLayoutHome;
    public ViewPager vpMatchSchedule;
    CirclePageIndicator circlePageIndicator;
    ListView listNewsTitles;
    TextView tvNewsTileBar;

    ViewPagerAdapter viewPageAdapter;
    ArrayList<ViewPagerItems> viewpagerItemsList;
    ViewPagerItems viewpagerItems;

    NewsListAdapter newsListAdapter;
    /**
     * Shared by the parser, which appends to it, and the click handler, which looks up a news id
     * by list position; it must be cleared before each parse or the headlines would repeat.
     */
    ArrayList<NewsItems> newsItemsList = new ArrayList<>();
    NewsItems newsItems;

    /**
     * Number of match pages from the last parse; it stays 0 until data arrives, which keeps the
     * timer on page 0.
     */
    int viewPagerItemsSize;
    CountDownTimer pageChangeTimer;

    /**
     * Index the auto-advance timer shows next; onPageSelected also overwrites it, so a manual
     * swipe moves the rotation to the swiped page.
     */
    int pageCount = 0;
    String user_id;


    public HomeFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initializeView(rootView);
        tvNewsTileBar.setTypeface(MainActivity.typefaceSolaimanLipi);

        // Read on each view creation with an empty default; it is the user_id sent with the home
        // request.
        user_id = MainActivity.myPrefs.getString("user_id", "");

        vpMatchSchedule.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageCount = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        listNewsTitles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes newsItemsList, the same list the adapter was built from, so
                // row and item line up.
                goToNewsDetailsPage(position);
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().getActionBar().setTitle("হোম");
        MainActivity.mTitle = "হোম";

        // Refreshes the shared app user id from the GCM preferences; the live match list sends
        // this value with its request.
        MainActivity.app_user_id = MainActivity.gcmPrefs.getString("app_user_id", "");
        String homeData = MainActivity.appDataPrefs.getString("home_data", "");

        // The request only goes out here and its reply arrives later, so the cached copy below is
        // drawn first and the fresh one replaces it.
        if (ConnectionDetector.isInternetAvailable(getActivity()))
            getHomePageData();
        else
            ConnectionDetector.internetConnectivityAlert(getActivity());

        // matches("") is true only for an empty string, that is when nothing has been cached yet;
        // the list is cleared because setHomePageData appends news items.
        if (!homeData.matches("")) {
            Log.e("HomeFragment", "STORED DATA: " + homeData);
            newsItemsList.clear();
            setHomePageData(homeData);
        } else
            Log.e("HomeFragment", "No Data Available For Home Page!");

        // Starts the rotation right away; with no data yet viewPagerItemsSize is 0, so the pager
        // stays on page 0.
        callTimerToChangePage();

        //get session in analytics
        MainActivity.mTracker.setScreenName("Home");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    @Override
    public void onPause() {
        super.onPause();
        // Only the most recent timer is held in pageChangeTimer and each onFinish replaces it, so
        // cancelling this one stops the whole chain.
        pageChangeTimer.cancel();
        // Asks the shared request queue to drop requests tagged place_tag.
        AppController.getInstance().cancelPendingRequests("place_tag");
    }


    /**
     * Shows page pageCount, then calls itself again after 8 s through a fresh CountDownTimer whose
     * ticks do nothing. With 3 pages and pageCount 0 the calls show 0, 1, 2; the next finds
     * pageCount 3, resets it and shows 0, and the one after shows 0 again before moving on to 1.
     * setCurrentItem fires onPageSelected when the page changes, which sets pageCount to the same
     * index before it is incremented.
     */
    private void callTimerToChangePage() {
        if (pageCount < viewPagerItemsSize) {
            vpMatchSchedule.setCurrentItem(pageCount);
            pageCount++;
        } else {
            pageCount = 0;
            vpMatchSchedule.setCurrentItem(pageCount);
        }

        pageChangeTimer = new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                callTimerToChangePage();
            }
        };
        pageChangeTimer.start();
    }

    /**
     * Looks up the child views; it must run before any other method touches these fields.
     */
    private void initializeView(View rootView) {
        linLayoutHome = (LinearLayout) rootView.findViewById(R.id.linLayoutHome);
        vpMatchSchedule = (ViewPager) rootView.findViewById(R.id.vpMatchSchedule);
        circlePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicatorMachSchedule);
        listNewsTitles = (ListView) rootView.findViewById(R.id.listNewsTitles);
        tvNewsTileBar = (TextView) rootView.findViewById(R.id.tvNewsTitleBar);
    }

    /**
     * Posts security_code and user_id to the home endpoint and shows the shared progress dialog
     * until the reply is parsed or the request fails.
     */
    private void getHomePageData() {
        // A dialog still up from before is dismissed and shown again with this fragment's
        // activity, so only one is open.
        if (ConnectionDetector.ballDialog.isShowing()) {
            ConnectionDetector.dismiss_dialog();
            ConnectionDetector.show_dialog(getActivity());
        } else {
            ConnectionDetector.show_dialog(getActivity());
        }

        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", user_id);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, "https://scores.example:3001/home", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.w("HomeFragment", "onResponse() called with: response = " + response);
                        // The whole reply is cached as text under home_data so the next resume can
                        // draw it before the network answers; apply writes it in the background.
                        if (response != null) {
                            MainActivity.appDataEditor.putString("home_data", String.valueOf(response));
                            MainActivity.appDataEditor.apply();
                            newsItemsList.clear();
                            setHomePageData(String.valueOf(response));
                        } else
                            ConnectionDetector.dismiss_dialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConnectionDetector.dismiss_dialog();
            }
        });

        // Volley's default policy: a 5 s first timeout and up to 3 retries, each timeout growing
        // by twice itself, giving 5 s, 15 s, 45 s and 135 s across at most four attempts.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 2.0F));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Parses a home reply from either the cache or the network. A success other than "1", or any
     * missing key, ends the parse and only dismisses the dialog; if the failure is in the news
     * part, the match pager built above stays in place.
     */
    private void setHomePageData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("success").matches("1")) {
                //matches in view pager
                JSONArray jsonArray = jsonObject.getJSONArray("match_results");
                // Feeds callTimerToChangePage, which wraps pageCount back to 0 once it reaches
                // this count.
                viewPagerItemsSize = jsonArray.length();
                JSONObject jsonMatchData;
                // The match list is rebuilt on each parse, unlike the news list, so callers need
                // not clear it.
                viewpagerItemsList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonMatchData = jsonArray.getJSONObject(i);
                    viewpagerItems = new ViewPagerItems();

                    viewpagerItems.match_id = jsonMatchData.getString("id");
                    viewpagerItems.team_names = jsonMatchData.getString("match_title");
                    viewpagerItems.match_type = jsonMatchData.getString("match_type");
                    viewpagerItems.match_desc = jsonMatchData.getString("match_details");
                    viewpagerItems.match_venue = jsonMatchData.getString("venue");
                    viewpagerItems.match_status = jsonMatchData.getString("match_status");

                    viewpagerItemsList.add(viewpagerItems);
                }
                viewPageAdapter = new ViewPagerAdapter(getActivity(), viewpagerItemsList);
                vpMatchSchedule.setAdapter(viewPageAdapter);
                // The indicator is reattached after each new adapter so its dots match the new
                // page count.
                circlePageIndicator.setViewPager(vpMatchSchedule);


                //news part
                JSONArray jsonArrays = jsonObject.getJSONArray("news_results");
                JSONObject jsonNewsData;

                for (int j = 0; j < jsonArrays.length(); j++) {
                    jsonNewsData = jsonArrays.getJSONObject(j);
                    newsItems = new NewsItems();

                    newsItems.news_id = jsonNewsData.getString("id");
                    newsItems.news_title = jsonNewsData.getString("news_title");
                    newsItems.news_date_time = jsonNewsData.getString("insert_date");
                    newsItems.news_details = jsonNewsData.getString("news_details");

                    newsItems.news_like = jsonNewsData.getString("total_likes");
                    newsItems.news_comment = jsonNewsData.getString("total_comments");
                    newsItems.news_share = jsonNewsData.getString("total_shares");
                    newsItems.isLiked = jsonNewsData.getString("is_liked");
                    newsItems.isCommented = jsonNewsData.getString("is_commented");
                    newsItems.isShared = jsonNewsData.getString("is_shared");

                    newsItemsList.add(newsItems);
                }
                // A new adapter is made over the same shared list on each parse.
                newsListAdapter = new NewsListAdapter(getActivity(), newsItemsList);
                listNewsTitles.setAdapter(newsListAdapter);
                ConnectionDetector.dismiss_dialog();

            } else
                ConnectionDetector.dismiss_dialog();

        } catch (JSONException e) {
            e.printStackTrace();
            ConnectionDetector.dismiss_dialog();
        }
    }

    /**
     * Opens news details for the tapped row. The news id reaches NewsDetailsFragment through its
     * static news_id field and the row through a shared flag, both set before the transaction is
     * built.
     */
    private void goToNewsDetailsPage(int position) {
        NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
        if (newsDetailsFragment != null) {

            CricketBangladeshFlags.LIST_CLICK_POSITION = position;
            NewsDetailsFragment.news_id = newsItemsList.get(position).news_id;

            FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame_container, newsDetailsFragment);
            // Hiding a fragment does not pause it, so the top of the stack is paused by hand; when
            // that is this screen, the page timer stops and pending requests are cancelled.
            MainActivity.fragmentStack.lastElement().onPause();
            fragmentTransaction.hide(MainActivity.fragmentStack.lastElement());
            // fragmentStack mirrors what is on screen; the new fragment becomes its top so the
            // next navigation hides it.
            MainActivity.fragmentStack.push(newsDetailsFragment);
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, where commit would throw.
            fragmentTransaction.commitAllowingStateLoss();
            Log.d("HOMEFRAGMENT", "click");
            getInterstitialAd();

        }
    }


    /**
     * Builds a new interstitial on every call and shows it from onAdLoaded, once it reports itself
     * loaded.
     */
    private void getInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

        });

    }

}
