/*
 * Batting figures for one match type, held as eight public strings covering average, matches,
 * innings, centuries, half-centuries, highest and total runs. All stay null until set.
 */
package com.fensadex.cricketbangladesh.model;

public class TigerBatProfile {

    public String bat_profile_match_type,
            bat_profile_average_runs,
            bat_profile_played_matches,
            bat_profile_played_innings,
            bat_profile_century,
            bat_profile_half_century,
            bat_profile_highest_runs,
            bat_profile_total_runs;

    public TigerBatProfile() {

    }

}
