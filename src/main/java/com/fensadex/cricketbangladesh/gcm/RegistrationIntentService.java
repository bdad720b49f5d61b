/*
 * Obtains a GCM registration token on the IntentService worker thread, saves it through
 * MainActivity.gcmEditor, then posts it with device details to the app's server through Volley. A
 * successful reply stores the returned user id both through the same editor and in
 * MainActivity.app_user_id. The static MainActivity members used here must therefore be set before
 * this service starts.
 */
package com.fensadex.cricketbangladesh.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        // The token is requested for the sender id held in the gcm_id string resource.
        String senderId = getResources().getString(R.string.gcm_id);
        try {
            String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            Log.e(TAG, "GCM Registration Token received");
            // commit writes synchronously, which fits here because onHandleIntent already runs off
            // the main thread. The token is saved before the upload, so it is kept even if the
            // request fails.
            MainActivity.gcmEditor.putString("device_token", token);
            MainActivity.gcmEditor.commit();

            sendRegistrationToServer(token);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String token) {
        String initial_info_url = "https://server.example:3001/initialinfo";

        // Every value goes as a form field. The user fields are read from MainActivity statics at
        // call time, and device_type is always the constant "1".
        Map<String, String> params = new HashMap<>();

        params.put("security_code", "YOUR_SECURITY_CODE");

        params.put("email", MainActivity.app_user_email);
        params.put("device_id", MainActivity.macAddress);
        params.put("device_token", token);
        params.put("device_type", "1");
        params.put("user_ip", MainActivity.app_user_ip);
        params.put("application_version", MainActivity.version_code);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, initial_info_url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        //Logging
                        Log.e("INIT INFO JSON", "" + response);

                        try {
                            // Only success equal to 1 records the registration and any other value
                            // is ignored. A reply with no success field throws JSONException,
                            // which is caught, so nothing is committed.
                            if (response.getInt("success") == 1) {

                                //Logging
                                Log.e("Status", "Login");

                                MainActivity.gcmEditor.putBoolean("server_reg_status", true);
                                MainActivity.gcmEditor.putString("app_user_id", response.getString("id"));
                                MainActivity.gcmEditor.commit();

                                MainActivity.app_user_id = response.getString("id");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("place_tag", error.toString());
            }
        });

        // Volley grows the timeout by the multiplier after each failure: 5 s, then 15 s, 45 s and
        // 135 s, for at most four attempts.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000,
                3,
                2.0f));

        // add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }
}
