// Part of the backend stand-in (see StubServer.java): the HomeNews endpoints, answered from the seed data and what earlier requests stored.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The home screen (match carousel and news list) and the news: details, likes, comments, replies, shares. */
public class HomeNews {

    JSONObject matches, news;
    StubServer server;
    // news id -> user ids that liked, shared; news id -> number of shares
    final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    final Map<String, Set<String>> sharers = new ConcurrentHashMap<>();
    final Map<String, Integer> shareCounts = new ConcurrentHashMap<>();
    // every comment, newest first (id, news_id, user_id, user_name, user_avatar, user_comments,
    // user_comments_date, user_sub_comments); comment id -> user ids that liked, disliked it
    final List<JSONObject> comments = new CopyOnWriteArrayList<>();
    final Map<String, Set<String>> commentLikes = new ConcurrentHashMap<>();
    final Map<String, Set<String>> commentDislikes = new ConcurrentHashMap<>();
    int lastId;

    static void register(StubServer s) throws Exception {
        HomeNews h = new HomeNews();
        h.server = s;
        h.matches = StubServer.seed("matches");
        h.news = StubServer.seed("news");
        JSONObject seeded = h.news.getJSONObject("likes"), shares = h.news.getJSONObject("shares");
        for (String id : seeded.keySet()) {
            of(h.likes, id).addAll(strings(seeded.getJSONArray(id)));
        }
        for (String id : shares.keySet()) {
            h.shareCounts.put(id, shares.getInt(id));
        }
        for (JSONObject c : StubServer.each(h.news.getJSONArray("comments"))) {
            h.lastId = Math.max(h.lastId, c.getInt("id"));
            of(h.commentLikes, c.getString("id")).addAll(strings((JSONArray) c.remove("liked_by")));
            of(h.commentDislikes, c.getString("id")).addAll(strings((JSONArray) c.remove("disliked_by")));
            for (JSONObject r : StubServer.each(c.getJSONArray("user_sub_comments"))) {
                h.lastId = Math.max(h.lastId, r.getInt("id"));
            }
            h.comments.add(c);
        }
        s.state.put("news", h);
        s.route("home", h::home);
        s.route("newsdetails", h::details);
        s.route("newslike", h::like);
        s.route("postnewscomments", h::postComment);
        s.route("postnewssubcomments", h::postReply);
        s.route("newscommentlike", h::commentLike);
        s.route("newsshare", h::share);
    }

