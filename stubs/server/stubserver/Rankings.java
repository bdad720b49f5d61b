// Part of the backend stand-in (see StubServer.java): the Rankings endpoints, answered from the seed data and what earlier requests stored.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Team and player rankings (rankteam, rankplayer), from seed/rankings.json. */
public class Rankings {

    JSONObject rankings;

    static void register(StubServer s) throws Exception {
        Rankings r = new Rankings();
        r.rankings = StubServer.seed("rankings");
        s.state.put("rankings", r);
        s.route("rankteam", req -> r.rank(req, "teams", "match_type"));
        s.route("rankplayer", req -> r.rank(req, "players", "match_type", "player_type"));
    }

    /** The seed rows whose fields match the ones sent, each with is_following for the user sent. */
    JSONObject rank(StubServer.Req req, String list, String... fields) throws Exception {
        JSONArray results = new JSONArray();
        rows:
        for (JSONObject row : StubServer.each(rankings.getJSONArray(list))) {
            for (String field : fields) {
                if (!row.getString(field).equals(req.param(field))) {
                    continue rows;
                }
            }
            JSONObject result = new JSONObject(row.toString());
            JSONArray followers = (JSONArray) result.remove("followers");
            String following = "0";
            for (int i = 0; i < followers.length(); i++) {
                following = followers.getString(i).equals(req.param("user_id")) ? "1" : following;
            }
            results.put(result.put("is_following", following));
        }
        return StubServer.success().put("results", results);
    }
}
