/*
 * Shows the full scorecard of one live cricket match: a header with title, type, date, venue, toss
 * and result, both teams' icons and scores, then up to four innings sections, each with a batting
 * list, a bowling list and totals. A fetch starts when the page becomes visible or on
 * swipe-to-refresh. Each fetch first cancels queued requests tagged "place_tag", then sends a
 * Volley POST with the user id and the match id held in LiveScoreSingleMatchFragment. The success
 * listener stores the reply in responseObj and hands it to showScoreData; the error listener
 * redraws from that stored reply when there is one. A shared ConnectionDetector progress dialog
 * opens when a fetch starts and closes in the error listener or on every path of showScoreData
 * past its isAdded check. initializeView must run in onCreateView before any reply is drawn,
 * because showScoreData writes straight into the view fields it fills.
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
import android.widget.ListView;
import android.widget.TextView;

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
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns every scorecard view as a field, so the network callbacks can fill them long
 * after onCreateView has returned.
 */
public class LiveScoreSingleMatchScoreFragment extends Fragment {

    /**
     * Wraps the scorecard; a pull-down gesture on it starts a new fetch through the listener set
     * in onCreateView.
     */
    SwipeRefreshLayout srLayoutScoreCard;
    /**
     * Header views filled from top-level keys of the reply. tvTeamVersus only gets its font set
     * and never receives text from the reply.
     */
    TextView tvSingleMatchScoreTitle, tvSingleMatchScoreType, tvSingleMatchScoreDateLoc,
            tvSingleMatchScore1stTeamScore, tvSingleMatchScore2ndTeamScore, tvTeamVersus,
            tvSingleMatchScoreTossInfo, tvSingleMatchScoreResult;
    /**
     * The two team rows swap background drawables depending on whether team two has a score yet.
     * The four innings layouts are shown or hidden to match the length of the reply's innings
     * array.
     */
    LinearLayout linLayoutSingleMatchScore1stTeam, linLayoutSingleMatchScore2ndTeam,
            linLayoutSingleMatchScoreInnings1, linLayoutSingleMatchScoreInnings2,
            linLayoutSingleMatchScoreInnings3, linLayoutSingleMatchScoreInnings4;
    /**
     * Filled from the team avatar URLs through the shared Volley ImageLoader, with al_rounder as
     * both the loading and the error image.
     */
    ImageView ivSingleMatchScore1stTeamIcon, ivSingleMatchScore2ndTeamIcon;

    /**
     * One batting and one bowling list per innings. Index i of the innings array is always drawn
     * into the pair numbered i + 1.
     */
    ListView listSingleMatchScoreBattingInnings1, listSingleMatchScoreBowlingInnings1;
    ListView listSingleMatchScoreBattingInnings2, listSingleMatchScoreBowlingInnings2,
            listSingleMatchScoreBattingInnings3, listSingleMatchScoreBowlingInnings3,
            listSingleMatchScoreBattingInnings4, listSingleMatchScoreBowlingInnings4;
    /**
     * Innings 1 batting block: team name, column headers, extras, extras breakdown and total. Only
     * the team name, extras and total views get text from the reply; the column header views only
     * get a font.
     */
    TextView tvSingleMatchScoreBattingHeaderTeamNameInnings1, tvSingleMatchScoreBattingHeaderRunInnings1,
            tvSingleMatchScoreHeaderBattingBowlPlayedInnings1, tvSingleMatchScoreBattingHeaderFoursInnings1,
            tvSingleMatchScoreBattingHeaderSixsInnings1, tvSingleMatchScoreBattingHeaderStrikeRateInnings1,
            tvSingleMatchScoreExtraRunInnings1, tvSingleMatchScoreTotalScoreInnings1, tvSingleMatchScoreExtraRunDetailsInnings1;
    /**
     * Innings 1 bowling block: team name, column headers, wicket count and wicket-takers line,
     * filled from the same innings object as the batting block above.
     */
    TextView tvSingleMatchScoreBowlingHeaderTeamNameInnings1, tvSingleMatchScoreBowlingHeaderOverInnings1,
            tvSingleMatchScoreBowlingHeaderBowlMaidenInnings1, tvSingleMatchScoreBowlingHeaderRunsInnings1,
            tvSingleMatchScoreBowlingHeaderWicketsInnings1, tvSingleMatchScoreTotalWicketsInnings1,
            tvSingleMatchScoreWicketTakersInnings1;
    /**
     * The innings 2, 3 and 4 groups repeat the innings 1 layout field for field, so a change to
     * one innings block usually has to be copied to the other three.
     */
    TextView tvSingleMatchScoreBattingHeaderTeamNameInnings2, tvSingleMatchScoreBattingHeaderRunInnings2,
            tvSingleMatchScoreHeaderBattingBowlPlayedInnings2, tvSingleMatchScoreBattingHeaderFoursInnings2,
            tvSingleMatchScoreBattingHeaderSixsInnings2, tvSingleMatchScoreBattingHeaderStrikeRateInnings2,
            tvSingleMatchScoreExtraRunInnings2, tvSingleMatchScoreTotalScoreInnings2, tvSingleMatchScoreExtraRunDetailsInnings2;
    TextView tvSingleMatchScoreBowlingHeaderTeamNameInnings2, tvSingleMatchScoreBowlingHeaderOverInnings2,
            tvSingleMatchScoreBowlingHeaderBowlMaidenInnings2, tvSingleMatchScoreBowlingHeaderRunsInnings2,
            tvSingleMatchScoreBowlingHeaderWicketsInnings2, tvSingleMatchScoreTotalWicketsInnings2,
            tvSingleMatchScoreWicketTakersInnings2;
    TextView tvSingleMatchScoreBattingHeaderTeamNameInnings3, tvSingleMatchScoreBattingHeaderRunInnings3,
            tvSingleMatchScoreHeaderBattingBowlPlayedInnings3, tvSingleMatchScoreBattingHeaderFoursInnings3,
            tvSingleMatchScoreBattingHeaderSixsInnings3, tvSingleMatchScoreBattingHeaderStrikeRateInnings3,
            tvSingleMatchScoreExtraRunInnings3, tvSingleMatchScoreTotalScoreInnings3, tvSingleMatchScoreExtraRunDetailsInnings3;
    TextView tvSingleMatchScoreBowlingHeaderTeamNameInnings3, tvSingleMatchScoreBowlingHeaderOverInnings3,
            tvSingleMatchScoreBowlingHeaderBowlMaidenInnings3, tvSingleMatchScoreBowlingHeaderRunsInnings3,
            tvSingleMatchScoreBowlingHeaderWicketsInnings3, tvSingleMatchScoreTotalWicketsInnings3,
            tvSingleMatchScoreWicketTakersInnings3;
    TextView tvSingleMatchScoreBattingHeaderTeamNameInnings4, tvSingleMatchScoreBattingHeaderRunInnings4,
            tvSingleMatchScoreHeaderBattingBowlPlayedInnings4, tvSingleMatchScoreBattingHeaderFoursInnings4,
            tvSingleMatchScoreBattingHeaderSixsInnings4, tvSingleMatchScoreBattingHeaderStrikeRateInnings4,
            tvSingleMatchScoreExtraRunInnings4, tvSingleMatchScoreTotalScoreInnings4, tvSingleMatchScoreExtraRunDetailsInnings4;
    TextView tvSingleMatchScoreBowlingHeaderTeamNameInnings4, tvSingleMatchScoreBowlingHeaderOverInnings4,
            tvSingleMatchScoreBowlingHeaderBowlMaidenInnings4, tvSingleMatchScoreBowlingHeaderRunsInnings4,
            tvSingleMatchScoreBowlingHeaderWicketsInnings4, tvSingleMatchScoreTotalWicketsInnings4,
            tvSingleMatchScoreWicketTakersInnings4;

