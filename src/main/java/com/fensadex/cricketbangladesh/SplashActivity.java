package com.fensadex.cricketbangladesh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.fensadex.cricketbangladesh.helper.AdPermission;
import com.fensadex.cricketbangladesh.helper.LoadInterstitialAd;

public class SplashActivity extends Activity {
    public static LoadInterstitialAd interstitialAd;
    volatile Thread mythread;
    private ProgressBar progressBar;
    private boolean splashActive;
    private static final int splashDuration = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tapped notification brings the screen it is for
        MainActivity.display_position = getIntent().getIntExtra("display_position", MainActivity.display_position);
        // Held in a static field, so the ad object outlives this activity and is still reachable
        // in onDestroy.
        interstitialAd = new LoadInterstitialAd();
        interstitialAd.initializeAd(getApplicationContext(), false);
        // Window features must be requested before setContentView, or the call throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_splash);
        getActionBar().hide();
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.mythread = new Thread() {
            @Override
            public void run() {
                try {
                    SplashActivity.this.splashActive = true;
                    int waited = 0;
                    // Ticks every 200 ms until 3000 ms have passed, giving 15 progress updates.
                    while (SplashActivity.this.splashActive && waited < splashDuration) {
                        sleep(200L);
                        // Checked again after each sleep so no progress update runs once the flag
                        // has been cleared.
                        if (SplashActivity.this.splashActive) {
                            waited += 200;
                            SplashActivity.this.updateProgress(waited);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Only continue to the main screen if the activity was not destroyed meanwhile
                    if (SplashActivity.this.mythread != null) {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        SplashActivity.this.finish();
                    }
                }
            }
        };
        this.mythread.start();
    }

    @Override
    public void onDestroy() {
        if (this.mythread != null) {
            // Nulling the field before interrupting, which wakes the sleeping thread, makes its
            // finally block skip starting MainActivity.
            Thread thread = this.mythread;
            this.mythread = null;
            thread.interrupt();
        }
        // This also runs after the normal hand-off, because finish() destroys the splash; the ad
        // shows only if it loaded in time and no remove-ads product is bought (the billing processor
        // is made by MainActivity, which the hand-off creates before this runs; none when backed out).
        if (interstitialAd.interstitial.isLoaded() && MainActivity.billingProcessor != null && AdPermission.isAdPermit()) {
            interstitialAd.interstitial.show();
        }
        super.onDestroy();
    }

    public void updateProgress(int timePassed) {
        if (this.progressBar != null) {
            // Multiplies before dividing so integer division does not round to zero; with max 100
            // and 1200 ms passed, progress is 40.
            this.progressBar.setProgress((this.progressBar.getMax() * timePassed) / splashDuration);
        }
    }
}
