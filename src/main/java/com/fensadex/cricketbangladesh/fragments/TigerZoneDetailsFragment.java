/*
 * Loads one player's profile by id and fills the header views and two lists, batting and bowling.
 * onCreateView finds the views, gives the text views MainActivity's shared SolaimanLipi typeface,
 * checks connectivity and calls fetchPlayerDetails. That method posts the security code, app user
 * id and player id through Volley behind a progress dialog. A reply whose success is exactly "1"
 * goes to setPlayerDetails, which sets the texts, starts the avatar download, then builds one row
 * object per element of the batting and bowling arrays. A failure flag or bad JSON is only logged.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.TigerBatProfileAdapter;
import com.fensadex.cricketbangladesh.adapter.TigerBowlProfileAdapter;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.helper.ListViewHeight;
import com.fensadex.cricketbangladesh.model.TigerBatProfile;
import com.fensadex.cricketbangladesh.model.TigerBowlProfile;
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
 * One player's details with a batting and a bowling row per match type.
 */
public class TigerZoneDetailsFragment extends Fragment {

    /**
     * Given to the constructor and sent as player_id in the request.
     */
    String playerId;
    ImageView ivPlayerIcon;
    TextView tvPlayerName, tvPlayerTeam, tvPlayerRole, tvPlayerBatStyle, tvPlayerBowlStyle, tvPlayerAge,
            tvPlayerHeight, tvPlayerHomeTown, tvPlayerJersey;
    ListView lvBatProfile, lvBowlProfile;
    List<TigerBatProfile> batItemList;
    List<TigerBowlProfile> bowlItemList;

    public TigerZoneDetailsFragment(String playerId) {
        this.playerId = playerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tiger_zone_details, container, false);
        ivPlayerIcon = (ImageView) view.findViewById(R.id.ivPlayerIcon);
        tvPlayerName = (TextView) view.findViewById(R.id.tvPlayerName);
        tvPlayerTeam = (TextView) view.findViewById(R.id.tvPlayerTeam);
        tvPlayerRole = (TextView) view.findViewById(R.id.tvPlayerRole);
        tvPlayerBatStyle = (TextView) view.findViewById(R.id.tvPlayerBatStyle);
        tvPlayerBowlStyle = (TextView) view.findViewById(R.id.tvPlayerBowlStyle);
        tvPlayerAge = (TextView) view.findViewById(R.id.tvPlayerAge);
        tvPlayerHeight = (TextView) view.findViewById(R.id.tvPlayerHeight);
        tvPlayerHomeTown = (TextView) view.findViewById(R.id.tvPlayerHomeTown);
        tvPlayerJersey = (TextView) view.findViewById(R.id.tvPlayerJersey);
        lvBatProfile = (ListView) view.findViewById(R.id.lvBatProfile);
        lvBowlProfile = (ListView) view.findViewById(R.id.lvBowlProfile);

        // The typeface is set before any data arrives, so the texts set later render with it.
        tvPlayerName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerTeam.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerRole.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerBatStyle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerBowlStyle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerAge.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerHeight.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerHomeTown.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerJersey.setTypeface(MainActivity.typefaceSolaimanLipi);