    static List<String> strings(JSONArray a) throws Exception {
        List<String> list = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getString(i));
        }
        return list;
    }

    static Set<String> of(Map<String, Set<String>> m, String id) {
        return m.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
    }

    /** A news item with its counts and the flags for this user. */
    JSONObject newsItem(JSONObject n, String userId) throws Exception {
        String id = n.getString("id");
        int total = 0;
        boolean commented = false;
        for (JSONObject c : comments) {
            if (c.getString("news_id").equals(id)) {
                total++;
                commented |= c.getString("user_id").equals(userId);
            }
        }
        return new JSONObject(n.toString())
                .put("total_likes", String.valueOf(of(likes, id).size()))
                .put("total_comments", String.valueOf(total))
                .put("total_shares", String.valueOf(shareCounts.getOrDefault(id, 0)))
                .put("is_liked", of(likes, id).contains(userId) ? "1" : "0")
                .put("is_commented", commented ? "1" : "0")
                .put("is_shared", of(sharers, id).contains(userId) ? "1" : "0");
    }

    JSONObject news(String id) throws Exception {
        for (JSONObject n : StubServer.each(news.getJSONArray("news"))) {
            if (n.getString("id").equals(id)) {
                return n;
            }
        }
        throw new StubServer.Failure("no such news: " + id);
    }

    JSONObject comment(String id) throws Exception {
        for (JSONObject c : comments) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        throw new StubServer.Failure("no such comment: " + id);
    }

    /** The signed-in user sending the request. */
    static String user(StubServer.Req req) throws Exception {
        if (req.param("user_id").isEmpty()) {
            throw new StubServer.Failure("user_id is missing");
        }
        return req.param("user_id");
    }

    /** A new comment or reply by this user: its id, the user's name and avatar (the id when the accounts
     *  area has no such user), and the time now. */
    synchronized JSONObject written(String userId, String dateField) throws Exception {
        JSONObject u = ((Accounts) server.state.get("accounts")).user(userId);
        return new JSONObject().put("id", String.valueOf(++lastId)).put("user_id", userId)
                .put("user_name", u == null ? userId : u.getString("user_name"))
                .put("user_avatar", u == null ? "" : u.getString("user_avatar"))
                .put(dateField, new SimpleDateFormat("hh:mm a*dd MMM yyyy", Locale.ENGLISH).format(new Date()));
    }

    JSONObject details(StubServer.Req req) throws Exception {
        String userId = req.param("user_id");
        JSONObject result = newsItem(news(req.param("news_id")), userId);
        JSONArray list = new JSONArray();
        for (JSONObject c : comments) {
            if (c.getString("news_id").equals(result.getString("id"))) {
                list.put(new JSONObject(c.toString())
                        .put("total_sub_comments", String.valueOf(c.getJSONArray("user_sub_comments").length()))
                        .put("total_like", String.valueOf(of(commentLikes, c.getString("id")).size()))
                        .put("total_dislike", String.valueOf(of(commentDislikes, c.getString("id")).size()))
                        .put("is_liked", of(commentLikes, c.getString("id")).contains(userId) ? "1" : "0")
                        .put("is_disliked", of(commentDislikes, c.getString("id")).contains(userId) ? "1" : "0"));
            }
        }
        return StubServer.success().put("results", result.put("comments", list));
    }

    JSONObject like(StubServer.Req req) throws Exception {
        of(likes, news(req.param("news_id")).getString("id")).add(user(req));
        return StubServer.success();
    }

    JSONObject postComment(StubServer.Req req) throws Exception {
        String userId = user(req), newsId = news(req.param("news_id")).getString("id");
        if (req.param("news_comments").trim().isEmpty()) {
            throw new StubServer.Failure("the comment is empty");
        }
        comments.add(0, written(userId, "user_comments_date").put("news_id", newsId)
                .put("user_comments", req.param("news_comments")).put("user_sub_comments", new JSONArray()));
        return StubServer.success();
    }

    JSONObject postReply(StubServer.Req req) throws Exception {
        String userId = user(req);
        JSONObject c = comment(req.param("news_comments_id"));
        if (req.param("sub_comments").trim().isEmpty()) {
            throw new StubServer.Failure("the reply is empty");
        }
        JSONObject r = written(userId, "user_sub_comments_date").put("sub_comments", req.param("sub_comments"));
        c.getJSONArray("user_sub_comments").put(r);
        return StubServer.success().put("id", r.getString("id")).put("user_name", r.getString("user_name"))
                .put("user_avatar", r.getString("user_avatar")).put("sub_comments", r.getString("sub_comments"))
                .put("insert_date", r.getString("user_sub_comments_date"));
    }

    /** Likes a comment, or dislikes it when is_dislike is "1"; either takes back the other. */
    JSONObject commentLike(StubServer.Req req) throws Exception {
        String userId = user(req), id = comment(req.param("comment_id")).getString("id");
        boolean dislike = req.param("is_dislike").equals("1");
        of(dislike ? commentLikes : commentDislikes, id).remove(userId);
        of(dislike ? commentDislikes : commentLikes, id).add(userId);
        return StubServer.success().put("total_like", String.valueOf(of(commentLikes, id).size()))
                .put("total_dislike", String.valueOf(of(commentDislikes, id).size()));
    }

    JSONObject share(StubServer.Req req) throws Exception {
        String id = news(req.param("news_id")).getString("id");
        of(sharers, id).add(user(req));
        shareCounts.merge(id, 1, Integer::sum);
        return StubServer.success();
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
