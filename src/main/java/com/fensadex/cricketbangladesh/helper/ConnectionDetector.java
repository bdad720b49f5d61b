/*
 * Static helpers around connectivity: checking whether any network is connected or GPS is enabled,
 * asking the user to open Wi-Fi settings, and showing or hiding the shared ballDialog. System
 * services and the dialog builder use MainActivity.mContext rather than the context argument, so
 * that field must be set before any call. ballDialog likewise must be assigned elsewhere before
 * show_dialog or dismiss_dialog run.
 */
package com.fensadex.cricketbangladesh.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;

/**
 * -----------ConnectionDetector---------------
 * This class is use for checking available
 * Data and WIFI connection of Device, to access Internet
 */

public class ConnectionDetector {

    /**
     * Shared by show_dialog and dismiss_dialog; neither method creates it.
     */
    public static Dialog ballDialog;

    public ConnectionDetector(Context context){
    }

    //Checking Internet connection
    public static boolean isInternetAvailable(Context context ) {
        // Returns false for a missing manager, a null or empty network list, or when no network
        // reports CONNECTED. The first connected network ends the search with true.
        ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isGPSAvailable (Context context){
        LocationManager lm = (LocationManager) MainActivity.mContext.getSystemService(Context.LOCATION_SERVICE);
        // Reports only whether the GPS provider is switched on, not whether a location fix is
        // available.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void internetConnectivityAlert (final Context context) {
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(MainActivity.mContext);
        alert_builder.setTitle("ইন্টারনেট সংযোগ সতর্কতা!");
        alert_builder.setMessage("আপনার ইন্টারনেট সংযোগটি বন্ধ আছে। আপনি কি সংযোগটি চালু করতে চান?");

        //Ok to Settings
        alert_builder.setCancelable(false);
        // The dialog cannot be closed by back or outside taps, so the user must pick a button. The
        // positive one starts the Wi-Fi settings screen through the caller's context.
        alert_builder.setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Open the Wi-Fi settings
                Intent internetSettingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(internetSettingIntent);
                dialog.dismiss();
            }
        });

        //Dismiss
        alert_builder.setNegativeButton("না", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //Show Dialog
        alert_builder.create().show();
    }

    public static void dismiss_dialog () {
        if (ballDialog.isShowing()) {
            ballDialog.dismiss();
        }
    }

    public static void show_dialog (Context context) {
        // The layout is set again on every show, replacing whatever content the dialog had.
        ballDialog.setContentView(R.layout.dialog_ball_alert);
        ballDialog.show();
    }
}
