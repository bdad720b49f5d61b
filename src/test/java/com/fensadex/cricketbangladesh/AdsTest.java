/*
 * Checks that ads appear at launch only while no ad-removing purchase is cached. Each test runs
 * the splash-to-main hand-off in launch. It then counts splash interstitial log lines and reads
 * the static banner and interstitial fields on MainActivity. The second test seeds the default
 * shared preferences before launch, so that write must come before launch.
 */
package com.fensadex.cricketbangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestSupport {

    /** Splash hands over to the main screen and is then destroyed, as after the hand-off. */
    private void launch() throws Exception {
        // setup() runs create, start and resume. The splash then finishes itself after main-looper
        // work, which waitFor drives.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(splash.get()::isFinishing);
        // The main screen is built from the exact intent the splash started.
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.pause().stop().destroy();
        idle();
    }

    private static int splashAdsShown() {
        // Each line logged under this tag counts as one splash ad shown.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void adsShowWhileNoRemoveAdsProductIsBought() throws Exception {
        launch();
        assertEquals(1, splashAdsShown());
        assertEquals("Ad", MainActivity.adView.getText().toString());
        assertTrue(MainActivity.interstitialAd.interstitial.isLoaded());
    }

    @Test
    public void noAdsLoadOnceARemoveAdsProductIsBought() throws Exception {
        // Test only: a purchase written into the billing library's own cache (the store can't be had here)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.fensadex.cricketbangladesh_preferences.products.cache.v2_6",
                        "com.talvetra.cricketbangladesh.onemonthremovead>>>>>{}>>>>>signature").commit();
        launch();
        // With the purchase cached, no splash ad is logged, the banner text stays empty and the
        // interstitial never loads.
        assertEquals(0, splashAdsShown());
        assertEquals("", MainActivity.adView.getText().toString());
        assertFalse(MainActivity.interstitialAd.interstitial.isLoaded());
    }
}
