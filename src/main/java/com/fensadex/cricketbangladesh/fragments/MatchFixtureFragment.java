/*
 * Loads the matches of one series and lists them. onCreateView checks connectivity and either
 * calls fetchMatchList or shows an alert. fetchMatchList posts the security code, the app user id
 * and the series id through Volley behind a progress dialog. On a successful reply, parseMatchList
 * turns the results array into MatchFixtureItems for MatchFixtureAdapter. parseMatchList is static
 * and package-visible, and MatchFixtureWithPointTableFragment reuses it for the same kind of
 * reply.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.MatchFixtureAdapter;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.model.MatchFixtureItems;
import com.fensadex.cricketbangladesh.url.CricketBangladeshUrl;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The matches of one series (a series without a point table).
 */
public class MatchFixtureFragment extends Fragment {

    /**
     * The context given to the constructor is used for the progress dialog and the adapter. The
     * connectivity check and the alert use getActivity().
     */
    Context context;
    String seriesId, pointTableFlag;
    ListView lvMatchList;
    List<MatchFixtureItems> matchItemsList;

    public MatchFixtureFragment(Context context, String seriesId, String pointTableFlag) {
        this.context = context;
        this.seriesId = seriesId;
        this.pointTableFlag = pointTableFlag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_fixture, container, false);
        lvMatchList = (ListView) view.findViewById(R.id.lvMatchList);
        if (ConnectionDetector.isInternetAvailable(getActivity())) {
            fetchMatchList();
        } else {
            ConnectionDetector.internetConnectivityAlert(getActivity());
        }
        return view;
    }

    private void fetchMatchList() {
        ConnectionDetector.show_dialog(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", MainActivity.app_user_id);
        params.put("series_id", seriesId);

        CustomRequest request = new CustomRequest(Request.Method.POST, CricketBangladeshUrl.MATCH_FIXTURE_URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // matches("1") treats "1" as a pattern with no special characters, so
                            // it holds only for exactly "1". Values such as "01" or "true" take
                            // the else branch, where only msg is logged.
                            if (response.getString("success").matches("1")) {
                                matchItemsList = parseMatchList(response.getJSONArray("results"));
                                lvMatchList.setAdapter(new MatchFixtureAdapter(context, matchItemsList));
                            } else {
                                Log.e("Message", response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged. The list keeps its previous
                            // adapter, or none.
                            Log.e("JSONException", e.getMessage());
                        }
                        // The dialog is dismissed after both success and JSON failure. The error
                        // listener dismisses it too.
                        ConnectionDetector.dismiss_dialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConnectionDetector.dismiss_dialog();
            }
        });
        // Volley starts with a 5000 ms timeout and allows 3 retries. Each retry adds timeout × 2,
        // so the timeouts run 5000, 15000, 45000 and 135000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /** The rows of a fixturebyseries answer; the start date's first word is the day, the second the month. */
    static List<MatchFixtureItems> parseMatchList(JSONArray results) throws JSONException {
        List<MatchFixtureItems> list = new ArrayList<MatchFixtureItems>();
        for (int i = 0; i < results.length(); i++) {
            JSONObject object = results.getJSONObject(i);
            // Words after the second are ignored. The value must contain at least one space, or
            // date has a single element and date[1] cannot be read.
            String[] date = object.getString("match_start_date").split(" ");

            MatchFixtureItems item = new MatchFixtureItems();
            item.match_id = object.getString("id");
            item.match_title = object.getString("match_title");
            item.match_type = object.getString("match_type");
            item.match_venue = object.getString("venue");
            item.match_day = date[0];
            item.match_month = date[1];
            item.toss_status = object.getString("toss_info");
            // Both team names come from the same nested object. If it is missing, getJSONObject
            // throws a JSONException, which aborts the whole parse and is logged by the caller.
            item.team_1 = object.getJSONObject("score_summery").getString("team_one");
            item.team_2 = object.getJSONObject("score_summery").getString("team_two");
            item.match_result = object.getString("match_result");
            item.match_status = object.getString("match_status");
            // Items keep the server's order. An empty results array yields an empty list, and the
            // adapter shows no rows.
            list.add(item);
        }
        return list;
    }
}
