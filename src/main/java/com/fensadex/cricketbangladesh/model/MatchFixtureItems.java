/*
 * Holds one fixture entry as eleven public string fields. None is initialised, so any field left
 * unset reads as null.
 */
package com.fensadex.cricketbangladesh.model;

public class MatchFixtureItems {



    public String match_id,
            match_venue,
            match_type,
            team_1,
            team_2,
            match_day,
            match_month,
            match_title,
            match_result,
            toss_status,
            match_status;

    public MatchFixtureItems() {

    }
}
