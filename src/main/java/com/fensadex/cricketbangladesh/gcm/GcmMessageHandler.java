/*
 * Receives GCM push messages, handles the first recognised key in the payload, checks that type's
 * switch in the "Settings" preferences and posts a system notification that opens SplashActivity.
 * onMessageReceived loads settingsPrefs and decides whether to notify. createNotification maps the
 * message type to a MainActivity.display_position value, builds the notification and reads the
 * vibration and sound switches from the same settingsPrefs. It must therefore run only after
 * onMessageReceived has assigned that field. Notification ids come from a static counter shared by
 * every instance, cycling from 0 to 1000.
 */
package com.fensadex.cricketbangladesh.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.SplashActivity;
import com.google.android.gms.gcm.GcmListenerService;

public class GcmMessageHandler extends GcmListenerService {

    /**
     * Next id passed to NotificationManager.notify. It is static, so it keeps counting across
     * messages while the process lives: after id 1000 is used it returns to 0, and below that it
     * just adds one.
     */
    public static int notification_id = 0;
    String type = "";
    SharedPreferences settingsPrefs;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);

        // Reloaded on every message and kept in a field because createNotification reads the
        // vibration and sound switches from it.
        settingsPrefs = getApplicationContext().getSharedPreferences("Settings",
                Context.MODE_PRIVATE);

        String message;
        String title;

        // Keys are tried in a fixed order and only the first one present is handled, so a bundle
        // carrying both "news" and "update" produces only a news notification.
        if (data.getString("news") != null) {

            try {
                message = data.getString("news");
                type = "news";
                title = "ক্রিকেট বাংলাদেশ";

                //Logging
                Log.e("Receive", "Message Received: " + data.getString("news"));

                // Each switch defaults to true, so a user who never changed the settings still
                // gets the notification.
                if (settingsPrefs.getBoolean("isNews", true)) {
                    Log.e("Notification", "create");
                    createNotification(title, message, type);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (data.getString("update") != null) {

            try {
                message = data.getString("update");
                type = "update";

                // Unlike the other types, updates are not gated by any preference and always
                // notify.
                createNotification("ক্রিকেট বাংলাদেশ", message, type);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (data.getString("live_score") != null) {

            try {

                message = data.getString("live_score");
                type = "live_score";
                title = "ক্রিকেট বাংলাদেশ";

                if (settingsPrefs.getBoolean("isLiveScore", true)) {
                    createNotification(title, message, type);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (data.getString("top_post") != null) {

            try {
                message = data.getString("top_post");
                type = "top_post";
                title = "ক্রিকেট বাংলাদেশ";

                if (settingsPrefs.getBoolean("isTopPost", true)) {
                    createNotification(title, message, type);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (data.getString("post_like") != null) {

            try {
                message = data.getString("post_like");
                type = "post_like";
                title = "ক্রিকেট বাংলাদেশ";

                if (settingsPrefs.getBoolean("isLike", true)) {
                    createNotification(title, message, type);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (data.getString("post_comment") != null) {

            try {
                message = data.getString("post_comment");
                type = "post_comment";
                title = "ক্রিকেট বাংলাদেশ";

                if (settingsPrefs.getBoolean("isComment", true)) {
                    createNotification(title, message, type);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (data.getString("post_subcomment") != null) {

            try {
                message = data.getString("post_subcomment");
                type = "post_subcomment";
                title = "ক্রিকেট বাংলাদেশ";

                if (settingsPrefs.getBoolean("isReply", true)) {
                    createNotification(title, message, type);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            // Unrecognised payloads still notify: the sender becomes the title and the bundle's
            // toString the text. The literal type "type" falls through to the default position in
            // createNotification.
            try {
                //Logging
                Log.e("Data", data.toString());
                createNotification(from, data.toString(), "type");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param data GCM message received.
     */
    private void createNotification(String title, String data, String type) {

        Context context = getBaseContext();

        // matches takes a regex, but none of these type names has special characters, so each test
        // is an exact whole-string comparison. For example, "update" gives 10, every post type
        // gives 7, and anything unknown gives 3.
        if (type.matches("news")) {
            MainActivity.display_position = 3;
        } else if (type.matches("update")) {
            MainActivity.display_position = 10;
        } else if (type.matches("live_score")) {
            MainActivity.display_position = 2;
        } else if (type.matches("top_post")) {
            MainActivity.display_position = 7;
        } else if (type.matches("post_like")) {
            MainActivity.display_position = 7;
        } else if (type.matches("post_comment")) {
            MainActivity.display_position = 7;
        } else if (type.matches("post_subcomment")) {
            MainActivity.display_position = 7;
        } else {
            MainActivity.display_position = 3;
        }

        Intent intent = new Intent(this, SplashActivity.class);
        // The chosen position travels to SplashActivity as an extra inside this intent, besides
        // being written to the static field.
        intent.putExtra("display_position", MainActivity.display_position);
        // The cast keeps only the low 32 bits of the clock. Notifications built in different
        // milliseconds still get different request codes, so FLAG_CANCEL_CURRENT never cancels an
        // earlier notification's intent and its extra.
        int requestID = (int) System.currentTimeMillis();

        PendingIntent pIntent = PendingIntent.getActivity(this, requestID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.gcm_large)
                .setContentTitle(title)
                .setContentText(data)
                .setContentIntent(pIntent)
                .setAutoCancel(true);

        // Vibration defaults on and sound defaults off. The pattern alternates 1000 ms pauses and
        // 1000 ms buzzes, starting with a pause, which gives two buzzes.
        if (settingsPrefs.getBoolean("isVibration", true)) {
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }

        if (settingsPrefs.getBoolean("isSound", false)) {
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        Log.e("ID", "notification ID " + notification_id);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification. Since 1001 ids
        // cycle, the 1002nd notification reuses id 0 and replaces the first if it is still
        // visible.
        mNotificationManager.notify(notification_id, mBuilder.build());

        if (notification_id != 1000)
            notification_id = notification_id + 1;
        else
            notification_id = 0;

    }

}
