package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The home screen (match carousel and news list) and the news. */
public class HomeNews {

    JSONObject matches, news;
    // news id -> user ids that liked, commented, shared
    final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    final Map<String, Set<String>> commenters = new ConcurrentHashMap<>();
    final Map<String, Set<String>> sharers = new ConcurrentHashMap<>();
    final Map<String, Integer> commentCounts = new ConcurrentHashMap<>();
    final Map<String, Integer> shareCounts = new ConcurrentHashMap<>();

    static void register(StubServer s) throws Exception {
        HomeNews h = new HomeNews();
        h.matches = StubServer.seed("matches");
        h.news = StubServer.seed("news");
        s.state.put("news", h);
        s.route("home", h::home);
    }

    static Set<String> of(Map<String, Set<String>> m, String id) {
        return m.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
    }

    /** A news item with its counts and the flags for this user. */
    JSONObject newsItem(JSONObject n, String userId) throws Exception {
        String id = n.getString("id");
        return new JSONObject(n.toString())
                .put("total_likes", String.valueOf(of(likes, id).size()))
                .put("total_comments", String.valueOf(commentCounts.getOrDefault(id, 0)))
                .put("total_shares", String.valueOf(shareCounts.getOrDefault(id, 0)))
                .put("is_liked", of(likes, id).contains(userId) ? "1" : "0")
                .put("is_commented", of(commenters, id).contains(userId) ? "1" : "0")
                .put("is_shared", of(sharers, id).contains(userId) ? "1" : "0");
    }

    JSONObject home(StubServer.Req req) throws Exception {
        JSONArray matchResults = new JSONArray();
        for (JSONObject m : StubServer.each(matches.getJSONArray("matches"))) {
            matchResults.put(new JSONObject().put("id", m.getString("id")).put("match_title", m.getString("match_title"))
                    .put("match_type", m.getString("match_type")).put("match_details", m.getString("match_details"))
                    .put("venue", m.getString("venue")).put("match_status", m.getString("match_status")));
        }
        JSONArray newsResults = new JSONArray();
        for (JSONObject n : StubServer.each(news.getJSONArray("news"))) {
            newsResults.put(newsItem(n, req.param("user_id")));
        }
        return StubServer.success().put("match_results", matchResults).put("news_results", newsResults);
    }
}
