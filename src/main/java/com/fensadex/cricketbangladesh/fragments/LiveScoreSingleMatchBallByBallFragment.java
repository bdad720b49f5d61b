/*
 * Shows a live cricket match's ball-by-ball page: match header, both team scores, the current
 * batting and bowling tables, the last wicket and the balls of the latest overs, all rebuilt from
 * one JSON reply. Polling runs as a CountDownTimer chain. callApiTimer posts a request through
 * getScore, then starts a 30-second timer whose onFinish calls callApiTimer again.
 * setUserVisibleHint, the swipe-refresh handler, onPause and onResume start or cancel that chain,
 * and they share the timerFlag and visibilityCounter state to do it. Each Volley reply goes to
 * showBallByBallData, which fills the views, builds one circle TextView per ball and closes the
 * loading dialog; the last reply is kept so a failed request can redraw it. A share button
 * captures the score summary as a bitmap and publishes it with a caption through
 * MainActivity.simpleFacebook, logging in first when there is no session.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.LiveScoreSingleMatchScoreBattingAdapter;
import com.fensadex.cricketbangladesh.adapter.LiveScoreSingleMatchScoreBowlingAdapter;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.helper.ListViewHeight;
import com.fensadex.cricketbangladesh.model.LiveScoreSingleMatchScoreBattingItems;
import com.fensadex.cricketbangladesh.model.LiveScoreSingleMatchScoreBowlingItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Privacy;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on static state held elsewhere: the match id and ad counter live in
 * LiveScoreSingleMatchFragment, and the user id, tracker, typeface, interstitial and Facebook
 * helper live in MainActivity. Each is read at the moment it is used, so a fetch sends whatever
 * LiveScoreSingleMatchFragment.match_id holds when getScore runs.
 */
public class LiveScoreSingleMatchBallByBallFragment extends Fragment {

    /**
     * Header, score, toss, result, table-header and over labels. All are bound in initializeView
     * and most get MainActivity.typefaceSolaimanLipi there; showBallByBallData writes their text
     * on each successful reply.
     */
    TextView tvSingleMatchBallByBallTitle, tvSingleMatchBallByBallType, tvSingleMatchBallByBallDateLoc,
            tvSingleMatchBallByBall1stTeamScore, tvSingleMatchBallByBall2ndTeamScore, tvTeamVersusBallByBall,
            tvSingleMatchScoreBallByBallTossInfo, tvSingleMatchBallByBallResult, tvSingleMatchScoreBattingHeaderTeamName,
            tvSingleMatchScoreBattingHeaderRun, tvSingleMatchScoreHeaderBattingBowlPlayed, tvSingleMatchScoreBattingHeaderFours,
            tvSingleMatchScoreBattingHeaderSixs, tvSingleMatchScoreBattingHeaderStrikeRate, tvSingleMatchScoreBowlingHeaderTeamName,
            tvSingleMatchScoreBowlingHeaderOver, tvSingleMatchScoreBowlingHeaderBowlMaiden, tvSingleMatchScoreBowlingHeaderRuns,
            tvSingleMatchScoreBowlingHeaderWickets, tvLastOver, tvOverHeader, tv2ndLastOver, tvLastBatTitle, tvLastBat, tvCurrentPartnership;

    /**
     * Section containers. The batting, bowling, ball-by-ball and last-wicket sections start hidden
     * in initializeView, and showBallByBallData shows them only when the reply carries rows, overs
     * or a wicket for them.
     */
    LinearLayout linLayoutScoreSummary, linLauout2ndLastOver, linLayout2ndLastOverBalls, linLauoutLastOver, linLayoutLastOverBalls,
            linLayoutBallByBallBatting, linLayoutBallByBallBowling, linLayoutSingleMatchBallByBall1stTeam,
            linLayoutSingleMatchBallByBall2ndTeam, linLayoutLastWicket, linLayoutBallByBall;

    LiveScoreSingleMatchScoreBattingAdapter battingAdapter;
    /**
     * Scratch reference to the row being built in the current loop pass; each pass assigns a new
     * object before adding it to the list, so earlier rows are not overwritten.
     */
    LiveScoreSingleMatchScoreBattingItems battingScoreItems;
    /**
     * Static, so every instance of this fragment shares one list. showBallByBallData clears it
     * only when a non-empty batting array arrives; an empty array leaves the previous rows in the
     * list while the section is hidden.
     */
    private static ArrayList<LiveScoreSingleMatchScoreBattingItems> battingScoreItemsList = new ArrayList<LiveScoreSingleMatchScoreBattingItems>();

    /**
     * Both lists sit inside the page layout, and their height is set again through ListViewHeight
     * after each fill because the row count changes between replies.
     */
    ListView listSingleMatchScoreBatting, listSingleMatchScoreBowling;

    LiveScoreSingleMatchScoreBowlingAdapter bowlingAdapter;
    LiveScoreSingleMatchScoreBowlingItems bowlingScoreItems;
    /**
     * Static like the batting list and cleared under the same rule: only when the reply's bowling
     * array is non-empty.
     */
    private static ArrayList<LiveScoreSingleMatchScoreBowlingItems> bowlingScoreItemsList = new ArrayList<LiveScoreSingleMatchScoreBowlingItems>();

    ImageView ivShareScore, ivSingleMatchBallByBall1stTeamIcon, ivSingleMatchBallByBall2ndTeamIcon;

    /**
     * Screenshot of the score summary taken by shareScore. The share dialog's button reads it
     * later when it builds the photo, so it must be captured before that dialog is shown.
     */
    Bitmap scoreScreenShot;
    FrameLayout frame2ndLastOver, frameLastOver;
    View view2ndLastOverHrizontalLine, view2ndLastOverVerticalLine, viewLastOverHrizontalLine, viewLastOverVerticalLine;
    HorizontalScrollView horizontaScroll2ndLastOver, horizontaScrollLastOver;

    /**
     * Last reply received from the server. The error listener in getScore redraws from it. It is
     * stored before its success flag is checked, so a reply whose success is not "1" is cached
     * too.
     */
    JSONObject responseObj;
    /**
     * Shared Volley ImageLoader from AppController, used only for the two team avatars.
     */
    ImageLoader imageLoader;

    SwipeRefreshLayout srLayoutBallByBall;

    /**
     * Current link of the polling chain. Each callApiTimer replaces it with a new timer, so a
     * cancel call affects only the newest one.
     */
    CountDownTimer apiTimer;
    private boolean adPermission = false;
    InterstitialAd mInterstitialAd;

    /**
     * Per-ball scratch values reused for every ball of every over. ball_score holds the label
     * chosen for the ball being built, and the other three hold that ball's raw fields from the
     * reply.
     */
    String ball_score = "";
    String ball_type;
    String ball_runs;
    String out_status;

