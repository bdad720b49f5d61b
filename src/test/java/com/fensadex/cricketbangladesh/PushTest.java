/*
 * Robolectric tests for push messages: a message is delivered by creating and starting a handler
 * service with intent extras. The notifications it posts are then found through the
 * NotificationManager's shadow by their EXTRA_TEXT. Switches in the "Settings" preferences decide
 * whether news notifies and whether vibration and sound are set. Tapping follows the
 * notification's content intent to SplashActivity, waits for it to finish, then starts
 * MainActivity with the intent the splash started and checks which fragment is on top. Token tests
 * start the main screen, send NEW_TOKEN to MyInstanceIDListenerService and wait for
 * MainActivity.gcmPrefs to change.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.fensadex.cricketbangladesh.fragments.CricketAddaSignInFragment;
import com.fensadex.cricketbangladesh.fragments.HomeFragment;
import com.fensadex.cricketbangladesh.fragments.LiveScoreMatchListFragment;
import com.fensadex.cricketbangladesh.gcm.GcmMessageHandler;
import com.fensadex.cricketbangladesh.gcm.MyInstanceIDListenerService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    /** The push stand-ins deliver a message by starting the handler service with its data. */
    private static void deliver(Class<? extends Service> handler, String key, String value) {
        // The "from" extra becomes the sender, and the given key and value are the message data;
        // create() then startCommand() with flags 0 and start id 1 runs the handler before
        // returning.
        Robolectric.buildService(handler, new Intent().putExtra("from", "sender").putExtra(key, value)).create().startCommand(0, 1);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    private static Notification withText(String text) {
        for (Notification n : notifications().getAllNotifications()) {
            // String.valueOf turns a missing text into "null" instead of throwing; the first match
            // is returned, or null if there is none.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    /** Taps the notification: it opens the splash, which hands over to the main screen. */
    private void tap(Notification n) throws Exception {
        // The PendingIntent's shadow gives the Intent it was built with.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, opens).setup().get();
        // Once the splash finishes, the activity it started is built from that intent.
        waitFor(splash::isFinishing);
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    @Test
    public void newsMessageNotifiesUnlessNewsIsSwitchedOff() {
        deliver(GcmMessageHandler.class, "news", "Tigers win");
        assertNotNull(withText("Tigers win"));
        settings().edit().putBoolean("isNews", false).commit();
        deliver(GcmMessageHandler.class, "news", "Tigers win again");
        assertNull(withText("Tigers win again"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void tappedLiveScoreAndCommentNotificationsOpenTheirScreens() throws Exception {
        // A live score sent through MyInstanceIDListenerService creates the "cricket_bangladesh"
        // channel and opens the live score list when tapped. A comment message opens sign-in,
        // since no user is signed in here.
        deliver(MyInstanceIDListenerService.class, "live_score", "BAN 120/3");
        assertNotNull(manager().getNotificationChannel("cricket_bangladesh"));
        tap(withText("BAN 120/3"));
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof LiveScoreMatchListFragment);
        deliver(GcmMessageHandler.class, "post_comment", "A fan replied");
        tap(withText("A fan replied"));
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof CricketAddaSignInFragment);
    }

    /**
     * The stored token equals FirebaseInstanceId's, and the returned user id "1" is kept in both
     * preferences and MainActivity.app_user_id.
     */
    @Test
    public void newFirebaseTokenIsStoredAndSentToInitialinfo() throws Exception {
        startMain();
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent(FirebaseMessagingService.NEW_TOKEN)).create().startCommand(0, 1);
        waitFor(() -> MainActivity.gcmPrefs.getBoolean("server_reg_status", false));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), MainActivity.gcmPrefs.getString("device_token", ""));
        assertEquals("1", MainActivity.gcmPrefs.getString("app_user_id", ""));
        assertEquals("1", MainActivity.app_user_id);
    }

    @Test
    public void aRefreshedFirebaseTokenIsSentAfterTheDeviceRegisteredOnlineOrOffline() throws Exception {
        startMain();
        // A device already registered with user id 7 has it replaced by 1 after a token refresh,
        // first online and then with the network off. The network stays off once switched, so the
        // offline pass tests that case.
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                shadowOf((ConnectivityManager) MainActivity.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
            }
            MainActivity.gcmEditor.putBoolean("server_reg_status", true).putString("device_token", "old").putString("app_user_id", "7").apply();
            Robolectric.buildService(MyInstanceIDListenerService.class, new Intent(FirebaseMessagingService.NEW_TOKEN)).create().startCommand(0, 1);
            waitFor(() -> "1".equals(MainActivity.gcmPrefs.getString("app_user_id", "")));
        }
    }

    @Test
    public void otherDataShowsAsItIsAndOpensHome() throws Exception {
        // Data with an unknown key shows the Bundle's text form, with the "from" value as the
        // title, and opens Home.
        deliver(GcmMessageHandler.class, "score_alert", "50 up");
        Notification n = withText("Bundle[{score_alert=50 up}]");
        assertEquals("sender", n.extras.getString(Notification.EXTRA_TITLE));
        tap(n);
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof HomeFragment);
    }

    @Test
    public void firebaseNotificationWithoutTitleIsTitledWithTheAppName() {
        // A notification body with no title gets the app name as its title.
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent().putExtra("gcm.notification.body", "Hello")).create().startCommand(0, 1);
        assertEquals("Cricket Bangladesh", withText("Hello").extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void vibrationAndSoundFollowTheSwitches() {
        // By default vibration is set and sound is not; the "isVibration" and "isSound" switches
        // reverse both.
        deliver(GcmMessageHandler.class, "top_post", "Top post");
        assertNotNull(withText("Top post").vibrate);
        assertNull(withText("Top post").sound);
        settings().edit().putBoolean("isVibration", false).putBoolean("isSound", true).commit();
        deliver(GcmMessageHandler.class, "post_like", "Liked");
        assertNull(withText("Liked").vibrate);
        assertNotNull(withText("Liked").sound);
    }
}
