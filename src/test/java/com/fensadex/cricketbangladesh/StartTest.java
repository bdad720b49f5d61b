/*
 * Robolectric tests of app start and the Home screen. They cover the splash handing over to
 * MainActivity, Home's matches and news with the timed carousel, and match descriptions split into
 * lines. They also cover Home reusing its last answer when the backend is down, one-time device
 * registration, the no-network alert, and CustomRequest posting form parameters and parsing the
 * JSON reply. Several checks read the static MainActivity.fragmentStack and MainActivity.gcmPrefs,
 * which outlive each activity.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.fragments.HomeFragment;
import com.fensadex.cricketbangladesh.gcm.RegistrationIntentService;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * Reads from whatever fragment is on top of the stack, so it is valid only while Home is
     * shown.
     */
    private ListView newsList() {
        return (ListView) MainActivity.fragmentStack.lastElement().getView().findViewById(R.id.listNewsTitles);
    }

    @Test
    public void splashShowsItsProgressThenOpensTheMainScreenWithDrawerAndHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        // Once the splash is finishing, its progress bar has reached 100.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
        // MainActivity is built from the intent the splash started, as the system would launch it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.lvDrawer));
        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(MainActivity.fragmentStack.lastElement() instanceof HomeFragment);
    }

    @Test
    public void homeShowsTheBackendsMatchesAndNewsAndTurnsTheCarousel() throws Exception {
        startMain();
        HomeFragment home = (HomeFragment) MainActivity.fragmentStack.lastElement();
        // The default backend data gives three news items and two matches.
        waitFor(() -> newsList().getAdapter() != null && newsList().getAdapter().getCount() == 3);
        assertEquals(2, home.vpMatchSchedule.getAdapter().getCount());
        assertEquals(0, home.vpMatchSchedule.getCurrentItem());
        // Advancing the main looper by 17 seconds moves the carousel from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertEquals(1, home.vpMatchSchedule.getCurrentItem());
    }

    @Test
    public void eachCarouselPageShowsEveryLineOfItsMatchDescription() throws Exception {
        JSONArray matches = new JSONArray();
        // A "*" separates lines in match_details. "A 100/2*B 90/5*A 20/0" is expected to show as
        // three lines joined by newlines.
        for (String details : new String[]{"A 100/2*B 90/5*A 20/0", "C 150/3*D 20/1"}) {
            matches.put(new JSONObject().put("id", "1").put("match_title", "X").put("match_type", "Test")
                    .put("match_details", details).put("venue", "Y").put("match_status", "1"));
        }
        server.route("home", req -> StubServer.success().put("match_results", matches).put("news_results", new JSONArray()));
        MainActivity main = startMain();
        HomeFragment home = (HomeFragment) MainActivity.fragmentStack.lastElement();
        waitFor(() -> newsList().getAdapter() != null);
        // Pages are instantiated into a detached FrameLayout rather than through the pager, so
        // both exist at once. The assertions expect each call to add one child, in order.
        FrameLayout pages = new FrameLayout(main);
        for (int i = 0; i < 2; i++) {
            home.vpMatchSchedule.getAdapter().instantiateItem(pages, i);
        }
        assertEquals("A 100/2\nB 90/5\nA 20/0", ((TextView) pages.getChildAt(0).findViewById(R.id.tvMatchDesc)).getText().toString());
        assertEquals("C 150/3\nD 20/1", ((TextView) pages.getChildAt(1).findViewById(R.id.tvMatchDesc)).getText().toString());
    }

    @Test
    public void homeShowsTheCachedAnswerWhenTheBackendIsDown() throws Exception {
        startMain();
        waitFor(() -> newsList().getAdapter() != null);
        server.stop();
        // The fragment stack is static, so it still holds the first activity's fragments unless it
        // is cleared here.
        MainActivity.fragmentStack.clear();
        startMain();
        // No wait comes before this check: with the server stopped, the three items can only come
        // from the earlier answer, shown at start.
        assertEquals(3, newsList().getAdapter().getCount());
    }

    @Test
    public void homeRegistersTheDeviceOnce() throws Exception {
        MainActivity main = startMain();
        Intent registration = nextRegistration(main);
        // Robolectric records started services without running them, so the registration intent is
        // handled here by hand.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        waitFor(() -> MainActivity.gcmPrefs.getBoolean("server_reg_status", false));
        // The backend's user id "1" is stored both in gcmPrefs and in the static
        // MainActivity.app_user_id.
        assertEquals("1", MainActivity.gcmPrefs.getString("app_user_id", ""));
        assertEquals("1", MainActivity.app_user_id);

        MainActivity again = startMain();
        // With server_reg_status already true, the second start launches no registration service.
        assertNull(nextRegistration(again));
    }

    private static Intent nextRegistration(MainActivity main) {
        // Drains every recorded started service, skipping ones for other classes, and gives null
        // when none is left.
        for (Intent i; (i = shadowOf(main).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(RegistrationIntentService.class.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void withNoNetworkTheConnectivityAlertShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Every network is marked disconnected rather than removed, which is enough for the alert
        // to appear at start.
        for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        }
        startMain();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("ইন্টারনেট সংযোগ সতর্কতা!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void customRequestSendsItsParamsAsAFormAndParsesTheJsonAnswer() throws Exception {
        startMain();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        // A space, an ampersand and a non-ASCII character make the form encoding matter.
        params.put("device_id", "a b&c");
        params.put("device_token", "tök");
        AppController.getInstance().addToRequestQueue(new CustomRequest(Request.Method.POST,
                "https://server.example:3001/initialinfo", params, answer::set, null));
        waitFor(() -> answer.get() != null);
        assertEquals(1, answer.get().getInt("success"));
        // The stand-in answers over TLS alone, its certificate naming the app's hosts: another host's name fails the check
        AtomicReference<VolleyError> error = new AtomicReference<>();
        AppController.getInstance().addToRequestQueue(new CustomRequest(Request.Method.POST,
                "https://unnamed.example:3001/initialinfo", params, answer::set, error::set));
        waitFor(() -> error.get() != null);
        // The request to the other host fails with an error whose message contains "hostname
        // wrong", and its answer listener never fires.
        assertTrue(error.get().getMessage().contains("hostname wrong"));

        answer.set(null);
        // Without device_token the reply's success is "0", compared as a string. The earlier reply
        // is compared with getInt.
        params.remove("device_token");
        AppController.getInstance().addToRequestQueue(new CustomRequest(Request.Method.POST,
                "https://server.example:3001/initialinfo", params, answer::set, null));
        waitFor(() -> answer.get() != null);
        assertEquals("0", answer.get().getString("success"));
    }
}
