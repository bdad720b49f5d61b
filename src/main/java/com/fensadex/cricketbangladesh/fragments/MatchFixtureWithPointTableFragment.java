/*
 * Shows one series' title, its matches and its point table on a single screen. onCreateView shows
 * one progress dialog and then calls fetchData twice, once for the fixture endpoint and once for
 * the point-table endpoint. Each request's listener tells the two replies apart by the URL it
 * captured. Fixtures are parsed with MatchFixtureFragment.parseMatchList, and point-table groups
 * go to setPointTable. The replies may arrive in either order, and each fills only its own list
 * before resizing it.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.MatchFixtureAdapter;
import com.fensadex.cricketbangladesh.adapter.PointTableAdapter;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.helper.ListViewHeight;
import com.fensadex.cricketbangladesh.model.PointTableChildItems;
import com.fensadex.cricketbangladesh.model.PointTableHeaderItems;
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
 * The matches of one series and its point table, one group of teams under each group name.
 */
public class MatchFixtureWithPointTableFragment extends Fragment {

    Context context;
    String seriesId, seriesTitle, pointTableFlag;
    TextView tvSeriesTitle;
    ListView lvMatchList;
    ExpandableListView lvPointTable;
    List<PointTableHeaderItems> ptHeaderItems;

    public MatchFixtureWithPointTableFragment(Context context, String seriesId, String seriesTitle, String pointTableFlag) {
        this.context = context;
        this.seriesId = seriesId;
        this.seriesTitle = seriesTitle;
        this.pointTableFlag = pointTableFlag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_fixture_point_table, container, false);
        tvSeriesTitle = (TextView) view.findViewById(R.id.tvSeriesTitle);
        lvMatchList = (ListView) view.findViewById(R.id.lvMatchList);
        lvPointTable = (ExpandableListView) view.findViewById(R.id.lvPointTable);
        tvSeriesTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSeriesTitle.setText(seriesTitle);

        if (ConnectionDetector.isInternetAvailable(getActivity())) {
            // The dialog is shown once for both requests. Every reply or error dismisses it, so
            // the first request to finish closes it while the other may still be loading.
            ConnectionDetector.show_dialog(context);
            fetchData(CricketBangladeshUrl.MATCH_FIXTURE_URL);
            fetchData(CricketBangladeshUrl.POINT_TABLE_URL);
        } else {
            ConnectionDetector.internetConnectivityAlert(getActivity());
        }
        return view;
    }

    /**
     * url is final so the anonymous listener can capture it and route the reply.
     */
    private void fetchData(final String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", MainActivity.app_user_id);
        params.put("series_id", seriesId);

        CustomRequest request = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any success value other than exactly "1" logs msg, whichever
                            // endpoint answered.
                            if (!response.getString("success").matches("1")) {
                                Log.e("Message", response.getString("msg"));
                            } else if (url.equals(CricketBangladeshUrl.MATCH_FIXTURE_URL)) {
                                lvMatchList.setAdapter(new MatchFixtureAdapter(context,
                                        MatchFixtureFragment.parseMatchList(response.getJSONArray("results"))));
                                // The list is resized after setAdapter so that the measured rows
                                // are the new ones.
                                ListViewHeight.setListViewHeightBasedOnItems(lvMatchList);
                            } else {
                                setPointTable(response.getJSONArray("results"));
                            }
                        } catch (JSONException e) {
                            Log.e("JSONException", e.getMessage());
                        }
                        ConnectionDetector.dismiss_dialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConnectionDetector.dismiss_dialog();
            }
        });
        // The timeouts start at 5000 ms and allow 3 retries, each adding double the current
        // timeout: 5000, 15000, 45000, then 135000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The adapter is set only after every group has parsed. A JSONException partway through leaves
     * the previous point table on screen.
     */
    private void setPointTable(JSONArray results) throws JSONException {
        // The list is rebuilt on each call, so a later reply replaces the groups rather than
        // adding to them.
        ptHeaderItems = new ArrayList<PointTableHeaderItems>();
        for (int i = 0; i < results.length(); i++) {
            JSONObject group = results.getJSONObject(i);
            PointTableHeaderItems header = new PointTableHeaderItems();
            header.pt_group_id = group.getString("group_id");
            header.pt_point_table_id = group.getString("point_table_id");
            header.pt_group_name = group.getString("group_name");

            JSONArray teams = group.getJSONArray("teams");
            // Each team becomes a child row under its group header. A group with an empty teams
            // array still shows its header, with no children.
            for (int j = 0; j < teams.length(); j++) {
                JSONObject team = teams.getJSONObject(j);
                PointTableChildItems child = new PointTableChildItems();
                child.pt_team_id = team.getString("team_id");
                child.pt_team_name = team.getString("team_name");
                child.pt_played_match = team.getString("played");
                child.pt_match_won = team.getString("won");
                child.pt_match_lost = team.getString("lost");
                child.pt_match_tied = team.getString("tied");
                child.pt_no_result = team.getString("no_result");
                child.pt_points = team.getString("points");
                child.pt_net_run_rate = team.getString("net_run_rate");
                header.ptChildList.add(child);
            }
            ptHeaderItems.add(header);
        }
        // The adapter must be set before expandGroup, which works on the adapter's groups. With 2
        // groups, groups 0 and 1 are expanded. The height is computed only after that so it covers
        // every child row.
        lvPointTable.setAdapter(new PointTableAdapter(context, ptHeaderItems));
        for (int i = 0; i < ptHeaderItems.size(); i++) {
            lvPointTable.expandGroup(i);
        }
        ListViewHeight.setExpandableListViewHeight(lvPointTable);
    }
}
