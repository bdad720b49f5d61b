/*
 * Loads the live match list from the server and shows it; tapping a row opens the single-match
 * screen for that match. getLiveMatchResult posts the request under the "place_tag" tag, caches
 * the raw reply in app preferences and hands it to setLiveScoreData, which builds the item list
 * and adapter. The list field stays null until a successful reply is parsed. onResume uses that to
 * reload after onPause has cancelled the request and closed the loading dialog. The first tap ever
 * also shows a one-time overlay, remembered in the settings preferences.
 */
package com.fensadex.cricketbangladesh.fragments;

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

public class LiveScoreMatchListFragment extends Fragment {

    /**
     * Static so the overlay's click listener can dismiss it; each showOverLay call replaces it.
     */
    public static Dialog dialog;

    LinearLayout linLayoutMatchFixture;
    ListView listLiveScore;
    ArrayList<LiveMatchItems> liveMatchItemsArrayList;
    LiveMatchItems liveMatchItems;
    LiveScoreMatchListAdapter adapter;

    /**
     * These are fields, so a start date with fewer than two tokens leaves the previous match's
     * value in place.
     */
    String day, month;

    /**
     * Counts the date tokens read for the current match; it is reset to 0 at the start of each
     * item.
     */
    int counter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_livescore_score_list, container, false);

        linLayoutMatchFixture = (LinearLayout) view.findViewById(R.id.linLayoutMatchFixture);
        listLiveScore = (ListView) view.findViewById(R.id.listLiveScore);

        listLiveScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The flag is checked and set before navigation, so the overlay appears only on
                // the very first tap and opens even when the device is offline.
                boolean isDemoDisplayed = MainActivity.settingsPrefs.getBoolean("isDemoDisplayed", false);

                if (!isDemoDisplayed) {
                    MainActivity.settingsEditor.putBoolean("isDemoDisplayed", true);
                    MainActivity.settingsEditor.commit();
                    showOverLay();
                }

                if (ConnectionDetector.isInternetAvailable(getActivity())) {

                    Fragment fragment = new LiveScoreSingleMatchFragment();

                    if (fragment != null) {
                        // The static match id must be set before the transaction because the new
                        // fragment reads it from there. position indexes the same list the adapter
                        // was built from.
                        LiveScoreSingleMatchFragment.match_id = liveMatchItemsArrayList.get(position).match_id;

                        FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
                        fts.add(R.id.frame_container, fragment);

                        // The current top of the stack is paused and hidden, not removed, and the
                        // new fragment becomes the top.
                        MainActivity.fragmentStack.lastElement().onPause();
                        fts.hide(MainActivity.fragmentStack.lastElement());
                        MainActivity.fragmentStack.push(fragment);

                        // A plain commit, unlike commitAllowingStateLoss, throws if the activity
                        // has already saved its state.
                        fts.commit();
                    }
                } else {
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });

        // The first load happens at view creation; onResume repeats it only while no list has been
        // built.
        if (ConnectionDetector.isInternetAvailable(getActivity())) {
            getLiveMatchResult();
        } else {
            ConnectionDetector.internetConnectivityAlert(getActivity());
        }

        return view;
    }

    private void showOverLay() {

        // The full-screen translucent theme without a title bar lets the demo layout draw over the
        // screen.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.demo_transparent);
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.transparent);
        ImageView ivAnim = (ImageView) dialog.findViewById(R.id.gif_view);
        ivAnim.startAnimation(MainActivity.animation);

        // Tapping anywhere on the overlay's root layout closes it.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load that a pause cut short starts again
        if (liveMatchItemsArrayList == null && !ConnectionDetector.ballDialog.isShowing() && ConnectionDetector.isInternetAvailable(getActivity())) {
            getLiveMatchResult();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling by tag stops the request's callbacks from being delivered, so the list field
        // stays null and onResume reloads.
        AppController.getInstance().cancelPendingRequests("place_tag");
        ConnectionDetector.dismiss_dialog();
    }

    private void getLiveMatchResult() {

        ConnectionDetector.show_dialog(getActivity());

        String livescore_data_url = "https://cricketbangladesh.example:3001/livematches";

        Map<String, String> params = new HashMap<>();

        params.put("security_code", "YOUR_SECURITY_CODE");
        // Relies on MainActivity.app_user_id, which HomeFragment.onResume reads from the GCM
        // preferences.
        params.put("user_id", MainActivity.app_user_id);

        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, livescore_data_url, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (response != null) {

                            // The raw reply is cached under livescore_data before parsing, so even
                            // a reply that fails to parse is stored.
                            MainActivity.appDataEditor.putString("livescore_data", response);
                            MainActivity.appDataEditor.commit();
                            setLiveScoreData(response);

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the dialog is closed; the list stays null, so the next resume
                // tries again if online.
                ConnectionDetector.dismiss_dialog();
            }
        });

        // 5000 ms initial timeout, up to 3 retries and a backoff multiplier of 2, the same policy
        // as the home request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy
                (5000, 3, 2f));

        AppController.getInstance().addToRequestQueue(stringRequest, "place_tag");
    }

    private void setLiveScoreData(String livescoreData) {

        try {
            JSONObject response = new JSONObject(livescoreData);

            // Unlike the home payload, success is read as an int here, so a non-numeric value
            // throws and lands in the catch.
            int status = response.getInt("success");

            if (status == 1) {

                // A new list is assigned only when success is 1; replies with any other status
                // leave the previous value, possibly null, in place.
                liveMatchItemsArrayList = new ArrayList<>();

                JSONArray results = response.getJSONArray("results");

                for (int i = 0; i < results.length(); i++) {

                    counter = 0;

                    JSONObject objResults = results.getJSONObject(i);

                    liveMatchItems = new LiveMatchItems();

                    liveMatchItems.match_id = objResults.getString("id");
                    liveMatchItems.match_title = objResults.getString("match_title");
                    liveMatchItems.match_type = objResults.getString("match_type");
                    liveMatchItems.match_venue = objResults.getString("venue");

                    // Example: a start date of "05 Jan 2017 10:30" gives day "05" and month "Jan",
                    // and the loop stops at the third token.
                    StringTokenizer st = new StringTokenizer(objResults.getString("match_start_date"), " ");

                    // The first token of the start date is the day, the second the month
                    while (st.hasMoreTokens()) {
                        if (counter == 0) {
                            day = st.nextToken();
                        } else if (counter == 1) {
                            month = st.nextToken();
                        } else {
                            break;
                        }
                        counter++;
                    }

                    liveMatchItems.match_start_day = day;
                    liveMatchItems.match_start_month = month;
                    liveMatchItems.match_toss_info = objResults.getString("toss_info");

                    // The key is spelled score_summery in the payload and must match exactly.
                    JSONObject objMatchSummary = objResults.getJSONObject("score_summery");
                    liveMatchItems.match_team1_score = objMatchSummary.getString("team_one");
                    liveMatchItems.match_team2_score = objMatchSummary.getString("team_two");

                    liveMatchItemsArrayList.add(liveMatchItems);
                }

                adapter = new LiveScoreMatchListAdapter(getActivity(), liveMatchItemsArrayList);
                listLiveScore.setAdapter(adapter);

                // Every branch, including the catch, closes the loading dialog.
                ConnectionDetector.dismiss_dialog();
            } else {
                ConnectionDetector.dismiss_dialog();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ConnectionDetector.dismiss_dialog();
        }
    }
}
