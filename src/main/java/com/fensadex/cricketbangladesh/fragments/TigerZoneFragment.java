/*
 * Shows a list of players parsed from a JSON reply and opens a detail fragment for the tapped row.
 * On each resume it first renders the reply cached in MainActivity.appDataPrefs under
 * "tiger_zone_data". If a connection is available, it then posts a request whose reply overwrites
 * that cache and is rendered through the same setTigerZoneData path. The list field is shared by
 * the parser and the click handler, so a row position indexes the list the latest parse produced.
 * Navigation goes through the static MainActivity.fragmentManager and fragmentStack.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.content.Context;
import android.os.Bundle;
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
import com.fensadex.cricketbangladesh.adapter.TigerZoneAdapter;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.model.TigerZoneItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomStringRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TigerZoneFragment extends Fragment {

    ListView listTigerZone;
    LinearLayout linLayoutTigerZone;

    TigerZoneAdapter mAdapter;
    /**
     * Replaced with a new list, not cleared, on each parse whose success is "1"; it starts empty,
     * so the list shows no rows until a reply is parsed.
     */
    List<TigerZoneItems> tigerZoneItemsList = new ArrayList<>();

    Context context;


    /**
     * Id of the last tapped row, handed to the detail fragment's constructor.
     */
    String playerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tiger_zone, container, false);

        context = getActivity();

        linLayoutTigerZone = rootView.findViewById(R.id.linLayoutTigerZone);

        listTigerZone = rootView.findViewById(R.id.listTigerZone);
        listTigerZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // i is the adapter position; it indexes tigerZoneItemsList because
                // setTigerZoneData builds the adapter from that same list object.
                playerId = tigerZoneItemsList.get(i).player_id;

                TigerZoneDetailsFragment mTigerZone = new TigerZoneDetailsFragment(playerId);
                FragmentTransaction ft = MainActivity.fragmentManager.beginTransaction();
                ft.add(R.id.frame_container, mTigerZone);
                // The current top fragment is paused and hidden rather than removed, so it keeps
                // its views and state. Pushing the new fragment onto MainActivity.fragmentStack
                // keeps the stack top in step with the fragment now visible.
                MainActivity.fragmentStack.lastElement().onPause();
                ft.hide(MainActivity.fragmentStack.lastElement());
                MainActivity.fragmentStack.push(mTigerZone);
                ft.commit();
            }
        });

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Holds the last fetched reply. The empty default means nothing has been cached yet;
        // matches("") is true only for an empty string, so parsing is then skipped.
        String responseData = MainActivity.appDataPrefs.getString("tiger_zone_data", "");
        if (!responseData.matches("")) {
            setTigerZoneData(responseData);
        }

        // Cached rows are drawn first, so the screen has content while the fresh request is
        // pending or while offline. Without a connection only the alert is shown and the cache is
        // left as it is.
        if (ConnectionDetector.isInternetAvailable(getActivity())) {
            fetchDataFromServer();
        }
        else {
            ConnectionDetector.internetConnectivityAlert(getActivity());
        }

        MainActivity.mTracker.setScreenName("Tiger Zone");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pending requests under "place_tag" are cancelled through AppController when the fragment
        // pauses. The registration requests in the gcm services are queued under the same tag.
        AppController.getInstance().cancelPendingRequests("place_tag");

    }

    private void fetchDataFromServer() {

        // The progress dialog opened here is closed either by the error listener or by
        // setTigerZoneData, which dismisses it on every outcome.
        ConnectionDetector.show_dialog(getActivity());

        Map<String, String> params = new HashMap<>();

        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", MainActivity.app_user_id);

        CustomStringRequest stringRequest = new CustomStringRequest(
                Request.Method.POST, "https://api.example:3001/tigerzone", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // The raw reply is cached before it is parsed, so a reply whose
                            // success is not "1" still replaces the previous cache.
                            MainActivity.appDataEditor.putString("tiger_zone_data", response);
                            MainActivity.appDataEditor.apply();

                            setTigerZoneData(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConnectionDetector.dismiss_dialog();
            }
        });

        // The first timeout is 5000 ms, with up to 3 retries and a backoff multiplier of 2. Volley
        // adds timeout × 2 on each retry, so the attempts wait 5000, 15000, 45000 and 135000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,3,2));

        AppController.getInstance().addToRequestQueue(stringRequest, "place_tag");
    }

    private void setTigerZoneData(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString also converts a numeric value to text, so both "success":1 and
            // "success":"1" pass the check below.
            String success = jsonObject.getString("success");

            if (success.equals("1")) {

                tigerZoneItemsList = new ArrayList<>();

                JSONArray results = jsonObject.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject zone = results.getJSONObject(i);

                    TigerZoneItems items = new TigerZoneItems();

                    // Each getString throws JSONException if its key is missing. That jumps to the
                    // catch block, which skips setting a new adapter.
                    items.player_id = zone.getString("id");
                    items.player_name = zone.getString("player_name");
                    items.player_team_name = zone.getString("team_name");
                    items.player_team_id = zone.getString("team_id");
                    items.player_type = zone.getString("player_type");
                    items.player_batting_style = zone.getString("player_batting_style");
                    items.player_bowling_style = zone.getString("player_bowling_style");
                    items.player_age = zone.getString("player_age");
                    items.player_height = zone.getString("player_height");
                    items.player_home_town = zone.getString("player_home_town");
                    items.player_jersey_number = zone.getString("jersey_number");
                    items.player_role = zone.getString("player_role");
                    items.player_avatar = zone.getString("player_avatar");
                    items.player_team_avatar = zone.getString("team_avatar");

                    tigerZoneItemsList.add(items);
                }

                // A new adapter is built rather than the old one being notified, because
                // tigerZoneItemsList now refers to a different list object.
                mAdapter = new TigerZoneAdapter(context, tigerZoneItemsList);
                listTigerZone.setAdapter(mAdapter);

                ConnectionDetector.dismiss_dialog();

            } else {
                ConnectionDetector.dismiss_dialog();
            }
        }

        catch (JSONException ex) {
            Log.e("JSONException", ex.getMessage());
            ConnectionDetector.dismiss_dialog();
        }
    }
}
