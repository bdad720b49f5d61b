/*
 * Signs a user in with the typed e-mail and password, or through Facebook, or moves on to sign-up.
 * The e-mail route hands both texts straight to UserLoginRegistration.getUserNativeLogin. The
 * Facebook route nests a profile fetch inside the login callback, copies the profile into the
 * static social_ fields and only then calls getSocialRegistration, so those fields must be filled
 * before that call. The sign-up link adds CricketAddaSignUpFragment over the current screen
 * through MainActivity's shared fragment manager and stack.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.helper.UserLoginRegistration;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.List;

/**
 * Sign in with e-mail and password, or through Facebook; or go on to sign up.
 */
public class CricketAddaSignInFragment extends Fragment {

    // The Facebook profile that getSocialRegistration sends
    public static String social_name = "", social_id = "", social_avatar = "";

    EditText etEmail, etPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cricketadda_signin, container, false);

        etEmail = (EditText) view.findViewById(R.id.etSignInEmail);
        etPassword = (EditText) view.findViewById(R.id.etSignInPassword);

        view.findViewById(R.id.tvSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are read at the moment of the tap. No check for empty fields is made
                // here.
                UserLoginRegistration.getUserNativeLogin(getActivity(), etEmail.getText().toString(), etPassword.getText().toString());
            }
        });

        view.findViewById(R.id.tvSignInFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.simpleFacebook.login(new OnLoginListener() {
                    @Override
                    public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                        // The profile request sits inside onLogin, so it starts only after a
                        // successful login.
                        MainActivity.simpleFacebook.getProfile(new OnProfileListener() {
                            @Override
                            public void onComplete(Profile profile) {
                                social_id = profile.getId();
                                social_name = profile.getName();
                                social_avatar = profile.getPicture();
                                // The three static fields are assigned before this call because
                                // the registration reads them instead of taking them as arguments.
                                UserLoginRegistration.getSocialRegistration(getActivity(), "1");
                            }
                        });
                    }

                    // A cancelled login does nothing. The social_ fields keep whatever an earlier
                    // login stored.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFail(String reason) {
                        // A failure or exception is only logged, and the user stays on this
                        // screen.
                        Log.e("Login", "Failed " + reason);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.e("Exception", "" + throwable);
                    }
                });
            }
        });

        view.findViewById(R.id.tvGoToSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-up fragment is added on top, and the current top fragment is hidden,
                // not removed, so it keeps its state underneath.
                Fragment fragment = new CricketAddaSignUpFragment();
                FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
                fts.add(R.id.frame_container, fragment);
                // lastElement is read before push, so onPause and hide both act on the screen
                // being left. Pushing first would make them target the new sign-up fragment.
                MainActivity.fragmentStack.lastElement().onPause();
                fts.hide(MainActivity.fragmentStack.lastElement());
                MainActivity.fragmentStack.push(fragment);
                fts.commit();
            }
        });
        return view;
    }
}
