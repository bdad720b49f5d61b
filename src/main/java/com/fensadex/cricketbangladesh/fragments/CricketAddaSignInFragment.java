package com.fensadex.cricketbangladesh.fragments;

import android.support.v4.app.Fragment;

// WORK IN PROGRESS (issue 4): replaced by the real screen
public class CricketAddaSignInFragment extends Fragment {
    public static String social_name = "", social_id = "", social_avatar = "";
    public static String user_name = "", user_email = "", password = "", imageFileLocation = "";
}
