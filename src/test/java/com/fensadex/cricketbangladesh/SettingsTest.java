/*
 * Two Robolectric tests. The first checks that the settings screen (drawer row 6) shows the stored
 * "Settings" preferences and writes each checkbox change back at once. The second checks that the
 * follow-player screen and both follow-team screens inflate their option views.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.fragments.FollowPlayerFragment;
import com.fensadex.cricketbangladesh.fragments.FollowTeamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    @Test
    public void settingsShowsTheSwitchesAndSavesEachChange() throws Exception {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Only isNews is stored before start, so that box must reflect the stored false. The other
        // boxes show their defaults.
        settings.edit().putBoolean("isNews", false).commit();
        MainActivity main = startMain();
        main.displayView(6);
        idle();
        View screen = MainActivity.fragmentStack.lastElement().getView();
        int[] boxes = {R.id.cbVibration, R.id.cbSound, R.id.cbNews, R.id.cbLiveScore, R.id.cbTopPost, R.id.cbLike, R.id.cbComment, R.id.cbReply};
        StringBuilder checked = new StringBuilder();
        for (int id : boxes) {
            checked.append(((CheckBox) screen.findViewById(id)).isChecked() ? 1 : 0);
        }
        // Digits follow the order of boxes: vibration 1, sound 0, news 0 (the stored value), then
        // five 1s.
        assertEquals("10011111", checked.toString());

        screen.findViewById(R.id.cbSound).performClick();
        screen.findViewById(R.id.cbReply).performClick();
        screen.findViewById(R.id.cbNews).performClick();
        // Each default passed to getBoolean is the opposite of the expected value, so a change
        // that was never written fails. Sound goes from off to on, reply from on to off, and news
        // from false to true.
        assertTrue(settings.getBoolean("isSound", false));
        assertFalse(settings.getBoolean("isReply", true));
        assertTrue(settings.getBoolean("isNews", false));
    }

    private View show(Fragment fragment) {
        // commitNow runs the replace synchronously, so the fragment's view exists when it is
        // returned.
        MainActivity.fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void theFollowScreensShowTheirOptions() throws Exception {
        startMain();
        View player = show(new FollowPlayerFragment());
        assertTrue(player.findViewById(R.id.cbFollowWicket4) instanceof CheckBox);
        assertEquals("Follow run 25", ((TextView) player.findViewById(R.id.tvFollowRun25)).getText().toString());
        // Two FollowTeamFragment classes from different packages are expected to inflate the same
        // option ids and labels.
        for (Fragment team : new Fragment[]{new FollowTeamFragment(), new com.talvetra.cricketbangladesh.fragments.FollowTeamFragment()}) {
            View view = show(team);
            assertTrue(view.findViewById(R.id.cbFollowTeamRunRate10) instanceof CheckBox);
            assertEquals("Team wicket 9", ((TextView) view.findViewById(R.id.tvTeamWicket9)).getText().toString());
        }
    }
}
