// Stand-in for the Simple Facebook helper: there is no sign-in service here. Signing in succeeds at
// once for this device's user, whose id is a random UUID made once and kept in the app's preferences
// with the session; the profile is made from that id. Publishing needs a session and answers with a
// new post id. Callbacks come on the main looper.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class SimpleFacebook {

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SimpleFacebook(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("simple_facebook", Context.MODE_PRIVATE);
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return new SimpleFacebook(activity);
    }

    public boolean isLogin() {
        return prefs.getString("access_token", null) != null;
    }

    public void login(final OnLoginListener listener) {
        final String accessToken = UUID.randomUUID().toString();
        prefs.edit().putString("access_token", accessToken).commit();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLogin(accessToken,
                        Arrays.asList(Permission.PUBLIC_PROFILE, Permission.PUBLISH_ACTION),
                        new ArrayList<Permission>());
            }
        });
    }

    public void getProfile(final OnProfileListener listener) {
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("user_id", id).commit();
        }
        final Profile profile = new Profile(id, "User " + id.substring(0, 8),
                "https://graph.example:3001/" + id + "/picture");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(profile);
            }
        });
    }

    public void publish(Feed feed, OnPublishListener listener) {
        publish(listener);
    }

    public void publish(Photo photo, boolean withDialog, OnPublishListener listener) {
        publish(listener);
    }

    private void publish(final OnPublishListener listener) {
        final boolean loggedIn = isLogin();
        listener.onThinking();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    listener.onComplete(UUID.randomUUID().toString());
                } else {
                    listener.onFail("You are not logged in");
                }
            }
        });
    }
}
