// Backend stand-in (not the real server): the Ground tab's "looking for" posts (list, create or
// update, close or delete) and the location names the app suggests and filters by.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class GroundOps {
    /** Posts per page of lookingList. */
    static final int PAGE = 10;

    private GroundOps() {
    }

    static void register(Backend b) {
        b.op("lookingList", r -> list(b, r));
        b.op("addLooking", r -> add(b, r));
        b.op("statusLooking", r -> status(b, r));
        b.op("userLocation", r -> locations(b, r));
    }

    /**
     * A page of posts, newest first: listType "my" gives the asker's own posts, otherwise every
     * post that the filter lets through (an empty type or list lets everything through).
     */
    static JsonObject list(Backend b, Request r) {
        boolean my = r.get("listType").equals("my");
        JsonObject filter = r.json.has("filter") ? r.json.getAsJsonObject("filter") : new JsonObject();
        String type = filter.has("type") ? filter.get("type").getAsString() : "";
        List<String> balls = strings(filter.get("balltype"));
        List<String> places = strings(filter.get("location"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.data("ground_posts")) {
            JsonObject p = e.getAsJsonObject();
            if (my ? p.get("fb_id").getAsString().equals(r.get("fb_id"))
                    : (type.isEmpty() || type.equals(p.get("type").getAsString()))
                    && (balls.isEmpty() || !Collections.disjoint(balls, strings(p.get("balltype"))))
                    && (places.isEmpty() || places.contains(p.get("location").getAsString()))) {
                rows.add(p);
            }
        }
        Backend.newestFirst(rows);
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        JsonArray msg = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            msg.add(post(b, rows.get(i)));
        }
        return Backend.ok(msg);
    }

    /** A stored post as the lists give it, with its creator's name, picture and contact. */
    static JsonObject post(Backend b, JsonObject p) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "type", "location", "groundName", "time", "role", "description", "created"}) {
            o.addProperty(key, p.get(key).getAsString());
        }
        o.addProperty("status", p.get("status").getAsInt());
        o.add("balltype", p.get("balltype"));
        String owner = p.get("fb_id").getAsString();
        JsonObject user = b.find("users", "fb_id", owner);
        JsonObject creator = new JsonObject();
        creator.addProperty("name", user == null ? "" : user.get("first_name").getAsString());
        creator.addProperty("image", user == null ? "" : Backend.mediaUrl(user.get("profile_pic").getAsString()));
        // The app takes the user id for the mobile number (the profile edit sends mobile = fb_id).
        creator.addProperty("contact", owner);
        creator.add("contacttype", p.get("contacttype"));
        o.add("creatorInfo", creator);
        return o;
    }

    /** Creates a post, or with an `id` updates that post of the asker, from the fields sent. */
    static JsonObject add(Backend b, Request r) {
        JsonObject p;
        if (r.get("id").isEmpty()) {
            p = new JsonObject();
            p.addProperty("id", b.nextId("ground_posts"));
            p.addProperty("fb_id", r.get("fb_id"));
            p.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            b.data("ground_posts").add(p);
        } else if ((p = own(b, r)) == null) {
            return Backend.error("404", "no such post");
        }
        for (String key : new String[] {"type", "location", "groundName", "time", "role", "description"}) {
            p.addProperty(key, r.get(key));
        }
        p.addProperty("status", r.get("status").isEmpty() ? 1 : Integer.parseInt(r.get("status")));
        p.add("balltype", r.json.has("balltype") ? r.json.get("balltype") : new JsonArray());
        p.add("contacttype", r.json.has("contacttype") ? r.json.get("contacttype") : new JsonArray());
        return ok();
    }

    /** The app's `status` is the action on the asker's post: 0 deletes it, any other closes it. */
    static JsonObject status(Backend b, Request r) {
        JsonObject p = own(b, r);
        if (p == null) {
            return Backend.error("404", "no such post");
        }
        if (r.get("status").equals("0")) {
            b.data("ground_posts").remove(p);
        } else {
            p.addProperty("status", 0);
        }
        return ok();
    }

    /** The location names stored for the country `code` the app sends ("91"). */
    static JsonObject locations(Backend b, Request r) {
        JsonArray msg = new JsonArray();
        for (JsonElement e : b.data("locations")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(r.get("code"))) {
                msg.add(e.getAsJsonObject().get("name"));
            }
        }
        return Backend.ok(msg);
    }

    /** The post `id` if the asking `fb_id` made it, else null. */
    private static JsonObject own(Backend b, Request r) {
        JsonObject p = b.find("ground_posts", "id", r.get("id"));
        return p != null && p.get("fb_id").getAsString().equals(r.get("fb_id")) ? p : null;
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        return o;
    }
}
