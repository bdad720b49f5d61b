/*
 * Lists live matches fetched from the live matches endpoint and opens a single match screen for
 * the tapped row. The request goes out from onCreateView, is sent again from onResume when a pause
 * cancelled it before any list was parsed, and is cancelled in onPause along with the shared
 * progress dialog. setLiveScoreData turns the reply into LiveMatchItems, splitting the start date
 * into day and month words, and rebuilds the adapter. The first tap ever also shows a one-time
 * help overlay, remembered in the settings preferences.
 */
package com.talvetra.cricketbangladesh.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.LiveScoreMatchListAdapter;
import com.fensadex.cricketbangladesh.fragments.LiveScoreSingleMatchFragment;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.model.LiveMatchItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveScoreMatchListFragment extends Fragment
{
    LinearLayout linLayoutMatchFixture;
    ListView listLiveScore;

    LiveScoreMatchListAdapter adapter;
    /**
     * Stays null until a reply parses with success 1; onResume uses that null to decide whether to
     * load again.
     */
    ArrayList<LiveMatchItems> liveMatchItemsArrayList;
    LiveMatchItems liveMatchItems;
    /**
     * Scratch values for the date split, reused across matches.
     */
    String day, month;
    /**
     * Static so the overlay's click handler can dismiss it.
     */
    public static Dialog dialog;
    /**
     * Counts the date tokens taken for the current match; it is reset to 0 for each match.
     */
    int counter=0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_livescore_score_list, container, false);

        linLayoutMatchFixture = (LinearLayout) rootView.findViewById(R.id.linLayoutMatchFixture);
        listLiveScore = (ListView) rootView.findViewById(R.id.listLiveScore);

        listLiveScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is written before the overlay is shown, so the overlay appears only on
                // the first tap ever, across restarts.
                if(!MainActivity.settingsPrefs.getBoolean("isDemoDisplayed", false)) {
                    MainActivity.settingsEditor.putBoolean("isDemoDisplayed", true);
                    MainActivity.settingsEditor.apply();
                    showOverLay();
                }

                if (ConnectionDetector.isInternetAvailable(getActivity()))
                {
                    LiveScoreSingleMatchFragment liveScoreSingleMatchFragment = new LiveScoreSingleMatchFragment();
                    if (liveScoreSingleMatchFragment != null) {

                        // The match id is handed over through a static field on the target class
                        // rather than fragment arguments; position indexes the same list the
                        // adapter was built from.
                        LiveScoreSingleMatchFragment.match_id = liveMatchItemsArrayList.get(position).match_id;

                        FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.frame_container, liveScoreSingleMatchFragment);
                        // Hiding does not pause a fragment, so the current top is paused by hand
                        // before being hidden, and the new screen is pushed to keep fragmentStack
                        // matching the display.
                        MainActivity.fragmentStack.lastElement().onPause();
                        fragmentTransaction.hide(MainActivity.fragmentStack.lastElement());
                        MainActivity.fragmentStack.push(liveScoreSingleMatchFragment);
                        // A plain commit throws if the activity has already saved its state.
                        fragmentTransaction.commit();
                    }
                } else
                    ConnectionDetector.internetConnectivityAlert(getActivity());
            }
        });

        /** get live score page data*/
        if (ConnectionDetector.isInternetAvailable(getActivity()))
            getLiveMatchResult();
        else
            ConnectionDetector.internetConnectivityAlert(getActivity());
        return rootView;
    }
    /**
     * A full-screen translucent dialog with an animated image; a tap anywhere on its root layout
     * closes it.
     */
    private void showOverLay(){
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.demo_transparent);
        RelativeLayout relativeLayout=(RelativeLayout)dialog.findViewById(R.id.transparent);
        ImageView demo_image = (ImageView)dialog.findViewById(R.id.gif_view);
        demo_image.startAnimation(MainActivity.animation);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        // On first creation onCreateView has already sent the request and shown the dialog, so the
        // isShowing check keeps this from sending a second one.
        super.onResume();
        // A load that a pause cut short starts again
        if (liveMatchItemsArrayList == null && !ConnectionDetector.ballDialog.isShowing() && ConnectionDetector.isInternetAvailable(getActivity()))
            getLiveMatchResult();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This screen's request is tagged place_tag, so leaving before it answers drops it and the
        // list stays null for onResume to retry.
        AppController.getInstance().cancelPendingRequests("place_tag");
        ConnectionDetector.dismiss_dialog();
    }

    /**
     * Shows the shared progress dialog and posts security_code plus the shared app user id, which
     * HomeFragment.onResume refreshes from the GCM preferences.
     */
    private void getLiveMatchResult() {

        ConnectionDetector.show_dialog(getActivity());

        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", MainActivity.app_user_id);

        CustomStringRequest request = new
                CustomStringRequest(Request.Method.POST, "https://scores.example:3001/livematches", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // The raw reply is kept under livescore_data in the app data
                            // preferences.
                            MainActivity.appDataEditor.putString("livescore_data", response);
                            MainActivity.appDataEditor.apply();
                            setLiveScoreData(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConnectionDetector.dismiss_dialog();
            }
        });

        // A 5 s first timeout and up to 3 retries, with the timeout growing by twice itself each
        // time: 5 s, 15 s, 45 s, 135 s.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 2.0F));
        AppController.getInstance().addToRequestQueue(request, "place_tag");
    }

    /**
     * Parses a live matches reply. success must be the number 1; otherwise, or when any key is
     * missing, the dialog is dismissed and the list view keeps whatever adapter it had.
     */
    private void setLiveScoreData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("success") == 1) {

                liveMatchItemsArrayList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    counter = 0;
                    JSONObject jsonLiveScoreData = jsonArray.getJSONObject(i);
                    liveMatchItems = new LiveMatchItems();

                    liveMatchItems.match_id = jsonLiveScoreData.getString("id");
                    liveMatchItems.match_title = jsonLiveScoreData.getString("match_title");
                    liveMatchItems.match_type = jsonLiveScoreData.getString("match_type");
                    liveMatchItems.match_venue = jsonLiveScoreData.getString("venue");

                    //split date by space
                    StringTokenizer st = new StringTokenizer(jsonLiveScoreData.getString("match_start_date")," ");
                    // Takes the first space-separated token as day and the second as month, then
                    // breaks on the third; for a value "A B C", day is "A" and month is "B".
                    while (st.hasMoreTokens())
                    {
                        if(counter == 0) {
                            day = st.nextToken();
                        }
                        else {
                            if(counter != 1) {
                                break;
                            }
                            month = st.nextToken();
                        }
                        counter++;
                    }
                    liveMatchItems.match_start_day = day;
                    liveMatchItems.match_start_month = month;

                    liveMatchItems.match_toss_info = jsonLiveScoreData.getString("toss_info");

                    // The two team scores sit in a nested score_summery object and are stored as
                    // the server's text.
                    JSONObject jsonObjectLiveScoreSummery = jsonLiveScoreData.getJSONObject("score_summery");
                    liveMatchItems.match_team1_score = jsonObjectLiveScoreSummery.getString("team_one");
                    liveMatchItems.match_team2_score = jsonObjectLiveScoreSummery.getString("team_two");

                    liveMatchItemsArrayList.add(liveMatchItems);
                }

                // Built only after every match has parsed, so a JSON error leaves the previous
                // list on screen.
                adapter = new LiveScoreMatchListAdapter(getActivity(), liveMatchItemsArrayList);
                listLiveScore.setAdapter(adapter);

                ConnectionDetector.dismiss_dialog();
            } else
                ConnectionDetector.dismiss_dialog();
        } catch (JSONException e) {
            e.printStackTrace();
            ConnectionDetector.dismiss_dialog();
        }
    }
}
