/*
 * Holds one bowler's figures as seven public string fields. All of them stay null until assigned.
 */
package com.fensadex.cricketbangladesh.model;

public class LiveScoreSingleMatchScoreBowlingItems {


    public String bowler_id,
            bowler_name,
            bowler_onbowling,
            bowler_runs,
            bowler_over,
            bowler_maidens,
            bowler_wickets;
    public LiveScoreSingleMatchScoreBowlingItems() {

    }


}
