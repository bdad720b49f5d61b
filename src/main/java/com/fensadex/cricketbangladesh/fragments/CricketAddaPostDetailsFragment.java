package com.fensadex.cricketbangladesh.fragments;

import android.support.v4.app.Fragment;

// WORK IN PROGRESS (issue 5): replaced by the real screen
public class CricketAddaPostDetailsFragment extends Fragment {
    public static String post_id = "", user_id = "";

    public static void getPostDetails() {
    }
}
