/*
 * Robolectric tests of the ranking screen that drawer row 3 opens. Team rankings sit in a
 * three-page pager with one list per format. Each player-type button pushes a player ranking
 * screen with its own format pager, and back returns from it. The tests also cover a load that an
 * activity pause interrupts, a stopped backend and a lost network. openRanking, page and rows
 * chain together: open the screen, switch a pager to one page, then read that page's list once it
 * has loaded. The static MainActivity.fragmentStack and the shared ConnectionDetector.ballDialog
 * are state that every test reads.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.fragments.PlayerOnedayRankingFragment;
import com.fensadex.cricketbangladesh.fragments.PlayerRankingFragment;
import com.fensadex.cricketbangladesh.fragments.PlayerT20RankingFragment;
import com.fensadex.cricketbangladesh.fragments.PlayerTestRankingFragment;
import com.fensadex.cricketbangladesh.fragments.RankingFragment;
import com.fensadex.cricketbangladesh.fragments.TeamRankingOnedayFragment;
import com.fensadex.cricketbangladesh.fragments.TeamRankingT20Fragment;
import com.fensadex.cricketbangladesh.fragments.TeamRankingTestFragment;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest extends AppTestSupport {

    /**
     * Set only by openRanking. The back-press and isFinishing checks depend on it, so a test that
     * uses it must open the screen through openRanking.
     */
    private MainActivity main;

    /**
     * Takes the top of the static fragment stack after row 3 is displayed. If that row ever opens
     * a different fragment, the cast fails with a ClassCastException.
     */
    private RankingFragment openRanking() {
        main = startMain();
        main.displayView(3);
        idle();
        return (RankingFragment) MainActivity.fragmentStack.lastElement();
    }

    /** Shows page i of the screen's pager (as a tab tap does) and gives the page fragment of that class. */
    private static Fragment page(Fragment screen, int pager, int i, Class<?> type) {
        ((ViewPager) screen.getView().findViewById(pager)).setCurrentItem(i);
        // The page is switched first so that its fragment exists. Several pages can be attached to
        // the child fragment manager at once, so the lookup matches by class rather than by
        // position.
        idle();
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Reached when no child fragment of the requested class is attached, which fails the test
        // with the class name.
        throw new AssertionError(type + " not shown");
    }

    /** Each row of the page's list as the texts of these columns, once its answer came. */
    private static List<String> rows(Fragment page, int list, int... columns) throws Exception {
        ListView lv = (ListView) page.getView().findViewById(list);
        // Both conditions are needed. The adapter proves the list was filled, and the closed
        // loading dialog proves the request behind it has ended. A failed load leaves the adapter
        // null, so rows is only used where an answer is expected.
        waitFor(() -> lv.getAdapter() != null && !ConnectionDetector.ballDialog.isShowing());
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position. Rows are
            // therefore read from the adapter itself, including rows that were never laid out on
            // screen.
            View row = adapter.getView(i, null, lv);
            StringBuilder texts = new StringBuilder();
            for (int column : columns) {
                // A space goes only between columns. Name, match, rating and points give "X 28 1
                // 124", with no leading space.
                texts.append(texts.length() == 0 ? "" : " ").append(((TextView) row.findViewById(column)).getText());
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    /**
     * The click pushes a PlayerRankingFragment onto MainActivity.fragmentStack, and the
     * player-type test then reads it from the top of the stack.
     */
    private void choosePlayerType(RankingFragment ranking, int button) {
        ranking.getView().findViewById(button).performClick();
        idle();
    }

    @Test
    public void teamRankingListsTheBackendsTeamsWithRankAndRatingForEachFormat() throws Exception {
        RankingFragment ranking = openRanking();
        int pager = R.id.vpTeamRankingSwipePager;
        // The third column shows the team_rank value and the fourth shows team_rating. In the
        // pause test, a team with rank 9 and rating 45 reads as "বাংলাদেশ 20 9 45".
        int[] columns = {R.id.tvTeamName, R.id.tvTeamMatch, R.id.tvTeamRating, R.id.tvTeamPoints};
        // The team pager holds Test at position 0, ODI at 1 and T20 at 2, each with three rows
        // from the backend's default data.
        assertEquals(Arrays.asList("অস্ট্রেলিয়া 28 1 124", "ভারত 31 2 120", "বাংলাদেশ 20 9 45"),
                rows(page(ranking, pager, 0, TeamRankingTestFragment.class), R.id.listTeamRanking, columns));
        assertEquals(Arrays.asList("ভারত 45 1 121", "অস্ট্রেলিয়া 38 2 118", "বাংলাদেশ 33 7 92"),
                rows(page(ranking, pager, 1, TeamRankingOnedayFragment.class), R.id.listTeamRanking, columns));
        assertEquals(Arrays.asList("ভারত 50 1 266", "ইংল্যান্ড 40 2 259", "বাংলাদেশ 35 9 222"),
                rows(page(ranking, pager, 2, TeamRankingT20Fragment.class), R.id.listTeamRanking, columns));
    }

    @Test
    public void eachPlayerTypeListsTheBackendsPlayersForEachFormatAndBackReturnsToTheRanking() throws Exception {
        RankingFragment ranking = openRanking();
        int[] buttons = {R.id.btnRankingBatsman, R.id.btnRankingBowler, R.id.btnRankingAllRounder};
        // first rows of T20, Test, ODI for batsman, bowler, all-rounder
        String[][] firstRows = {
                {"লিটন দাস 80 28 540", "মুশফিকুর রহিম 88 18 690", "তামিম ইকবাল 241 14 680"},
                {"মুস্তাফিজুর রহমান 90 6 690", "তাইজুল ইসলাম 45 17 640", "মুস্তাফিজুর রহমান 100 12 650"},
                {"সাকিব আল হাসান 117 1 300", "সাকিব আল হাসান 67 2 360", "সাকিব আল হাসান 240 1 390"}};
        // Player pager positions are 0 for T20, 1 for Test and 2 for ODI. Both pages[format] and
        // firstRows[type][format] are indexed the same way.
        Class<?>[] pages = {PlayerT20RankingFragment.class, PlayerTestRankingFragment.class, PlayerOnedayRankingFragment.class};
        // The second column shows match_played, the third player_rank and the fourth
        // player_rating. A player with 240 matches, rank 1 and rating 390 reads as "240 1 390".
        int[] columns = {R.id.tvPlayerName, R.id.tvPlayerTotalMatch, R.id.tvPlayerRank, R.id.tvPlayerPoints};
        for (int type = 0; type < 3; type++) {
            choosePlayerType(ranking, buttons[type]);
            PlayerRankingFragment players = (PlayerRankingFragment) MainActivity.fragmentStack.lastElement();
            // The ranking screen stays on the stack while the player screen is shown, but it is
            // hidden.
            assertTrue(ranking.isHidden());
            // Pages are visited in the order 1, 0, 2, so each format is still checked once per
            // player type.
            for (int format : new int[]{1, 0, 2}) {
                List<String> rows = rows(page(players, R.id.vpPlayerRankingSwipePager, format, pages[format]),
                        R.id.listPlayerRanking, columns);
                // Every type and format in the default data has exactly two rows; only the first
                // row is compared.
                assertEquals(2, rows.size());
                assertEquals(firstRows[type][format], rows.get(0));
            }
            // Back pops the player screen: the ranking is on top and visible again, and the player
            // fragment's view is destroyed. The next iteration then opens a fresh player screen
            // from the same ranking.
            main.onBackPressed();
            idle();
            assertSame(ranking, MainActivity.fragmentStack.lastElement());
            assertFalse(ranking.isHidden());
            assertNull(players.getView());
        }
    }

    @Test
    public void aTeamRankingLoadThatAPauseCancelledStartsAgainOnResume() throws Exception {
        // The latch holds the server's answer so the rankteam request is still pending when the
        // activity pauses.
        CountDownLatch answer = new CountDownLatch(1);
        JSONObject team = new JSONObject().put("team_id", "1").put("team_name", "বাংলাদেশ").put("match_played", "20")
                .put("team_rank", "9").put("team_rating", "45").put("is_following", "0");
        server.route("rankteam", req -> {
            // Blocks the server thread until the latch opens, or for at most 15 seconds, then
            // answers either way.
            answer.await(15, TimeUnit.SECONDS);
            // This route replaces the default team data, so every format page receives just this
            // one team.
            return StubServer.success().put("results", new JSONArray().put(team));
        });
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Home uses the same ballDialog, so it must close first. Otherwise the assertion below
        // could see Home's dialog rather than the ranking load.
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing()); // Home's own load has ended
        app.get().displayView(3);
        idle();
        RankingFragment ranking = (RankingFragment) MainActivity.fragmentStack.lastElement();
        assertTrue(ConnectionDetector.ballDialog.isShowing());
        // The latch opens only after the pause, so the first request's answer arrives for a load
        // the pause cancelled. Resume has to start a new request, and that request finds the latch
        // already open and is answered at once.
        app.pause();
        answer.countDown();
        app.resume();
        assertEquals(Arrays.asList("বাংলাদেশ 20 9 45"), rows(page(ranking, R.id.vpTeamRankingSwipePager, 1,
                TeamRankingOnedayFragment.class), R.id.listTeamRanking, R.id.tvTeamName, R.id.tvTeamMatch, R.id.tvTeamRating, R.id.tvTeamPoints));
    }

    @Test
    public void aPlayerRankingLoadThatAPauseCancelledStartsAgainOnResume() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        JSONObject player = new JSONObject().put("player_id", "1").put("player_name", "সাকিব আল হাসান").put("player_rank", "1")
                .put("player_rating", "390").put("match_played", "240").put("is_following", "0");
        server.route("rankplayer", req -> {
            answer.await(15, TimeUnit.SECONDS);
            return StubServer.success().put("results", new JSONArray().put(player));
        });
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing()); // Home's own load has ended
        app.get().displayView(3);
        idle();
        RankingFragment ranking = (RankingFragment) MainActivity.fragmentStack.lastElement();
        // Waits for every team page's list to be filled, so that no team load still holds
        // ballDialog open when the player screen starts its own load.
        waitFor(() -> ranking.getChildFragmentManager().getFragments().stream().allMatch(
                page -> ((ListView) page.getView().findViewById(R.id.listTeamRanking)).getAdapter() != null));
        choosePlayerType(ranking, R.id.btnRankingAllRounder);
        Fragment players = MainActivity.fragmentStack.lastElement();
        assertTrue(ConnectionDetector.ballDialog.isShowing());
        app.pause();
        answer.countDown();
        app.resume();
        assertEquals(Arrays.asList("সাকিব আল হাসান 240 1 390"), rows(page(players, R.id.vpPlayerRankingSwipePager, 1,
                PlayerTestRankingFragment.class), R.id.listPlayerRanking, R.id.tvPlayerName, R.id.tvPlayerTotalMatch, R.id.tvPlayerRank, R.id.tvPlayerPoints));
    }

    @Test
    public void withTheBackendDownTheLoadingDialogGoesAwayAndNoListOrAlertShows() throws Exception {
        server.stop();
        RankingFragment ranking = openRanking();
        // Clears the recorded dialogs, so the latest dialog can only come from the page switch
        // below.
        ShadowDialog.reset();
        Fragment team = page(ranking, R.id.vpTeamRankingSwipePager, 1, TeamRankingOnedayFragment.class);
        // The shared loading dialog being the latest dialog shows that a load started even though
        // the backend is down.
        assertSame(ConnectionDetector.ballDialog, ShadowDialog.getLatestDialog());
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
        // After the failed load the list has no adapter, and the last assertions show no alert and
        // no closing activity.
        assertNull(((ListView) team.getView().findViewById(R.id.listTeamRanking)).getAdapter());

        ShadowDialog.reset();
        choosePlayerType(ranking, R.id.btnRankingBowler);
        Fragment players = MainActivity.fragmentStack.lastElement();
        Fragment test = page(players, R.id.vpPlayerRankingSwipePager, 1, PlayerTestRankingFragment.class);
        assertSame(ConnectionDetector.ballDialog, ShadowDialog.getLatestDialog());
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
        assertNull(((ListView) test.getView().findViewById(R.id.listPlayerRanking)).getAdapter());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void withNoNetworkTheTeamAndPlayerPagesShowTheConnectivityAlertInsteadOfLoading() throws Exception {
        RankingFragment ranking = openRanking();
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
        // The network is removed only after the first load has ended. Clearing all networks and
        // the active network info leaves the app's connectivity check with no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowDialog.reset();
        // Position 2 is the T20 page, whose load now shows the alert instead of the loading
        // dialog.
        page(ranking, R.id.vpTeamRankingSwipePager, 2, TeamRankingT20Fragment.class);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ConnectionDetector.ballDialog.isShowing());

        ShadowDialog.reset();
        // Opening a player screen without a network likewise shows the alert rather than loading.
        choosePlayerType(ranking, R.id.btnRankingBatsman);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ConnectionDetector.ballDialog.isShowing());
    }
}
