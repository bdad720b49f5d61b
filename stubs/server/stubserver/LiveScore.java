// Part of the backend stand-in (see StubServer.java): the LiveScore endpoints, answered from the seed data and what earlier requests stored.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Live score: the match list, a match's details, its scorecard and its ball by ball, all worked out by
 * playing the deliveries of seed/matches.json. A token is the runs, then "w" for a wide, "n" for a no ball,
 * "x" for the striker out (the innings' next dismissal text). A live match (match_status "1") has bowled
 * "position" deliveries of its last innings; each ballbyball request for it bowls the next one.
 */
public class LiveScore {

    final Map<String, JSONObject> matches = new LinkedHashMap<>();
    /** Match id: deliveries of its last innings bowled so far (live matches only). */
    public final Map<String, Integer> positions = new ConcurrentHashMap<>();

    static void register(StubServer s) throws Exception {
        LiveScore l = new LiveScore();
        for (JSONObject m : StubServer.each(StubServer.seed("matches").getJSONArray("matches"))) {
            l.matches.put(m.getString("id"), m);
            if (m.has("position")) {
                l.positions.put(m.getString("id"), m.getInt("position"));
            }
            for (JSONObject team : StubServer.each(m.getJSONArray("teams"))) {
                team.put("avatar", s.store("team.png", png(team.getString("colour"))));
            }
        }
        s.state.put("livescore", l);
        s.route("livematches", l::liveMatches);
        s.route("matchdetails", l::matchDetails);
        s.route("livescore", l::scorecard);
        s.route("ballbyball", l::ballByBall);
    }

    static byte[] png(String colour) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Bengali digits, as the app shows and compares them. */
    static String bn(Object value) {
        StringBuilder b = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            b.append(c >= '0' && c <= '9' ? (char) ('০' + c - '0') : c);
        }
        return b.toString();
    }

    static String overs(int balls) {
        return bn(balls / 6) + (balls % 6 > 0 ? "." + bn(balls % 6) : "");
    }

    static String strikeRate(int runs, int balls) {
        return bn(String.format(java.util.Locale.ROOT, "%.2f", balls == 0 ? 0.0 : 100.0 * runs / balls));
    }

    static class Batter {
        String id, name, out;
        int runs, balls, fours, sixes;
    }

    static class Bowler {
        String id, name;
        int balls, runs, wickets, maidens;
    }

    /** One innings as far as it has been bowled. */
    static class Innings {
        int team, runs, wickets, legal, wides, noBalls;
        boolean live;
        final List<Batter> batters = new ArrayList<>();
        final Map<String, Bowler> bowlers = new LinkedHashMap<>();
        final JSONArray overs = new JSONArray();
        final List<String> fall = new ArrayList<>();
        Batter striker, other, lastOut;
        Bowler bowling, previous;

        String score() {
            return bn(runs) + "/" + bn(wickets) + " (" + overs(legal) + " ওভার)";
        }

        Batter next(JSONArray names) throws Exception {
            if (batters.size() == names.length()) {
                return null;
            }
            Batter b = new Batter();
            b.id = String.valueOf(batters.size() + 1);
            b.name = names.getString(batters.size());
            batters.add(b);
            return b;
        }
    }

    static Innings play(JSONObject seed, int team, int limit) throws Exception {
        Innings in = new Innings();
        in.team = team;
        JSONArray names = seed.getJSONArray("batters");
        JSONArray dismissals = seed.getJSONArray("dismissals");
        in.striker = in.next(names);
        in.other = in.next(names);
        int dealt = 0;
        for (JSONObject over : StubServer.each(seed.getJSONArray("overs"))) {
            if (dealt == limit) {
                break;
            }
            if (in.bowling != null && !in.bowling.name.equals(over.getString("bowler"))) {
                in.previous = in.bowling;
            }
            in.bowling = in.bowlers.computeIfAbsent(over.getString("bowler"), name -> {
                Bowler b = new Bowler();
                b.id = String.valueOf(in.bowlers.size() + 1);
                b.name = name;
                return b;
            });
            JSONArray balls = new JSONArray();
            int overRuns = 0, legal = 0;
            for (String t : over.getString("balls").split(" ")) {
                if (dealt == limit) {
                    break;
                }
                dealt++;
                boolean wide = t.contains("w"), noBall = t.contains("n"), out = t.contains("x");
                String digits = t.replaceAll("[wnx]", "");
                int r = digits.isEmpty() ? 0 : Integer.parseInt(digits);
                int total = r + (wide || noBall ? 1 : 0);
                in.runs += total;
                overRuns += total;
                in.bowling.runs += total;
                if (wide) {
                    in.wides += total;
                } else {
                    in.striker.balls++;
                    in.striker.runs += r;
                    in.striker.fours += r == 4 ? 1 : 0;
                    in.striker.sixes += r == 6 ? 1 : 0;
                }
                if (noBall) {
                    in.noBalls++;
                } else if (!wide) {
                    in.bowling.balls++;
                    in.legal++;
                    legal++;
                }
                balls.put(new JSONObject().put("ball_type", wide ? "2" : noBall ? "3" : "1")
                        .put("ball_runs", bn(r)).put("ball_status", out ? "1" : "0"));
                if (out) {
                    in.bowling.wickets++;
                    in.striker.out = dismissals.getString(in.wickets++);
                    in.lastOut = in.striker;
                    in.fall.add(bn(in.wickets) + "-" + bn(in.runs) + " (" + in.striker.name + ")");
                    in.striker = in.next(names);
                }
                if (r % 2 == 1) {
                    Batter b = in.striker;
                    in.striker = in.other;
                    in.other = b;
                }
            }
            if (legal == 6) {
                Batter b = in.striker;
                in.striker = in.other;
                in.other = b;
                in.bowling.maidens += overRuns == 0 ? 1 : 0;
            }
            in.overs.put(new JSONObject().put("over_number", "ওভার " + bn(in.overs.length() + 1)).put("balls", balls));
        }
        return in;
    }

    /** The innings bowled so far; the last one of a live match stops at its position, and is left out before its first ball. */
    List<Innings> innings(JSONObject m) throws Exception {
        JSONArray seed = m.getJSONArray("innings");
        List<Innings> list = new ArrayList<>();
        for (int i = 0; i < seed.length(); i++) {
            boolean last = i == seed.length() - 1;
            int limit = last ? positions.getOrDefault(m.getString("id"), Integer.MAX_VALUE) : Integer.MAX_VALUE;
            if (limit > 0) {
                Innings in = play(seed.getJSONObject(i), i % 2, limit);
                in.live = last && m.getString("match_status").equals("1");
                list.add(in);
            }
        }
        return list;
    }

    static String teamName(JSONObject m, int team) throws Exception {
        return m.getJSONArray("teams").getJSONObject(team).getString("name");
    }

    static String teamScore(JSONObject m, List<Innings> innings, int team) throws Exception {
        List<String> scores = new ArrayList<>();
        for (Innings in : innings) {
            if (in.team == team) {
                scores.add(in.score());
            }
        }
        return scores.isEmpty() ? "" : teamName(m, team) + " " + String.join(" ও ", scores);
    }

    static String result(JSONObject m, List<Innings> innings) throws Exception {
        if (!m.getString("match_status").equals("2")) {
            return "";
        }
        int[] runs = new int[2];
        for (Innings in : innings) {
            runs[in.team] += in.runs;
        }
        Innings last = innings.get(innings.size() - 1);
        if (runs[0] == runs[1]) {
            return "ম্যাচ টাই";
        }
        int winner = runs[0] > runs[1] ? 0 : 1;
        return winner == last.team ? teamName(m, winner) + " " + bn(10 - last.wickets) + " উইকেটে জয়ী"
                : teamName(m, winner) + " " + bn(Math.abs(runs[0] - runs[1])) + " রানে জয়ী";
    }

    JSONObject match(StubServer.Req req) throws Exception {
        JSONObject m = matches.get(req.param("match_id"));
        if (m == null) {
            throw new StubServer.Failure("no such match");
        }
        return m;
    }

    /** The fields every match screen shows at its top. */
    JSONObject head(JSONObject m, List<Innings> innings) throws Exception {
        JSONArray teams = m.getJSONArray("teams");
        return StubServer.success().put("match_title", m.getString("match_title")).put("match_type", m.getString("match_type"))
                .put("match_start_date", m.getString("match_start_date")).put("venue", m.getString("venue"))
                .put("toss_info", m.getString("toss_info")).put("match_result", result(m, innings))
                .put("score_summery", new JSONObject()
                        .put("team_one_avatar", teams.getJSONObject(0).getString("avatar"))
                        .put("team_two_avatar", teams.getJSONObject(1).getString("avatar"))
                        .put("team_one_score", teamScore(m, innings, 0)).put("team_two_score", teamScore(m, innings, 1)));
    }

    static JSONObject batting(Batter b, Innings in) throws Exception {
        return new JSONObject().put("id", b.id).put("player_name", b.name).put("is_strike", in.live && b == in.striker ? "1" : "0")
                .put("status", b.out == null ? "1" : "0").put("out_info", b.out == null ? "" : b.out)
                .put("total_runs", bn(b.runs)).put("total_played_bowl", bn(b.balls)).put("total_fours", bn(b.fours))
                .put("total_sixes", bn(b.sixes)).put("strike_rate", strikeRate(b.runs, b.balls));
    }

    static JSONObject bowling(Bowler b, Innings in) throws Exception {
        return new JSONObject().put("id", b.id).put("player_name", b.name).put("total_over_bowl", overs(b.balls))
                .put("total_runs", bn(b.runs)).put("total_wicket", bn(b.wickets)).put("total_maiden_over", bn(b.maidens))
                .put("is_bowling", in.live && b == in.bowling ? "1" : "0");
    }

    JSONObject liveMatches(StubServer.Req req) throws Exception {
        JSONArray results = new JSONArray();
        for (JSONObject m : matches.values()) {
            List<Innings> innings = innings(m);
            results.put(new JSONObject().put("id", m.getString("id")).put("match_title", m.getString("match_title"))
                    .put("match_type", m.getString("match_type")).put("venue", m.getString("venue"))
                    .put("match_start_date", m.getString("match_start_date")).put("toss_info", m.getString("toss_info"))
                    .put("score_summery", new JSONObject().put("team_one", teamScore(m, innings, 0))
                            .put("team_two", teamScore(m, innings, 1))));
        }
        return StubServer.success().put("results", results);
    }

    JSONObject matchDetails(StubServer.Req req) throws Exception {
        JSONObject m = match(req);
        JSONObject answer = head(m, innings(m));
        for (String key : new String[]{"series_title", "debut", "man_of_the_match", "umpires", "tv_umpire", "match_referee", "reserve_umpire"}) {
            answer.put(key, m.getString(key));
        }
        return answer;
    }

    JSONObject scorecard(StubServer.Req req) throws Exception {
        JSONObject m = match(req);
        List<Innings> innings = innings(m);
        JSONArray cards = new JSONArray();
        for (Innings in : innings) {
            JSONArray batting = new JSONArray(), bowling = new JSONArray();
            for (Batter b : in.batters) {
                batting.put(batting(b, in));
            }
            for (Bowler b : in.bowlers.values()) {
                bowling.put(bowling(b, in));
            }
            cards.put(new JSONObject().put("batting", batting).put("bowling", bowling)
                    .put("batting_team", teamName(m, in.team)).put("bowling_team", teamName(m, 1 - in.team))
                    .put("extra_runs", bn(in.wides + in.noBalls))
                    .put("extra_runs_details", "ওয়াইড " + bn(in.wides) + ", নো বল " + bn(in.noBalls))
                    .put("innings_result", "মোট " + in.score()).put("innings_wicket", bn(in.wickets))
                    .put("innings_wicket_details", String.join(", ", in.fall)));
        }
        return head(m, innings).put("innings", cards);
    }

    JSONObject ballByBall(StubServer.Req req) throws Exception {
        JSONObject m = match(req);
        String id = m.getString("id");
        if (m.getString("match_status").equals("1")) {
            positions.merge(id, 1, Integer::sum);
        }
        List<Innings> innings = innings(m);
        JSONObject answer = head(m, innings);
        Innings in = innings.get(innings.size() - 1);
        JSONArray batting = new JSONArray(), bowling = new JSONArray(), overs = new JSONArray();
        for (Batter b : new Batter[]{in.striker, in.other}) {
            if (b != null) {
                batting.put(batting(b, in));
            }
        }
        for (Bowler b : new Bowler[]{in.bowling, in.previous}) {
            if (b != null) {
                bowling.put(bowling(b, in));
            }
        }
        for (int i = Math.max(0, in.overs.length() - 2); i < in.overs.length(); i++) {
            overs.put(in.overs.get(i));
        }
        answer.put("batting_team", teamName(m, in.team)).put("bowling_team", teamName(m, 1 - in.team))
                .put("batting", batting).put("bowling", bowling).put("overs", overs)
                .put("is_wicket", in.lastOut == null ? "0" : "1");
        if (in.lastOut != null) {
            answer.put("last_wicket", new JSONObject().put("player_name", in.lastOut.name).put("out_info", in.lastOut.out)
                    .put("runs", bn(in.lastOut.runs)).put("balls", bn(in.lastOut.balls))
                    .put("strike_rate", strikeRate(in.lastOut.runs, in.lastOut.balls)));
        }
        return answer;
    }
}
