/*
 * Shows a list of cricket series fetched from the server and opens the matching fixture screen
 * when one is tapped. onResume starts a POST request when a connection is available, and the
 * response handler fills itemsList and attaches a new SeriesFixtureAdapter built on it; onPause
 * cancels requests queued under the same tag. The click listener reads itemsList by row position,
 * so it depends on the list and the adapter having been set by the same response. Navigation uses
 * MainActivity's shared fragmentManager and fragmentStack: the new screen is added over the
 * current top, which is paused, hidden and left on the stack.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.SeriesFixtureAdapter;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.model.SeriesFixtureItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesFixtureFragment extends Fragment {

    /**
     * Replaced by a new list on each response whose success field is "1"; the click listener looks
     * up series by list-view row position in it.
     */
    List<SeriesFixtureItems> itemsList;
    SeriesFixtureAdapter mAdapter;
    Context context;
    /**
     * Holds the point-table flag of the most recently tapped series; it starts at "0" and is
     * overwritten on each click before it is tested.
     */
    String pointTableFlag = "0";
    LinearLayout linLayoutSeriesFixture;
    ListView seriesListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_series_fixture, container, false);
        // Kept for the progress dialog, the adapter and the fragments opened on click;
        // onCreateView runs before onResume in the fragment lifecycle, so fetchDataFromServer sees
        // it already assigned.
        context = getActivity();

        linLayoutSeriesFixture = (LinearLayout) view.findViewById(R.id.linLayoutSeriesFixture);
        seriesListView = (ListView) view.findViewById(R.id.lvMatchFixture);
        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String series_id = itemsList.get(position).series_id;
                String series_title = itemsList.get(position).series_title;
                pointTableFlag = itemsList.get(position).series_point_table_available;

                // A flag of "0" opens the plain fixture list and "1" opens the list with a point
                // table; any other value, for example "2", only logs an error and stays on this
                // screen.
                if (pointTableFlag.equals("0")){
                    //if point table not available then call match list only..
                    Fragment matchFixtureFragment = new MatchFixtureFragment(context, series_id, pointTableFlag);
                    if (matchFixtureFragment != null) {
                        // The current top of fragmentStack is paused and hidden, not removed, so
                        // it stays in frame_container under the new fragment; pushing before
                        // commit makes the stack top match the fragment now shown.
                        FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.frame_container, matchFixtureFragment);
                        MainActivity.fragmentStack.lastElement().onPause();
                        fragmentTransaction.hide(MainActivity.fragmentStack.lastElement());
                        MainActivity.fragmentStack.push(matchFixtureFragment);
                        fragmentTransaction.commit();
                    }
                }else if (pointTableFlag.equals("1")){
                    //if point table is available then call match list along with point table..
                    Fragment matchListWithPointTableFragment = new MatchFixtureWithPointTableFragment(context, series_id, series_title, pointTableFlag);
                    if (matchListWithPointTableFragment != null) {
                        // Same stack steps as the "0" branch; this screen also receives the series
                        // title.
                        FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.frame_container, matchListWithPointTableFragment);
                        MainActivity.fragmentStack.lastElement().onPause();
                        fragmentTransaction.hide(MainActivity.fragmentStack.lastElement());
                        MainActivity.fragmentStack.push(matchListWithPointTableFragment);
                        fragmentTransaction.commit();
                    }
                }else {
                    Log.e("SeriesList", "Wrong Param!! for match list or point table");
                }

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, not only the first, so coming back to this screen reloads the
        // list and rebuilds the adapter; without a connection only an alert is shown and the list
        // keeps whatever it showed before.
        if(ConnectionDetector.isInternetAvailable(getActivity())){
            fetchDataFromServer();
        }else {
            ConnectionDetector.internetConnectivityAlert(getActivity());
        }

        // Set screen name for google analytics
        MainActivity.mTracker.setScreenName("Series Fixture");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks AppController to cancel pending requests under "place_tag", the same tag
        // fetchDataFromServer uses when it queues the request.
        AppController.getInstance().cancelPendingRequests("place_tag");
    }

    private void fetchDataFromServer() {
        // The progress dialog opened here is dismissed in each handled outcome below: success "1",
        // any other status, a JSONException, and the Volley error listener.
        ConnectionDetector.show_dialog(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", MainActivity.app_user_id);

        CustomRequest series_request = new CustomRequest(Request.Method.POST, "https://cricket.example:3001/serieslist",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("SERIES  LIST", jsonObject.toString());
                try {
                    String status = jsonObject.getString("success");
                    // Any status other than "1" leaves itemsList and the adapter as they were and
                    // logs the server's "msg" text.
                    if (status.equals("1")){
                        itemsList = new ArrayList<SeriesFixtureItems>();
                        JSONArray jsonArray = jsonObject.getJSONArray("results");

                        // getString throws JSONException for a missing key, which jumps to the
                        // catch before setAdapter, so a malformed entry means no new adapter for
                        // this response; an empty results array gives an empty list and an empty
                        // adapter.
                        for (int i=0; i < jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);

                            SeriesFixtureItems item = new SeriesFixtureItems();
                            item.series_id = object.getString("id");
                            item.series_date = object.getString("match_start_date");
                            item.series_title = object.getString("series_title");
                            item.series_host = object.getString("host_teams");
                            item.series_teams = object.getString("teams");
                            item.series_point_table_available = object.getString("is_point_table");
                            item.series_details = object.getString("series_details");
                            item.series_t20_match_count = object.getString("match_t20");
                            item.series_odi_match_count = object.getString("match_odi");
                            item.series_test_match_count = object.getString("match_test");
                            itemsList.add(item);
                    }
                        mAdapter = new SeriesFixtureAdapter(context, itemsList);
                        seriesListView.setAdapter(mAdapter);
                    }else{
                        Log.e("Message", jsonObject.getString("msg"));
                    }
                    ConnectionDetector.dismiss_dialog();
                } catch (JSONException e) {
                    Log.e("JSONException", e.getMessage());
                    ConnectionDetector.dismiss_dialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ConnectionDetector.dismiss_dialog();
            }
        });
        // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry, so with 5000
        // ms, 3 retries and 2.0 the four attempts wait 5000, 15000, 45000 and 135000 ms.
        series_request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0f));
        AppController.getInstance().addToRequestQueue(series_request, "place_tag");
    }

}
