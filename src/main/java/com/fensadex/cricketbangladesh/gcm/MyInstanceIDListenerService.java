/*
 * Handles Firebase Cloud Messaging callbacks for token refreshes and incoming messages. A new
 * token is saved in the GCMInfo preferences held on MainActivity. It is posted to the server
 * depending on whether it changed and whether a registration was already accepted, and the
 * server's reply stores the app user id. Data messages go through handleNow, which picks one known
 * key, checks that kind's switch in the Settings preferences and calls createNotification;
 * messages without data use sendNotification. handleNow must run before createNotification because
 * it loads the settingsPrefs field that createNotification reads, and the static notification_id
 * counter supplies the notification ids.
 */
package com.fensadex.cricketbangladesh.gcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.SplashActivity;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInstanceIDListenerService extends FirebaseMessagingService {

    static final String TAG = MyInstanceIDListenerService.class.getSimpleName();
    /**
     * Loaded by handleNow and read again by createNotification for the vibration and sound
     * switches; it is null until handleNow has run.
     */
    SharedPreferences settingsPrefs;
    /**
     * Key of the last handled data message; set by handleNow and passed on to createNotification.
     */
    String type = "";
    /**
     * Static, so the counter is shared by every instance in the process. createNotification posts
     * under it and then advances it, wrapping from 1000 back to 0.
     */
    public static int notification_id = 0;

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onNewToken(String refreshedToken) {

        // An empty token is ignored, which leaves the stored token and registration state
        // untouched.
        if (refreshedToken.equals("")) {
            return;
        }

        // This service can run before MainActivity has set up the GCMInfo preferences, so they are
        // created here while the editor is still null.
        if (MainActivity.gcmEditor == null) {
            MainActivity.gcmPrefs = this.getSharedPreferences("GCMInfo", MODE_PRIVATE);
            MainActivity.gcmEditor = MainActivity.gcmPrefs.edit();
        }

        // The old token is read before it is overwritten, so the checks below can tell whether it
        // changed.
        String temp_device_token = "" + MainActivity.gcmPrefs.getString("device_token", "");
        MainActivity.gcmEditor.putString("device_token", refreshedToken);
        MainActivity.gcmEditor.apply();

        // Online, a registration is sent if the server has not yet confirmed one or if the token
        // changed. For example, a stored but unconfirmed token is sent again even when it is
        // unchanged. Offline, only a changed token is sent.
        if (ConnectionDetector.isInternetAvailable(getApplicationContext())) {
            boolean reg_status = MainActivity.gcmPrefs.getBoolean("server_reg_status", false);
            if (!reg_status || !temp_device_token.equals(refreshedToken)) {
                sendRegistrationToServer(refreshedToken);
            }
        } else {
            if (!temp_device_token.equals(refreshedToken)) {
                sendRegistrationToServer(refreshedToken);
            }
        }
    }

    /**
     * Posts the device details and the token. Only a reply whose success is 1 marks the device as
     * registered and saves the returned id, both in GCMInfo and in the static
     * MainActivity.app_user_id. A network error is only logged, so server_reg_status keeps its
     * earlier value and a later token check sends the registration again.
     */
    private void sendRegistrationToServer(final String device_token) {

        Map<String, String> params = new HashMap<>();

        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("device_id", MainActivity.macAddress);
        params.put("device_token", device_token);
        params.put("device_type", "1");
        params.put("user_ip", MainActivity.app_user_ip);
        params.put("application_version", MainActivity.version_code);


        Log.e(" device token params", "" + params.keySet());

        System.out.print("params   " + params.keySet());

        CustomRequest postRequest = new CustomRequest(Request.Method.POST,
                "https://api.example:3001/initialinfo", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jobj) {

                        Log.e("INIT INFO JSON", "" + jobj);
                        try {

                            // getInt throws JSONException if success is missing or not numeric.
                            // The exception is printed and the registration state is left
                            // unchanged.
                            if (jobj.getInt("success") == 1) {
                                Log.e("Status", "Login");
                                MainActivity.gcmEditor.putBoolean("server_reg_status", true);
                                MainActivity.gcmEditor.putString("app_user_id", jobj.getString("id"));
                                MainActivity.gcmEditor.apply();
                                MainActivity.app_user_id = jobj.getString("id");

                            }

                        } catch (JSONException e) {

                            // JSON error
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("place_tag", volleyError.toString());
            }
        });

        // The first timeout is 5000 ms, and each of up to 3 retries triples it, because the
        // multiplier 2 adds twice the current timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2));
        // Queued under "place_tag", the same tag that TigerZoneFragment cancels in onPause.
        AppController.getInstance().addToRequestQueue(postRequest, "place_tag");
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "onMessageReceived: called");
        Log.d(TAG, "onMessageReceived: remoteMessage:" + remoteMessage.getData().toString());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "onMessageReceived: Message data payload: " + remoteMessage.getData());
            // Any non-empty data map goes through handleNow, even when the message also carries a
            // notification payload.
            handleNow(remoteMessage.getData());
        }

        // Otherwise show the notification payload.
        else {
            // With an empty data map the message is shown from its notification payload, and
            // sendNotification uses the app name when the title is null.
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    public void handleNow(Map<String,String> data) {

        // Loaded on every data message because createNotification reads this field, so any path
        // into createNotification has to pass through this line first.
        settingsPrefs = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE);

        // Keys are tested in a fixed order, and only the first one present produces a
        // notification; a payload with both news and live_score shows only the news text. Each
        // kind has its own Settings switch, which counts as on when never set, except update,
        // which has no switch.
        if (data.get("news") != null) {
            try {
                String news = data.get("news");
                type = "news";
                Log.e( "Receive", "Message Received: " + data.get("news"));

                if (settingsPrefs.getBoolean("isNews", true)) {
                    Log.e("Notification", "create");
                    // Every data notification uses this same fixed title string, and the key's
                    // value becomes the body text.
                    createNotification("ক্রিকেট বাংলাদেশ", news, type);
                }

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        else if (data.get("update") != null) {
            try {
                String update = data.get("update");
                type = "update";
                createNotification("ক্রিকেট বাংলাদেশ", update, type);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        else if (data.get("live_score") != null) {
            try {
                String live_score = data.get("live_score");
                type = "live_score";

                if (settingsPrefs.getBoolean("isLiveScore", true)) {
                    createNotification("ক্রিকেট বাংলাদেশ", live_score, type);
                }

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        else if (data.get("top_post") != null) {
            try {
                String top_post = data.get("top_post");
                type = "top_post";

                if (settingsPrefs.getBoolean("isTopPost", true)) {
                    createNotification("ক্রিকেট বাংলাদেশ", top_post, type);
                }

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        else if (data.get("post_like") != null) {
            try {
                String post_like = data.get("post_like");
                type = "post_like";

                if (settingsPrefs.getBoolean("isLike", true)) {
                    createNotification("ক্রিকেট বাংলাদেশ", post_like, type);
                }

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        else if (data.get("post_comment") != null) {
            try {
                String post_comment = data.get("post_comment");
                type = "post_comment";

                if (settingsPrefs.getBoolean("isComment", true)) {
                    createNotification("ক্রিকেট বাংলাদেশ", post_comment, type);
                }

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        else if (data.get("post_subcomment") != null) {
            try {
                String post_subcomment = data.get("post_subcomment");
                type = "post_subcomment";

                if (settingsPrefs.getBoolean("isReply", true)) {
                    createNotification("ক্রিকেট বাংলাদেশ", post_subcomment, type);
                }

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        else {
            // A payload with no known key is shown as the text of its whole map. It is tagged with
            // the literal kind "type", which createNotification maps to the default position 3.
            try {

                Log.e("Data", data.toString());

                createNotification("ক্রিকেট বাংলাদেশ", data.toString(), "type");

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores the kind's display position in MainActivity.display_position, passes it to
     * SplashActivity as an intent extra, applies the vibration and sound switches, and posts the
     * notification under notification_id.
     */
    private void createNotification(String title, String message, String notification_type) {

        Context context = getBaseContext();

        // matches is a regular-expression test on the whole string, and these literals contain no
        // special characters, so each acts as an exact comparison. Mapping: news and unknown kinds
        // give 3, live_score gives 2, update gives 10, and the four post kinds give 7.
        if (notification_type.matches("news")) {
            MainActivity.display_position = 3;
        }
        else if (notification_type.matches("update")) {
            MainActivity.display_position = 10;
        }
        else if (notification_type.matches("live_score")) {
            MainActivity.display_position = 2;
        }
        else if (notification_type.matches("top_post")) {
            MainActivity.display_position = 7;
        }
        else if (notification_type.matches("post_like")) {
            MainActivity.display_position = 7;
        }
        else if (notification_type.matches("post_comment")) {
            MainActivity.display_position = 7;
        }
        else if (notification_type.matches("post_subcomment")) {
            MainActivity.display_position = 7;
        }
        else {
            MainActivity.display_position = 3;
        }

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("display_position", MainActivity.display_position);

        // The current time, cast to int, is used as the request code, so each notification nearly
        // always gets its own PendingIntent. FLAG_CANCEL_CURRENT then finds no earlier match to
        // cancel, and an older notification still opens with its own display_position.
        PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mNotificationBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setSound(notificationSound)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        //vibration and sound follow the app's settings
        if (settingsPrefs.getBoolean("isVibration", true)) {
            // The first value is the delay before vibrating starts, and the values then alternate
            // on and off. Here that is wait 1000 ms, vibrate 1000, pause 1000, vibrate 1000, pause
            // 1000.
            mNotificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }
        // Sound is off unless isSound was set to true; in that case setSound(null) clears the
        // default sound already set on the builder above.
        if (settingsPrefs.getBoolean("isSound", false)) {
            mNotificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } else {
            mNotificationBuilder.setSound(null);
        }

        Log.e("ID", "notification ID " + notification_id);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O on. Calling this again with an existing
        // channel id only updates that channel's name and description.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notification_id, mNotificationBuilder.build());

        // Ids run 0, 1, … 1000 and then restart at 0, so a new notification reuses an id only
        // after 1001 notifications have been posted.
        if (notification_id != 1000) {
            notification_id += 1;
        } else {
            notification_id = 0 ;
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody) {

        // The notification payload may have no title, in which case the app name is used instead.
        if (title == null) {
            title = getString(R.string.app_name);
        }

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means this PendingIntent can be sent only once. The
        // intent carries no display_position extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Posted under the current notification_id without advancing the counter.
        notificationManager.notify(notification_id, notificationBuilder.build());
    }
}
