/*
 * Holds one series entry as eleven public strings. The per-format match counts and the point-table
 * availability flag are strings too, and every field stays null until set.
 */
package com.fensadex.cricketbangladesh.model;

public class SeriesFixtureItems {

    public String series_id,
            series_title,
            series_host,
            series_date,
            series_teams,
            series_details,
            series_test_match_count,
            series_odi_match_count,
            series_t20_match_count,
            series_point_table_available,
            series_result;

    public SeriesFixtureItems() {

    }
}
