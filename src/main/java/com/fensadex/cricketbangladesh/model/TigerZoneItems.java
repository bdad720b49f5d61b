/*
 * Holds one player's profile as fourteen public strings. The constructor sets each of them to an
 * empty string, so reading any field of a fresh instance gives "" rather than null.
 */
package com.fensadex.cricketbangladesh.model;

public class TigerZoneItems {


    public String player_id,
            player_name,
            player_team_name,
            player_team_id,
            player_type,
            player_batting_style,
            player_bowling_style,
            player_age,
            player_height,
            player_home_town,
            player_jersey_number,
            player_role,
            player_avatar,
            player_team_avatar;

    public TigerZoneItems() {

        // Every field declared above is reset here. A field added to the declaration but not to
        // this list would start out null instead.
        player_id = "";
        player_name = "";
        player_team_name = "";
        player_team_id = "";
        player_type = "";
        player_batting_style = "";
        player_bowling_style = "";
        player_age = "";
        player_height = "";
        player_home_town = "";
        player_jersey_number = "";
        player_role = "";
        player_avatar = "";
        player_team_avatar = "";
    }
}
