/*
 * Holds one team-ranking row as six public string fields, each null until set.
 */
package com.fensadex.cricketbangladesh.model;

public class TeamRankingItems {

    public String team_id,
            team_rank,
            team_name,
            team_points,
            team_match,
            team_follow_status;
    public TeamRankingItems() {

    }
}
