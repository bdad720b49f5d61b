package com.fensadex.cricketbangladesh.fragments;

import android.support.v4.app.Fragment;

// WORK IN PROGRESS (issue 7): replaced by the real screen
public class RankingFragment extends Fragment {
    public static String player_type = "";
}
