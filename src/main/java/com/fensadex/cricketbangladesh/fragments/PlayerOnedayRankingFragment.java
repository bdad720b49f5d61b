/*
 * Shows the one-day player ranking list as one page of the parent ranking pager. The view comes
 * from the shared category layout, and its four header labels get MainActivity's typeface. A load
 * runs only once the page is both resumed and the user's current page, and only if
 * ConnectionDetector reports a connection. The load POSTs match_type "1" with the player type held
 * in RankingFragment.player_type, turns the JSON rows into PlayerRankingItems and binds them
 * through a new PlayerRankingAdapter. Requests carry the "place_tag" tag, which
 * PlayerRankingFragment.onPause cancels, and the progress dialog is ConnectionDetector's static
 * one, shared with the sibling pages.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.PlayerRankingAdapter;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.model.PlayerRankingItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerOnedayRankingFragment extends Fragment {
    ProgressDialog dialog;
    ListView listPlayerRanking;
    TextView tvHeaderPlayerName, tvHeaderPlayerMatch, tvHeaderPlayerRank, tvHeaderPlayerPoints;

    /**
     * Rebuilt from scratch on each successful reply, so rows from an earlier load never mix with
     * the new ones.
     */
    ArrayList<PlayerRankingItems> playerRankingItemsArrayList;
    /**
     * Holds only the row being filled in the parse loop; each pass assigns a fresh object, so
     * every list entry is a distinct item.
     */
    PlayerRankingItems playerRankingItems;
    PlayerRankingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_ranking_category,
                container, false);
        // The views must be found before returning, because onResume and the response listener
        // read listPlayerRanking directly.
        initializeView(view);
       return view;
    }

    private void initializeView(View view) {
        listPlayerRanking = (ListView) view.findViewById(R.id.listPlayerRanking);
        tvHeaderPlayerName = (TextView) view.findViewById(R.id.tvHeaderPlayerName);
        tvHeaderPlayerMatch = (TextView) view.findViewById(R.id.tvHeaderPlayerMatch);
        tvHeaderPlayerRank = (TextView) view.findViewById(R.id.tvHeaderPlayerRank);
        tvHeaderPlayerPoints = (TextView) view.findViewById(R.id.tvHeaderPlayerPoints);


        // Only the four header labels are styled here; the rows themselves are drawn by
        // PlayerRankingAdapter.
        tvHeaderPlayerName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvHeaderPlayerMatch.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvHeaderPlayerRank.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvHeaderPlayerPoints.setTypeface(MainActivity.typefaceSolaimanLipi);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page shown loads here when it has no list, so a load that a pause cancelled starts again
        if (getUserVisibleHint() && listPlayerRanking.getAdapter() == null) {
            if (ConnectionDetector.isInternetAvailable(getActivity())) {
                getOnedayPlayerRankingData();
            } else {
                ConnectionDetector.internetConnectivityAlert(getActivity());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this when the page becomes current; the isResumed() check stops it from
        // running before the view exists, leaving that case to onResume. Unlike onResume, it
        // fetches again every time the user swipes back, even when a list is already shown.
        if (isVisibleToUser && isResumed()) {
            if (ConnectionDetector.isInternetAvailable(getActivity())) {
                getOnedayPlayerRankingData();
            } else {
                ConnectionDetector.internetConnectivityAlert(getActivity());
            }
        }
    }
    /**
     * Starts one network load; its result arrives later through the listeners below.
     */
    private void getOnedayPlayerRankingData() {
        //  show progress dialog
        if (ConnectionDetector.ballDialog.isShowing()) {
            ConnectionDetector.dismiss_dialog();
            ConnectionDetector.show_dialog(getActivity());
        } else {
            ConnectionDetector.show_dialog(getActivity());
        }
        String url = "https://api.example:3001/rankplayer";
        Log.e("Player_Type", RankingFragment.player_type);
        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("player_type", RankingFragment.player_type);
        // The value "1" is the only thing that sets this request apart from the Test page ("2")
        // and the T20 page ("3"), which otherwise send the same fields.
        params.put("match_type", "1");
        params.put("user_id", MainActivity.app_user_id);
        CustomRequest jsonObjectRequest = new CustomRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("JSON Response", "" + response);
                        try {
                            // matches() takes a regular expression and must match the whole
                            // string, so only exactly "1" counts; "01" or "1 " would not. On any
                            // other flag the list is left as it was, its adapter stays null, and
                            // the next resume tries again.
                            if (response.getString("success").matches("1")) {
                                playerRankingItemsArrayList = new ArrayList<PlayerRankingItems>();
                                // A missing "results" key, or a missing field in any row, throws
                                // JSONException, which drops the whole reply instead of showing
                                // part of it.
                                JSONArray results = response.getJSONArray("results");
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject objPlayerRank = results.getJSONObject(i);
                                    playerRankingItems = new PlayerRankingItems();
                                    playerRankingItems.player_id = objPlayerRank.getString("player_id");
                                    playerRankingItems.player_name = objPlayerRank.getString("player_name");
                                    playerRankingItems.player_rank = objPlayerRank.getString("player_rank");
                                    // The server's player_rating is kept as player_point and
                                    // match_played as total_match; getString hands back numeric
                                    // values as their text.
                                    playerRankingItems.player_point = objPlayerRank.getString("player_rating");
                                    playerRankingItems.total_match = objPlayerRank.getString("match_played");
                                    playerRankingItems.player_follow_status = objPlayerRank.getString("is_following");

                                    playerRankingItemsArrayList.add(playerRankingItems);
                                }
                                adapter = new PlayerRankingAdapter(getActivity(),
                                        playerRankingItemsArrayList);
                                // A new adapter replaces the whole list. Volley delivers this
                                // listener on the main thread, so touching the view here is
                                // allowed.
                                listPlayerRanking.setAdapter(adapter);
                            }
                            // The dialog closes on each outcome: success, a flag other than "1", a
                            // parse error, or the network error below.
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
        }
        );

        // The first attempt waits 5000 ms and up to 3 retries follow. Each timeout grows by itself
        // times 2.0, so the attempts wait 5000, 15000, 45000 and 135000 ms before the error
        // listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                3,
                2.0F));
        // The tag has to stay "place_tag", since that is the one the parent fragment cancels when
        // it pauses.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");

    }
}
