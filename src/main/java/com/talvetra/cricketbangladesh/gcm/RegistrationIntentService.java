/*
 * Fetches the current Firebase instance id token in the background. If the token is new, or the
 * server has not yet confirmed a registration, it posts the token to the same registration
 * endpoint the messaging service uses. The token check, the GCMInfo keys and the reply handling
 * mirror MyInstanceIDListenerService, so both paths update the same device_token,
 * server_reg_status and app_user_id values. Unlike that service, this one expects
 * MainActivity.gcmPrefs and gcmEditor to be set before it runs.
 */
package com.talvetra.cricketbangladesh.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        // IntentService requires a worker thread name, and the log tag is reused for it.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // getInstanceId returns at once, and the token arrives later in the listener, after
        // onHandleIntent has already returned.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed lookup is only logged: nothing is stored and no request is
                        // sent.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String mToken = task.getResult().getToken();

                        if (mToken.equals("")) {
                            return;
                        }

                        // The old token is read before the new one is saved, so a change can be
                        // detected. gcmPrefs and gcmEditor are used here without a null check.
                        String temp_device_token = "" + MainActivity.gcmPrefs.getString("device_token", "");
                        MainActivity.gcmEditor.putString("device_token", mToken);
                        MainActivity.gcmEditor.apply();

                        if (ConnectionDetector.isInternetAvailable(getApplicationContext())) {
                            boolean reg_status = MainActivity.gcmPrefs.getBoolean("server_reg_status", false);
                            // Sends when the server has not confirmed a registration or the token
                            // differs. Offline, only a changed token is sent.
                            if (!reg_status || !temp_device_token.equals(mToken)) {
                                sendRegistrationToServer(mToken);
                            }
                        } else {
                            if (!temp_device_token.equals(mToken)) {
                                sendRegistrationToServer(mToken);
                            }
                        }
                    }
                });

    }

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

                            // Only a success value of 1 stores the registration. A missing success
                            // key throws JSONException, which is printed and leaves
                            // server_reg_status unchanged.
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

        // The first timeout is 5000 ms and is tripled on each of up to 3 retries. The request is
        // queued under the tag that TigerZoneFragment cancels on pause.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2));
        AppController.getInstance().addToRequestQueue(postRequest, "place_tag");
    }
}
