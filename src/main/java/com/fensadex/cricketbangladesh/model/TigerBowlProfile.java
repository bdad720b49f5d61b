/*
 * Bowling figures for one match type, held as seven public strings that include best bowling and
 * economy. All are null until set.
 */
package com.fensadex.cricketbangladesh.model;

public class TigerBowlProfile {

    public String bowl_profile_match_type,
            bowl_profile_average,
            bowl_profile_played_matches,
            bowl_profile_played_innings,
            bowl_profile_wickets,
            bowl_profile_best_bowling,
            bowl_profile_economy;

    public TigerBowlProfile() {

    }
}
