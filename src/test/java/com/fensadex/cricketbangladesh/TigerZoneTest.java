/*
 * Robolectric tests of the player list that drawer row 4 opens. Rows alternate between two
 * layouts, and a tap opens a player's details with batting and bowling lists. The tests also check
 * that the last list reappears when the backend is down and that an empty answer gives an empty
 * list.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.fragments.TigerZoneDetailsFragment;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TigerZoneTest extends AppTestSupport {

    /**
     * Returns the list from whatever fragment is on top of the stack after row 4 is displayed.
     */
    private static ListView openTigerZone(MainActivity main) {
        main.displayView(4);
        idle();
        return (ListView) MainActivity.fragmentStack.lastElement().getView().findViewById(R.id.listTigerZone);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playersAlternateSidesAndATapOpensTheirProfiles() throws Exception {
        ListView players = openTigerZone(startMain());
        waitFor(() -> players.getAdapter() != null && players.getAdapter().getCount() == 3);
        // Both rows are built from fresh views. Position 0 hides the second half and position 1
        // hides the first, so each row carries both halves and shows one.
        View even = players.getAdapter().getView(0, null, players);
        View odd = players.getAdapter().getView(1, null, players);
        assertEquals(View.GONE, even.findViewById(R.id.linLayoutTigerZone2ndView).getVisibility());
        assertEquals("রাকিবুল করিম", text(even, R.id.tvTigerZonePlayerName1stView));
        assertEquals(View.GONE, odd.findViewById(R.id.linLayoutTigerZone1stView).getVisibility());
        assertEquals("বোলার, অধিনায়ক", text(odd, R.id.tvTigerZonePlayerRole2ndView));

        // Taps position 1, which opens the details of that player.
        players.performItemClick(null, 1, 1);
        idle();
        TigerZoneDetailsFragment details = (TigerZoneDetailsFragment) MainActivity.fragmentStack.lastElement();
        ListView bat = (ListView) details.getView().findViewById(R.id.lvBatProfile);
        ListView bowl = (ListView) details.getView().findViewById(R.id.lvBowlProfile);
        // Only the bowling list is awaited; the batting list is expected to be filled by then too.
        waitFor(() -> bowl.getAdapter() != null);
        assertEquals("নাফিস আলম", text(details.getView(), R.id.tvPlayerName));
        assertEquals(1, bat.getAdapter().getCount());
        assertEquals(2, bowl.getAdapter().getCount());
        // The second bowling row's best figures.
        assertEquals("6/26", text(bowl.getAdapter().getView(1, null, bowl), R.id.tvBowlDetailsBest));
    }

    @Test
    public void theLastListIsShownAgainWhenTheBackendIsDown() throws Exception {
        MainActivity main = startMain();
        ListView first = openTigerZone(main);
        waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 3);
        server.stop();
        ListView again = openTigerZone(main);
        // After the backend stops, reopening shows the three players at once, and they are still
        // there after the failed load ends.
        assertEquals(3, again.getAdapter().getCount());
        waitFor(() -> !ConnectionDetector.ballDialog.isShowing());
        assertEquals(3, again.getAdapter().getCount());
    }

    @Test
    public void anAnswerWithNoPlayersShowsAnEmptyList() throws Exception {
        // The route replaces the default list with an empty results array.
        server.route("tigerzone", req -> StubServer.success().put("results", new JSONArray()));
        ListView players = openTigerZone(startMain());
        waitFor(() -> players.getAdapter() != null);
        assertEquals(0, players.getAdapter().getCount());
        // ListView rejects an adapter whose view type count is below 1, so an empty list must
        // still report at least one type.
        assertTrue(players.getAdapter().getViewTypeCount() >= 1);
    }
}