    /**
     * Rebuilt as a new list on each pass of the innings loop, so each innings' adapter keeps its
     * own rows and later innings do not add to earlier ones.
     */
    ArrayList<LiveScoreSingleMatchScoreBattingItems> battingScoreItemsList;
    /**
     * Holds only the adapter made most recently; each list view keeps its own adapter reference
     * once setAdapter has been called.
     */
    LiveScoreSingleMatchScoreBattingAdapter battingAdapter;
    /**
     * Scratch slot for the row being parsed. A new object is made for every JSON entry, so the
     * list never holds the same item twice.
     */
    LiveScoreSingleMatchScoreBattingItems battingScoreItems;
    /**
     * Bowling counterpart of battingScoreItemsList; it is also replaced on each innings pass.
     */
    ArrayList<LiveScoreSingleMatchScoreBowlingItems> bowlingScoreItemsList;
    LiveScoreSingleMatchScoreBowlingAdapter bowlingAdapter;
    LiveScoreSingleMatchScoreBowlingItems bowlingScoreItems;

    /**
     * The last response this instance received, so the error fallback redraws only this match. It
     * stays null until the first successful response arrives.
     */
    JSONObject responseObj;
    /**
     * Taken from the AppController singleton in onCreateView. showScoreData uses it for the two
     * team icons, so it has to be set before the first reply is drawn.
     */
    ImageLoader imageLoader;

