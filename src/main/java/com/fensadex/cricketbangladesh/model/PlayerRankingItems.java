/*
 * Holds one player-ranking row as six public string fields, each null until set.
 */
package com.fensadex.cricketbangladesh.model;

public class PlayerRankingItems {

    public String player_id,
            player_rank,
            player_name,
            player_point,
            total_match,
            player_follow_status;
    public PlayerRankingItems() {

    }
}
