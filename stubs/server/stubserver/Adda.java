// Part of the backend stand-in (see StubServer.java): the Adda endpoints, answered from the seed data and what earlier requests stored.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Cricket Adda: fan posts with their likes, shares, comments and replies. */
public class Adda {

    static final long DAY = 24L * 60 * 60 * 1000;

    /** A post, a comment on it, or a reply to a comment. */
    static class Entry {
        String id, userId, text, image = "";
        long time;
        int shares;
        final Set<String> likes = ConcurrentHashMap.newKeySet(), dislikes = ConcurrentHashMap.newKeySet(),
                sharers = ConcurrentHashMap.newKeySet();
        final List<Entry> children = new CopyOnWriteArrayList<>();
    }

    final List<Entry> posts = new CopyOnWriteArrayList<>();
    Accounts accounts;
    StubServer server;
    int lastId;

    static void register(StubServer s) throws Exception {
        Adda a = new Adda();
        a.server = s;
        a.accounts = (Accounts) s.state.get("accounts");
        a.load(StubServer.seed("posts"));
        s.state.put("adda", a);
        s.route("postlist", a::postList);
        s.route("publishpost", a::publish);
        s.route("topratedpostlist", req -> a.topRated(req, Long.MIN_VALUE));
        s.route("topratedpostlistbyweek", req -> a.topRated(req, System.currentTimeMillis() - 7 * DAY));
        s.route("postdetails", a::details);
        s.route("postfanzonelike", a::like);
        s.route("postfanzonecomments", a::comment);
        s.route("postfanzoneshare", a::share);
        s.route("postcommentlike", a::commentLike);
        s.route("postfanzonesubcomments", a::reply);
    }

    // Seed: users (made accounts, referred to by their index) and posts with days_ago, likes and
    // dislikes (user indexes), shares, comments and their replies
    void load(JSONObject seed) throws Exception {
        List<String> userIds = new ArrayList<>();
        for (JSONObject u : StubServer.each(seed.getJSONArray("users"))) {
            userIds.add(accounts.addUser(u.getString("user_name"), u.getString("user_email"), u.getString("password"), "",
                    accounts.placeholderPicture(u.getString("user_name"))).getString("id"));
        }
        for (JSONObject p : StubServer.each(seed.getJSONArray("posts"))) {
            Entry post = seed(p, userIds);
            post.shares = p.optInt("shares");
            for (JSONObject c : StubServer.each(p.optJSONArray("comments") == null ? new JSONArray() : p.getJSONArray("comments"))) {
                Entry comment = seed(c, userIds);
                for (JSONObject r : StubServer.each(c.optJSONArray("replies") == null ? new JSONArray() : c.getJSONArray("replies"))) {
                    comment.children.add(seed(r, userIds));
                }
                post.children.add(comment);
            }
            posts.add(post);
        }
    }

    Entry seed(JSONObject o, List<String> userIds) throws Exception {
        Entry e = entry(userIds.get(o.getInt("user")), o.getString("text"));
        e.time = System.currentTimeMillis() - (long) (o.optDouble("days_ago", 0) * DAY);
        JSONArray likes = o.optJSONArray("likes"), dislikes = o.optJSONArray("dislikes");
        for (int i = 0; likes != null && i < likes.length(); i++) {
            e.likes.add(userIds.get(likes.getInt(i)));
        }
        for (int i = 0; dislikes != null && i < dislikes.length(); i++) {
            e.dislikes.add(userIds.get(dislikes.getInt(i)));
        }
        return e;
    }

    synchronized Entry entry(String userId, String text) {
        Entry e = new Entry();
        e.id = String.valueOf(++lastId);
        e.userId = userId;
        e.text = text;
        e.time = System.currentTimeMillis();
        return e;
    }