    /**
     * Inflates the layout, gets the image loader, looks up every view, then wires the
     * pull-to-refresh. Loading does not start here; it starts from setUserVisibleHint or a swipe.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_livescore_singlematch_score, container, false);
        imageLoader = AppController.getInstance().getImageLoader();
        // Must come before the refresh listener is set, because initializeView is what assigns
        // srLayoutScoreCard.
        initializeView(view);

        // Pull-to-refresh: when a connection is available, it cancels any in-flight request tagged
        // "place_tag" and starts a new fetch; otherwise it shows the connectivity alert.
        srLayoutScoreCard.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ConnectionDetector.isInternetAvailable(getActivity())) {
                    // Uses the same tag that getLiveScoreData gives its request, so an older
                    // request still running cannot answer after the new one and overwrite fresher
                    // data.
                    AppController.getInstance().cancelPendingRequests("place_tag");
                    // Stops the swipe spinner at once; from here the ConnectionDetector dialog
                    // opened by getLiveScoreData shows progress instead.
                    srLayoutScoreCard.setRefreshing(false);
                    getLiveScoreData();
                } else {
                    // With no connection no request is sent, and the swipe spinner is not reset on
                    // this path.
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });
        return view;
    }

    /**
     * Reports a "Live Score Card" screen view each time the fragment resumes.
     * MainActivity.mTracker is a static field that MainActivity must have set up before this runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.mTracker.setScreenName("Live Score Card");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder()
                .build());
    }

    /**
     * Starts a fetch each time the page becomes visible to the user, for example when it is swiped
     * to in a pager. A call with false does nothing beyond the superclass behaviour.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (ConnectionDetector.isInternetAvailable(getActivity())) {
                // Cancelling before fetching means quick switches between pages leave at most one
                // request with this tag in the queue.
                AppController.getInstance().cancelPendingRequests("place_tag");
                getLiveScoreData();
            } else {
                // Without a connection the alert is shown and the views keep whatever was drawn
                // last.
                ConnectionDetector.internetConnectivityAlert(getActivity());
            }
        }
    }

    // initialize view
    private void initializeView(View view) {
        // initialize text view
        srLayoutScoreCard = (SwipeRefreshLayout) view.findViewById(R.id.srLayoutScoreCard);
        // Each findViewById result is cast to the type the field declares. The ids come from
        // fragment_livescore_singlematch_score, so a renamed or retyped view there fails here at
        // runtime with a cast error or a null.
        tvSingleMatchScoreTitle = (TextView) view.findViewById(R.id.tvSingleMatchScoreTitle);
        tvSingleMatchScoreType = (TextView) view.findViewById(R.id.tvSingleMatchScoreType);
        tvSingleMatchScoreDateLoc = (TextView) view.findViewById(R.id.tvSingleMatchScoreDateLoc);
        tvSingleMatchScore1stTeamScore = (TextView) view.findViewById(R.id.tvSingleMatchScore1stTeamScore);
        tvSingleMatchScore2ndTeamScore = (TextView) view.findViewById(R.id.tvSingleMatchScore2ndTeamScore);
        tvTeamVersus = (TextView) view.findViewById(R.id.tvTeamVersus);
        tvSingleMatchScoreTossInfo = (TextView) view.findViewById(R.id.tvSingleMatchScoreTossInfo);
        tvSingleMatchScoreResult = (TextView) view.findViewById(R.id.tvSingleMatchScoreResult);

        // 1st innings bat, bowl header column
        tvSingleMatchScoreBattingHeaderTeamNameInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderTeamNameInnings1);
        // Innings 1 lookups. The three other groups below follow the same order, one id per field,
        // with the innings number as the id's suffix.
        tvSingleMatchScoreBattingHeaderRunInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderRunInnings1);
        tvSingleMatchScoreHeaderBattingBowlPlayedInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreHeaderBattingBowlPlayedInnings1);
        tvSingleMatchScoreBattingHeaderFoursInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderFoursInnings1);
        tvSingleMatchScoreBattingHeaderSixsInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderSixsInnings1);
        tvSingleMatchScoreBattingHeaderStrikeRateInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderStrikeRateInnings1);
        tvSingleMatchScoreExtraRunInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreExtraRunInnings1);
        tvSingleMatchScoreExtraRunDetailsInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreExtraRunDetailsInnings1);
        tvSingleMatchScoreTotalScoreInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreTotalScoreInnings1);
        tvSingleMatchScoreBowlingHeaderTeamNameInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderTeamNameInnings1);
        tvSingleMatchScoreBowlingHeaderOverInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderOverInnings1);
        tvSingleMatchScoreBowlingHeaderBowlMaidenInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderBowlMaidenInnings1);
        tvSingleMatchScoreBowlingHeaderRunsInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderRunsInnings1);
        tvSingleMatchScoreBowlingHeaderWicketsInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderWicketsInnings1);
        tvSingleMatchScoreTotalWicketsInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreTotalWicketsInnings1);
        tvSingleMatchScoreWicketTakersInnings1 = (TextView) view.findViewById(R.id.tvSingleMatchScoreWicketTakersInnings1);

        // 2nd innings bat, bowl header column
        tvSingleMatchScoreBattingHeaderTeamNameInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderTeamNameInnings2);
        // Innings 2 lookups, matching the innings 1 group id for id.
        tvSingleMatchScoreBattingHeaderRunInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderRunInnings2);
        tvSingleMatchScoreHeaderBattingBowlPlayedInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreHeaderBattingBowlPlayedInnings2);
        tvSingleMatchScoreBattingHeaderFoursInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderFoursInnings2);
        tvSingleMatchScoreBattingHeaderSixsInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderSixsInnings2);
        tvSingleMatchScoreBattingHeaderStrikeRateInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderStrikeRateInnings2);
        tvSingleMatchScoreExtraRunInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreExtraRunInnings2);
        tvSingleMatchScoreExtraRunDetailsInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreExtraRunDetailsInnings2);
        tvSingleMatchScoreTotalScoreInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreTotalScoreInnings2);
        tvSingleMatchScoreBowlingHeaderTeamNameInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderTeamNameInnings2);
        tvSingleMatchScoreBowlingHeaderOverInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderOverInnings2);
        tvSingleMatchScoreBowlingHeaderBowlMaidenInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderBowlMaidenInnings2);
        tvSingleMatchScoreBowlingHeaderRunsInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderRunsInnings2);
        tvSingleMatchScoreBowlingHeaderWicketsInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderWicketsInnings2);
        tvSingleMatchScoreTotalWicketsInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreTotalWicketsInnings2);
        tvSingleMatchScoreWicketTakersInnings2 = (TextView) view.findViewById(R.id.tvSingleMatchScoreWicketTakersInnings2);

        // 3rd innings bat, bowl header column
        tvSingleMatchScoreBattingHeaderTeamNameInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderTeamNameInnings3);
        // Innings 3 lookups, matching the innings 1 group id for id.
        tvSingleMatchScoreBattingHeaderRunInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderRunInnings3);
        tvSingleMatchScoreHeaderBattingBowlPlayedInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreHeaderBattingBowlPlayedInnings3);
        tvSingleMatchScoreBattingHeaderFoursInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderFoursInnings3);
        tvSingleMatchScoreBattingHeaderSixsInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderSixsInnings3);
        tvSingleMatchScoreBattingHeaderStrikeRateInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderStrikeRateInnings3);
        tvSingleMatchScoreExtraRunInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreExtraRunInnings3);
        tvSingleMatchScoreExtraRunDetailsInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreExtraRunDetailsInnings3);
        tvSingleMatchScoreTotalScoreInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreTotalScoreInnings3);
        tvSingleMatchScoreBowlingHeaderTeamNameInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderTeamNameInnings3);
        tvSingleMatchScoreBowlingHeaderOverInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderOverInnings3);
        tvSingleMatchScoreBowlingHeaderBowlMaidenInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderBowlMaidenInnings3);
        tvSingleMatchScoreBowlingHeaderRunsInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderRunsInnings3);
        tvSingleMatchScoreBowlingHeaderWicketsInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderWicketsInnings3);
        tvSingleMatchScoreTotalWicketsInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreTotalWicketsInnings3);
        tvSingleMatchScoreWicketTakersInnings3 = (TextView) view.findViewById(R.id.tvSingleMatchScoreWicketTakersInnings3);

        // 4th innings bat, bowl header column
        tvSingleMatchScoreBattingHeaderTeamNameInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderTeamNameInnings4);
        // Innings 4 lookups, matching the innings 1 group id for id.
        tvSingleMatchScoreBattingHeaderRunInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderRunInnings4);
        tvSingleMatchScoreHeaderBattingBowlPlayedInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreHeaderBattingBowlPlayedInnings4);
        tvSingleMatchScoreBattingHeaderFoursInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderFoursInnings4);
        tvSingleMatchScoreBattingHeaderSixsInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderSixsInnings4);
        tvSingleMatchScoreBattingHeaderStrikeRateInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBattingHeaderStrikeRateInnings4);
        tvSingleMatchScoreExtraRunInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreExtraRunInnings4);
        tvSingleMatchScoreExtraRunDetailsInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreExtraRunDetailsInnings4);
        tvSingleMatchScoreTotalScoreInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreTotalScoreInnings4);
        tvSingleMatchScoreBowlingHeaderTeamNameInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderTeamNameInnings4);
        tvSingleMatchScoreBowlingHeaderOverInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderOverInnings4);
        tvSingleMatchScoreBowlingHeaderBowlMaidenInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderBowlMaidenInnings4);
        tvSingleMatchScoreBowlingHeaderRunsInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderRunsInnings4);
        tvSingleMatchScoreBowlingHeaderWicketsInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreBowlingHeaderWicketsInnings4);
        tvSingleMatchScoreTotalWicketsInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreTotalWicketsInnings4);
        tvSingleMatchScoreWicketTakersInnings4 = (TextView) view.findViewById(R.id.tvSingleMatchScoreWicketTakersInnings4);

        // initialize linear layout
        linLayoutSingleMatchScore1stTeam = (LinearLayout) view.findViewById(R.id.linLayoutSingleMatchScore1stTeam);
        linLayoutSingleMatchScore2ndTeam = (LinearLayout) view.findViewById(R.id.linLayoutSingleMatchScore2ndTeam);
        // These four containers are the units that showScoreData shows or hides to match the
        // number of innings in the reply.
        linLayoutSingleMatchScoreInnings1 = (LinearLayout) view.findViewById(R.id.linLayoutSingleMatchScoreInnings1);
        linLayoutSingleMatchScoreInnings2 = (LinearLayout) view.findViewById(R.id.linLayoutSingleMatchScoreInnings2);
        linLayoutSingleMatchScoreInnings3 = (LinearLayout) view.findViewById(R.id.linLayoutSingleMatchScoreInnings3);
        linLayoutSingleMatchScoreInnings4 = (LinearLayout) view.findViewById(R.id.linLayoutSingleMatchScoreInnings4);

        // initialize image view
        ivSingleMatchScore1stTeamIcon = (ImageView) view.findViewById(R.id.ivSingleMatchScore1stTeamIcon);
        // Stays on whatever image the layout gives it until the first reply starts the avatar
        // loads.
        ivSingleMatchScore2ndTeamIcon = (ImageView) view.findViewById(R.id.ivSingleMatchScore2ndTeamIcon);

        // initialize list view
        listSingleMatchScoreBattingInnings1 = (ListView) view.findViewById(R.id.listSingleMatchScoreBattingInnings1);
        // setFocusable(false) is applied to all eight lists, so none of them takes input focus
        // when its adapter is set.
        listSingleMatchScoreBattingInnings1.setFocusable(false);
        listSingleMatchScoreBowlingInnings1 = (ListView) view.findViewById(R.id.listSingleMatchScoreBowlingInnings1);
        listSingleMatchScoreBowlingInnings1.setFocusable(false);
        listSingleMatchScoreBattingInnings2 = (ListView) view.findViewById(R.id.listSingleMatchScoreBattingInnings2);
        listSingleMatchScoreBattingInnings2.setFocusable(false);
        listSingleMatchScoreBowlingInnings2 = (ListView) view.findViewById(R.id.listSingleMatchScoreBowlingInnings2);
        listSingleMatchScoreBowlingInnings2.setFocusable(false);
        listSingleMatchScoreBattingInnings3 = (ListView) view.findViewById(R.id.listSingleMatchScoreBattingInnings3);
        listSingleMatchScoreBattingInnings3.setFocusable(false);
        listSingleMatchScoreBowlingInnings3 = (ListView) view.findViewById(R.id.listSingleMatchScoreBowlingInnings3);
        listSingleMatchScoreBowlingInnings3.setFocusable(false);
        listSingleMatchScoreBattingInnings4 = (ListView) view.findViewById(R.id.listSingleMatchScoreBattingInnings4);
        listSingleMatchScoreBattingInnings4.setFocusable(false);
        listSingleMatchScoreBowlingInnings4 = (ListView) view.findViewById(R.id.listSingleMatchScoreBowlingInnings4);
        listSingleMatchScoreBowlingInnings4.setFocusable(false);

        // set font
        tvSingleMatchScoreTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        // Every header view gets the shared typeface held statically in MainActivity, which has to
        // be loaded before this fragment creates its view.
        tvSingleMatchScoreType.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreDateLoc.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScore1stTeamScore.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScore2ndTeamScore.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamVersus.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreTossInfo.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreResult.setTypeface(MainActivity.typefaceSolaimanLipi);

        // 1st innings bat, bowl header column
        tvSingleMatchScoreBattingHeaderTeamNameInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        // Fonts for the innings 1 batting and bowling headers and totals.
        tvSingleMatchScoreBattingHeaderRunInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreHeaderBattingBowlPlayedInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderFoursInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderSixsInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderStrikeRateInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreExtraRunInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreExtraRunDetailsInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreTotalScoreInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderTeamNameInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderOverInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderBowlMaidenInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderRunsInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderWicketsInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreTotalWicketsInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreWicketTakersInnings1.setTypeface(MainActivity.typefaceSolaimanLipi);

        // 2nd innings bat, bowl header column
        tvSingleMatchScoreBattingHeaderTeamNameInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        // Fonts for the innings 2 views, in the same order as innings 1; the innings 3 and 4 views
        // are not touched here.
        tvSingleMatchScoreBattingHeaderRunInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreHeaderBattingBowlPlayedInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderFoursInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderSixsInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBattingHeaderStrikeRateInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreExtraRunInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreExtraRunDetailsInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreTotalScoreInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderTeamNameInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderOverInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderBowlMaidenInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderRunsInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreBowlingHeaderWicketsInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreTotalWicketsInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSingleMatchScoreWicketTakersInnings2.setTypeface(MainActivity.typefaceSolaimanLipi);
    }

    // get the live score data
    private void getLiveScoreData() {

        // When the shared dialog is already showing, it is dismissed and shown again against this
        // fragment's activity; otherwise it is just shown. Each branch leaves exactly one dialog
        // up for the callbacks to dismiss.
        if (ConnectionDetector.ballDialog.isShowing()) {
            ConnectionDetector.dismiss_dialog();
            ConnectionDetector.show_dialog(getActivity());

        } else {
            ConnectionDetector.show_dialog(getActivity());
        }

        String livescore_url = "https://scores.example:3001/livescore";

        // Sent as POST form parameters through CustomRequest. The reply is read as a JSON object.
        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        // The user id comes from a static field on MainActivity and is sent as is, with no check
        // for null or empty.
        params.put("user_id", MainActivity.app_user_id);
        // The match id is read from a static field of LiveScoreSingleMatchFragment at call time,
        // so that fragment must have set it before this one fetches; otherwise the request carries
        // whatever value it last held.
        params.put("match_id", LiveScoreSingleMatchFragment.match_id);
        Log.e("Match ID", LiveScoreSingleMatchFragment.match_id);

        Log.e("ID",LiveScoreSingleMatchFragment.match_id);

        // The success listener caches the reply and draws it. The error listener redraws the
        // cached reply when there is one, so a failed refresh leaves the last good scorecard on
        // screen.
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, livescore_url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stored before drawing so that a later failed request can fall back to
                        // this reply even if drawing it throws part way.
                        responseObj = response;
                        showScoreData(responseObj);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // fall back to the last received data
                if (responseObj != null) {
                    // showScoreData closes the dialog itself, so this branch needs no separate
                    // dismiss.
                    showScoreData(responseObj);
                } else {
                    // With nothing cached there is nothing to redraw; closing the dialog is the
                    // only visible effect, and no error message is shown.
                    ConnectionDetector.dismiss_dialog();
                }
            }
        });

        // Initial timeout 5000 ms, up to 3 retries, backoff multiplier 2. Volley grows the timeout
        // by timeout times multiplier after each try, giving 5000, 15000, 45000 and 135000 ms
        // across the four attempts.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2));
        // Tagged "place_tag", which is the tag onRefresh and setUserVisibleHint cancel before
        // sending a new request.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }

    /**
     * Fills every view from one reply, then may show an interstitial ad. All field reads use the
     * throwing getters, so one missing key jumps to the catch and leaves the views already filled
     * showing the new values while the rest keep their old ones.
     */
    private void showScoreData(JSONObject response) {
        // A reply that comes after the fragment has left its activity is dropped
        if (!isAdded()) return;
        // Logs the whole reply at error level on every draw, including draws from the cached
        // fallback.
        Log.e("JSON:", "" + response);
        try {

            // Only a success value of 1 is drawn. Any other value just closes the dialog and keeps
            // the previous scorecard on screen.
            if (response.getInt("success") == 1) {

                tvSingleMatchScoreTitle.setText(response.getString("match_title"));
                tvSingleMatchScoreType.setText(response.getString("match_type"));
                // Date and venue share one line, joined as "<match_start_date>, <venue>".
                tvSingleMatchScoreDateLoc.setText(response.getString("match_start_date") + ", " +
                        response.getString("venue"));
                tvSingleMatchScoreTossInfo.setText(response.getString("toss_info"));

                // String.matches("") is true only for the empty string, so the result line is
                // hidden only when match_result is exactly "" and shown for any other text.
                if (response.getString("match_result").matches("")) {
                    tvSingleMatchScoreResult.setVisibility(View.GONE);
                } else {
                    tvSingleMatchScoreResult.setVisibility(View.VISIBLE);
                    tvSingleMatchScoreResult.setText(response.getString("match_result"));
                }

                // score summary
                JSONObject score_summary = response.getJSONObject("score_summery");

                // Each call returns at once. The listener sets al_rounder while the image loads
                // and again if the load fails, and the downloaded bitmap when it arrives.
                imageLoader.get(score_summary.getString("team_one_avatar"),
                        ImageLoader.getImageListener(ivSingleMatchScore1stTeamIcon,
                                R.drawable.al_rounder, R.drawable.al_rounder));
                imageLoader.get(score_summary.getString("team_two_avatar"),
                        ImageLoader.getImageListener(ivSingleMatchScore2ndTeamIcon,
                                R.drawable.al_rounder, R.drawable.al_rounder));

                // An empty team one score shows a fixed Bengali placeholder in place of a number.
                if (score_summary.getString("team_one_score").matches("")) {
                    tvSingleMatchScore1stTeamScore.setText("এখনো ব্যাটে নামেনি");
                } else {
                    tvSingleMatchScore1stTeamScore.setText(score_summary.getString("team_one_score"));
                }
                // Team two's score alone decides the backgrounds. When it is empty, row one gets
                // team_bg and row two team_bg_pressed; otherwise the _flip drawables are used,
                // with the pressed one on row one.
                if (score_summary.getString("team_two_score").matches("")) {
                    tvSingleMatchScore2ndTeamScore.setText("এখনো ব্যাটে নামেনি");
                    linLayoutSingleMatchScore1stTeam.setBackgroundResource(R.drawable.team_bg);
                    linLayoutSingleMatchScore2ndTeam.setBackgroundResource(R.drawable.team_bg_pressed);
                } else {
                    tvSingleMatchScore2ndTeamScore.setText(score_summary.getString("team_two_score"));
                    linLayoutSingleMatchScore1stTeam.setBackgroundResource(R.drawable.team_bg_pressed_flip);
                    linLayoutSingleMatchScore2ndTeam.setBackgroundResource(R.drawable.team_bg_flip);
                }

                // Each entry is one innings object holding batting and bowling arrays plus the
                // team names and totals read below.
                JSONArray innings = response.getJSONArray("innings");

                // check number of innings
                if (innings.length() == 1) {
                    // Lengths 1 to 4 show that many sections, in order, and hide the rest; for a
                    // length of 2, sections 1 and 2 are visible and 3 and 4 are gone.
                    linLayoutSingleMatchScoreInnings1.setVisibility(View.VISIBLE);
                    linLayoutSingleMatchScoreInnings2.setVisibility(View.GONE);
                    linLayoutSingleMatchScoreInnings3.setVisibility(View.GONE);
                    linLayoutSingleMatchScoreInnings4.setVisibility(View.GONE);
                } else if (innings.length() == 2) {
                    linLayoutSingleMatchScoreInnings1.setVisibility(View.VISIBLE);
                    linLayoutSingleMatchScoreInnings2.setVisibility(View.VISIBLE);
                    linLayoutSingleMatchScoreInnings3.setVisibility(View.GONE);
                    linLayoutSingleMatchScoreInnings4.setVisibility(View.GONE);
                } else if (innings.length() == 3) {
                    linLayoutSingleMatchScoreInnings1.setVisibility(View.VISIBLE);
                    linLayoutSingleMatchScoreInnings2.setVisibility(View.VISIBLE);
                    linLayoutSingleMatchScoreInnings3.setVisibility(View.VISIBLE);
                    linLayoutSingleMatchScoreInnings4.setVisibility(View.GONE);
                } else if (innings.length() == 4) {
                    linLayoutSingleMatchScoreInnings1.setVisibility(View.VISIBLE);
                    linLayoutSingleMatchScoreInnings2.setVisibility(View.VISIBLE);
                    linLayoutSingleMatchScoreInnings3.setVisibility(View.VISIBLE);
                    linLayoutSingleMatchScoreInnings4.setVisibility(View.VISIBLE);
                } else {
                    // A length of 0 lands here and hides all four sections. The loop below then
                    // runs no passes, so only the header and team rows stay on screen.
                    linLayoutSingleMatchScoreInnings1.setVisibility(View.GONE);
                    linLayoutSingleMatchScoreInnings2.setVisibility(View.GONE);
                    linLayoutSingleMatchScoreInnings3.setVisibility(View.GONE);
                    linLayoutSingleMatchScoreInnings4.setVisibility(View.GONE);
                }


                // check innings data
                for (int i = 0; i < innings.length(); i++) {
                    // New lists each pass, so an innings with an empty batting array gets an
                    // adapter with no rows instead of reusing the previous innings' rows.
                    battingScoreItemsList = new ArrayList<>();
                    bowlingScoreItemsList = new ArrayList<>();
                    // getJSONObject and getJSONArray throw when the entry or its arrays are
                    // missing. That aborts the whole draw through the catch, leaving later innings
                    // as they were before.
                    JSONObject objInnings = innings.getJSONObject(i);

                    JSONArray batting = objInnings.getJSONArray("batting");
                    JSONArray bowling = objInnings.getJSONArray("bowling");

                    // The four branches differ only in which numbered views they fill, and in the
                    // batting status rule, which for innings 1 and 2 differs from innings 3 and 4.
                    if (i == 0) {
                        Log.e("Innings 1", "innings1");
                        for (int j = 0; j < batting.length(); j++) {
                            JSONObject objBatting = batting.getJSONObject(j);

                            battingScoreItems = new LiveScoreSingleMatchScoreBattingItems();
                            // id and is_strike are copied as strings; what the adapter does with
                            // them is up to the adapter.
                            battingScoreItems.batsman_id = objBatting.getString("id");
                            battingScoreItems.batsman_name = objBatting.getString("player_name");
                            battingScoreItems.batsman_onbat = objBatting.getString("is_strike");

                            // check wicket status
                            if (objBatting.getString("status").matches("0")) {
                                // Reached only when status is exactly "0", giving the dismissal
                                // text. A status of exactly "1" gets the fixed not-out label; any
                                // other status, empty included, leaves batsman_wicket_desc unset
                                // here, so the item keeps its initial value.
                                battingScoreItems.batsman_wicket_desc = objBatting.getString("out_info");
                            } else if (objBatting.getString("status").matches("1")) {
                                battingScoreItems.batsman_wicket_desc = "নট আউট";
                            }

                            // Runs, balls, fours, sixes and strike rate are kept as the strings
                            // the reply sends, with no parsing or arithmetic done here.
                            battingScoreItems.batsman_runs = objBatting.getString("total_runs");
                            battingScoreItems.batsman_bowls = objBatting.getString("total_played_bowl");
                            battingScoreItems.batsman_fours = objBatting.getString("total_fours");
                            battingScoreItems.batsman_sixs = objBatting.getString("total_sixes");
                            battingScoreItems.batsman_strikerate = objBatting.getString("strike_rate");

                            battingScoreItemsList.add(battingScoreItems);
                        }
                        // The third argument "score" is passed to the adapter as is, together with
                        // this innings' own row list.
                        battingAdapter = new LiveScoreSingleMatchScoreBattingAdapter(getActivity(),
                                battingScoreItemsList, "score");
                        listSingleMatchScoreBattingInnings1.setAdapter(battingAdapter);
                        // Called after setAdapter, so the height helper works with the adapter
                        // that was just set.
                        ListViewHeight.setListViewHeightBasedOnItems(listSingleMatchScoreBattingInnings1);

                        // Team names come from the innings object, not from the score summary, so
                        // each innings can name its own batting and bowling sides.
                        tvSingleMatchScoreBattingHeaderTeamNameInnings1.setText(objInnings.getString("batting_team"));
                        tvSingleMatchScoreBowlingHeaderTeamNameInnings1.setText(objInnings.getString("bowling_team"));
                        // The extras value is shown after a fixed Bengali label; for extra_runs
                        // "7" the view reads that label followed by "7".
                        tvSingleMatchScoreExtraRunInnings1.setText("অতিরিক্ত রানঃ " + objInnings.getString("extra_runs"));
                        tvSingleMatchScoreExtraRunDetailsInnings1.setText(objInnings.getString("extra_runs_details"));
                        // innings_result is shown as sent, as the innings' total line.
                        tvSingleMatchScoreTotalScoreInnings1.setText(objInnings.getString("innings_result"));

                        //bowling info
                        for (int k = 0; k < bowling.length(); k++) {

                            // Bowling rows are parsed the same way in all four branches: seven
                            // string fields copied with no conversion.
                            JSONObject objBowling = bowling.getJSONObject(k);

                            bowlingScoreItems = new LiveScoreSingleMatchScoreBowlingItems();
                            bowlingScoreItems.bowler_id = objBowling.getString("id");
                            bowlingScoreItems.bowler_name = objBowling.getString("player_name");
                            bowlingScoreItems.bowler_over = objBowling.getString("total_over_bowl");
                            bowlingScoreItems.bowler_runs = objBowling.getString("total_runs");
                            bowlingScoreItems.bowler_wickets = objBowling.getString("total_wicket");
                            bowlingScoreItems.bowler_maidens = objBowling.getString("total_maiden_over");
                            // is_bowling is copied like is_strike above and passed on to the
                            // bowling adapter unchanged.
                            bowlingScoreItems.bowler_onbowling = objBowling.getString("is_bowling");

                            bowlingScoreItemsList.add(bowlingScoreItems);
                        }
                        // Gets the bowling list built during this same pass, never one from an
                        // earlier innings.
                        bowlingAdapter = new LiveScoreSingleMatchScoreBowlingAdapter(getActivity(), bowlingScoreItemsList);
                        listSingleMatchScoreBowlingInnings1.setAdapter(bowlingAdapter);
                        ListViewHeight.setListViewHeightBasedOnItems(listSingleMatchScoreBowlingInnings1);

                        // Wicket count after a fixed Bengali label, with the wicket-takers
                        // breakdown on the line below.
                        tvSingleMatchScoreTotalWicketsInnings1.setText("উইকেটঃ " + objInnings.getString("innings_wicket"));
                        tvSingleMatchScoreWicketTakersInnings1.setText(objInnings.getString("innings_wicket_details"));

                    } else if (i == 1) {
                        // Already made visible by the length switch above; setting it again keeps
                        // this section shown whenever an entry at index 1 exists.
                        linLayoutSingleMatchScoreInnings2.setVisibility(View.VISIBLE);

                        //batting info
                        for (int j = 0; j < batting.length(); j++) {
                            JSONObject objBatting = batting.getJSONObject(j);

                            battingScoreItems = new LiveScoreSingleMatchScoreBattingItems();
                            battingScoreItems.batsman_id = objBatting.getString("id");
                            battingScoreItems.batsman_name = objBatting.getString("player_name");
                            battingScoreItems.batsman_onbat = objBatting.getString("is_strike");

                            // check wicket status
                            if (objBatting.getString("status").matches("0")) {
                                // Innings 2 uses the same status rule as innings 1: "0" gives
                                // out_info, "1" gives the fixed label, and anything else leaves
                                // the field unset.
                                battingScoreItems.batsman_wicket_desc = objBatting.getString("out_info");
                            } else if (objBatting.getString("status").matches("1")) {
                                battingScoreItems.batsman_wicket_desc = "নট আউট";
                            }

                            battingScoreItems.batsman_runs = objBatting.getString("total_runs");
                            battingScoreItems.batsman_bowls = objBatting.getString("total_played_bowl");
                            battingScoreItems.batsman_fours = objBatting.getString("total_fours");
                            battingScoreItems.batsman_sixs = objBatting.getString("total_sixes");
                            battingScoreItems.batsman_strikerate = objBatting.getString("strike_rate");

                            battingScoreItemsList.add(battingScoreItems);
                        }
                        // Innings 2 rows go only to the innings 2 batting list.
                        battingAdapter = new LiveScoreSingleMatchScoreBattingAdapter(getActivity(),
                                battingScoreItemsList, "score");
                        listSingleMatchScoreBattingInnings2.setAdapter(battingAdapter);
                        ListViewHeight.setListViewHeightBasedOnItems(listSingleMatchScoreBattingInnings2);

                        // Same field mapping as innings 1, written into the innings 2 views.
                        tvSingleMatchScoreBattingHeaderTeamNameInnings2.setText(objInnings.getString("batting_team"));
                        tvSingleMatchScoreBowlingHeaderTeamNameInnings2.setText(objInnings.getString("bowling_team"));
                        tvSingleMatchScoreExtraRunInnings2.setText("অতিরিক্ত রানঃ " + objInnings.getString("extra_runs"));
                        tvSingleMatchScoreExtraRunDetailsInnings2.setText(objInnings.getString("extra_runs_details"));
                        tvSingleMatchScoreTotalScoreInnings2.setText(objInnings.getString("innings_result"));

                        //bowling info
                        for (int k = 0; k < bowling.length(); k++) {

                            JSONObject objBowling = bowling.getJSONObject(k);

                            bowlingScoreItems = new LiveScoreSingleMatchScoreBowlingItems();
                            bowlingScoreItems.bowler_id = objBowling.getString("id");
                            bowlingScoreItems.bowler_name = objBowling.getString("player_name");
                            bowlingScoreItems.bowler_over = objBowling.getString("total_over_bowl");
                            bowlingScoreItems.bowler_runs = objBowling.getString("total_runs");
                            bowlingScoreItems.bowler_wickets = objBowling.getString("total_wicket");
                            bowlingScoreItems.bowler_maidens = objBowling.getString("total_maiden_over");
                            bowlingScoreItems.bowler_onbowling = objBowling.getString("is_bowling");

                            bowlingScoreItemsList.add(bowlingScoreItems);
                        }
                        // Innings 2 bowling rows go only to the innings 2 bowling list.
                        bowlingAdapter = new LiveScoreSingleMatchScoreBowlingAdapter(getActivity(), bowlingScoreItemsList);
                        listSingleMatchScoreBowlingInnings2.setAdapter(bowlingAdapter);
                        ListViewHeight.setListViewHeightBasedOnItems(listSingleMatchScoreBowlingInnings2);

                        // Innings 2 wicket count and breakdown, labelled as in innings 1.
                        tvSingleMatchScoreTotalWicketsInnings2.setText("উইকেটঃ " + objInnings.getString("innings_wicket"));
                        tvSingleMatchScoreWicketTakersInnings2.setText(objInnings.getString("innings_wicket_details"));

                    } else if (i == 2) {
                        // Same visibility step as for innings 2, here for the third section.
                        linLayoutSingleMatchScoreInnings3.setVisibility(View.VISIBLE);

                        //batting info
                        for (int j = 0; j < batting.length(); j++) {
                            JSONObject objBatting = batting.getJSONObject(j);
                            // Logs every raw batting row of the third innings at error level.
                            Log.e("Batting List 3", "" + objBatting);

                            battingScoreItems = new LiveScoreSingleMatchScoreBattingItems();
                            battingScoreItems.batsman_id = objBatting.getString("id");
                            battingScoreItems.batsman_name = objBatting.getString("player_name");
                            battingScoreItems.batsman_onbat = objBatting.getString("is_strike");

                            // check wicket status
                            if (objBatting.getString("status").matches("1")) {
                                // From innings 3 on, only a status of exactly "1" gets the fixed
                                // label; every other status, empty included, takes out_info, so
                                // the description is always set.
                                battingScoreItems.batsman_wicket_desc = "নট আউট";
                            } else {
                                battingScoreItems.batsman_wicket_desc = objBatting.getString("out_info");
                            }

                            battingScoreItems.batsman_runs = objBatting.getString("total_runs");
                            battingScoreItems.batsman_bowls = objBatting.getString("total_played_bowl");
                            battingScoreItems.batsman_fours = objBatting.getString("total_fours");
                            battingScoreItems.batsman_sixs = objBatting.getString("total_sixes");
                            battingScoreItems.batsman_strikerate = objBatting.getString("strike_rate");

                            battingScoreItemsList.add(battingScoreItems);
                        }
                        // Logs the row count of the third innings' batting list after parsing.
                        Log.e("Batting List 3", "" + battingScoreItemsList.size());
                        battingAdapter = new LiveScoreSingleMatchScoreBattingAdapter(getActivity(),
                                battingScoreItemsList, "score");
                        // Innings 3 rows go only to the innings 3 batting list, then the height
                        // helper runs on it.
                        listSingleMatchScoreBattingInnings3.setAdapter(battingAdapter);
                        ListViewHeight.setListViewHeightBasedOnItems(listSingleMatchScoreBattingInnings3);

                        // Same field mapping as innings 1, written into the innings 3 views.
                        tvSingleMatchScoreBattingHeaderTeamNameInnings3.setText(objInnings.getString("batting_team"));
                        tvSingleMatchScoreBowlingHeaderTeamNameInnings3.setText(objInnings.getString("bowling_team"));
                        tvSingleMatchScoreExtraRunInnings3.setText("অতিরিক্ত রানঃ " + objInnings.getString("extra_runs"));
                        tvSingleMatchScoreExtraRunDetailsInnings3.setText(objInnings.getString("extra_runs_details"));
                        tvSingleMatchScoreTotalScoreInnings3.setText(objInnings.getString("innings_result"));

                        //bowling info
                        for (int k = 0; k < bowling.length(); k++) {

                            JSONObject objBowling = bowling.getJSONObject(k);

                            bowlingScoreItems = new LiveScoreSingleMatchScoreBowlingItems();
                            bowlingScoreItems.bowler_id = objBowling.getString("id");
                            bowlingScoreItems.bowler_name = objBowling.getString("player_name");
                            bowlingScoreItems.bowler_over = objBowling.getString("total_over_bowl");
                            bowlingScoreItems.bowler_runs = objBowling.getString("total_runs");
                            bowlingScoreItems.bowler_wickets = objBowling.getString("total_wicket");
                            bowlingScoreItems.bowler_maidens = objBowling.getString("total_maiden_over");
                            bowlingScoreItems.bowler_onbowling = objBowling.getString("is_bowling");

                            bowlingScoreItemsList.add(bowlingScoreItems);
                        }
                        // Innings 3 bowling rows go only to the innings 3 bowling list.
                        bowlingAdapter = new LiveScoreSingleMatchScoreBowlingAdapter(getActivity(), bowlingScoreItemsList);
                        listSingleMatchScoreBowlingInnings3.setAdapter(bowlingAdapter);
                        ListViewHeight.setListViewHeightBasedOnItems(listSingleMatchScoreBowlingInnings3);

                        // Innings 3 wicket count and breakdown, labelled as in innings 1.
                        tvSingleMatchScoreTotalWicketsInnings3.setText("উইকেটঃ " + objInnings.getString("innings_wicket"));
                        tvSingleMatchScoreWicketTakersInnings3.setText(objInnings.getString("innings_wicket_details"));

                    } else if (i == 3) {
                        // Last branch. Entries at index 4 and above match no branch, so their data
                        // is never drawn.
                        linLayoutSingleMatchScoreInnings4.setVisibility(View.VISIBLE);

                        //batting info
                        for (int j = 0; j < batting.length(); j++) {
                            JSONObject objBatting = batting.getJSONObject(j);

                            battingScoreItems = new LiveScoreSingleMatchScoreBattingItems();
                            battingScoreItems.batsman_id = objBatting.getString("id");
                            battingScoreItems.batsman_name = objBatting.getString("player_name");
                            battingScoreItems.batsman_onbat = objBatting.getString("is_strike");

                            // check wicket status
                            if (objBatting.getString("status").matches("1")) {
                                // Same status rule as innings 3: anything other than exactly "1"
                                // shows out_info.
                                battingScoreItems.batsman_wicket_desc = "নট আউট";
                            } else {
                                battingScoreItems.batsman_wicket_desc = objBatting.getString("out_info");
                            }

                            battingScoreItems.batsman_runs = objBatting.getString("total_runs");
                            battingScoreItems.batsman_bowls = objBatting.getString("total_played_bowl");
                            battingScoreItems.batsman_fours = objBatting.getString("total_fours");
                            battingScoreItems.batsman_sixs = objBatting.getString("total_sixes");
                            battingScoreItems.batsman_strikerate = objBatting.getString("strike_rate");

                            battingScoreItemsList.add(battingScoreItems);
                        }
                        battingAdapter = new LiveScoreSingleMatchScoreBattingAdapter(getActivity(),
                                battingScoreItemsList, "score");
                        listSingleMatchScoreBattingInnings4.setAdapter(battingAdapter);
                        // Innings 4 calls ListViewHeight.setListViewHeight, a different helper
                        // from the setListViewHeightBasedOnItems used for innings 1 to 3.
                        ListViewHeight.setListViewHeight(listSingleMatchScoreBattingInnings4);

                        // Same field mapping as innings 1, written into the innings 4 views.
                        tvSingleMatchScoreBattingHeaderTeamNameInnings4.setText(objInnings.getString("batting_team"));
                        tvSingleMatchScoreBowlingHeaderTeamNameInnings4.setText(objInnings.getString("bowling_team"));
                        tvSingleMatchScoreExtraRunInnings4.setText("অতিরিক্ত রানঃ " + objInnings.getString("extra_runs"));
                        tvSingleMatchScoreExtraRunDetailsInnings4.setText(objInnings.getString("extra_runs_details"));
                        tvSingleMatchScoreTotalScoreInnings4.setText(objInnings.getString("innings_result"));

                        //bowling info
                        for (int k = 0; k < bowling.length(); k++) {

                            JSONObject objBowling = bowling.getJSONObject(k);

                            bowlingScoreItems = new LiveScoreSingleMatchScoreBowlingItems();
                            bowlingScoreItems.bowler_id = objBowling.getString("id");
                            bowlingScoreItems.bowler_name = objBowling.getString("player_name");
                            bowlingScoreItems.bowler_over = objBowling.getString("total_over_bowl");
                            bowlingScoreItems.bowler_runs = objBowling.getString("total_runs");
                            bowlingScoreItems.bowler_wickets = objBowling.getString("total_wicket");
                            bowlingScoreItems.bowler_maidens = objBowling.getString("total_maiden_over");
                            bowlingScoreItems.bowler_onbowling = objBowling.getString("is_bowling");

                            bowlingScoreItemsList.add(bowlingScoreItems);
                        }
                        bowlingAdapter = new LiveScoreSingleMatchScoreBowlingAdapter(getActivity(), bowlingScoreItemsList);
                        listSingleMatchScoreBowlingInnings4.setAdapter(bowlingAdapter);
                        // The innings 4 bowling list uses the same setListViewHeight helper as its
                        // batting list just above.
                        ListViewHeight.setListViewHeight(listSingleMatchScoreBowlingInnings4);

                        // Innings 4 wicket count and breakdown, labelled as in innings 1.
                        tvSingleMatchScoreTotalWicketsInnings4.setText("উইকেটঃ " + objInnings.getString("innings_wicket"));
                        tvSingleMatchScoreWicketTakersInnings4.setText(objInnings.getString("innings_wicket_details"));

                    }
                }
                // Reached only after every present innings has been drawn without a JSON error.
                ConnectionDetector.dismiss_dialog();
            } else {
                ConnectionDetector.dismiss_dialog();
            }
        } catch (JSONException e) {
            // A parse failure prints the stack trace and closes the dialog; the views keep
            // whatever was written before the failing key.
            e.printStackTrace();
            ConnectionDetector.dismiss_dialog();
        }


        // Runs after every draw that passed the isAdded check, whether it succeeded, had a success
        // value other than 1, or failed to parse. The ad is shown only when the shared
        // interstitial held by MainActivity has finished loading.
        if (MainActivity.interstitialAd.interstitial.isLoaded()) {

            Log.e("display add", "display add");
            // Shows the ad over the activity, so a cached-reply redraw after a failed refresh can
            // show it too.
            MainActivity.interstitialAd.interstitial.show();
        }

    }
}
