/*
 * Holds one pager entry for a match as six public strings, each null until set.
 */
package com.fensadex.cricketbangladesh.model;

public class ViewPagerItems {

    public String match_id,
            match_desc,
            match_venue,
            match_type,
            match_status,
            team_names;

    public ViewPagerItems() {

    }
}
