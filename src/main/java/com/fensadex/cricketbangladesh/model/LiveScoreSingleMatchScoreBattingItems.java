/*
 * Holds one batsman's scorecard line as public strings. All are null by default except
 * batsman_onbat.
 */
package com.fensadex.cricketbangladesh.model;

public class LiveScoreSingleMatchScoreBattingItems {

    public String batsman_id,
            batsman_name,
            batsman_runs,
            batsman_bowls,
            batsman_fours,
            batsman_sixs,
            batsman_strikerate,
            batsman_batting_status,
            batsman_wicket_desc;
    /**
     * Declared apart from the block above, this is the only field the constructor sets, and it
     * sets it to an empty string.
     */
    public String batsman_onbat;

    public LiveScoreSingleMatchScoreBattingItems() {

        batsman_onbat = "";
    }

}
