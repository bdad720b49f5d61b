/*
 * Shows the T20 team ranking table in a list that is filled once per fragment view. The layout is
 * inflated and the headers styled at view creation. Each resume sends a POST for match type "3" to
 * the ranking endpoint, but only while the list has no adapter and a connection is available. A
 * successful response becomes a list of TeamRankingItems behind a new TeamRankingAdapter. The
 * request tag "team_ranking_t20" links queueing here to cancellation in onPause.
 */
package com.fensadex.cricketbangladesh.fragments;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamRankingT20Fragment extends Fragment {

    LinearLayout linLayoutTeamRank;
    TextView tvHeaderTeamName, tvHeaderTeamMatch, tvHeaderTeamRating, tvHeaderTeamPoints;
    ListView listTeamRanking;
    /**
     * Remains null until a response with success "1" has been parsed. Because onResume checks the
     * list's adapter, any failed load is retried on the next resume.
     */
    TeamRankingAdapter adapter;
    ArrayList<TeamRankingItems> teamRankingItemList;
    /**
     * Reassigned with a new object on every loop pass, so the list never holds the same instance
     * twice.
     */
    TeamRankingItems teamRankingItems;

    public TeamRankingT20Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The same layout as the other ranking fragments. It is not attached here because the
        // fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_team_ranking, container, false);
        initializeView(v);

        return v;
    }

    private void loadBannerAd() {
        MainActivity.adView = new AdView(getActivity());
        MainActivity.adView.setAdSize(AdSize.SMART_BANNER);
        MainActivity.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest request = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("C20B8FE0B124B9D8A842671E0D86AE6C")
                .build();

        MainActivity.adView.loadAd(request);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads here, not at view creation, so a load that a pause cancelled starts again
        if (listTeamRanking.getAdapter() == null) {
            if (ConnectionDetector.isInternetAvailable(getActivity())) {
                getT20TeamRanking();
            } else {
                ConnectionDetector.internetConnectivityAlert(getActivity());
            }
        }

        // Recorded on every resume, including those that skip loading.
        MainActivity.mTracker.setScreenName("Team Ranking T20");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Matching the queueing tag, this drops any request still in flight. Volley then calls
        // neither listener for it.
        AppController.getInstance().cancelPendingRequests("team_ranking_t20");
    }

    private void initializeView(View view) {
        linLayoutTeamRank = (LinearLayout) view.findViewById(R.id.linLayoutTeamRank);
        tvHeaderTeamName = (TextView) view.findViewById(R.id.tvHeaderTeamName);
        tvHeaderTeamMatch = (TextView) view.findViewById(R.id.tvHeaderTeamMatch);
        tvHeaderTeamRating = (TextView) view.findViewById(R.id.tvHeaderTeamRating);
        tvHeaderTeamPoints = (TextView) view.findViewById(R.id.tvHeaderTeamPoints);
        listTeamRanking = (ListView) view.findViewById(R.id.listTeamRanking);

        // Headers use the typeface stored statically in MainActivity at the time the view is
        // built.
        tvHeaderTeamName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvHeaderTeamMatch.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvHeaderTeamRating.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvHeaderTeamPoints.setTypeface(MainActivity.typefaceSolaimanLipi);
    }

    private void getT20TeamRanking() {
        // The dialog is shown before queueing. The success, rejected, JSON-error and network-error
        // paths below each dismiss it.
        ConnectionDetector.show_dialog(getActivity());

        final String url = "https://sports-api.example:3001/rankteam";

        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        // "3" picks the T20 table. The one-day and Test fragments use "1" and "2" on the same URL.
        params.put("match_type", "3");
        params.put("user_id", MainActivity.app_user_id);

        CustomRequest jsonObjectRequest = new CustomRequest(
                Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("JSON Response", "" + response);

                try {
                    // matches needs the whole string to fit the regex "1", so "01" or "1 " fail.
                    // On failure nothing is parsed and the adapter stays null for a retry.
                    if (response.getString("success").matches("1")) {

                        teamRankingItemList = new ArrayList<TeamRankingItems>();
                        JSONObject objTeamRank;
                        // Zero results still produce an empty adapter. That blocks reloading on
                        // later resumes.
                        JSONArray arrayRanking = response.getJSONArray("results");

                        for (int i = 0; i < arrayRanking.length(); i++) {
                            objTeamRank = arrayRanking.getJSONObject(i);

                            teamRankingItems = new TeamRankingItems();
                            // Any missing key throws JSONException, which abandons the whole list.
                            // Numeric values come back as text. team_points is read from
                            // team_rating.
                            teamRankingItems.team_id = objTeamRank.getString("team_id");
                            teamRankingItems.team_name = objTeamRank.getString("team_name");
                            teamRankingItems.team_match = objTeamRank.getString("match_played");
                            teamRankingItems.team_rank = objTeamRank.getString("team_rank");
                            teamRankingItems.team_points = objTeamRank.getString("team_rating");
                            teamRankingItems.team_follow_status = objTeamRank.getString("is_following");

                            teamRankingItemList.add(teamRankingItems);
                        }

                        // Installing the adapter is the loaded signal that onResume tests. It is
                        // done only after every entry has parsed.
                        adapter = new TeamRankingAdapter(getActivity(), teamRankingItemList);
                        listTeamRanking.setAdapter(adapter);
                    }

                    // Runs whether or not success was "1", so the dialog never stays open on a
                    // rejected reply.
                    ConnectionDetector.dismiss_dialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    ConnectionDetector.dismiss_dialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After the final retry fails, the list keeps no adapter, so a later resume tries
                // again.
                ConnectionDetector.dismiss_dialog();
            }
        });

        // The timeout starts at 5000 ms and allows 3 retries with multiplier 2, each adding double
        // the current timeout. Waits run 5000, 15000, 45000 and 135000 ms across at most four
        // attempts.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0f));
        // The tag must stay equal to the one cancelled in onPause.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "team_ranking_t20");
    }
}
