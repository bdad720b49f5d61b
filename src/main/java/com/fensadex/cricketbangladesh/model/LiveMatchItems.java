/*
 * Public-field holder for one live match. Every field stays null except the two team scores.
 */
package com.fensadex.cricketbangladesh.model;

public class LiveMatchItems {


    public String match_id,
            match_venue,
            match_type,
            match_team1_score,
            match_team2_score,
            match_start_day,
            match_start_month,
            match_title,
            match_toss_info;

    public LiveMatchItems() {
        // Only the two score strings start empty here, so a fresh instance yields "" for them and
        // null for the other seven fields.
        match_team1_score = "";
        match_team2_score = "";
    }
}
