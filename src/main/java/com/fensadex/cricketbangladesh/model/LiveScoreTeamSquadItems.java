/*
 * Holder for a player's name and role, both null until set.
 */
package com.fensadex.cricketbangladesh.model;

public class LiveScoreTeamSquadItems {

    public String playerName,
            playerRole;
    public LiveScoreTeamSquadItems() {
    }
}
