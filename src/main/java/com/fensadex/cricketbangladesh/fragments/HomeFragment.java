/*
 * Shows a home screen with an auto-advancing pager of match entries and a list of news titles,
 * both built from one JSON payload. onResume first renders whatever payload was cached in app
 * preferences, and when online it also posts to the home endpoint; the reply overwrites the cache
 * and is rendered again through the same parsing method. A CountDownTimer re-arms itself every
 * eight seconds to step the pager, and onPause cancels it. Tapping a news title passes its id to
 * the details fragment through static fields and pushes that fragment onto the activity's shared
 * fragment stack.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.content.Intent;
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
import com.fensadex.cricketbangladesh.gcm.RegistrationIntentService;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.model.NewsItems;
import com.fensadex.cricketbangladesh.model.ViewPagerItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    LinearLayout linLayoutHome;
    public ViewPager vpMatchSchedule;
    CirclePageIndicator circlePageIndicator;
    ViewPagerAdapter viewPageAdapter;
    ViewPagerItems viewpagerItems;
    NewsItems newsItems;
    ArrayList<ViewPagerItems> viewpagerItemsList;
    /**
     * Created once and reused: every render appends to it, so callers clear it before calling
     * setHomePageData. Item click positions index straight into it.
     */
    ArrayList<NewsItems> newsItemsList = new ArrayList<>();
    ListView listNewsTitles;
    NewsListAdapter newsListAdapter;
    TextView tvNewsTileBar;
    RelativeLayout layout;

    String user_id;
    /**
     * viewPagerItemsSize is the number of match entries in the last parsed payload and bounds the
     * pager cycle. pageCount is the next page the timer will show, and manual swipes also
     * overwrite it.
     */
    int viewPagerItemsSize, pageCount = 0;
    /**
     * Replaced on every timer cycle, so it always refers to the timer now running, which is the
     * one onPause must cancel.
     */
    CountDownTimer pageChangeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        initializeView(view);
        tvNewsTileBar.setTypeface(MainActivity.typefaceSolaimanLipi);

        user_id = MainActivity.myPrefs.getString("user_id", "");

        vpMatchSchedule.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Syncing with the selected page lets the timer continue from where the user
                // swiped instead of jumping back.
                pageCount = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        listNewsTitles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position matches an index in newsItemsList because the list adapter is built
                // from that same list.
                goToNewsDetailsPage(position);
            }
        });

        return view;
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

        if (ConnectionDetector.isInternetAvailable(getActivity())) {

            // Registration starts only when online and only while this GCM preference flag is
            // missing or false.
            boolean gcm_reg_status = MainActivity.gcmPrefs.getBoolean("server_reg_status", false);
            if (!gcm_reg_status) {
                // Start IntentService to register this application with GCM.
                Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
                getActivity().startService(intent);
            }

        }

        // Stored on the activity so other screens, such as the live score list, can send it with
        // their requests.
        MainActivity.app_user_id = MainActivity.gcmPrefs.getString("app_user_id", "");
        // Read before the network call so the cached payload can be shown at once; the fresh
        // request finishes later on its own callback.
        String homeData = MainActivity.appDataPrefs.getString("home_data", "");

        if (ConnectionDetector.isInternetAvailable(getActivity())) {
            getHomePageData();
        } else {
            ConnectionDetector.internetConnectivityAlert(getActivity());
        }

        if (!homeData.matches("")) {
            Log.e("HomeFragment", "STORED DATA: " + homeData);
            // Cleared first because setHomePageData appends news items to the field list rather
            // than replacing it.
            newsItemsList.clear();
            setHomePageData(homeData);
        } else {
            Log.e("HomeFragment", "No Data Available For Home Page!");
        }

        // Starts a new timer on every resume; onPause cancelled the previous one.
        callTimerToChangePage();

        MainActivity.mTracker.setScreenName("Home");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the self-rescheduling chain; without this the timer would keep stepping the pager
        // while the fragment is hidden.
        pageChangeTimer.cancel();
        AppController.getInstance().cancelPendingRequests("place_tag");
    }

    // Advances the match pager and schedules the next change after 8 seconds
    private void callTimerToChangePage() {
        // Example with 3 match entries: runs with pageCount 0, 1 and 2 show pages 0, 1 and 2 and
        // leave pageCount at 3. The next run sees 3 is not below 3, resets to 0 and shows page 0
        // without incrementing, so the run after that shows page 0 again before moving on. With no
        // entries the else branch keeps page 0 every time.
        if (pageCount < viewPagerItemsSize) {
            vpMatchSchedule.setCurrentItem(pageCount);
            pageCount++;
        } else {
            pageCount = 0;
            vpMatchSchedule.setCurrentItem(pageCount);
        }

        // The timer runs 8000 ms with 1000 ms ticks. The ticks do nothing; only onFinish matters,
        // and it calls this method again to create the next timer.
        pageChangeTimer = new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                callTimerToChangePage();
            }
        };

        pageChangeTimer.start();
    }

    private void initializeView(View view) {

        linLayoutHome = (LinearLayout) view.findViewById(R.id.linLayoutHome);
        vpMatchSchedule = (ViewPager) view.findViewById(R.id.vpMatchSchedule);
        circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicatorMachSchedule);
        listNewsTitles = (ListView) view.findViewById(R.id.listNewsTitles);
        tvNewsTileBar = (TextView) view.findViewById(R.id.tvNewsTitleBar);
    }

    private void getHomePageData() {

        // The loading dialog is shared through ConnectionDetector. If it is already up, it is
        // dismissed and shown again for the current activity.
        if (ConnectionDetector.ballDialog.isShowing()) {
            ConnectionDetector.dismiss_dialog();
            ConnectionDetector.show_dialog(getActivity());
        } else {
            ConnectionDetector.show_dialog(getActivity());
        }

        String home_url = "https://cricketbangladesh.example:3001/home";

        Map<String, String> params = new HashMap<>();

        // These two form fields go with every home request; user_id comes from the preference read
        // in onCreateView.
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", user_id);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, home_url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.w("HomeFragment", "onResponse() called with: response = " + response);

                        if (response != null) {

                            // The raw JSON text is stored under home_data and committed
                            // synchronously, so the next onResume can render it without the
                            // network.
                            MainActivity.appDataEditor.putString("home_data", String.valueOf(response));
                            MainActivity.appDataEditor.commit();

                            newsItemsList.clear();

                            setHomePageData(String.valueOf(response));

                        } else {
                            ConnectionDetector.dismiss_dialog();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog; any cached payload already
                // rendered stays on screen.
                ConnectionDetector.dismiss_dialog();
            }
        });

        // 5000 ms initial timeout, up to 3 retries, and a backoff multiplier of 2 that lengthens
        // the timeout on each retry.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy
                (5000, 3, 2.0F));

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    private void setHomePageData(String homeData) {

        try {
            JSONObject response = new JSONObject(homeData);

            // success is read as a string and matched against the pattern "1", which requires the
            // whole value to be exactly 1. Any other value only closes the dialog.
            String success = response.getString("success");
            if (success.matches("1")) {

                JSONArray match_results = response.getJSONArray("match_results");
                // Recorded before the loop so the pager timer knows how many pages to cycle
                // through.
                viewPagerItemsSize = match_results.length();
                // Unlike the news list, match entries get a fresh list on every render.
                viewpagerItemsList = new ArrayList<>();

                for (int i = 0; i < match_results.length(); i++) {

                    JSONObject objMatchResult = match_results.getJSONObject(i);

                    viewpagerItems = new ViewPagerItems();

                    viewpagerItems.match_id = objMatchResult.getString("id");
                    viewpagerItems.team_names = objMatchResult.getString("match_title");
                    viewpagerItems.match_type = objMatchResult.getString("match_type");
                    viewpagerItems.match_desc = objMatchResult.getString("match_details");
                    viewpagerItems.match_venue = objMatchResult.getString("venue");
                    viewpagerItems.match_status = objMatchResult.getString("match_status");

                    viewpagerItemsList.add(viewpagerItems);
                }

                viewPageAdapter = new ViewPagerAdapter(getActivity(), viewpagerItemsList);

                vpMatchSchedule.setAdapter(viewPageAdapter);
                // The indicator is bound after the adapter is set so it reflects the new page
                // count.
                circlePageIndicator.setViewPager(vpMatchSchedule);

                // A missing key here or in any news item throws JSONException, which skips the
                // rest and falls into the catch. Match entries already set on the pager stay in
                // place.
                JSONArray news_results = response.getJSONArray("news_results");

                for (int i = 0; i < news_results.length(); i++) {

                    JSONObject objNewsResults = news_results.getJSONObject(i);

                    newsItems = new NewsItems();

                    newsItems.news_id = objNewsResults.getString("id");
                    newsItems.news_title = objNewsResults.getString("news_title");
                    newsItems.news_date_time = objNewsResults.getString("insert_date");
                    newsItems.news_details = objNewsResults.getString("news_details");
                    newsItems.news_like = objNewsResults.getString("total_likes");
                    newsItems.news_comment = objNewsResults.getString("total_comments");
                    newsItems.news_share = objNewsResults.getString("total_shares");
                    newsItems.isLiked = objNewsResults.getString("is_liked");
                    newsItems.isCommented = objNewsResults.getString("is_commented");
                    newsItems.isShared = objNewsResults.getString("is_shared");

                    newsItemsList.add(newsItems);
                }

                newsListAdapter = new NewsListAdapter(getActivity(), newsItemsList);
                listNewsTitles.setAdapter(newsListAdapter);

                // Every path through this method (success, non-success or parse failure) ends by
                // closing the loading dialog.
                ConnectionDetector.dismiss_dialog();

            } else {
                ConnectionDetector.dismiss_dialog();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ConnectionDetector.dismiss_dialog();
        }
    }

    private void goToNewsDetailsPage(int position) {

        Fragment fragment = new NewsDetailsFragment();

        if (fragment != null) {

            // The position and the news id both travel through static fields, so they must be set
            // before the new fragment is shown.
            CricketBangladeshFlags.LIST_CLICK_POSITION = position;

            NewsDetailsFragment.news_id = newsItemsList.get(position).news_id;

            FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
            fts.add(R.id.frame_container, fragment);

            // The current top of the stack is paused and hidden rather than removed, so it keeps
            // its state underneath; the new fragment is then pushed to become the top.
            MainActivity.fragmentStack.lastElement().onPause();
            fts.hide(MainActivity.fragmentStack.lastElement());
            MainActivity.fragmentStack.push(fragment);

            // commitAllowingStateLoss does not throw if the activity has already saved its state.
            fts.commitAllowingStateLoss();
        }
    }
}
