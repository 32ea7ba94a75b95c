// Backend stand-in (not the real server): the Matches tab's operations: the match lists, adding a
// match, the grounds it suggests, and a match's scorecard.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

final class MatchOps {
    /** Matches per page of matchList. */
    static final int PAGE = 10;

    private MatchOps() {
    }

    static void register(Backend b) {
        b.op("matchList", r -> matchList(b, r));
        b.op("addMatch", r -> addMatch(b, r));
        b.op("userGround", r -> grounds(b));
        b.op("scorePad", r -> scorePad(b, r));
    }

    /** A page of matches, newest first: the asking user's ("my") or everyone's ("all"). */
    static JsonObject matchList(Backend b, Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.data("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (!r.get("type").equals("my") || m.get("fb_id").getAsString().equals(r.get("fb_id"))) {
                rows.add(m);
            }
        }
        Backend.newestFirst(rows);
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        JsonArray msg = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(rows.size(), page * PAGE); i++) {
            JsonObject m = rows.get(i);
            JsonObject card = b.find("scorecards", "matchId", m.get("id").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("id", m.get("id").getAsString());
            o.addProperty("date", m.get("matchDate").getAsString());
            o.addProperty("location", m.get("groundName").getAsString());
            o.add("teamA", side(m.get("teamA").getAsString(), card == null ? null : card.getAsJsonObject("TeamA")));
            o.add("teamB", side(m.get("teamB").getAsString(), card == null ? null : card.getAsJsonObject("TeamB")));
            o.addProperty("over", m.get("over").getAsString());
            o.addProperty("tossWonBy", m.get("tossWon").getAsString());
            o.addProperty("tossOpted", m.get("tossOpted").getAsString());
            o.addProperty("status", m.get("status").getAsInt());
            msg.add(o);
        }
        return Backend.ok(msg);
    }

    /** A side's name, and its score from the scorecard: runs with extras (0/0 in 0 overs before it bats). */
    static JsonObject side(String name, JsonObject team) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        if (team != null) {
            int runs = 0;
            for (JsonElement bat : team.getAsJsonArray("inining")) {
                runs += bat.getAsJsonObject().get("r").getAsInt();
            }
            for (String k : new String[] {"nb", "wb", "lb", "penalty"}) {
                runs += team.getAsJsonObject("extra").get(k).getAsInt();
            }
            o.addProperty("run", String.valueOf(runs));
            o.addProperty("wicket", team.getAsJsonObject("total").get("wkts").getAsString());
            o.addProperty("over", team.getAsJsonObject("total").get("over").getAsString());
        }
        return o;
    }

    /**
     * Stores a match as the app sends it, with an empty scorecard: live when dated today
     * (dd/MM/yyyy, as the app writes it), else scheduled. Its ground joins the suggestions.
     */
    static JsonObject addMatch(Backend b, Request r) {
        String id = b.nextId("matches");
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        for (String k : new String[] {"fb_id", "teamA", "teamB", "tossWon", "tossOpted", "over", "wideBallRun",
                "noBallRun", "groundName", "ballType", "matchDate"}) {
            m.addProperty(k, r.get(k));
        }
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        m.addProperty("status", r.get("matchDate").equals(today) ? 1 : 0);
        b.data("matches").add(m);

        JsonObject card = new JsonObject();
        card.addProperty("matchId", id);
        card.add("TeamA", emptyTeam(b));
        card.add("TeamB", emptyTeam(b));
        b.data("scorecards").add(card);

        if (!r.get("groundName").isEmpty() && b.find("grounds", "name", r.get("groundName")) == null) {
            JsonObject ground = new JsonObject();
            ground.addProperty("name", r.get("groundName"));
            b.data("grounds").add(ground);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("msg", id);
        return reply;
    }

    static JsonObject emptyTeam(Backend b) {
        return b.gson.fromJson("{\"inining\":[],\"bowling\":[],\"extra\":{\"nb\":0,\"wb\":0,\"lb\":0,\"penalty\":0},"
                + "\"total\":{\"over\":0,\"wkts\":0},\"fallOfWickets\":[]}", JsonObject.class);
    }

    /** The ground names, sorted, for the ground suggestions. */
    static JsonObject grounds(Backend b) {
        TreeSet<String> names = new TreeSet<>();
        for (JsonElement e : b.data("grounds")) {
            names.add(e.getAsJsonObject().get("name").getAsString());
        }
        JsonArray msg = new JsonArray();
        names.forEach(msg::add);
        return Backend.ok(msg);
    }

    /** The stored scorecard of the match `matchId`, with the match's details; 404 for no such match. */
    static Object scorePad(Backend b, Request r) {
        JsonObject m = b.find("matches", "id", r.get("matchId"));
        JsonObject card = b.find("scorecards", "matchId", r.get("matchId"));
        if (m == null || card == null) {
            return b.json(404, Backend.error("404", "no such match"));
        }
        JsonObject info = new JsonObject();
        info.addProperty("match", m.get("teamA").getAsString() + " vs " + m.get("teamB").getAsString());
        info.addProperty("date", m.get("matchDate").getAsString());
        info.addProperty("time", "");
        info.addProperty("toss", m.get(m.get("tossWon").getAsString().equals("A") ? "teamA" : "teamB").getAsString()
                + " won the toss and opted to " + m.get("tossOpted").getAsString());
        info.addProperty("venue", m.get("groundName").getAsString());
        info.addProperty("umpires", "");
        JsonObject o = new JsonObject();
        o.addProperty("matchId", m.get("id").getAsLong());
        o.add("matchInfo", info);
        o.add("TeamA", card.get("TeamA"));
        o.add("TeamB", card.get("TeamB"));
        return Backend.okOne(o);
    }
}