        if (ConnectionDetector.isInternetAvailable(getActivity())) {
            fetchPlayerDetails();
        } else {
            ConnectionDetector.internetConnectivityAlert(getActivity());
        }
        return view;
    }

    private void fetchPlayerDetails() {
        ConnectionDetector.show_dialog(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", MainActivity.app_user_id);
        params.put("player_id", playerId);

        CustomRequest request = new CustomRequest(Request.Method.POST, CricketBangladeshUrl.TIGER_DETAILS_URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Exactly "1" counts as success. Any other value logs msg and leaves
                            // the views as inflated.
                            if (response.getString("success").matches("1")) {
                                setPlayerDetails(response.getJSONObject("results"));
                            } else {
                                Log.e("Message", response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            Log.e("JSONException", e.getMessage());
                        }
                        // The dialog is dismissed after success and after a JSON failure. The
                        // error listener dismisses it as well.
                        ConnectionDetector.dismiss_dialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConnectionDetector.dismiss_dialog();
            }
        });
        // The first timeout is 5000 ms, with 3 retries that each add double the current timeout:
        // 5000, 15000, 45000, then 135000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    private void setPlayerDetails(JSONObject player) throws JSONException {
        // getString throws on a missing key. Texts set before the failing key stay on screen, and
        // everything after it, including both lists, stays empty.
        tvPlayerName.setText(player.getString("player_name"));
        tvPlayerTeam.setText(player.getString("team_name"));
        // An empty role shows the type alone. Otherwise the type and role are joined with a comma:
        // type "Bowler" with role "Captain" shows "Bowler, Captain".
        if (player.getString("player_role").equals("")) tvPlayerRole.setText(player.getString("player_type"));
        else tvPlayerRole.setText(player.getString("player_type") + ", " + player.getString("player_role"));
        tvPlayerBatStyle.setText(player.getString("player_batting_style"));
        tvPlayerBowlStyle.setText(player.getString("player_bowling_style"));
        // A fixed label prefix goes before the age and height values. The values themselves are
        // shown as the server sends them.
        tvPlayerAge.setText("\u09ac\u09df\u09b8\u0983 " + player.getString("player_age"));
        tvPlayerHeight.setText("\u0989\u099a\u09cd\u099a\u09a4\u09be\u0983 " + player.getString("player_height"));
        tvPlayerHomeTown.setText(player.getString("player_home_town"));
        tvPlayerJersey.setText(player.getString("jersey_number"));
        // An empty pattern matches only the empty string, so an empty avatar sends no request and
        // the icon keeps its layout image. Otherwise the listener shows R.drawable.user while
        // loading and also on error.
        if (!player.getString("player_avatar").matches("")) {
            AppController.getInstance().getImageLoader().get(player.getString("player_avatar"),
                    ImageLoader.getImageListener(ivPlayerIcon, R.drawable.user, R.drawable.user));
        }

        // The batting list is rebuilt from scratch, with one TigerBatProfile per array element in
        // server order, each field copied as a string.
        batItemList = new ArrayList<>();
        JSONArray batting = player.getJSONArray("batting");
        for (int i = 0; i < batting.length(); i++) {
            JSONObject row = batting.getJSONObject(i);
            TigerBatProfile bat = new TigerBatProfile();
            bat.bat_profile_match_type = row.getString("match_type");
            bat.bat_profile_played_matches = row.getString("matches");
            bat.bat_profile_played_innings = row.getString("innings");
            bat.bat_profile_total_runs = row.getString("runs");
            bat.bat_profile_highest_runs = row.getString("highest");
            bat.bat_profile_average_runs = row.getString("average");
            bat.bat_profile_half_century = row.getString("fifties");
            bat.bat_profile_century = row.getString("hundreds");
            batItemList.add(bat);
        }
        // The adapter is set first and the list resized afterwards, so the measured rows are the
        // new ones.
        lvBatProfile.setAdapter(new TigerBatProfileAdapter(getActivity(), batItemList));
        ListViewHeight.setListViewHeightBasedOnItems(lvBatProfile);

        // The bowling rows are parsed only after batting finishes. A JSONException in the batting
        // rows stops the method before this point.
        bowlItemList = new ArrayList<>();
        JSONArray bowling = player.getJSONArray("bowling");
        for (int i = 0; i < bowling.length(); i++) {
            JSONObject row = bowling.getJSONObject(i);
            TigerBowlProfile bowl = new TigerBowlProfile();
            bowl.bowl_profile_match_type = row.getString("match_type");
            bowl.bowl_profile_played_matches = row.getString("matches");
            bowl.bowl_profile_played_innings = row.getString("innings");
            bowl.bowl_profile_economy = row.getString("economy");
            bowl.bowl_profile_average = row.getString("average");
            bowl.bowl_profile_wickets = row.getString("wickets");
            bowl.bowl_profile_best_bowling = row.getString("best");
            bowlItemList.add(bowl);
        }
        // As with batting, the list is resized after its adapter is set.
        lvBowlProfile.setAdapter(new TigerBowlProfileAdapter(getActivity(), bowlItemList));
        ListViewHeight.setListViewHeightBasedOnItems(lvBowlProfile);
    }
}
