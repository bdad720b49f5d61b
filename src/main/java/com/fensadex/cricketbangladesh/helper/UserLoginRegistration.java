/*
 * Sends email/password and social login and registration requests through the shared Volley queue,
 * and on a success reply stores the user in MainActivity's preferences and switches the visible
 * fragment. Each public method shows the ConnectionDetector dialog, builds a form-parameter map
 * from its arguments or from static fields on the sign-in and sign-up fragments, and queues a POST
 * with the same retry policy. The three response listeners share one flow: record the "success"
 * value in the static status field, and on "1" persist id, name and avatar, refresh the header
 * views through setHeaderView, then show either a new NewsDetailsFragment or
 * CricketAddaPostFragment. Every outcome shown, including JSON errors and network failures,
 * dismisses the dialog.
 */
package com.fensadex.cricketbangladesh.helper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.fragments.CricketAddaPostFragment;
import com.fensadex.cricketbangladesh.fragments.CricketAddaSignInFragment;
import com.fensadex.cricketbangladesh.fragments.CricketAddaSignUpFragment;
import com.fensadex.cricketbangladesh.fragments.NewsDetailsFragment;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.fensadex.cricketbangladesh.volley.MultipartRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginRegistration {

    /**
     * Holds the "success" value of the most recent parsed reply; every response listener
     * overwrites it, so with several requests in flight it reflects whichever answered last, and
     * it stays null until a reply is parsed.
     */
    public static String status;

    /**
     * Logs in with email and password; the method returns at once and all preference and
     * navigation changes happen later in the listener, which keeps the caller's context for toasts
     * and for setHeaderView.
     */
    public static void getUserNativeLogin(final Context context, String user_email, String password) {
        ConnectionDetector.show_dialog(context);

        // Login and both registration methods talk to the same server and differ in path and
        // parameters.
        String login_url = "https://sportsapp.example:3001/login"; // post

        // Post params to be sent to the server
        Map<String, String> params = new HashMap<String, String>();
        params.put("security_code", "SECURITY_CODE_PLACEHOLDER");
        params.put("email", user_email);
        params.put("password", password);
        // MainActivity.app_user_id is read while the parameter map is built, so whatever it holds
        // at call time is what gets sent.
        params.put("gcm_id",MainActivity.app_user_id);

        Log.e("email:", "" + user_email);
        Log.e("GCM ID", "" + MainActivity.app_user_id);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, login_url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("Login Response", "" + response);

                        try {
                            // getString throws JSONException when a key is missing, which jumps to
                            // the catch below with nothing saved; Android's org.json also turns a
                            // numeric 1 into the string "1".
                            status = response.getString("success");
                            String message = response.getString("msg");

                            // matches treats "1" as a regex that must cover the whole string, so
                            // only exactly "1" counts as success; values such as "01" or "1 " take
                            // the else branch and show the server's msg.
                            if(status.matches("1")){
                                // All three fields are read before any preference is written, so a
                                // reply missing one of them leaves the stored login untouched.
                                String user_id = response.getString("id");
                                String user_name = response.getString("user_name");
                                String user_image = response.getString("user_avatar");

                                ConnectionDetector.dismiss_dialog();

                                MainActivity.editor.putBoolean("login_status",true);
                                MainActivity.editor.putString("login_type", "0");
                                MainActivity.editor.putString("user_id", user_id);
                                MainActivity.editor.putString("user_name", user_name);
                                MainActivity.editor.putString("user_image_url",user_image);
                                // setHeaderView reads the user fields back from
                                // MainActivity.myPrefs, which is why it is called only after this
                                // commit.
                                MainActivity.editor.commit();

                                MainActivity.ivProfilePic.setVisibility(View.VISIBLE);
                                MainActivity.tvUserName.setVisibility(View.VISIBLE);

                                setHeaderView(context);

                                ConnectionDetector.dismiss_dialog();

                                // isFromNews decides where the user lands next: a fresh news
                                // details screen, or the post screen.
                                if (NewsDetailsFragment.isFromNews) {
                                    Fragment fragment = new NewsDetailsFragment();
                                    if (fragment != null) {
                                        FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
                                        fts.add( R.id.frame_container, fragment);
                                        // The top of fragmentStack is paused and hidden before
                                        // anything is popped, since reading lastElement after the
                                        // pops would target a different fragment. Two entries are
                                        // popped and the new fragment pushed, so the stack needs
                                        // at least two entries or pop throws EmptyStackException;
                                        // for example [A, B, C] becomes [A, NewsDetails].
                                        MainActivity.fragmentStack.lastElement().onPause();
                                        fts.hide(MainActivity.fragmentStack.lastElement());
                                        MainActivity.fragmentStack.pop();
                                        MainActivity.fragmentStack.pop();
                                        MainActivity.fragmentStack.push(fragment);
                                        fts.commit();
                                    }
                                }else {
                                    // In this branch the container's content is replaced outright
                                    // and fragmentStack is left unchanged.
                                    Fragment fragment = new CricketAddaPostFragment();
                                    if (fragment != null) {
                                        MainActivity.fragmentManager
                                                .beginTransaction()
                                                .replace(R.id.frame_container, fragment)
                                                .commit();
                                    }
                                }
                            }else {
                                ConnectionDetector.dismiss_dialog();
                                // A non-"1" status shows the server's msg text as is, with nothing
                                // saved.
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            // Malformed or incomplete replies end here: the dialog closes, but no
                            // toast appears and no login state is saved.
                            e.printStackTrace();
                            ConnectionDetector.dismiss_dialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures during login only log and close the dialog; the user
                // sees no message.
                Log.e("place_tag", error.toString());
                ConnectionDetector.dismiss_dialog();
            }
        });

        //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0f));

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");

    }


    /**
     * Registers an email account from values CricketAddaSignUpFragment left in its static fields,
     * which must be filled before calling, and sends the chosen image file through a multipart
     * request.
     */
    public static void getNativeRegistration(final Context context) {
        ConnectionDetector.show_dialog(context);

        //CONSTANT TAG
        String tag = "place_tag";
        // Native and social sign-up share this registration path and differ only in the parameters
        // they send.
        String sign_up_url = "https://sportsapp.example:3001/registration"; // post

        Log.e(tag,CricketAddaSignUpFragment.user_name);


        //ENCODING SPACE WITH URL CONSISTENT CODE
        String user_name = CricketAddaSignUpFragment.user_name;
        String password = CricketAddaSignUpFragment.password;

        try {
            // Only the user name is URL-encoded, turning spaces into plus signs, e.g. "Ab Cd"
            // becomes "Ab+Cd"; if encoding throws, the unencoded name is sent, and email and
            // password always go as entered.
            user_name = URLEncoder.encode(user_name, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Post params to be sent to the server
        Map<String, String> params = new HashMap<String, String>();
        params.put("request_type", "registration");
        params.put("security_code", "SECURITY_CODE_PLACEHOLDER");
        params.put("device_type","1");
        params.put("user_name", user_name);
        params.put("user_email", CricketAddaSignUpFragment.user_email);
        // social_type "0" here matches the login_type "0" that both native sign-up and native
        // login store on success.
        params.put("social_type","0");
        params.put("social_id","");
        params.put("password", password);
        params.put("avatar_social","");
        params.put("user_ip", MainActivity.app_user_ip);
        params.put("gcm_id",MainActivity.app_user_id);

        // Unlike the other two requests this goes through MultipartRequest, which receives
        // CricketAddaSignUpFragment.imageFileLocation along with the parameters.
        MultipartRequest jsonObjectRequest = new MultipartRequest(sign_up_url,CricketAddaSignUpFragment.imageFileLocation,
                com.android.volley.Response.class, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.e("Registration Response", "" + response);

                try {
                    status = response.getString("success");
                    String message = response.getString("msg");

                    if(status.matches("1")){
                        String user_id = response.getString("id");
                        String user_name = response.getString("user_name");
                        String user_image = response.getString("user_avatar");

                        ConnectionDetector.dismiss_dialog();

                        // Unlike login, a successful sign-up shows a fixed toast before the
                        // session is saved.
                        Toast.makeText(context,"নিবন্ধন সফল হয়েছে", Toast.LENGTH_LONG).show();

                        MainActivity.editor.putBoolean("login_status",true);
                        MainActivity.editor.putString("login_type", "0");
                        MainActivity.editor.putString("user_id", user_id);
                        MainActivity.editor.putString("user_name", user_name);
                        MainActivity.editor.putString("user_image_url",user_image);
                        MainActivity.editor.commit();

                        MainActivity.ivProfilePic.setVisibility(View.VISIBLE);
                        MainActivity.tvUserName.setVisibility(View.VISIBLE);

                        setHeaderView(context);

                        ConnectionDetector.dismiss_dialog();

                        // Navigation after sign-up follows the same two branches as login, with
                        // the same need for at least two entries on fragmentStack.
                        if (NewsDetailsFragment.isFromNews) {
                            Fragment fragment = new NewsDetailsFragment();
                            if (fragment != null) {
                                FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
                                fts.add( R.id.frame_container, fragment);
                                MainActivity.fragmentStack.lastElement().onPause();
                                fts.hide(MainActivity.fragmentStack.lastElement());
                                MainActivity.fragmentStack.pop();
                                MainActivity.fragmentStack.pop();
                                MainActivity.fragmentStack.push(fragment);
                                fts.commit();
                            }
                        }else {
                            Fragment fragment = new CricketAddaPostFragment();
                            if (fragment != null) {
                                MainActivity.fragmentManager
                                        .beginTransaction()
                                        .replace(R.id.frame_container, fragment)
                                        .commit();
                            }
                        }
                    }else {
                        ConnectionDetector.dismiss_dialog();
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    ConnectionDetector.dismiss_dialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This is the only error listener that tells the user, with a fixed toast; the
                // other two just log.
                ConnectionDetector.dismiss_dialog();
                Toast.makeText(context, "নিবন্ধন সফল হয়নি", Toast.LENGTH_LONG).show();
            }
        });

        // Volley waits 5000 ms, then on timeout retries up to 3 times, adding the current timeout
        // times 2.0 each time: 5000, 15000, 45000, 135000 ms, so up to four attempts in total.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0f));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag);

    }


    /**
     * Signs up or signs in through a social account; type is sent as social_type and later saved
     * as login_type. Name, id and avatar come from static fields on CricketAddaSignInFragment,
     * which must be set first, while email and password are sent empty.
     */
    public static void getSocialRegistration(final Context context,final String type) {
        ConnectionDetector.show_dialog(context);
        String sign_up_url = "https://sportsapp.example:3001/registration"; // post

        // Post params to be sent to the server
        Map<String, String> params = new HashMap<String, String>();
        params.put("security_code", "SECURITY_CODE_PLACEHOLDER");
        params.put("device_type","1");
        // The social name is sent without the URL encoding that getNativeRegistration applies.
        params.put("user_name",CricketAddaSignInFragment.social_name);
        params.put("user_email", "");
        params.put("social_type",type);
        params.put("social_id",CricketAddaSignInFragment.social_id);
        params.put("password", "");
        params.put("avatar_social",CricketAddaSignInFragment.social_avatar);
        params.put("user_ip", MainActivity.app_user_ip);
        params.put("gcm_id",MainActivity.app_user_id);

        Log.e("social id", CricketAddaSignInFragment.social_id);
        Log.e("social name", CricketAddaSignInFragment.social_name);
        Log.e("social avatar", CricketAddaSignInFragment.social_avatar);
        Log.e("type", type);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, sign_up_url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("Registration Response", "" + response);

                        try {
                            status = response.getString("success");
                            String message = response.getString("msg");

                            if(status.matches("1")){
                                String user_id = response.getString("id");
                                String user_name = response.getString("user_name");
                                String user_image = response.getString("user_avatar");

                                ConnectionDetector.dismiss_dialog();
                                // The toast is wrapped so an exception while showing it does not
                                // stop the session from being saved below.
                                try {
                                    Toast.makeText(context,message, Toast.LENGTH_LONG).show();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }

                                MainActivity.editor.putBoolean("login_status",true);
                                // Saving the caller's type instead of "0" lets the stored
                                // login_type tell social logins apart from native ones.
                                MainActivity.editor.putString("login_type", type);
                                MainActivity.editor.putString("user_id", user_id);
                                MainActivity.editor.putString("user_name", user_name);
                                MainActivity.editor.putString("user_image_url",user_image);
                                MainActivity.editor.commit();

                                MainActivity.ivProfilePic.setVisibility(View.VISIBLE);
                                MainActivity.tvUserName.setVisibility(View.VISIBLE);

                                setHeaderView(context);

                                ConnectionDetector.dismiss_dialog();

                                if (NewsDetailsFragment.isFromNews) {
                                    Fragment fragment = new NewsDetailsFragment();
                                    if (fragment != null) {
                                        FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
                                        fts.add( R.id.frame_container, fragment);
                                        MainActivity.fragmentStack.lastElement().onPause();
                                        fts.hide(MainActivity.fragmentStack.lastElement());
                                        MainActivity.fragmentStack.pop();
                                        MainActivity.fragmentStack.pop();
                                        MainActivity.fragmentStack.push(fragment);
                                        fts.commit();
                                    }
                                }else {
                                    Fragment fragment = new CricketAddaPostFragment();
                                    if (fragment != null) {
                                        MainActivity.fragmentManager
                                                .beginTransaction()
                                                .replace(R.id.frame_container, fragment)
                                                .commit();
                                    }
                                }
                            }else {
                                ConnectionDetector.dismiss_dialog();
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            ConnectionDetector.dismiss_dialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("place_tag", error.toString());
                ConnectionDetector.dismiss_dialog();
            }
        });

        //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0f));

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");

    }


    /**
     * Fills the header views from saved preferences: user fields are copied from
     * MainActivity.myPrefs into MainActivity's static fields, and the avatar is fetched through
     * the shared Volley ImageLoader. Each success path calls it only after committing the editor.
     */
    private static void setHeaderView(final Context context){
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        MainActivity.ivProfilePic.setVisibility(View.VISIBLE);
        MainActivity.tvUserName.setVisibility(View.VISIBLE);

        // An absent key yields an empty string, so the name view goes blank rather than showing
        // null.
        MainActivity.user_id = MainActivity.myPrefs.getString("user_id", "");
        MainActivity.user_name = MainActivity.myPrefs.getString("user_name", "");
        MainActivity.user_image_url = MainActivity.myPrefs.getString("user_image_url", "");

        // getImageListener shows R.drawable.user while the image loads and the system alert icon
        // if the download fails.
        imageLoader.get(MainActivity.user_image_url, ImageLoader.getImageListener(MainActivity.ivProfilePic,
                R.drawable.user, android.R.drawable.ic_dialog_alert));

        MainActivity.tvUserName.setText(MainActivity.user_name);
    }
}
