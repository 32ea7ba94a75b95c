// Backend stand-in (not the real server): the Home feed's operations (posts, polls, the live
// IPL matches) and the RapidAPI scorecard service the IPL scorecard asks, from the stored matches.
// Post ids start at 101, so their likes and comments share the video collections (video_id = post id).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class HomeOps {
    /** Posts per homeFeed page. */
    static final int PAGE = 5;
    static final String RAPIDAPI_HOST = "dev132-cricket-live-scores-v1.p.rapidapi.com";

    private HomeOps() {
    }

    static void register(Backend b) {
        b.op("homeFeed", r -> homeFeed(b, r));
        b.op("submit_polls", r -> submitPoll(b, r));
        b.op("rapidapiMatches", r -> matches(b));
        b.op("scorecards.php", r -> scorecard(b, r));
    }

    /** The posts, newest first, page by page ({"fb_id","page"}), with the asking user's like and vote. */
    static JsonObject homeFeed(Backend b, Request r) {
        String fbId = r.get("fb_id");
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.data("feeds")) {
            rows.add(e.getAsJsonObject());
        }
        Backend.newestFirst(rows);
        JsonArray msg = new JsonArray();
        for (JsonObject f : rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE))) {
            String id = f.get("id").getAsString();
            JsonObject o = f.deepCopy();
            o.addProperty("thum", Backend.mediaUrl(f.get("thum").getAsString()));
            if (f.get("is_youtube").getAsString().equals("N")) {
                o.addProperty("video", Backend.mediaUrl(f.get("video").getAsString()));
            }
            o.addProperty("like_count", String.valueOf(b.count("likes", "video_id", id)));
            o.addProperty("comment_count", String.valueOf(b.count("comments", "video_id", id)));
            o.addProperty("liked", b.count("likes", "fb_id", fbId, "video_id", id) > 0 ? 1 : 0);
            JsonArray options = f.has("option") ? f.getAsJsonArray("option") : new JsonArray();
            JsonArray votes = new JsonArray();
            for (int i = 0; i < options.size(); i++) {
                votes.add(b.count("votes", "poll_id", id, "option", String.valueOf(i)));
            }
            JsonObject mine = vote(b, fbId, id);
            o.add("option", options);
            o.add("votes", votes);
            o.addProperty("selected_poll", mine == null ? "" : mine.get("option").getAsString());
            msg.add(o);
        }
        return Backend.ok(msg);
    }

    /** A vote ({"fb_id","pollsId","selectPolls"}): one per user and poll; a second one is refused. */
    static JsonObject submitPoll(Backend b, Request r) {
        String fbId = r.get("fb_id");
        String pollId = r.get("pollsId");
        JsonObject poll = b.find("feeds", "id", pollId);
        if (poll == null || !poll.has("option") || fbId.isEmpty() || fbId.equals("0")) {
            return Backend.error("400", "no such poll or user");
        }
        int option = Integer.parseInt(r.get("selectPolls"));
        if (option < 0 || option >= poll.getAsJsonArray("option").size()) {
            return Backend.error("400", "no such option");
        }
        if (vote(b, fbId, pollId) != null) {
            return Backend.error("201", "already voted");
        }
        JsonObject v = new JsonObject();
        v.addProperty("fb_id", fbId);
        v.addProperty("poll_id", pollId);
        v.addProperty("option", String.valueOf(option));
        b.data("votes").add(v);
        return Backend.error("200", "vote counted");
    }

    private static JsonObject vote(Backend b, String fbId, String pollId) {
        return b.find("votes", "fb_id", fbId, "poll_id", pollId);
    }

    /** The stored IPL matches, without their scorecards. */
    static JsonObject matches(Backend b) {
        JsonArray msg = new JsonArray();
        for (JsonElement e : b.data("ipl")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("innings");
            for (String team : new String[] {"teamA", "teamB"}) {
                JsonObject t = o.getAsJsonObject(team);
                t.addProperty("logo", Backend.mediaUrl(t.get("logo").getAsString()));
            }
            msg.add(o);
        }
        return Backend.ok(msg);
    }

    /**
     * RapidAPI's scorecards.php?seriesid=&matchid= (GET, x-rapidapi-key and x-rapidapi-host):
     * the stored match's innings, with the totals, extras and strike rates worked out.
     */
    static Object scorecard(Backend b, Request r) {
        String key = r.header("x-rapidapi-key");
        if (key == null || key.isEmpty() || !RAPIDAPI_HOST.equals(r.header("x-rapidapi-host"))) {
            byte[] body = "{\"message\":\"Invalid API key.\"}".getBytes(StandardCharsets.UTF_8);
            return new Backend.Reply(401, "application/json", body);
        }
        JsonObject match = b.find("ipl", "id", String.valueOf(r.param("matchid")));
        JsonObject reply = new JsonObject();
        if (match == null || !match.get("seriesId").getAsString().equals(r.param("seriesid"))) {
            reply.addProperty("status", 404);
            reply.addProperty("message", "No scorecard for this match");
            return reply;
        }
        JsonArray innings = new JsonArray();
        for (JsonElement e : match.getAsJsonArray("innings")) {
            JsonObject in = e.getAsJsonObject().deepCopy();
            int extra = 0;
            for (String k : new String[] {"noBall", "wide", "bye", "legBye"}) {
                extra += in.get(k).getAsInt();
            }
            int run = extra;
            int wicket = 0;
            for (JsonElement be : in.getAsJsonArray("batsmen")) {
                JsonObject bat = be.getAsJsonObject();
                String balls = bat.get("balls").getAsString();
                run += balls.isEmpty() ? 0 : bat.get("runs").getAsInt();
                wicket += bat.get("fallOfWicket").getAsString().isEmpty() ? 0 : 1;
                bat.addProperty("strikeRate", balls.isEmpty() || balls.equals("0") ? ""
                        : String.format(Locale.ROOT, "%.2f", bat.get("runs").getAsInt() * 100.0 / Integer.parseInt(balls)));
            }
            in.addProperty("extra", String.valueOf(extra));
            in.addProperty("run", String.valueOf(run));
            in.addProperty("wicket", String.valueOf(wicket));
            innings.add(in);
        }
        JsonObject full = new JsonObject();
        full.add("innings", innings);
        reply.addProperty("status", 200);
        reply.add("fullScorecard", full);
        return reply;
    }
}
