/*
 * Shows the details of one match: it posts the user and match ids to a match-details endpoint
 * through Volley, then fills a fixed set of text and image views from the JSON reply. A fetch
 * starts each time the fragment becomes visible to the user and on each swipe-to-refresh, both
 * only when a connection is found. Every fetch first shows the shared loading dialog from
 * ConnectionDetector, and the render or error path dismisses it. The last response received is
 * kept in responseObj and drawn again when a later request fails. Rendering touches the views
 * bound in initializeView, so it needs onCreateView to have run first.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveScoreSingleMatchDetailsFragment extends Fragment {
    SwipeRefreshLayout srLayoutMatchDetails;

    TextView tvSingleMatchDetailsTitle, tvSingleMatchDetailsType, tvSingleMatchDetailsDateLoc, tvSingleMatchDetails1stTeamScore, tvSingleMatchDetails2ndTeamScore,
            tvTeamVersusDetails, tvSingleMatchDetailslResult, tvTossTitle, tvTossResult, tvDebutTitle, tvDebutName, tvManOfTheMatchTitle, tvManOfTheMatchResult, tvSeriesTitle,
            tvSeriesResult, tvUmpiresTitle, tvUmpiresName, tv3rdUmpiresTitle, tv3rdUmpiresName, tvMatchRefereeTitle, tvMatchRefereeName, tvReserveUmpireTitle, tvReserveUmpireName;

    ImageView ivSingleMatchDetails1stTeamIcon, ivSingleMatchDetails2ndTeamIcon;
    LinearLayout linLayoutMatchDetailsElements, linLayoutSingleMatchDetails1stTeam, linLayoutSingleMatchDetails2ndTeam;

    /**
     * Set to every response the success listener receives, whatever its "success" flag; the error
     * listener redraws from it, so after one reply a failed refresh still shows data.
     */
    private JSONObject responseObj;
    private boolean adPermission = false;

    ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =	inflater.inflate(R.layout.fragment_livescore_singlematch_details, container, false);
        // Image loader shared through AppController; showMatchScoreData uses it to load the two
        // team avatars.
        imageLoader = AppController.getInstance().getImageLoader();

        initializeView(view);

        srLayoutMatchDetails.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(ConnectionDetector.isInternetAvailable(getActivity())){//internet connectivity checking
                    // Cancels any fetch still queued under "place_tag", so an older reply can't
                    // render after the fresh one. The swipe spinner is stopped at once because the
                    // loading dialog shown by getMatchDetails marks progress instead.
                    AppController.getInstance().cancelPendingRequests("place_tag");
                    srLayoutMatchDetails.setRefreshing(false);

                    getMatchDetails();

                } else {
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }

            }
        });

        return view;
    }

    /**
     * Binds every view field and sets the same MainActivity typeface on each text view;
     * showMatchScoreData calls methods on these fields, so this must run before any response is
     * handled.
     */
    private void initializeView(View view){
        //Initializing views
        srLayoutMatchDetails = (SwipeRefreshLayout) view.findViewById(R.id.srLayoutMatchDetails);

        tvSingleMatchDetailsTitle = (TextView)view.findViewById(R.id.tvSingleMatchDetailsTitle);
        tvSingleMatchDetailsType = (TextView)view.findViewById(R.id.tvSingleMatchDetailsType);
        tvSingleMatchDetailsDateLoc = (TextView)view.findViewById(R.id.tvSingleMatchDetailsDateLoc);
        tvSingleMatchDetails1stTeamScore = (TextView)view.findViewById(R.id.tvSingleMatchDetails1stTeamScore);
        tvSingleMatchDetails2ndTeamScore = (TextView)view.findViewById(R.id.tvSingleMatchDetails2ndTeamScore);
        tvTeamVersusDetails = (TextView)view.findViewById(R.id.tvTeamVersusDetails);
        tvSingleMatchDetailslResult = (TextView)view.findViewById(R.id.tvSingleMatchDetailslResult);
        tvTossTitle = (TextView)view.findViewById(R.id.tvTossTitle);
        tvTossResult = (TextView)view.findViewById(R.id.tvTossResult);
        tvSeriesTitle = (TextView)view.findViewById(R.id.tvSeriesTitle);
        tvSeriesResult = (TextView)view.findViewById(R.id.tvSeriesResult);
        tvDebutTitle = (TextView)view.findViewById(R.id.tvDebutTitle);
        tvDebutName = (TextView)view.findViewById(R.id.tvDebutName);
        tvManOfTheMatchTitle = (TextView)view.findViewById(R.id.tvManOfTheMatchTitle);
        tvManOfTheMatchResult = (TextView)view.findViewById(R.id.tvManOfTheMatchResult);
        tvUmpiresTitle = (TextView)view.findViewById(R.id.tvUmpiresTitle);
        tvUmpiresName = (TextView)view.findViewById(R.id.tvUmpiresName);
        tv3rdUmpiresTitle = (TextView)view.findViewById(R.id.tv3rdUmpiresTitle);
        tv3rdUmpiresName = (TextView)view.findViewById(R.id.tv3rdUmpiresName);
        tvMatchRefereeTitle = (TextView)view.findViewById(R.id.tvMatchRefereeTitle);
        tvMatchRefereeName = (TextView)view.findViewById(R.id.tvMatchRefereeName);
        tvReserveUmpireTitle = (TextView)view.findViewById(R.id.tvReserveUmpireTitle);
        tvReserveUmpireName = (TextView)view.findViewById(R.id.tvReserveUmpireName);

        linLayoutSingleMatchDetails1stTeam = (LinearLayout)view.findViewById(R.id.linLayoutSingleMatchDetails1stTeam);
        linLayoutSingleMatchDetails2ndTeam = (LinearLayout)view.findViewById(R.id.linLayoutSingleMatchDetails2ndTeam);

        linLayoutMatchDetailsElements = (LinearLayout)view.findViewById(R.id.linLayoutMatchDetailsElements);

        ivSingleMatchDetails1stTeamIcon = (ImageView)view.findViewById(R.id.ivSingleMatchDetails1stTeamIcon);
        ivSingleMatchDetails2ndTeamIcon = (ImageView)view.findViewById(R.id.ivSingleMatchDetails2ndTeamIcon);

        //Apply typeface
        tvSingleMatchDetailsTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchDetailsType.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchDetailsDateLoc.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchDetails1stTeamScore.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchDetails2ndTeamScore.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamVersusDetails.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchDetailslResult.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTossTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTossResult.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSeriesTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSeriesResult.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvDebutTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvDebutName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvManOfTheMatchTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvManOfTheMatchResult.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvUmpiresTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvUmpiresName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tv3rdUmpiresTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tv3rdUmpiresName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvMatchRefereeTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvMatchRefereeName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvReserveUmpireTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvReserveUmpireName.setTypeface(MainActivity.typefaceSolaimanLipi);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends one screen-view hit to the analytics tracker on each resume.
        MainActivity.mTracker.setScreenName("Live Score Match Details");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Fetches every time the page becomes visible, not only the first time, so moving back to
        // this page reloads the data.
        if (isVisibleToUser) {
            if (ConnectionDetector.isInternetAvailable(getActivity())) {// internet connectivity checking

                getMatchDetails();

            } else {
                ConnectionDetector.internetConnectivityAlert(getActivity());
            }
        }
    }

    private void getMatchDetails(){
        //Before call show loading alert dialog
        if (ConnectionDetector.ballDialog.isShowing()) {
            ConnectionDetector.dismiss_dialog();
            ConnectionDetector.show_dialog(getActivity());
        } else {
            ConnectionDetector.show_dialog(getActivity());
        }

        String match_details_url = "https://scores.example:3001/matchdetails";

        Map<String, String> params = new HashMap<String, String>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", MainActivity.app_user_id);
        // The match id comes from a static field on LiveScoreSingleMatchFragment, so it must be
        // set there before this fragment fetches.
        params.put("match_id", LiveScoreSingleMatchFragment.match_id);

        //Calling match details API
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, match_details_url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                // Cached before rendering, so even a reply whose flag is not "1" becomes the one
                // the error path replays.
                responseObj = response;
                showMatchScoreData(responseObj);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Fall back to the last successful response
                if(responseObj!=null){
                    // showMatchScoreData dismisses the dialog itself; the else branch has to do it
                    // because no render happens there.
                    showMatchScoreData(responseObj);
                } else {
                    ConnectionDetector.dismiss_dialog();
                }
            }
        });

        int socketTimeout = 5000;//5 seconds
        // Volley's backoff adds timeout times multiplier on each retry: the first try waits 5000
        // ms, then retries wait 15000, 45000 and 135000 ms, so up to four attempts run before the
        // error listener fires.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 3, 2f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }

    private void showMatchScoreData(JSONObject response){
        // Logs the whole reply at error level, whatever its content.
        Log.e("JSON:", "" + response);

        try {
            String status = response.getString("success");

            // String.matches tests the whole string as a regex, so only exactly "1" passes; "01"
            // or " 1" go to the else branch.
            if (status.matches("1")) {
                tvSingleMatchDetailsTitle.setText(response.getString("match_title"));
                tvSingleMatchDetailsType.setText(response.getString("match_type"));
                tvSingleMatchDetailsDateLoc.setText(response.getString("match_start_date") + ", " + response.getString("venue"));

                // Any getString or getJSONObject here throws JSONException when a key is missing;
                // the catch below then only dismisses the dialog, so the views set before that key
                // keep the new values and the rest keep the old ones.
                JSONObject score_summary = response.getJSONObject("score_summery");

                // The same al_rounder drawable serves as both the placeholder while loading and
                // the image on failure.
                imageLoader.get(score_summary.getString("team_one_avatar"),
                        ImageLoader.getImageListener(ivSingleMatchDetails1stTeamIcon, R.drawable.al_rounder, R.drawable.al_rounder));

                imageLoader.get(score_summary.getString("team_two_avatar"),
                        ImageLoader.getImageListener(ivSingleMatchDetails2ndTeamIcon, R.drawable.al_rounder, R.drawable.al_rounder));

                // matches("") is true only for an empty score; the view then shows a fixed message
                // in place of a score.
                if(score_summary.getString("team_one_score").matches("")) {
                    tvSingleMatchDetails1stTeamScore.setText("\u098f\u0996\u09a8\u09cb \u09ac\u09cd\u09af\u09be\u099f\u09c7 \u09a8\u09be\u09ae\u09c7\u09a8\u09bf");
                } else{
                    tvSingleMatchDetails1stTeamScore.setText(score_summary.getString("team_one_score"));
                }

                // The row backgrounds depend only on team two's score: while it is empty, team one
                // gets team_bg and team two team_bg_pressed; once it has a value, the flipped
                // drawables are used and the pressed look moves to team one.
                if(score_summary.getString("team_two_score").matches("")) {
                    tvSingleMatchDetails2ndTeamScore.setText("\u098f\u0996\u09a8\u09cb \u09ac\u09cd\u09af\u09be\u099f\u09c7 \u09a8\u09be\u09ae\u09c7\u09a8\u09bf");
                    linLayoutSingleMatchDetails1stTeam.setBackgroundResource(R.drawable.team_bg);
                    linLayoutSingleMatchDetails2ndTeam.setBackgroundResource(R.drawable.team_bg_pressed);
                } else{
                    tvSingleMatchDetails2ndTeamScore.setText(score_summary.getString("team_two_score"));
                    linLayoutSingleMatchDetails1stTeam.setBackgroundResource(R.drawable.team_bg_pressed_flip);
                    linLayoutSingleMatchDetails2ndTeam.setBackgroundResource(R.drawable.team_bg_flip);
                }

                //Hide text view wehen match result not available
                if(response.getString("match_result").matches("")) {
                    tvSingleMatchDetailslResult.setVisibility(View.GONE);
                } else{
                    // Set back to VISIBLE because an earlier render may have hidden this view and
                    // the fragment keeps its views across refreshes.
                    tvSingleMatchDetailslResult.setVisibility(View.VISIBLE);
                    tvSingleMatchDetailslResult.setText(response.getString("match_result"));
                }

                // These fields are copied as they come; an empty string simply leaves the view
                // blank.
                tvTossResult.setText(response.getString("toss_info"));
                tvSeriesResult.setText(response.getString("series_title"));
                tvDebutName.setText(response.getString("debut"));
                tvManOfTheMatchResult.setText(response.getString("man_of_the_match"));

                tvUmpiresName.setText(response.getString("umpires"));
                tv3rdUmpiresName.setText(response.getString("tv_umpire"));
                tvMatchRefereeName.setText(response.getString("match_referee"));
                tvReserveUmpireName.setText(response.getString("reserve_umpire"));

                ConnectionDetector.dismiss_dialog();

            }else {
                // A reply whose flag is not "1" changes no view; only the dialog is closed.
                ConnectionDetector.dismiss_dialog();
            }
        } catch (JSONException e) {
            // JSON error
            e.printStackTrace();
            // On a parse failure the dialog is still closed so the screen is not left blocked.
            ConnectionDetector.dismiss_dialog();
        }
    }
}