    /**
     * Screen diagonal in dp from getScreenSize. It is set in onCreateView and read when sizing
     * each ball circle.
     */
    public static double screenSize;
    /**
     * 1 after a visible call or a swipe has started polling; reset to 0 once a hidden call cancels it.
     */
    int visibilityCounter=0;
    /**
     * True while apiTimer is counting. Every cancel path checks it first, since apiTimer is null
     * until the first callApiTimer, and clears it afterwards so onResume knows polling has
     * stopped.
     */
    boolean timerFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, records the screen size and installs the refresh handler. No fetch
        // starts here; polling begins from setUserVisibleHint or a swipe.
        View view = inflater.inflate(R.layout.fragment_livescore_singlematch_ballbyball, container, false);

        imageLoader = AppController.getInstance().getImageLoader();

        // Must run before the listener below is attached, since it is what assigns
        // srLayoutBallByBall and every other view field.
        initializeView(view);
        screenSize = getScreenSize();
        srLayoutBallByBall.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ConnectionDetector.isInternetAvailable(getActivity())) {
                    // Requests are queued under "place_tag" in getScore. The same tag is passed
                    // here so a reply still in flight from the earlier chain is dropped before the
                    // new fetch.
                    AppController.getInstance().cancelPendingRequests("place_tag");
                    // The running timer is cancelled before callApiTimer starts a fresh one.
                    // Without this a manual refresh would leave a second 30-second chain counting
                    // beside the new one.
                    if (timerFlag) {
                        apiTimer.cancel();
                        timerFlag=false;
                    }
                    // Marks polling as started, so a later hidden call cancels it and onResume
                    // restarts it after a pause.
                    visibilityCounter = 1;
                    callApiTimer();
                    // The swipe spinner is cleared at once; progress is shown by the loading
                    // dialog that getScore opens.
                    srLayoutBallByBall.setRefreshing(false);
                } else {
                    // Offline: only the connectivity alert is shown, and polling state is left as
                    // it was.
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends a screen-view hit to the MainActivity tracker under a fixed screen
        // name, whether or not polling restarts.
        MainActivity.mTracker.setScreenName("Live Score Ball By Ball");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Polling that a pause stopped starts again while the tab is shown
        if (visibilityCounter == 1 && !timerFlag) {
            callApiTimer();
        }
    }

    /**
     * Polling follows page visibility: becoming visible starts a fetch and the 30-second chain,
     * and becoming hidden cancels it. visibilityCounter records that a visible call or a swipe
     * started polling, so a hidden call that comes without one only logs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if (ConnectionDetector.isInternetAvailable(getActivity())) {
                // Drops any request still queued under the shared tag, so the reply rendered next
                // comes from this fetch.
                AppController.getInstance().cancelPendingRequests("place_tag");
                Log.e("isVisibleToUser","VISIBLE");
                visibilityCounter = 1;
                callApiTimer();
            } else {
                ConnectionDetector.internetConnectivityAlert(getActivity());
            }
        }
        else{
            Log.e("isVisibleToUser","Invisible");
            if(visibilityCounter==1){
                // timerFlag can already be false here if onPause cancelled the timer, so the
                // cancel runs only when a timer is counting.
                if (timerFlag) {
                    apiTimer.cancel();
                    timerFlag=false;
                }
                Log.e("else","Timer Cancelled");
                visibilityCounter=0;
            }
        }
    }

    /**
     * Fetches once, then arms a 30-second timer whose onFinish calls back here, forming a
     * self-renewing chain that runs until a cancel path stops the current timer. The timer is
     * armed even when the device is offline, so the next round tries again 30 s later. Calling
     * this while a timer is running starts a second chain; that is why the refresh handler cancels
     * first and onResume checks timerFlag.
     */
    private void callApiTimer() {
        if (ConnectionDetector.isInternetAvailable(getActivity())) {
            getScore();
        } else {
            ConnectionDetector.internetConnectivityAlert(getActivity());
        }

        // Re-fetch the score every 30 seconds
        apiTimer = new CountDownTimer(30000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                callApiTimer();
            }
        }.start();
        // Set after start so the cancel paths know apiTimer now refers to a live timer.
        timerFlag=true;
        Log.e("callApiTimer()","Timer Started");
    }

    /**
     * Polling stops when the fragment pauses. onResume starts it again while the tab is shown.
     */
    @Override
    public void onPause() {
        // Cancelling here stops requests while the fragment is paused. visibilityCounter is left
        // at 1 so onResume can tell polling should resume.
        super.onPause();
        if (timerFlag) {
            apiTimer.cancel();
            timerFlag=false;
        }
    }

    /**
     * Binds every view field from the inflated layout, hides the data-driven sections until a
     * reply fills them, wires the share button and applies the shared typeface to the labels.
     */
    private void initializeView(View view) {
        srLayoutBallByBall = (SwipeRefreshLayout) view.findViewById(R.id.srLayoutBallByBall);

        linLayoutBallByBallBatting = (LinearLayout) view.findViewById(R.id.linLayoutBallByBallBatting);
        // Hidden until a reply carries a non-empty batting array; the bowling section below
        // follows the same rule for its own array.
        linLayoutBallByBallBatting.setVisibility(View.GONE);

        linLayoutBallByBallBowling = (LinearLayout) view.findViewById(R.id.linLayoutBallByBallBowling);
        linLayoutBallByBallBowling.setVisibility(View.GONE);

        tvSingleMatchBallByBallTitle = (TextView) view.findViewById(R.id.tvSingleMatchBallByBallTitle);
        tvSingleMatchBallByBallType = (TextView) view.findViewById(R.id.tvSingleMatchBallByBallType);
        tvSingleMatchBallByBallDateLoc = (TextView) view.findViewById(R.id.tvSingleMatchBallByBallDateLoc);
        tvSingleMatchBallByBall1stTeamScore = (TextView) view.findViewById(R.id.tvSingleMatchBallByBall1stTeamScore);
        tvSingleMatchBallByBall2ndTeamScore = (TextView) view.findViewById(R.id.tvSingleMatchBallByBall2ndTeamScore);
        tvTeamVersusBallByBall = (TextView) view.findViewById(R.id.tvTeamVersusBallByBall);
        tvSingleMatchScoreBallByBallTossInfo = (TextView) view.findViewById(R.id.tvSingleMatchScoreBallByBallTossInfo);
        tvSingleMatchBallByBallResult = (TextView) view.findViewById(R.id.tvSingleMatchBallByBallResult);
        tvSingleMatchScoreBattingHeaderTeamName = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderTeamName);
        tvSingleMatchScoreBattingHeaderRun = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderRun);
        tvSingleMatchScoreHeaderBattingBowlPlayed = (TextView) view.findViewById(R.id.tvSingleMatchScoreHeaderBattingBowlPlayed);
        tvSingleMatchScoreBattingHeaderFours = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderFours);
        tvSingleMatchScoreBattingHeaderSixs = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderSixs);
        tvSingleMatchScoreBattingHeaderStrikeRate = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderStrikeRate);
        tvSingleMatchScoreBowlingHeaderTeamName = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderTeamName);
        tvSingleMatchScoreBowlingHeaderOver = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderOver);
        tvSingleMatchScoreBowlingHeaderBowlMaiden = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderBowlMaiden);
        tvSingleMatchScoreBowlingHeaderRuns = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderRuns);
        tvSingleMatchScoreBowlingHeaderWickets = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderWickets);
        listSingleMatchScoreBatting = (ListView) view.findViewById(R.id.listSingleMatchScoreBatting);
        listSingleMatchScoreBowling = (ListView) view.findViewById(R.id.listSingleMatchScoreBowling);
        tvLastBatTitle = (TextView) view.findViewById(R.id.tvLastBatTitle);
        tvLastBat = (TextView) view.findViewById(R.id.tvLastBat);
        tvCurrentPartnership = (TextView) view.findViewById(R.id.tvCurrentPartnership);
        tvOverHeader = (TextView) view.findViewById(R.id.tvOverHeader);
        tv2ndLastOver = (TextView) view.findViewById(R.id.tv2ndLastOver);
        tvLastOver = (TextView) view.findViewById(R.id.tvLastOver);
        linLayoutSingleMatchBallByBall1stTeam = (LinearLayout) view.findViewById(R.id.linLayoutSingleMatchBallByBall1stTeam);
        linLayoutSingleMatchBallByBall2ndTeam = (LinearLayout) view.findViewById(R.id.linLayoutSingleMatchBallByBall2ndTeam);
        linLayoutScoreSummary = (LinearLayout) view.findViewById(R.id.linearLayoutScoreSummary);
        linLayoutBallByBall = (LinearLayout) view.findViewById(R.id.linLayoutBallByBall);
        // Hidden until a reply carries at least one over.
        linLayoutBallByBall.setVisibility(View.GONE);
        linLauout2ndLastOver = (LinearLayout) view.findViewById(R.id.linLauout2ndLastOver);
        linLayout2ndLastOverBalls = (LinearLayout) view.findViewById(R.id.linLayout2ndLastOverBalls);
        linLauoutLastOver = (LinearLayout) view.findViewById(R.id.linLauoutLastOver);
        linLayoutLastOverBalls = (LinearLayout) view.findViewById(R.id.linLayoutLastOverBalls);
        linLayoutLastWicket = (LinearLayout) view.findViewById(R.id.linLayoutLastWicket);
        // Hidden until a reply's is_wicket equals "1".
        linLayoutLastWicket.setVisibility(View.GONE);
        ivShareScore = (ImageView) view.findViewById(R.id.ivShareScore);
        ivShareScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline shows the alert. Online, an existing Facebook session goes straight to
                // shareScore; otherwise signinWithFacebook logs in and calls shareScore from its
                // success callback.
                if (ConnectionDetector.isInternetAvailable(getActivity())) {
                    if (MainActivity.simpleFacebook.isLogin()) {
                        shareScore();
                    } else {
                        signinWithFacebook();
                    }
                } else {
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });

        ivSingleMatchBallByBall1stTeamIcon = (ImageView) view.findViewById(R.id.ivSingleMatchBallByBall1stTeamIcon);
        ivSingleMatchBallByBall2ndTeamIcon = (ImageView) view.findViewById(R.id.ivSingleMatchBallByBall2ndTeamIcon);

        frame2ndLastOver = (FrameLayout) view.findViewById(R.id.frame2ndLastOver);
        frameLastOver = (FrameLayout) view.findViewById(R.id.frameLastOver);

        view2ndLastOverHrizontalLine = view.findViewById(R.id.view2ndLastOverHrizontalLine);
        view2ndLastOverVerticalLine = view.findViewById(R.id.view2ndLastOverVerticalLine);
        viewLastOverHrizontalLine = view.findViewById(R.id.viewLastOverHrizontalLine);
        viewLastOverVerticalLine = view.findViewById(R.id.viewLastOverVerticalLine);

        horizontaScroll2ndLastOver = (HorizontalScrollView) view.findViewById(R.id.horizontaScroll2ndLastOver);
        horizontaScrollLastOver = (HorizontalScrollView) view.findViewById(R.id.horizontaScrollLastOver);

        // The shared typeface is applied to every label that shows server text or fixed labels.
        // Dynamically built ball circles get it separately in showBallByBallData.
        tvSingleMatchBallByBallTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchBallByBallType.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchBallByBallDateLoc.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchBallByBall1stTeamScore.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchBallByBall2ndTeamScore.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamVersusBallByBall.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBallByBallTossInfo.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchBallByBallResult.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvOverHeader.setTypeface(MainActivity.typefaceSolaimanLipi);
        tv2ndLastOver.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvLastOver.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvLastBatTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvLastBat.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvCurrentPartnership.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderTeamName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderRun.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreHeaderBattingBowlPlayed.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderFours.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderSixs.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderStrikeRate.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderTeamName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderOver.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderBowlMaiden.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderRuns.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderWickets.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvLastOver.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvCurrentPartnership.setTypeface(MainActivity.typefaceSolaimanLipi);
    }

    /**
     * Posts the match request and renders the reply through showBallByBallData. A failed request
     * re-renders the last cached response instead of clearing the screen. Before any response has
     * arrived, a failure only closes the loading dialog.
     */
    private void getScore() {
        // Either way a loading dialog ends up showing, and one already up is dismissed first. It
        // stays open until showBallByBallData finishes or the error listener closes it.
        if (ConnectionDetector.ballDialog.isShowing()){
            ConnectionDetector.dismiss_dialog();
            ConnectionDetector.show_dialog(getActivity());
        }else {
            ConnectionDetector.show_dialog(getActivity());
        }

        String score_url = "https://scores-api.example:3001/ballbyball";
        // Form parameters: the security code, the app user id from MainActivity and the match id
        // from LiveScoreSingleMatchFragment.
        Map<String, String> params = new HashMap<String, String>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", MainActivity.app_user_id);
        params.put("match_id", LiveScoreSingleMatchFragment.match_id);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, score_url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cached before rendering, so a later failed request can redraw this reply.
                responseObj = response;
                showBallByBallData(responseObj);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fall back to the last successful response
                if (responseObj != null)
                    showBallByBallData(responseObj);
                else
                    ConnectionDetector.dismiss_dialog();
            }
        });

        // Volley retry policy: first timeout 5000 ms, up to 3 retries, backoff multiplier 2. Each
        // retry adds twice the current timeout, so attempts wait 5 s, 15 s, 45 s, then 135 s
        // before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2));
        // The tag lets the refresh and visibility paths cancel this request before starting
        // another.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }

    /**
     * Renders one reply. When success is "1" it fills the header, team scores, tables, last wicket
     * and overs in that order. A missing key throws JSONException, which stops the fill at that
     * point but still reaches the dialog dismissal and ad check at the end. Those two steps also
     * run when success is not "1".
     */
    private void showBallByBallData(JSONObject response) {
        // A reply that comes after the fragment has left its activity is dropped
        if (!isAdded()) return;

        Log.e("JSON:",""+response);
        try {
            // String.matches takes a regular expression that must match the whole string, so this
            // is true only for exactly "1". The same whole-string rule holds for every matches
            // call on flags, types and runs below.
            if (response.getString("success").matches("1")) {
                tvSingleMatchBallByBallTitle.setText(response.getString("match_title"));
                tvSingleMatchBallByBallType.setText(response.getString("match_type"));
                tvSingleMatchBallByBallDateLoc.setText(response.getString("match_start_date") + ", " + response.getString("venue"));

                JSONObject score_summary = response.getJSONObject("score_summery");

                // Avatars load asynchronously through the Volley ImageLoader; al_rounder is shown
                // while loading and again if loading fails.
                imageLoader.get(score_summary.getString("team_one_avatar"),
                        ImageLoader.getImageListener(ivSingleMatchBallByBall1stTeamIcon, R.drawable.al_rounder, R.drawable.al_rounder));

                imageLoader.get(score_summary.getString("team_two_avatar"),
                        ImageLoader.getImageListener(ivSingleMatchBallByBall2ndTeamIcon, R.drawable.al_rounder, R.drawable.al_rounder));

                // An empty score string gets a fixed label in place of a number; any other value
                // is shown as sent.
                if (score_summary.getString("team_one_score").matches("")) {
                    tvSingleMatchBallByBall1stTeamScore.setText("এখনো ব্যাটে নামেনি");
                } else {
                    tvSingleMatchBallByBall1stTeamScore.setText(score_summary.getString("team_one_score"));
                }
                // Whether the second team has a score picks the panel backgrounds: team_bg on the
                // first and team_bg_pressed on the second while the second is empty, and the
                // flipped drawable pair once it has a score.
                if (score_summary.getString("team_two_score").matches("")) {
                    tvSingleMatchBallByBall2ndTeamScore.setText("এখনো ব্যাটে নামেনি");
                    try {
                        linLayoutSingleMatchBallByBall1stTeam.setBackgroundResource(R.drawable.team_bg);
                        linLayoutSingleMatchBallByBall2ndTeam.setBackgroundResource(R.drawable.team_bg_pressed);
                    }
                    catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                } else {
                    tvSingleMatchBallByBall2ndTeamScore.setText(score_summary.getString("team_two_score"));
                    try {
                        linLayoutSingleMatchBallByBall1stTeam.setBackgroundResource(R.drawable.team_bg_pressed_flip);
                        linLayoutSingleMatchBallByBall2ndTeam.setBackgroundResource(R.drawable.team_bg_flip);
                    }
                    catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                }

                tvSingleMatchScoreBallByBallTossInfo.setText(response.getString("toss_info"));

                // The result line is hidden while match_result is empty and shown with its text
                // otherwise.
                if (response.getString("match_result").matches("")) {
                    tvSingleMatchBallByBallResult.setVisibility(View.GONE);
                } else {
                    tvSingleMatchBallByBallResult.setVisibility(View.VISIBLE);
                    tvSingleMatchBallByBallResult.setText(response.getString("match_result"));
                }

                // Team names for the table headers come from top-level keys, not from the score
                // summary object.
                tvSingleMatchScoreBattingHeaderTeamName.setText(response.getString("batting_team"));
                tvSingleMatchScoreBowlingHeaderTeamName.setText(response.getString("bowling_team"));

                JSONArray batting = response.getJSONArray("batting");
                JSONArray bowling = response.getJSONArray("bowling");

                // Each section is visible only when its array has rows. The checks are separate,
                // so one team's table can show without the other.
                if (batting.length()>0) {
                    linLayoutBallByBallBatting.setVisibility(View.VISIBLE);
                } else {
                    linLayoutBallByBallBatting.setVisibility(View.GONE);
                }

                if (bowling.length()>0) {
                    linLayoutBallByBallBowling.setVisibility(View.VISIBLE);
                } else {
                    linLayoutBallByBallBowling.setVisibility(View.GONE);
                }

                // Clearing only on a non-empty array keeps the last known rows when the array
                // comes back empty; the section is hidden in that case, as above.
                if(batting.length()>0) {
                    battingScoreItemsList.clear();
                }
                for (int i = 0; i < batting.length(); i++) {
                    JSONObject objBatting = batting.getJSONObject(i);

                    battingScoreItems = new LiveScoreSingleMatchScoreBattingItems();
                    battingScoreItems.batsman_id = objBatting.getString("id");
                    battingScoreItems.batsman_name = objBatting.getString("player_name");
                    battingScoreItems.batsman_onbat = objBatting.getString("is_strike");

                    // Dismissal text by status: "0" gives an empty string, "1" a fixed label, and
                    // any other value the server's out_info text.
                    if (objBatting.getString("status").matches("0")) {
                        battingScoreItems.batsman_wicket_desc = "";
                    } else if (objBatting.getString("status").matches("1")) {
                        battingScoreItems.batsman_wicket_desc = "নট আউট";
                    } else {
                        battingScoreItems.batsman_wicket_desc = objBatting.getString("out_info");
                    }

                    battingScoreItems.batsman_runs = objBatting.getString("total_runs");
                    battingScoreItems.batsman_bowls = objBatting.getString("total_played_bowl");
                    battingScoreItems.batsman_fours = objBatting.getString("total_fours");
                    battingScoreItems.batsman_sixs = objBatting.getString("total_sixes");
                    battingScoreItems.batsman_strikerate = objBatting.getString("strike_rate");

                    // Rows are added in array order, so the table lists batsmen in the order the
                    // reply sends them.
                    battingScoreItemsList.add(battingScoreItems);
                }

                // A fresh adapter is built over the shared static list on every reply. The
                // "ballbyball" argument is passed to it, and the list height is reset afterwards
                // because the row count may have changed.
                battingAdapter = new LiveScoreSingleMatchScoreBattingAdapter(getActivity(), battingScoreItemsList, "ballbyball");
                listSingleMatchScoreBatting.setAdapter(battingAdapter);
                ListViewHeight.setListViewHeight(listSingleMatchScoreBatting);

                if(bowling.length()>0) {
                    bowlingScoreItemsList.clear();
                }
                for (int i = 0; i < bowling.length(); i++) {
                    JSONObject objBowling = bowling.getJSONObject(i);

                    bowlingScoreItems = new LiveScoreSingleMatchScoreBowlingItems();
                    bowlingScoreItems.bowler_id = objBowling.getString("id");
                    bowlingScoreItems.bowler_name = objBowling.getString("player_name");
                    bowlingScoreItems.bowler_over = objBowling.getString("total_over_bowl");
                    bowlingScoreItems.bowler_runs = objBowling.getString("total_runs");
                    bowlingScoreItems.bowler_wickets = objBowling.getString("total_wicket");
                    bowlingScoreItems.bowler_maidens = objBowling.getString("total_maiden_over");
                    // is_bowling is stored as sent and passed to the bowling adapter with the
                    // other fields.
                    bowlingScoreItems.bowler_onbowling = objBowling.getString("is_bowling");

                    bowlingScoreItemsList.add(bowlingScoreItems);
                }

                // Rebuilt on every reply like the batting adapter, then the list height is reset
                // for the new row count.
                bowlingAdapter = new LiveScoreSingleMatchScoreBowlingAdapter(getActivity(), bowlingScoreItemsList);
                listSingleMatchScoreBowling.setAdapter(bowlingAdapter);
                ListViewHeight.setListViewHeight(listSingleMatchScoreBowling);

                // The wicket text has three lines: the name with out_info in parentheses, runs
                // with balls in parentheses, then strike rate. The partnership text is cleared at
                // the same time.
                if (response.getString("is_wicket").matches("1")) {
                    linLayoutLastWicket.setVisibility(View.VISIBLE);
                    tvLastBat.setVisibility(View.VISIBLE);

                    JSONObject objLastWicket = response.getJSONObject("last_wicket");
                    tvLastBat.setText(objLastWicket.getString("player_name")+" ("+objLastWicket.getString("out_info")+")\n" +
                            "রানঃ "+objLastWicket.getString("runs")+" ("+objLastWicket.getString("balls")+") \n"+
                            "স্ট্রাইক রেটঃ  "+objLastWicket.getString("strike_rate"));
                    tvCurrentPartnership.setText("");
                }else{
                    // The panel is hidden, while tvLastBat keeps its previous text out of view.
                    linLayoutLastWicket.setVisibility(View.GONE);
                }

                // Entry 0 fills the second-last-over row and any later entry fills the last-over
                // row. With more than two entries, each later one clears and refills that row, so
                // the final entry is what stays.
                JSONArray overs = response.getJSONArray("overs");
                Log.e("OVER JSON",""+response.getJSONArray("overs").toString());
                Log.e("Overs Length",""+overs.length());

                // No overs: the whole ball-by-ball section is hidden, and the rows keep their old
                // circles out of view.
                if(overs.length() == 0){

                    Log.e("No Overs","No");

                    linLayoutBallByBall.setVisibility(View.GONE);
                }else if(overs.length() == 1){

                    // One over: only the second-last-over row is shown. The loop runs once with i
                    // == 0, so that row carries the single over while the last-over row stays
                    // hidden.
                    Log.e("No Overs","One");

                    linLayoutBallByBall.setVisibility(View.VISIBLE);
                    linLauout2ndLastOver.setVisibility(View.VISIBLE);
                    linLauoutLastOver.setVisibility(View.GONE);

                    for(int i = 0; i < overs.length(); i++){

                        Log.e("For","balls loop");

                        JSONObject objOvers = overs.getJSONObject(i);

                        JSONArray balls = objOvers.getJSONArray("balls");

                        if(i == 0) {

                            Log.e("Over","2nd Last");

                            // over_number is shown as sent in the row's label.
                            tv2ndLastOver.setText(objOvers.getString("over_number"));
                            // Old circles are removed before new ones are added, so each reply
                            // redraws the row rather than appending to it.
                            linLayout2ndLastOverBalls.removeAllViewsInLayout();

                            for (int j = 0; j < balls.length(); j++) {
                                JSONObject objBalls = balls.getJSONObject(j);
                                // One circle TextView per ball. Its label comes from ball_type
                                // ("1", "2" or "3") and ball_status ("0" or "1"), and its
                                // background from ball_status and ball_runs.
                                TextView secondLastOverBalls = new TextView(getActivity());

                                ball_type = objBalls.getString("ball_type");
                                ball_runs = objBalls.getString("ball_runs");
                                out_status = objBalls.getString("ball_status");

                                // Runs equal the Bengali digit zero. The count is left out of the
                                // label except on a type "1" ball with status "0", which shows the
                                // runs alone.
                                if (ball_runs.matches("০")) {
                                    if (ball_type.matches("1") && out_status.matches("0")) {
                                        ball_score = ball_runs;
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("0")) {
                                        // Text size shrinks with line count: one-line labels use
                                        // 12 to 15 sp, two-line labels 11 to 13 sp and three-line
                                        // labels 11 sp, so longer labels fit inside the fixed
                                        // circle.
                                        ball_score = "নো";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("0")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("1") && out_status.matches("1")) {
                                        ball_score = "আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("1")) {
                                        ball_score = "নো" +"\n"+"আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("1")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+"আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                } else {
                                    if (ball_type.matches("1") && out_status.matches("0")) {
                                        ball_score = ball_runs;
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("0")) {
                                        ball_score = "নো" +"\n"+ ball_runs;
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("0")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+ ball_runs;
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                    else if (ball_type.matches("1") && out_status.matches("1")) {
                                        ball_score = ball_runs +"\n"+ "আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("1")) {
                                        ball_score = "নো" +"\n"+ ball_runs + "\n" + "আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("1")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+ ball_runs + "\n" + "আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                }

                                // Status "0" picks four_circle when runs equal the Bengali digit
                                // four, six_circle for six, and over_bal_circle otherwise. Any
                                // other status gives out_circle whatever the runs. Example: runs
                                // four, type "1", status "0" shows the runs alone at 15 sp on
                                // four_circle.
                                if (out_status.matches("0")) {
                                    if (ball_runs.matches("৪"))
                                        secondLastOverBalls.setBackgroundResource(R.drawable.four_circle);
                                    else if (ball_runs.matches("৬"))
                                        secondLastOverBalls.setBackgroundResource(R.drawable.six_circle);
                                    else
                                        secondLastOverBalls.setBackgroundResource(R.drawable.over_bal_circle);
                                } else {
                                    secondLastOverBalls.setBackgroundResource(R.drawable.out_circle);
                                }

                                secondLastOverBalls.setText(ball_score);
                                // Ball circle size and spacing depend on the screen diagonal in dp
                                if (getResources().getBoolean(R.bool.isTablet)){
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
                                    params.setMargins(0, 0, 15, 0);
                                    secondLastOverBalls.setLayoutParams(params);
                                }else{
                                    // Example: a 320 x 533 dp screen gives sqrt(102400 + 284089) ≈
                                    // 621.7, so the next branch applies with 110 px circles and a
                                    // 30 px gap. A 360 x 640 dp screen gives ≈ 734.3, which lands
                                    // in the 170 px band with a 35 px gap.
                                    if (screenSize < 605) {

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
                                        params.setMargins(0, 0, 15, 0);
                                        secondLastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 605 && screenSize < 670) {

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(110, 110);
                                        params.setMargins(0, 0, 30, 0);
                                        secondLastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 605 && screenSize < 720) {

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(130, 130);
                                        params.setMargins(0, 0, 30, 0);
                                        secondLastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 720 && screenSize < 950) {

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(170, 170);
                                        params.setMargins(0, 0, 35, 0);
                                        secondLastOverBalls.setLayoutParams(params);
                                    }
                                    else {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180, 180);
                                        params.setMargins(0, 0, 45, 0);
                                        secondLastOverBalls.setLayoutParams(params);
                                    }
                                }
                                // White, centred text in the shared typeface sits on the coloured
                                // circle drawable.
                                secondLastOverBalls.setTextColor(Color.WHITE);

                                secondLastOverBalls.setGravity(Gravity.CENTER);
                                secondLastOverBalls.setTypeface(MainActivity.typefaceSolaimanLipi);

                                // Circles are added in array order, so the row reads left to right
                                // in the order the balls appear in the reply.
                                linLayout2ndLastOverBalls.addView(secondLastOverBalls);
                            }
                        }else{
                            Log.e("Over","2nd Last");

                            // over_number for this entry replaces the last-over label before its
                            // balls are redrawn.
                            tvLastOver.setText(objOvers.getString("over_number"));
                            linLayoutLastOverBalls.removeAllViewsInLayout();

                            // The last-over circles use the same label, text-size, background and
                            // sizing rules as the second-last row above.
                            for (int j = 0; j < balls.length(); j++) {
                                JSONObject objBalls = balls.getJSONObject(j);
                                TextView lastOverBalls = new TextView(getActivity());

                                ball_type = objBalls.getString("ball_type");
                                ball_runs = objBalls.getString("ball_runs");
                                out_status = objBalls.getString("ball_status");

                                // Zero-run labels use the same six type and status cases as in the
                                // second-last row.
                                if (ball_runs.matches("০")) {
                                    if (ball_type.matches("1") && out_status.matches("0")) {
                                        ball_score = ball_runs;
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("0")) {
                                        ball_score = "নো";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("0")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("1") && out_status.matches("1")) {
                                        ball_score = "আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("1")) {
                                        ball_score = "নো" +"\n"+"আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("1")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+"আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                } else {
                                    if (ball_type.matches("1") && out_status.matches("0")) {
                                        ball_score = ball_runs;
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("0")) {
                                        ball_score = "নো" +"\n"+ ball_runs;
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("0")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+ ball_runs;
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                    else if (ball_type.matches("1") && out_status.matches("1")) {
                                        ball_score = ball_runs +"\n"+ "আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("1")) {
                                        ball_score = "নো" +"\n"+ ball_runs + "\n" + "আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("1")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+ ball_runs + "\n" + "আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                }

                                // Background choice matches the second-last row: four and six
                                // colours only for balls not out, and out_circle for every
                                // dismissal.
                                if (out_status.matches("0")) {
                                    if (ball_runs.matches("৪"))
                                        lastOverBalls.setBackgroundResource(R.drawable.four_circle);
                                    else if (ball_runs.matches("৬"))
                                        lastOverBalls.setBackgroundResource(R.drawable.six_circle);
                                    else
                                        lastOverBalls.setBackgroundResource(R.drawable.over_bal_circle);
                                } else {
                                    lastOverBalls.setBackgroundResource(R.drawable.out_circle);
                                }

                                lastOverBalls.setText(ball_score);

                                // Circle size follows the same tablet flag and diagonal bands as
                                // above, so balls in both rows line up at the same size.
                                if (getResources().getBoolean(R.bool.isTablet)){
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
                                    params.setMargins(0, 0, 15, 0);
                                    lastOverBalls.setLayoutParams(params);
                                }else {
                                    if (screenSize < 605) {

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
                                        params.setMargins(0, 0, 15, 0);
                                        lastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 605 && screenSize < 670) {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(110, 110);
                                        params.setMargins(0, 0, 30, 0);
                                        lastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 605 && screenSize < 720) {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(130, 130);
                                        params.setMargins(0, 0, 30, 0);
                                        lastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 720 && screenSize < 950) {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(170, 170);
                                        params.setMargins(0, 0, 35, 0);
                                        lastOverBalls.setLayoutParams(params);
                                    }
                                    else {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180, 180);
                                        params.setMargins(0, 0, 45, 0);
                                        lastOverBalls.setLayoutParams(params);
                                    }
                                }

                                lastOverBalls.setTextColor(Color.WHITE);

                                lastOverBalls.setGravity(Gravity.CENTER);
                                lastOverBalls.setTypeface(MainActivity.typefaceSolaimanLipi);

                                linLayoutLastOverBalls.addView(lastOverBalls);
                            }
                        }
                    }
                }else{
                    Log.e("No Overs","Two");

                    // Two or more overs: the section and both rows are shown before any circles
                    // are built.
                    linLayoutBallByBall.setVisibility(View.VISIBLE);
                    linLauoutLastOver.setVisibility(View.VISIBLE);
                    linLauout2ndLastOver.setVisibility(View.VISIBLE);

                    for(int i = 0; i < overs.length(); i++){
                        Log.e("For","balls loop");

                        // The entry order in overs decides the row, not over_number: entry 0
                        // always goes to the second-last row.
                        JSONObject objOvers = overs.getJSONObject(i);

                        JSONArray balls = objOvers.getJSONArray("balls");

                        if(i == 0) {
                            Log.e("Over","2nd Last");

                            tv2ndLastOver.setText(objOvers.getString("over_number"));
                            // Cleared first, so a row that had more balls on the previous reply
                            // does not keep stale circles.
                            linLayout2ndLastOverBalls.removeAllViewsInLayout();

                            for (int j = 0; j < balls.length(); j++) {
                                JSONObject objBalls = balls.getJSONObject(j);
                                // Each circle is created with the activity as context. The isAdded
                                // check at the top is what lets getActivity and getResources be
                                // used throughout this loop.
                                TextView secondLastOverBalls = new TextView(getActivity());

                                ball_type = objBalls.getString("ball_type");
                                ball_runs = objBalls.getString("ball_runs");
                                out_status = objBalls.getString("ball_status");

                                // The zero-run case again omits the count from every label except
                                // a plain type "1" ball that is not out.
                                if (ball_runs.matches("০")) {
                                    if (ball_type.matches("1") && out_status.matches("0")) {
                                        ball_score = ball_runs;
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("0")) {
                                        ball_score = "নো";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("0")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("1") && out_status.matches("1")) {
                                        ball_score = "আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("1")) {
                                        ball_score = "নো" +"\n"+"আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("1")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+"আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                } else {
                                    // Non-zero runs: the type label sits above the runs and the
                                    // out label below them. Example: type "2" with status "0"
                                    // gives two lines at 11 sp.
                                    if (ball_type.matches("1") && out_status.matches("0")) {
                                        ball_score = ball_runs;
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("0")) {
                                        ball_score = "নো" +"\n"+ ball_runs;
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("0")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+ ball_runs;
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                    else if (ball_type.matches("1") && out_status.matches("1")) {
                                        ball_score = ball_runs +"\n"+ "আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("1")) {
                                        ball_score = "নো" +"\n"+ ball_runs + "\n" + "আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("1")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+ ball_runs + "\n" + "আউট";
                                        secondLastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                }

                                // A dismissal always takes out_circle, even on a ball whose runs
                                // would otherwise get the four or six colour.
                                if (out_status.matches("0")) {
                                    if (ball_runs.matches("৪"))
                                        secondLastOverBalls.setBackgroundResource(R.drawable.four_circle);
                                    else if (ball_runs.matches("৬"))
                                        secondLastOverBalls.setBackgroundResource(R.drawable.six_circle);
                                    else
                                        secondLastOverBalls.setBackgroundResource(R.drawable.over_bal_circle);
                                } else {
                                    secondLastOverBalls.setBackgroundResource(R.drawable.out_circle);
                                }

                                secondLastOverBalls.setText(ball_score);

                                // Tablet and diagonal-band sizing as in the one-over branch; the
                                // margins are on the right only, giving the gap between
                                // neighbouring circles.
                                if (getResources().getBoolean(R.bool.isTablet)){
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
                                    params.setMargins(0, 0, 15, 0);
                                    secondLastOverBalls.setLayoutParams(params);
                                }else {
                                    if (screenSize < 605) {

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
                                        params.setMargins(0, 0, 15, 0);
                                        secondLastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 605 && screenSize < 670) {

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(110, 110);
                                        params.setMargins(0, 0, 30, 0);
                                        secondLastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 605 && screenSize < 720) {

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(130, 130);
                                        params.setMargins(0, 0, 30, 0);
                                        secondLastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 720 && screenSize < 950) {

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(170, 170);
                                        params.setMargins(0, 0, 35, 0);
                                        secondLastOverBalls.setLayoutParams(params);
                                    }
                                    else {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180, 180);
                                        params.setMargins(0, 0, 45, 0);
                                        secondLastOverBalls.setLayoutParams(params);
                                    }
                                }

                                // Text colour, centring and typeface are set after sizing, in the
                                // same order as in the other rows.
                                secondLastOverBalls.setTextColor(Color.WHITE);
                                secondLastOverBalls.setGravity(Gravity.CENTER);
                                secondLastOverBalls.setTypeface(MainActivity.typefaceSolaimanLipi);
                                linLayout2ndLastOverBalls.addView(secondLastOverBalls);
                            }
                        }else{

                            Log.e("Over","2nd Last");

                            tvLastOver.setText(objOvers.getString("over_number"));
                            // Cleared before each refill. When the array holds more than two
                            // overs, this clearing is why only the final entry's balls remain in
                            // the last-over row.
                            linLayoutLastOverBalls.removeAllViewsInLayout();

                            for (int j = 0; j < balls.length(); j++) {
                                JSONObject objBalls = balls.getJSONObject(j);
                                TextView lastOverBalls = new TextView(getActivity());

                                ball_type = objBalls.getString("ball_type");
                                ball_runs = objBalls.getString("ball_runs");
                                out_status = objBalls.getString("ball_status");

                                // Zero-run labels for the last-over row, with the same cases and
                                // sizes as the rows above.
                                if (ball_runs.matches("০")) {
                                    if (ball_type.matches("1") && out_status.matches("0")) {
                                        ball_score = ball_runs;
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("0")) {
                                        ball_score = "নো";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("0")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("1") && out_status.matches("1")) {
                                        ball_score = "আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("1")) {
                                        ball_score = "নো" +"\n"+"আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("1")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+"আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                } else {
                                    // Non-zero-run labels for the last-over row. Example: type "1"
                                    // with status "1" shows the runs over the out label at 12 sp.
                                    if (ball_type.matches("1") && out_status.matches("0")) {
                                        ball_score = ball_runs;
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("0")) {
                                        ball_score = "নো" +"\n"+ ball_runs;
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("0")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+ ball_runs;
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                    else if (ball_type.matches("1") && out_status.matches("1")) {
                                        ball_score = ball_runs +"\n"+ "আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (ball_type.matches("3") && out_status.matches("1")) {
                                        ball_score = "নো" +"\n"+ ball_runs + "\n" + "আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                    else if (ball_type.matches("2") && out_status.matches("1")) {
                                        ball_score = "\u0993\u09df\u09be\u0987\u09a1" +"\n"+ ball_runs + "\n" + "আউট";
                                        lastOverBalls.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    }
                                }

                                // The background follows the same status-first rule as the other
                                // rows.
                                if (out_status.matches("0")) {
                                    if (ball_runs.matches("৪"))
                                        lastOverBalls.setBackgroundResource(R.drawable.four_circle);
                                    else if (ball_runs.matches("৬"))
                                        lastOverBalls.setBackgroundResource(R.drawable.six_circle);
                                    else
                                        lastOverBalls.setBackgroundResource(R.drawable.over_bal_circle);
                                } else {
                                    lastOverBalls.setBackgroundResource(R.drawable.out_circle);
                                }

                                lastOverBalls.setText(ball_score);

                                // Same size bands as the other rows. Example: a 411 x 731 dp phone
                                // gives a diagonal of about 838.6, so 170 px circles with a 35 px
                                // gap.
                                if (getResources().getBoolean(R.bool.isTablet)){
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
                                    params.setMargins(0, 0, 15, 0);
                                    lastOverBalls.setLayoutParams(params);
                                }else {
                                    if (screenSize < 605) {

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
                                        params.setMargins(0, 0, 15, 0);
                                        lastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 605 && screenSize < 670) {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(110, 110);
                                        params.setMargins(0, 0, 30, 0);
                                        lastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 605 && screenSize < 720) {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(130, 130);
                                        params.setMargins(0, 0, 30, 0);
                                        lastOverBalls.setLayoutParams(params);
                                    }
                                    else if (screenSize > 720 && screenSize < 950) {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(170, 170);
                                        params.setMargins(0, 0, 35, 0);
                                        lastOverBalls.setLayoutParams(params);
                                    }
                                    else {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180, 180);
                                        params.setMargins(0, 0, 45, 0);
                                        lastOverBalls.setLayoutParams(params);
                                    }
                                }

                                lastOverBalls.setTextColor(Color.WHITE);
                                lastOverBalls.setGravity(Gravity.CENTER);
                                lastOverBalls.setTypeface(MainActivity.typefaceSolaimanLipi);
                                // Appended to the last-over row; the horizontal scroll view around
                                // it lets rows with many balls scroll sideways.
                                linLayoutLastOverBalls.addView(lastOverBalls);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every render attempt, including a reply whose success is not "1" and one cut
        // short by a JSONException, so the loading dialog from getScore does not stay open.
        ConnectionDetector.dismiss_dialog();

        // Shows the interstitial at most once while LiveScoreSingleMatchFragment.counter stays at
        // 1. It fires when the counter is 1 and the ad has loaded, and the increment makes later
        // renders skip it; if the ad has not loaded yet, a later reply can still show it.
        if(LiveScoreSingleMatchFragment.counter==1&&MainActivity.interstitialAd.interstitial.isLoaded()){
            Log.e("display add","display add");
            MainActivity.interstitialAd.interstitial.show();
            LiveScoreSingleMatchFragment.counter++;
        }
    }

    // Screen diagonal in dp
    private double getScreenSize() {
        // Uses the current configuration's width and height in dp, then applies Pythagoras.
        // Example: 320 x 533 gives sqrt(386489) ≈ 621.7.
        int width_dp=getResources().getConfiguration().screenWidthDp;
        int height_dp=getResources().getConfiguration().screenHeightDp;
        return Math.sqrt((Math.pow(width_dp,2)+Math.pow(height_dp,2)));
    }

    /**
     * Logs in through the shared SimpleFacebook instance and goes straight into shareScore on
     * success. A cancel does nothing and failures are only logged, so the share dialog does not
     * appear in those cases.
     */
    private void signinWithFacebook() {
        OnLoginListener onLogin = new OnLoginListener() {
            @Override
            public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                Log.e("Login","Login Successful");
                Log.e("Permission List",""+acceptedPermissions);
                // Sharing continues immediately after login, so one tap on the share icon covers
                // both steps.
                shareScore();
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onFail(String reason) {
                Log.e("Login","Failed"+reason);
            }
            @Override
            public void onException(Throwable throwable) {
                Log.e("Exception",""+throwable);
            }
        };
        MainActivity.simpleFacebook.login(onLogin);
    }

    private void shareScore(){

        // The summary layout is looked up from the fragment's view each time, so the capture
        // reflects whatever the last render drew.
        LinearLayout linearLayoutScore = (LinearLayout) getView().findViewById(R.id.linearLayoutScoreSummary);
        // The drawing cache must be enabled before getDrawingCache returns the rendered layout.
        // The bitmap is made from it before the cache is turned off again.
        linearLayoutScore.setDrawingCacheEnabled(true);

        if (linearLayoutScore != null) {
            scoreScreenShot = Bitmap.createBitmap(linearLayoutScore.getDrawingCache());
        } else {
            Log.e("No Bitmap","bitmap");
        }
        linearLayoutScore.setDrawingCacheEnabled(false);

        // The caption dialog uses the CustomDialog style and the dialog_share layout; its share
        // and cancel labels get the shared typeface below.
        final Dialog dialog=new Dialog(getActivity(),R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_share);

        TextView tvShareTitle=(TextView) dialog.findViewById(R.id.tvShareTitle);
        final TextView tvYes=(TextView) dialog.findViewById(R.id.tvShare);
        TextView tvNo=(TextView) dialog.findViewById(R.id.tvDontShare);
        final EditText etShare=(EditText) dialog.findViewById(R.id.etShareCaption);

        tvShareTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvYes.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvNo.setTypeface(MainActivity.typefaceSolaimanLipi);
        etShare.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caption dialog closes first, and the loading dialog then covers the publish
                // until one of the listener callbacks dismisses it.
                dialog.dismiss();
                // The loading dialog stays up while publishing and is dismissed when it completes or fails.
                ConnectionDetector.show_dialog(getActivity());

                final Photo photo;
                // A non-empty caption goes before the store link. Without one, the link is
                // preceded only by blank lines. Both variants carry the same screenshot and are
                // posted with EVERYONE privacy.
                if(!etShare.getText().toString().matches("")){
                    String share_caption=etShare.getText().toString();
                    String post = share_caption+"\n\nhttps://play.google.com/store/apps/details?id=YOUR_APP_ID";
                    Privacy privacy = new Privacy.Builder().setPrivacySettings(Privacy.PrivacySettings.EVERYONE).build();
                    photo = new Photo.Builder().setImage(scoreScreenShot).setName(post).setPrivacy(privacy).build();
                }else{
                    String post = "\n\n\nhttps://play.google.com/store/apps/details?id=YOUR_APP_ID";
                    Privacy privacy = new Privacy.Builder().setPrivacySettings(Privacy.PrivacySettings.EVERYONE).build();
                    photo = new Photo.Builder().setImage(scoreScreenShot).setName(post).setPrivacy(privacy).build();
                }

                // Complete, fail and exception each close the loading dialog. Only completion also
                // shows a confirmation toast; failures give the user no message.
                OnPublishListener onPublishListener = new OnPublishListener() {
                    @Override
                    public void onComplete(String response) {
                        super.onComplete(response);
                        ConnectionDetector.dismiss_dialog();
                        Toast.makeText(getActivity(), "\u09b8\u09cd\u0995\u09cb\u09b0 \u09b6\u09c7\u09df\u09be\u09b0 \u09b9\u09df\u09c7\u099b\u09c7...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(String reason) {
                        super.onFail(reason);
                        ConnectionDetector.dismiss_dialog();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        super.onException(throwable);
                        ConnectionDetector.dismiss_dialog();
                    }

                    @Override
                    public void onThinking() {
                        // Progress callbacks are passed to the library default and nothing else
                        // happens here.
                        super.onThinking();
                    }
                };

                // The publish runs asynchronously; the click handler returns at once and the
                // listener above finishes the flow.
                MainActivity.simpleFacebook.publish(photo, false, onPublishListener);
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only closes the dialog. The screenshot field keeps its bitmap until
                // the next share replaces it.
                dialog.dismiss();
            }
        });

        // Nothing is published until the user taps the share option in this dialog.
        dialog.show();
    }
}
