/*
 * Holds one team's row in a point table. Match counts, points and net run rate are all strings,
 * and each is null until set.
 */
package com.fensadex.cricketbangladesh.model;

public class PointTableChildItems {

    public String pt_team_id,
            pt_team_name,
            pt_played_match,
            pt_match_won,
            pt_match_lost,
            pt_match_tied,
            pt_no_result,
            pt_points,
            pt_net_run_rate;

    public PointTableChildItems() {

    }
}
