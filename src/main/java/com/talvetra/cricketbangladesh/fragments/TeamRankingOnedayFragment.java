/*
 * Shows the one-day team ranking table: a POST request with match_type "1" returns ranked teams,
 * which are parsed into TeamRankingItems and shown through a TeamRankingAdapter. initializeView
 * binds the header labels and the list view when the view is created, onResume starts the load
 * only while the list has no adapter, and onPause cancels requests under the tag used when
 * queuing. Because the adapter is set only on a success status of "1", a failed or cancelled load
 * leaves it null and the next resume tries again, while a loaded table is kept across later
 * resumes.
 */
package com.talvetra.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.TeamRankingAdapter;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.model.TeamRankingItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamRankingOnedayFragment extends Fragment {

    LinearLayout linLayoutTeamRank;
    ListView listTeamRanking;
    /**
     * Reused as the loop variable in the response handler; a new object is created on each pass,
     * so the list holds distinct entries.
     */
    TeamRankingItems teamRankingItems;
    ArrayList<TeamRankingItems> teamRankingItemList;
    TeamRankingAdapter adapter;

    TextView tvHeaderTeamName, tvHeaderTeamMatch, tvHeaderTeamRating, tvHeaderTeamPoints;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_ranking, container, false);
        initializeView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Loads here, not at view creation, so a load that a pause cancelled starts again
        if (listTeamRanking.getAdapter() == null) {
            if (ConnectionDetector.isInternetAvailable(getActivity())) {
                getOnedayTeamRanking();
            } else {
                ConnectionDetector.internetConnectivityAlert(getActivity());
            }
        }
        //Set screen name for google analytics
        MainActivity.mTracker.setScreenName("Team Ranking Oneday");
        // The screen view is sent on every resume, even when the table is already loaded and no
        // request is made.
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here before a response arrives leaves the adapter null, which is what lets
        // onResume start the load again.
        AppController.getInstance().cancelPendingRequests("place_tag");
    }

    private void initializeView(View view) {

        linLayoutTeamRank = (LinearLayout) view.findViewById(R.id.linLayoutTeamRank);

        //header text views
        tvHeaderTeamName = (TextView) view.findViewById(R.id.tvHeaderTeamName);
        tvHeaderTeamMatch = (TextView) view.findViewById(R.id.tvHeaderTeamMatch);
        tvHeaderTeamRating = (TextView) view.findViewById(R.id.tvHeaderTeamRating);
        tvHeaderTeamPoints = (TextView) view.findViewById(R.id.tvHeaderTeamPoints);

        listTeamRanking = (ListView) view.findViewById(R.id.listTeamRanking);

        //Typeface initialize for header text view
        tvHeaderTeamName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvHeaderTeamMatch.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvHeaderTeamRating.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvHeaderTeamPoints.setTypeface(MainActivity.typefaceSolaimanLipi);
    }

    private void getOnedayTeamRanking() {
        ConnectionDetector.show_dialog(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        // match_type "1" is the value this fragment sends for the one-day table.
        params.put("match_type", "1");
        params.put("user_id", MainActivity.app_user_id);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, "https://cricket.example:3001/rankteam", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("JSON Response", "" + response);
                try {
                    String success = response.getString("success");
                    // matches treats "1" as a regular expression over the whole string, so only an
                    // exact "1" passes; any other status just dismisses the dialog without
                    // logging.
                    if (success.matches("1")) {
                        teamRankingItemList = new ArrayList<>();
                        JSONArray results = response.getJSONArray("results");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject eachResult = results.getJSONObject(i);
                            teamRankingItems = new TeamRankingItems();

                            teamRankingItems.team_id = eachResult.getString("team_id");
                            teamRankingItems.team_name = eachResult.getString("team_name");
                            teamRankingItems.team_match = eachResult.getString("match_played");
                            teamRankingItems.team_rank = eachResult.getString("team_rank");
                            // team_points takes the server's "team_rating" value, just as
                            // team_match takes "match_played".
                            teamRankingItems.team_points = eachResult.getString("team_rating");
                            teamRankingItems.team_follow_status = eachResult.getString("is_following");
                            teamRankingItemList.add(teamRankingItems);
                        }
                        // An empty results array still yields a non-null adapter over an empty
                        // list, which stops later resumes from reloading.
                        adapter = new TeamRankingAdapter(getActivity(), teamRankingItemList);
                        listTeamRanking.setAdapter(adapter);
                    }
                    ConnectionDetector.dismiss_dialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ConnectionDetector.dismiss_dialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConnectionDetector.dismiss_dialog();
            }
        });
        // Each retry adds timeout times 2.0, so the four attempts wait 5000, 15000, 45000 and
        // 135000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }
}
