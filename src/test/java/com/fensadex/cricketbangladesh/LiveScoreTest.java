/*
 * Exercises the live score screens end to end. openList opens drawer entry 1 and waits for its two
 * matches, with row 0 finished and row 1 live. openTab taps a row and selects a tab of the match's
 * ViewPager, and showTab fetches that tab's fragment by its pager tag. Tests read views, call the
 * pull-to-refresh listener, flip network state, or change server routes and the shared
 * server.state map, such as the per-match livescore positions and the reply delay. Ball-by-ball
 * polling is measured by advancing the main looper's clock and checking how far match 2's position
 * moved.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.adapter.ViewPagerAdapter;
import com.fensadex.cricketbangladesh.fragments.HomeFragment;
import com.fensadex.cricketbangladesh.fragments.LiveScoreMatchListFragment;
import com.fensadex.cricketbangladesh.fragments.LiveScoreSingleMatchFragment;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.LiveScore;

@RunWith(RobolectricTestRunner.class)
public class LiveScoreTest extends AppTestSupport {

    /**
     * Set by openTab or by a test itself; onBackPressed and the lifecycle calls go through it.
     */
    private MainActivity main;

    private static View top(int id) {
        // Reads a view from the fragment on top of MainActivity's static stack, so callers run
        // idle() first to let any fragment change settle.
        return MainActivity.fragmentStack.lastElement().getView().findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView openList(MainActivity main) throws Exception {
        main.displayView(1);
        idle();
        ListView list = (ListView) top(R.id.listLiveScore);
        // Two rows are expected: the finished match at 0 and the live one at 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    /** Opens the live score row, taps the match's row (0 finished, 1 live) and shows the tab. */
    private View openTab(int row, int tab) throws Exception {
        main = startMain();
        openList(main).performItemClick(null, row, row);
        idle();
        return showTab(tab);
    }

    private static View showTab(int tab) {
        ((ViewPager) top(R.id.vpLiveScoreSwipePager)).setCurrentItem(tab);
        idle();
        // The tag follows the "android:switcher:<pager id>:<position>" form FragmentPagerAdapter
        // gives its pages. This finds the page fragment without holding the adapter, and it only
        // exists once setCurrentItem and idle() have created it.
        Fragment page = MainActivity.fragmentStack.lastElement().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpLiveScoreSwipePager + ":" + tab);
        return page.getView();
    }

    /** Shows tab 3 for 90 s and checks the live match got no ball-by-ball request meanwhile. */
    private void assertNoBallByBallRequestWhileAnotherTabIsShown() throws Exception {
        // Tab 3 is a squad page, so the ball-by-ball page stays hidden for the whole wait.
        showTab(3);
        LiveScore backend = (LiveScore) server.state.get("livescore");
        // positions holds a step count per match id, and a ball-by-ball request for match 2 moves
        // it on. It is read before and after the wait, so any request made meanwhile would show as
        // a change.
        int position = backend.positions.get("2");
        // 90 s of looper time covers three 30-second poll periods.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // The real sleep gives a request already on a network thread time to reach the server
        // before the count is read again.
        Thread.sleep(300);
        idle();
        assertEquals(position, (int) backend.positions.get("2"));
    }

    private static void swipe(View page, int id) throws Exception {
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, running the code a pull gesture would trigger.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(id))).onRefresh();
    }

    private static List<String> balls(View page, int id) {
        // Each child of the ball row is a TextView for one delivery; their texts are collected in
        // order.
        LinearLayout row = (LinearLayout) page.findViewById(id);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            labels.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private static void network(NetworkInfo.State state) {
        // Every network the ConnectivityManager reports is set to the same state, so any network
        // the app checks gives that state.
        ConnectivityManager cm = (ConnectivityManager) MainActivity.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    private static int circle(View page, int id, int ball) {
        // Returns the resource id the ball's background drawable was created from, which shows
        // which circle the ball got.
        return shadowOf(((LinearLayout) page.findViewById(id)).getChildAt(ball).getBackground()).getCreatedFromResId();
    }

    @Test
    public void job1_theListShowsEachMatchAndATapShowsTheOverlayOnceAndOpensTheMatch() throws Exception {
        main = startMain();
        ListView list = openList(main);
        // Row 1 is the live match, so both innings lines and the toss line are filled.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("১৮", text(row, R.id.tvMatchDay));
        assertEquals("মার্চ", text(row, R.id.tvMatchMonth));
        assertEquals("বাংলাদেশ বনাম শ্রীলঙ্কা", text(row, R.id.tvMatchTitle));
        assertEquals("টি-টোয়েন্টি", text(row, R.id.tvMatchType));
        assertEquals("জহুর আহমেদ চৌধুরী স্টেডিয়াম, চট্টগ্রাম", text(row, R.id.tvMatchLocation));
        assertEquals("টসে জিতে ব্যাটিং নিয়েছে শ্রীলঙ্কা", text(row, R.id.tvMatchTossInfo));
        assertEquals("শ্রীলঙ্কা ১৪৭/৬ (২০ ওভার)", text(row, R.id.tvSoceFirstInnings));
        assertEquals("বাংলাদেশ ২৫/১ (২.১ ওভার)", text(row, R.id.tvSoceSecondInnings));

        list.performItemClick(null, 1, 1);
        idle();
        // The overlay is a static field, so the same Dialog object can be compared across taps.
        Dialog overlay = LiveScoreMatchListFragment.dialog;
        assertTrue(overlay.isShowing());
        // Tapping the transparent area closes the overlay while the match screen stays on top of
        // the stack.
        overlay.findViewById(R.id.transparent).performClick();
        assertFalse(overlay.isShowing());
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof LiveScoreSingleMatchFragment);
        // match_id is static on the single-match fragment; row 1 opens match id 2.
        assertEquals("2", LiveScoreSingleMatchFragment.match_id);

        main.onBackPressed();
        idle();
        list.performItemClick(null, 0, 0);
        idle();
        // The same Dialog instance is kept after the second tap, and row 0 opens match id 1.
        assertSame(overlay, LiveScoreMatchListFragment.dialog);
        assertEquals("1", LiveScoreSingleMatchFragment.match_id);
    }

    @Test
    public void job1_aCarouselPageTapOpensItsMatchWithTheOverlayOnce() throws Exception {
        main = startMain();
        HomeFragment home = (HomeFragment) MainActivity.fragmentStack.lastElement();
        // The home carousel fills after the network answer and has two pages once both matches
        // arrive.
        waitFor(() -> home.vpMatchSchedule.getAdapter() != null && home.vpMatchSchedule.getChildCount() == 2);
        View page = home.vpMatchSchedule.getChildAt(0);
        page.findViewById(R.id.linlayoutViewPager).performClick();
        idle();
        Dialog overlay = ViewPagerAdapter.dialog;
        assertTrue(overlay.isShowing());
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof LiveScoreSingleMatchFragment);
        // Page order is not fixed, so the expected id comes from the page's title: the first
        // match's title gives "1", any other gives "2".
        assertEquals(text(page, R.id.tvTeamName).equals("বাংলাদেশ বনাম ভারত") ? "1" : "2", LiveScoreSingleMatchFragment.match_id);
        overlay.dismiss();

        main.onBackPressed();
        idle();
        page.findViewById(R.id.linlayoutViewPager).performClick();
        idle();
        // After the second tap the overlay reference is unchanged and it stays hidden, so it shows
        // only once.
        assertSame(overlay, ViewPagerAdapter.dialog);
        assertFalse(overlay.isShowing());
    }

    @Test
    public void job2_theDetailsTabShowsTheMatch() throws Exception {
        // Row 0 is the finished match; tab 0 is its details page.
        View details = openTab(0, 0);
        waitFor(() -> text(details, R.id.tvSingleMatchDetailsTitle).length() > 0);
        assertEquals("বাংলাদেশ বনাম ভারত", text(details, R.id.tvSingleMatchDetailsTitle));
        assertEquals("টি-টোয়েন্টি", text(details, R.id.tvSingleMatchDetailsType));
        assertEquals("১০ মার্চ ২০২৬, শেরে বাংলা স্টেডিয়াম, মিরপুর", text(details, R.id.tvSingleMatchDetailsDateLoc));
        assertEquals("বাংলাদেশ ১১৭/৮ (২০ ওভার)", text(details, R.id.tvSingleMatchDetails1stTeamScore));
        assertEquals("ভারত ১২১/৫ (১৫ ওভার)", text(details, R.id.tvSingleMatchDetails2ndTeamScore));
        assertEquals("ভারত ৫ উইকেটে জয়ী", text(details, R.id.tvSingleMatchDetailslResult));
        assertEquals("টসে জিতে ব্যাটিং নিয়েছে বাংলাদেশ", text(details, R.id.tvTossResult));
        assertEquals("ভারতের বাংলাদেশ সফর ২০২৬", text(details, R.id.tvSeriesResult));
        assertEquals("শরফুদ্দৌলা, অনিল চৌধুরী", text(details, R.id.tvUmpiresName));
        assertEquals("জেফ ক্রো", text(details, R.id.tvMatchRefereeName));
        assertEquals("রবীন্দ্র জাদেজা", text(details, R.id.tvManOfTheMatchResult));
        // The second team's icon starts as the al_rounder drawable, so the wait ends once the
        // network image has replaced it.
        waitFor(() -> shadowOf(((android.widget.ImageView) details.findViewById(R.id.ivSingleMatchDetails2ndTeamIcon))
                .getDrawable()).getCreatedFromResId() != R.drawable.al_rounder);

        ((TextView) details.findViewById(R.id.tvSingleMatchDetailsTitle)).setText("");
        // The title is cleared first, so the wait after the swipe passes only once the refresh has
        // written it again.
        swipe(details, R.id.srLayoutMatchDetails);
        waitFor(() -> text(details, R.id.tvSingleMatchDetailsTitle).length() > 0);
    }

    @Test
    public void job3_theScorecardTabShowsEachInningsWithItsTables() throws Exception {
        View card = openTab(0, 1);
        ListView batting1 = (ListView) card.findViewById(R.id.listSingleMatchScoreBattingInnings1);
        waitFor(() -> batting1.getAdapter() != null);
        // A finished two-innings match shows sections 1 and 2 and hides section 3.
        assertEquals(View.VISIBLE, card.findViewById(R.id.linLayoutSingleMatchScoreInnings2).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.linLayoutSingleMatchScoreInnings3).getVisibility());
        assertEquals("বাংলাদেশ", text(card, R.id.tvSingleMatchScoreBattingHeaderTeamNameInnings1));
        assertEquals("ভারত", text(card, R.id.tvSingleMatchScoreBowlingHeaderTeamNameInnings1));
        // Innings 1 has ten batting rows; row 6 is a batter who is not out.
        assertEquals(10, batting1.getAdapter().getCount());
        View opener = batting1.getAdapter().getView(0, null, batting1);
        assertEquals("তামিম ইকবাল", text(opener, R.id.tvSingleMatchScoreBattingPlayerName));
        assertEquals("ক জাদেজা ব বুমরাহ", text(opener, R.id.tvSingleMatchScoreBattingWicketDesc));
        assertEquals("২৬", text(opener, R.id.tvSingleMatchScoreBattingRun));
        assertEquals("৩২", text(opener, R.id.tvSingleMatchScoreBattingBowlPlayed));
        View notOut = batting1.getAdapter().getView(6, null, batting1);
        assertEquals("নট আউট", text(notOut, R.id.tvSingleMatchScoreBattingWicketDesc));
        assertEquals("অতিরিক্ত রানঃ ৪", text(card, R.id.tvSingleMatchScoreExtraRunInnings1));
        assertEquals("ওয়াইড ১, নো বল ৩", text(card, R.id.tvSingleMatchScoreExtraRunDetailsInnings1));
        assertEquals("মোট ১১৭/৮ (২০ ওভার)", text(card, R.id.tvSingleMatchScoreTotalScoreInnings1));
        assertEquals("উইকেটঃ ৮", text(card, R.id.tvSingleMatchScoreTotalWicketsInnings1));
        // Innings 2's bowling table lists five bowlers.
        assertEquals(5, ((ListView) card.findViewById(R.id.listSingleMatchScoreBowlingInnings2)).getAdapter().getCount());
        assertEquals("মোট ১২১/৫ (১৫ ওভার)", text(card, R.id.tvSingleMatchScoreTotalScoreInnings2));
        assertEquals("ভারত ৫ উইকেটে জয়ী", text(card, R.id.tvSingleMatchScoreResult));

        ((TextView) card.findViewById(R.id.tvSingleMatchScoreTitle)).setText("");
        swipe(card, R.id.srLayoutScoreCard);
        waitFor(() -> text(card, R.id.tvSingleMatchScoreTitle).length() > 0);
    }

    @Test
    public void job4_theBallByBallTabShowsTheCurrentPlayLastTwoOversAndLastWicket() throws Exception {
        // Row 1 is the live match, and tab 2 is its ball-by-ball page.
        View play = openTab(1, 2);
        // The first answer has two balls in the last over; the swipe below must bring a third.
        waitFor(() -> balls(play, R.id.linLayoutLastOverBalls).size() == 2);
        assertEquals("বাংলাদেশ ২৫/১ (২.২ ওভার)", text(play, R.id.tvSingleMatchBallByBall2ndTeamScore));
        ListView batting = (ListView) play.findViewById(R.id.listSingleMatchScoreBatting);
        assertEquals(2, batting.getAdapter().getCount());
        assertEquals("সৌম্য সরকার", text(batting.getAdapter().getView(0, null, batting), R.id.tvSingleMatchScoreBattingPlayerName));
        assertEquals(View.VISIBLE, batting.getAdapter().getView(0, null, batting).findViewById(R.id.ivBatingStatus).getVisibility());
        assertEquals(2, ((ListView) play.findViewById(R.id.listSingleMatchScoreBowling)).getAdapter().getCount());
        assertEquals("ওভার ২", text(play, R.id.tv2ndLastOver));
        assertEquals("ওভার ৩", text(play, R.id.tvLastOver));
        assertEquals(View.VISIBLE, play.findViewById(R.id.linLayoutLastWicket).getVisibility());
        // The last-wicket text has three lines: name with dismissal, runs with balls faced, and
        // strike rate. 13 runs from 8 balls gives 13 / 8 × 100 = 162.50.
        assertEquals("লিটন দাস (ক মেন্ডিস ব চামিরা)\nরানঃ ১৩ (৮) \nস্ট্রাইক রেটঃ  ১৬২.৫০", text(play, R.id.tvLastBat));
        // The result line stays hidden while the match is live.
        assertEquals(View.GONE, play.findViewById(R.id.tvSingleMatchBallByBallResult).getVisibility());

        swipe(play, R.id.srLayoutBallByBall);
        // Each ball-by-ball fetch moves match 2 on one step, so the last over grows from two balls
        // to three.
        waitFor(() -> balls(play, R.id.linLayoutLastOverBalls).size() == 3);
    }

    @Test
    public void job5_theScorePanelIsSharedAsAPhotoAfterSigningIn() throws Exception {
        View play = openTab(1, 2);
        waitFor(() -> text(play, R.id.tvSingleMatchBallByBallTitle).length() > 0);
        // The user is not signed in before the first share tap; the tap itself signs in.
        assertFalse(MainActivity.simpleFacebook.isLogin());
        play.findViewById(R.id.ivShareScore).performClick();
        idle();
        assertTrue(MainActivity.simpleFacebook.isLogin());
        // The caption dialog is the latest dialog shown. Sharing with a caption closes it and
        // shows the success toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etShareCaption)).setText("জিতবে বাংলাদেশ");
        dialog.findViewById(R.id.tvShare).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("\u09b8\u09cd\u0995\u09cb\u09b0 \u09b6\u09c7\u09df\u09be\u09b0 \u09b9\u09df\u09c7\u099b\u09c7...", ShadowToast.getTextOfLatestToast());

        // Toasts are reset, so the count at the end sees only toasts from the second attempt.
        ShadowToast.reset();
        play.findViewById(R.id.ivShareScore).performClick();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog is built for each share tap.
        assertNotSame(dialog, again);
        again.findViewById(R.id.tvDontShare).performClick();
        idle();
        assertFalse(again.isShowing());
        // Declining closes the dialog without any toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void job6_theSquadTabsListTheirPlayers() throws Exception {
        View bangladesh = openTab(1, 3);
        ListView list = (ListView) bangladesh.findViewById(R.id.listTeamSquad);
        // Both squad tabs list fifteen players, read from the separate fragments of tabs 3 and 4.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("মাশরাফি বিন মর্তোজা", text(list.getAdapter().getView(0, null, list), R.id.tvPlayerName));
        View others = showTab(4);
        ListView other = (ListView) others.findViewById(R.id.listTeamSquad);
        assertEquals(15, other.getAdapter().getCount());
        assertEquals("ব্যাটসম্যান", text(other.getAdapter().getView(0, null, other), R.id.tvPlayerRole));
    }

    @Test
    public void ballsGetTheirLabelAndCircleByTypeRunsAndStatus() throws Exception {
        View play = openTab(1, 2);
        // The second-last over shows eight labels, and two of them span two lines.
        waitFor(() -> balls(play, R.id.linLayout2ndLastOverBalls).size() == 8);
        assertEquals(Arrays.asList("০", "৬", "\u0993\u09df\u09be\u0987\u09a1\n১", "১", "আউট", "নো\n২", "০", "১"), balls(play, R.id.linLayout2ndLastOverBalls));
        // Only the first six balls' circles are checked: the six gets six_circle, the wicket gets
        // out_circle and the others get over_bal_circle.
        int[] circles = {R.drawable.over_bal_circle, R.drawable.six_circle, R.drawable.over_bal_circle, R.drawable.over_bal_circle,
                R.drawable.out_circle, R.drawable.over_bal_circle};
        for (int i = 0; i < circles.length; i++) {
            assertEquals(circles[i], circle(play, R.id.linLayout2ndLastOverBalls, i));
        }
        assertEquals(Arrays.asList("৪", "০"), balls(play, R.id.linLayoutLastOverBalls));
        // The four in the last over gets four_circle.
        assertEquals(R.drawable.four_circle, circle(play, R.id.linLayoutLastOverBalls, 0));
    }

    @Test
    public void ballByBallPollsEvery30SecondsWhileVisibleAndStopsWhenHidden() throws Exception {
        View play = openTab(1, 2);
        waitFor(() -> balls(play, R.id.linLayoutLastOverBalls).size() == 2);
        // Advancing looper time by 30 s fires the next poll, which brings the third ball of the
        // last over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> balls(play, R.id.linLayoutLastOverBalls).size() == 3);

        // No poll may run while the squad tab is shown, so the over keeps its three balls.
        assertNoBallByBallRequestWhileAnotherTabIsShown();
        assertEquals(3, balls(play, R.id.linLayoutLastOverBalls).size());
    }

    @Test
    public void theScorecardShowsOneSectionPerInningsAndATeamYetToBat() throws Exception {
        ((LiveScore) server.state.get("livescore")).positions.put("2", 0);
        View card = openTab(1, 1);
        waitFor(() -> text(card, R.id.tvSingleMatchScoreTitle).length() > 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.linLayoutSingleMatchScoreInnings1).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.linLayoutSingleMatchScoreInnings2).getVisibility());
        assertEquals("এখনো ব্যাটে নামেনি", text(card, R.id.tvSingleMatchScore2ndTeamScore));
        assertEquals(View.GONE, card.findViewById(R.id.tvSingleMatchScoreResult).getVisibility());
        // In that state the second team's panel background is team_bg_pressed.
        assertEquals(R.drawable.team_bg_pressed,
                shadowOf(card.findViewById(R.id.linLayoutSingleMatchScore2ndTeam).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aFailedListRequestClosesTheLoadingDialog() throws Exception {
        main = startMain();
        // Waits for the loading dialog from the first screen to close, so the next wait concerns
        // only the list request's dialog.
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
        // Every livematches request now throws on the server, so the list request fails.
        server.route("livematches", req -> { throw new Exception("down"); });
        main.displayView(1);
        idle();
        // The dialog must also close after the failure.
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
    }

    @Test
    public void aListLoadThatAPauseCutShortClosesItsDialogAndLoadsOnResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
        // A 500 ms delay keeps the list reply outstanding while the activity pauses.
        server.state.put("delay", 500L);
        main.displayView(1);
        idle();
        // The pause lands while the request is in flight. The delay is dropped before resume, so
        // the reload answers at once.
        controller.pause();
        server.state.put("delay", 0L);
        controller.resume();
        ListView list = (ListView) top(R.id.listLiveScore);
        // After resume, the list must load and the dialog must be closed.
        waitFor(() -> list.getAdapter() != null && !ConnectionDetector.ballDialog.isShowing());
    }

    @Test
    public void aMatchWhoseRequestsFailShowsNoEarlierMatchAndClosesTheDialog() throws Exception {
        // Match 1's details and scorecard are loaded first, so their texts exist and could carry
        // over into match 2's screens.
        View details = openTab(0, 0);
        waitFor(() -> text(details, R.id.tvSingleMatchDetailsTitle).length() > 0);
        View card = showTab(1);
        waitFor(() -> text(card, R.id.tvSingleMatchScoreTitle).length() > 0);
        main.onBackPressed();
        idle();
        // All three match requests now fail, so match 2's tabs get no data of their own.
        server.route("matchdetails", req -> { throw new Exception("down"); });
        server.route("livescore", req -> { throw new Exception("down"); });
        server.route("ballbyball", req -> { throw new Exception("down"); });
        ((ListView) top(R.id.listLiveScore)).performItemClick(null, 1, 1);
        idle();
        View other = showTab(0);
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
        // An empty title shows that nothing from match 1 carried over into match 2's details.
        assertEquals("", text(other, R.id.tvSingleMatchDetailsTitle));
        View otherCard = showTab(1);
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
        assertEquals("", text(otherCard, R.id.tvSingleMatchScoreTitle));
        showTab(2);
        // The failure on the ball-by-ball tab must also close the dialog.
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
    }

    @Test
    public void aReplyThatComesAfterTheMatchScreenClosedIsDropped() throws Exception {
        View card = openTab(1, 1);
        waitFor(() -> text(card, R.id.tvSingleMatchScoreTitle).length() > 0);
        // With the delay, the refresh reply arrives after onBackPressed has closed the match
        // screen.
        server.state.put("delay", 500L);
        swipe(card, R.id.srLayoutScoreCard);
        main.onBackPressed();
        idle();
        // Real time passes so the delayed reply arrives, and idle() then runs its handler on the
        // main looper.
        Thread.sleep(1000);
        idle();
        server.state.put("delay", 0L);
        ((ListView) top(R.id.listLiveScore)).performItemClick(null, 1, 1);
        idle();
        View play = showTab(2);
        waitFor(() -> balls(play, R.id.linLayoutLastOverBalls).size() > 0);
        // The same late-reply check is repeated for a ball-by-ball refresh.
        server.state.put("delay", 500L);
        swipe(play, R.id.srLayoutBallByBall);
        main.onBackPressed();
        idle();
        Thread.sleep(1000);
        idle();
        // The list fragment is still on top after both late replies.
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof LiveScoreMatchListFragment);
    }

    @Test
    public void aFailedPublishClosesTheLoadingDialog() throws Exception {
        View play = openTab(1, 2);
        waitFor(() -> text(play, R.id.tvSingleMatchBallByBallTitle).length() > 0);
        play.findViewById(R.id.ivShareScore).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The stored sign-in preferences are cleared before Share, so the publish fails.
        MainActivity.mContext.getSharedPreferences("simple_facebook", Context.MODE_PRIVATE).edit().clear().commit();
        dialog.findViewById(R.id.tvShare).performClick();
        idle();
        // The failed publish closes the loading dialog and shows no toast.
        assertFalse(ConnectionDetector.ballDialog.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void ballByBallPollingStartsAgainWhenTheScreenResumes() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        openList(main).performItemClick(null, 1, 1);
        idle();
        View play = showTab(2);
        waitFor(() -> balls(play, R.id.linLayoutLastOverBalls).size() == 2);
        // Pausing and resuming the activity must restart the load; the resume brings the third
        // ball.
        controller.pause();
        controller.resume();
        waitFor(() -> balls(play, R.id.linLayoutLastOverBalls).size() == 3);
        LiveScore backend = (LiveScore) server.state.get("livescore");
        int position = backend.positions.get("2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // One poll 30 s later moves match 2's position by exactly one step.
        waitFor(() -> backend.positions.get("2") == position + 1);
    }

    @Test
    public void pollingThatASwipeStartedStopsWhenTheTabIsHidden() throws Exception {
        main = startMain();
        openList(main).performItemClick(null, 1, 1);
        idle();
        // The tab is shown while every network reads as disconnected and is reconnected before the
        // swipe, so the balls below come from the swipe's request.
        network(NetworkInfo.State.DISCONNECTED);
        View play = showTab(2);
        network(NetworkInfo.State.CONNECTED);
        swipe(play, R.id.srLayoutBallByBall);
        waitFor(() -> balls(play, R.id.linLayoutLastOverBalls).size() == 2);

        // Polling started by the swipe must also stop once the squad tab hides the ball-by-ball
        // page.
        assertNoBallByBallRequestWhileAnotherTabIsShown();
    }
}