    Entry post(String id) throws Exception {
        for (Entry p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new StubServer.Failure("No such post");
    }

    Entry comment(String id) throws Exception {
        for (Entry p : posts) {
            for (Entry c : p.children) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        throw new StubServer.Failure("No such comment");
    }

    String signedInUser(StubServer.Req req) throws Exception {
        if (accounts.user(req.param("user_id")) == null) {
            throw new StubServer.Failure("Please sign in first");
        }
        return req.param("user_id");
    }

    static String date(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }

    JSONObject withUser(JSONObject o, String userId) throws Exception {
        JSONObject user = accounts.user(userId);
        return o.put("user_name", user == null ? "" : user.getString("user_name"))
                .put("user_avatar", user == null ? "" : user.getString("user_avatar"));
    }

    /** A post as the lists show it, with its counts and the flags for this user. */
    JSONObject postItem(Entry p, String userId) throws Exception {
        boolean commented = false;
        for (Entry c : p.children) {
            commented |= c.userId.equals(userId);
        }
        return withUser(new JSONObject(), p.userId).put("user_id", p.userId).put("post_id", p.id)
                .put("insert_date", date(p.time, "dd MMM yyyy*hh:mm a"))
                .put("post_text", p.text).put("post_image", p.image)
                .put("total_likes", String.valueOf(p.likes.size())).put("total_dislikes", String.valueOf(p.dislikes.size()))
                .put("total_comments", String.valueOf(p.children.size())).put("total_shares", String.valueOf(p.shares))
                .put("is_liked", p.likes.contains(userId) ? "1" : "0").put("is_disliked", p.dislikes.contains(userId) ? "1" : "0")
                .put("is_commented", commented ? "1" : "0").put("is_shared", p.sharers.contains(userId) ? "1" : "0");
    }

    JSONObject list(List<Entry> entries, String userId) throws Exception {
        JSONArray results = new JSONArray();
        for (Entry p : entries) {
            results.put(postItem(p, userId));
        }
        return StubServer.success().put("results", results);
    }

    List<Entry> newestFirst() {
        List<Entry> sorted = new ArrayList<>(posts);
        sorted.sort(Comparator.comparingLong((Entry p) -> p.time).reversed());
        return sorted;
    }

    // Pages of 10 from off_set, newest first; past the last post there are no more
    JSONObject postList(StubServer.Req req) throws Exception {
        List<Entry> sorted = newestFirst();
        int offSet = req.param("off_set").isEmpty() ? 0 : Integer.parseInt(req.param("off_set"));
        if (offSet >= sorted.size()) {
            throw new StubServer.Failure("No more posts");
        }
        return list(sorted.subList(offSet, Math.min(offSet + 10, sorted.size())), req.param("user_id"));
    }

    // The 10 most liked posts made since the given time
    JSONObject topRated(StubServer.Req req, long since) throws Exception {
        List<Entry> ranked = new ArrayList<>();
        for (Entry p : newestFirst()) {
            if (p.time >= since) {
                ranked.add(p);
            }
        }
        ranked.sort(Comparator.comparingInt((Entry p) -> -p.likes.size()));
        return list(ranked.subList(0, Math.min(10, ranked.size())), req.param("user_id"));
    }

    // A form with post_details, or multipart with the image in "file" (post_details URL-encoded)
    JSONObject publish(StubServer.Req req) throws Exception {
        String userId = signedInUser(req);
        String text = req.files.containsKey("file") ? URLDecoder.decode(req.param("post_details"), "UTF-8") : req.param("post_details");
        if (text.trim().isEmpty() && !req.files.containsKey("file")) {
            throw new StubServer.Failure("Write something or attach a picture");
        }
        Entry post = entry(userId, text);
        if (req.files.containsKey("file")) {
            post.image = server.store(req.fileNames.get("file"), req.files.get("file"));
        }
        posts.add(post);
        return StubServer.success().put("msg", "Your post is published");
    }

    JSONObject details(StubServer.Req req) throws Exception {
        Entry p = post(req.param("post_id"));
        String userId = req.param("user_id");
        JSONArray comments = new JSONArray();
        for (Entry c : p.children) {
            JSONArray replies = new JSONArray();
            for (Entry r : c.children) {
                replies.put(withUser(new JSONObject(), r.userId).put("id", r.id).put("sub_comments", r.text)
                        .put("user_sub_comments_date", date(r.time, "dd MMM yyyy*hh:mm a")));
            }
            comments.put(withUser(new JSONObject(), c.userId).put("id", c.id).put("user_comments", c.text)
                    .put("user_comments_date", date(c.time, "hh:mm a*dd MMM yyyy"))
                    .put("total_like", String.valueOf(c.likes.size())).put("total_dislike", String.valueOf(c.dislikes.size()))
                    .put("is_liked", c.likes.contains(userId) ? "1" : "0").put("is_disliked", c.dislikes.contains(userId) ? "1" : "0")
                    .put("total_sub_comments", String.valueOf(c.children.size())).put("user_sub_comments", replies));
        }
        return StubServer.success().put("results", postItem(p, userId).put("comments", comments));
    }

    JSONObject like(StubServer.Req req) throws Exception {
        String userId = signedInUser(req);
        Entry p = post(req.param("post_id"));
        if (!p.likes.add(userId)) {
            throw new StubServer.Failure("You already liked this post");
        }
        p.dislikes.remove(userId);
        return StubServer.success();
    }

    JSONObject comment(StubServer.Req req) throws Exception {
        String userId = signedInUser(req);
        Entry p = post(req.param("post_id"));
        if (req.param("post_comments").trim().isEmpty()) {
            throw new StubServer.Failure("Write a comment first");
        }
        p.children.add(entry(userId, req.param("post_comments")));
        return StubServer.success();
    }

    JSONObject share(StubServer.Req req) throws Exception {
        String userId = signedInUser(req);
        Entry p = post(req.param("post_id"));
        p.shares++;
        p.sharers.add(userId);
        return StubServer.success();
    }

    // is_dislike 1 dislikes the comment, else likes it; one takes back the other
    JSONObject commentLike(StubServer.Req req) throws Exception {
        String userId = signedInUser(req);
        Entry c = comment(req.param("post_comment_id"));
        boolean dislike = req.param("is_dislike").equals("1");
        (dislike ? c.dislikes : c.likes).add(userId);
        (dislike ? c.likes : c.dislikes).remove(userId);
        return StubServer.success().put("total_like", String.valueOf(c.likes.size()))
                .put("total_dislike", String.valueOf(c.dislikes.size()));
    }

    JSONObject reply(StubServer.Req req) throws Exception {
        String userId = signedInUser(req);
        Entry c = comment(req.param("post_comments_id"));
        if (req.param("sub_comments").trim().isEmpty()) {
            throw new StubServer.Failure("Write a reply first");
        }
        Entry r = entry(userId, req.param("sub_comments"));
        c.children.add(r);
        return withUser(StubServer.success(), userId).put("sub_comments", r.text)
                .put("insert_date", date(r.time, "dd MMM yyyy*hh:mm a"));
    }
}
