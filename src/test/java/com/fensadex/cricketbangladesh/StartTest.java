package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fensadex.cricketbangladesh.fragments.HomeFragment;
import com.fensadex.cricketbangladesh.gcm.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void splashHandsOverToMainWhichShowsHomeFromTheBackend() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> splash.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = startMain();
        HomeFragment home = (HomeFragment) MainActivity.fragmentStack.lastElement();
        ListView news = (ListView) home.getView().findViewById(R.id.listNewsTitles);
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 3);
        assertEquals(2, home.vpMatchSchedule.getAdapter().getCount());
        assertTrue(MainActivity.appDataPrefs.getString("home_data", "").contains("news_results"));
        Intent registration;
        do {
            registration = shadowOf(main).getNextStartedService();
        } while (registration.getComponent() == null);
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        waitFor(() -> MainActivity.gcmPrefs.getBoolean("server_reg_status", false));
        assertEquals("1", MainActivity.gcmPrefs.getString("app_user_id", ""));
    }
}
