/*
 * Drives the Series fixture screen through MainActivity. openSeries picks drawer entry 2, waits
 * for the two-row series list, taps a row and waits for that series' match list. Tests then build
 * rows by calling the adapter's getView directly and check their texts and visibility. Row 0 opens
 * a plain fixture of four matches, and row 1 opens a fixture with a point table of two groups.
 * Screens are found through the static fragmentStack, whose last element is the fragment on top,
 * so each lookup follows an idle() that lets the fragment change run.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.fragments.MatchFixtureFragment;
import com.fensadex.cricketbangladesh.fragments.MatchFixtureWithPointTableFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixtureTest extends AppTestSupport {

    /** Opens Series fixture from the drawer, waits for the series and taps row {@code row}. */
    private ListView openSeries(MainActivity main, int row) throws Exception {
        main.displayView(2);
        idle();
        // This is looked up after idle(), because the list belongs to whichever fragment is on top
        // of fragmentStack at that moment.
        ListView series = (ListView) MainActivity.fragmentStack.lastElement().getView().findViewById(R.id.lvMatchFixture);
        // Waits until both series are in the list, so the tap below is made on a row that exists.
        waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() == 2);
        // Position and id are both set to the row index.
        series.performItemClick(null, row, row);
        idle();
        ListView matches = (ListView) MainActivity.fragmentStack.lastElement().getView().findViewById(R.id.lvMatchList);
        waitFor(() -> matches.getAdapter() != null);
        // Returns the series list, not the match list, so callers can tap another series after
        // going back.
        return series;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void seriesOpenTheirMatchesAndThePointTableWhereThereIsOne() throws Exception {
        MainActivity main = startMain();
        ListView series = openSeries(main, 0);
        // getView with a null convertView inflates a fresh row, so its texts can be checked
        // without the row being on screen.
        View first = series.getAdapter().getView(0, null, series);
        assertEquals("বাংলাদেশের আয়ারল্যান্ড সফর", text(first, R.id.tvSeriesName));
        assertEquals("\u099f\u09bf\u09e8\u09e6(1), \u0993\u09df\u09be\u09a8\u09a1\u09c7(3), \u099f\u09c7\u09b8\u09cd\u099f (0)",
                text(first, R.id.tvMatchTypes));
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof MatchFixtureFragment);
        ListView matches = (ListView) MainActivity.fragmentStack.lastElement().getView().findViewById(R.id.lvMatchList);
        assertEquals(4, matches.getAdapter().getCount());

        // Going back returns to the series list still held in series, which is then tapped at row
        // 1.
        main.onBackPressed();
        idle();
        series.performItemClick(null, 1, 1);
        idle();
        // Row 1 opens the variant with a point table; the cast fails if another fragment is on
        // top.
        MatchFixtureWithPointTableFragment withTable = (MatchFixtureWithPointTableFragment) MainActivity.fragmentStack.lastElement();
        ListView tableMatches = (ListView) withTable.getView().findViewById(R.id.lvMatchList);
        ExpandableListView table = (ExpandableListView) withTable.getView().findViewById(R.id.lvPointTable);
        // The match list and the point table each get their own adapter, so the wait needs both.
        waitFor(() -> tableMatches.getAdapter() != null && table.getExpandableListAdapter() != null);
        assertEquals("ত্রিদেশীয় সিরিজ", text(withTable.getView(), R.id.tvSeriesTitle));
        assertEquals(3, tableMatches.getAdapter().getCount());
        assertEquals(2, table.getExpandableListAdapter().getGroupCount());
        // Group 1 is expected to be expanded without any tap.
        assertTrue(table.isGroupExpanded(1));
    }

    @Test
    public void fixtureRowShowsWhatEachMatchStatusHas() throws Exception {
        openSeries(startMain(), 0);
        ListView matches = (ListView) MainActivity.fragmentStack.lastElement().getView().findViewById(R.id.lvMatchList);
        ListAdapter adapter = matches.getAdapter();

        // Rows 0 to 3 of the first series are a finished match, a live match, an upcoming match
        // and the last match in the list.
        View finished = adapter.getView(0, null, matches);
        assertEquals("05", text(finished, R.id.tvMatchDay));
        assertEquals("মে", text(finished, R.id.tvMatchMonth));
        assertEquals("বাংলাদেশ ৬ উইকেটে জয়ী", text(finished, R.id.tvMatchResult));
        assertTrue(shown(finished, R.id.linLayoutMatchSummary) && shown(finished, R.id.tvSoceSecondInnings));
        assertTrue(!shown(finished, R.id.tvMatchTossInfo));

        // a live match whose second innings has not begun: one innings line, the toss, no result
        View live = adapter.getView(1, null, matches);
        assertEquals("বাংলাদেশ 121/2 (22.3)", text(live, R.id.tvSoceFirstInnings));
        assertTrue(!shown(live, R.id.tvSoceSecondInnings) && !shown(live, R.id.tvMatchResult));
        assertTrue(shown(live, R.id.tvMatchTossInfo));

        View upcoming = adapter.getView(2, null, matches);
        assertTrue(!shown(upcoming, R.id.linLayoutMatchSummary) && !shown(upcoming, R.id.tvMatchResult));
        assertEquals("খেলা শুরু বাংলাদেশ সময় বিকেল ৩টায়", text(upcoming, R.id.tvMatchTossInfo));
        // The fourth and last row hides its connecting line image, since no match follows it.
        assertTrue(!shown(adapter.getView(3, null, matches), R.id.ivLastLinkLine));
    }

    @Test
    public void pointTableCountsTheFinishedMatchesOfEachGroup() throws Exception {
        openSeries(startMain(), 1);
        ExpandableListView table = (ExpandableListView) MainActivity.fragmentStack.lastElement().getView().findViewById(R.id.lvPointTable);
        waitFor(() -> table.getExpandableListAdapter() != null);
        // Group 0 is built with isExpanded true; only its name is checked.
        View groupA = table.getExpandableListAdapter().getGroupView(0, true, null, table);
        assertEquals("গ্রুপ এ", text(groupA, R.id.tvGroupName));
        // Children 0 and 1 of group 0 are the winner and loser of the group's one finished match,
        // so each shows one match played.
        View winner = table.getExpandableListAdapter().getChildView(0, 0, false, null, table);
        View loser = table.getExpandableListAdapter().getChildView(0, 1, true, null, table);
        // Fields are joined with single spaces: played 1, won 1, lost 0, points 2 and net run rate
        // +0.45. The loser's line below leaves out the net run rate.
        assertEquals("বাংলাদেশ 1 1 0 2 +0.45", String.join(" ", text(winner, R.id.tvTeamName), text(winner, R.id.tvNoOfMatchPlayed),
                text(winner, R.id.tvMatchWon), text(winner, R.id.tvMatchLost), text(winner, R.id.tvPoints), text(winner, R.id.tvNetRunRate)));
        assertEquals("জিম্বাবুয়ে 1 0 1 0", String.join(" ", text(loser, R.id.tvTeamName), text(loser, R.id.tvNoOfMatchPlayed),
                text(loser, R.id.tvMatchWon), text(loser, R.id.tvMatchLost), text(loser, R.id.tvPoints)));
        // a tied match gives each side one point
        View tied = table.getExpandableListAdapter().getChildView(1, 0, false, null, table);
        // Group 1's first child is read as tied count then points, giving "1 1".
        assertEquals("1 1", text(tied, R.id.tvMatchTied) + " " + text(tied, R.id.tvPoints));
    }
}
