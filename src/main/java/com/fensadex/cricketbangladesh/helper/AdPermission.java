/*
 * Decides whether ads may be shown. It first refreshes owned purchases from Google Play billing,
 * then returns false if any of the three ad-removal products is owned, and true otherwise.
 */
package com.fensadex.cricketbangladesh.helper;

import com.fensadex.cricketbangladesh.MainActivity;

public class AdPermission {

    public static boolean isAdPermit() {
        boolean isPermit;

        MainActivity.billingProcessor.loadOwnedPurchasesFromGoogle();

        if (MainActivity.billingProcessor.isPurchased("com.talvetra.cricketbangladesh.oneweekremovead")) {
            isPermit = false;
        } else if (MainActivity.billingProcessor.isPurchased("com.talvetra.cricketbangladesh.onemonthremovead")) {
            isPermit = false;
        } else if (MainActivity.billingProcessor.isPurchased("com.talvetra.cricketbangladesh.threemonthsremovead")) {
            isPermit = false;
        } else {
            isPermit = true;
        }

        return isPermit;
    }
}
