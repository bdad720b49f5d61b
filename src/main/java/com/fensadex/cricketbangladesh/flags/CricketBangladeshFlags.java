package com.fensadex.cricketbangladesh.flags;

public class CricketBangladeshFlags {

    // Row of the news or post list that was tapped last
    public static int LIST_CLICK_POSITION = 0;
}
