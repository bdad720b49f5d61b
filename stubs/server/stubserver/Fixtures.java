// Part of the backend stand-in (see StubServer.java): the Fixtures endpoints, answered from the seed data and what earlier requests stored.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Series, their matches and point tables, and the players of the Tiger zone (seed fixtures.json). */
public class Fixtures {

    JSONObject seed;

    static void register(StubServer s) throws Exception {
        Fixtures f = new Fixtures();
        f.seed = StubServer.seed("fixtures");
        s.state.put("fixtures", f);
        s.route("serieslist", f::seriesList);
        s.route("fixturebyseries", f::fixtureBySeries);
        s.route("point_table", f::pointTable);
        s.route("tigerzone", f::tigerZone);
        s.route("playerdetails", f::playerDetails);
    }

    List<JSONObject> matchesOf(String seriesId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : StubServer.each(seed.getJSONArray("matches"))) {
            if (m.getString("series_id").equals(seriesId)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Each series with its match count per type and whether it has a point table. */
    JSONObject seriesList(StubServer.Req req) throws Exception {
        JSONArray results = new JSONArray();
        for (JSONObject s : StubServer.each(seed.getJSONArray("series"))) {
            int t20 = 0, odi = 0, test = 0;
            for (JSONObject m : matchesOf(s.getString("id"))) {
                String type = m.getString("match_type");
                t20 += type.equals("টি-টোয়েন্টি") ? 1 : 0;
                odi += type.equals("ওয়ানডে") ? 1 : 0;
                test += type.equals("টেস্ট") ? 1 : 0;
            }
            results.put(new JSONObject().put("id", s.getString("id")).put("series_title", s.getString("series_title"))
                    .put("match_start_date", s.getString("match_start_date")).put("host_teams", s.getString("host_teams"))
                    .put("teams", s.getString("teams")).put("series_details", s.getString("series_details"))
                    .put("is_point_table", s.has("groups") ? "1" : "0").put("match_t20", String.valueOf(t20))
                    .put("match_odi", String.valueOf(odi)).put("match_test", String.valueOf(test)));
        }
        return StubServer.success().put("results", results);
    }

    /** The matches of the series sent; match_status 0 not started, 1 live, 2 finished. */
    JSONObject fixtureBySeries(StubServer.Req req) throws Exception {
        JSONArray results = new JSONArray();
        for (JSONObject m : matchesOf(req.param("series_id"))) {
            results.put(new JSONObject().put("id", m.getString("id")).put("match_title", m.getString("match_title"))
                    .put("match_type", m.getString("match_type")).put("venue", m.getString("venue"))
                    .put("match_start_date", m.getString("match_start_date")).put("toss_info", m.getString("toss_info"))
                    .put("score_summery", new JSONObject().put("team_one", m.getString("team_one")).put("team_two", m.getString("team_two")))
                    .put("match_result", m.getString("match_result")).put("match_status", m.getString("match_status")));
        }
        return StubServer.success().put("results", results);
    }

    /** The series' groups, each team's standing counted from the finished matches (win 2 points, tie or no result 1). */
    JSONObject pointTable(StubServer.Req req) throws Exception {
        JSONObject series = null;
        for (JSONObject s : StubServer.each(seed.getJSONArray("series"))) {
            if (s.getString("id").equals(req.param("series_id")) && s.has("groups")) {
                series = s;
            }
        }
        if (series == null) {
            throw new StubServer.Failure("no point table for this series");
        }
        JSONArray results = new JSONArray();
        for (JSONObject g : StubServer.each(series.getJSONArray("groups"))) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : StubServer.each(g.getJSONArray("teams"))) {
                String name = t.getString("team_name");
                int played = 0, won = 0, tied = 0, noResult = 0;
                for (JSONObject m : matchesOf(series.getString("id"))) {
                    JSONArray teams = m.getJSONArray("teams");
                    if (m.getString("match_status").equals("2") && (teams.getString(0).equals(name) || teams.getString(1).equals(name))) {
                        played++;
                        String winner = m.getString("winner");
                        won += winner.equals(name) ? 1 : 0;
                        tied += winner.equals("tie") ? 1 : 0;
                        noResult += winner.isEmpty() ? 1 : 0;
                    }
                }
                rows.add(new JSONObject().put("team_id", t.getString("team_id")).put("team_name", name)
                        .put("played", String.valueOf(played)).put("won", String.valueOf(won))
                        .put("lost", String.valueOf(played - won - tied - noResult)).put("tied", String.valueOf(tied))
                        .put("no_result", String.valueOf(noResult)).put("points", String.valueOf(2 * won + tied + noResult))
                        .put("net_run_rate", t.getString("net_run_rate")));
            }
            rows.sort((a, b) -> Integer.parseInt(b.optString("points")) - Integer.parseInt(a.optString("points")));
            results.put(new JSONObject().put("group_id", g.getString("group_id")).put("group_name", g.getString("group_name"))
                    .put("point_table_id", series.getString("point_table_id")).put("teams", new JSONArray(rows)));
        }
        return StubServer.success().put("results", results);
    }

    /** A player without the profile rows. */
    static JSONObject profile(JSONObject p) throws Exception {
        JSONObject o = new JSONObject(p.toString());
        o.remove("batting");
        o.remove("bowling");
        return o;
    }

    JSONObject tigerZone(StubServer.Req req) throws Exception {
        JSONArray results = new JSONArray();
        for (JSONObject p : StubServer.each(seed.getJSONArray("players"))) {
            results.put(profile(p));
        }
        return StubServer.success().put("results", results);
    }

    /** The player sent, with a batting and a bowling row per match type. */
    JSONObject playerDetails(StubServer.Req req) throws Exception {
        for (JSONObject p : StubServer.each(seed.getJSONArray("players"))) {
            if (p.getString("id").equals(req.param("player_id"))) {
                return StubServer.success().put("results", p);
            }
        }
        throw new StubServer.Failure("no such player");
    }
}
