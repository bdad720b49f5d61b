/*
 * Creates an interstitial ad for the given context and starts loading it at once. The listener
 * shows the ad as soon as it loads only when showWhenLoaded is true; otherwise callers can show it
 * later through the public interstitial field.
 */
package com.fensadex.cricketbangladesh.helper;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads a full-screen ad; the screens show it when it has loaded.
 */
public class LoadInterstitialAd {

    public InterstitialAd interstitial;

    public void initializeAd(Context context, final boolean showWhenLoaded) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showWhenLoaded) {
                    interstitial.show();
                }
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
