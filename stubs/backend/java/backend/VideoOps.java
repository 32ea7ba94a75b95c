// Backend stand-in (not the real server): the video feed's operations.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class VideoOps {
    private VideoOps() {
    }

    static void register(Backend b) {
        b.op("showAllVideosSection", r -> allVideos(b, r));
    }

    /**
     * The feed: every video, newest first. The app sends no page, and appends each reply to its
     * list, so every call gives the whole list.
     */
    static JsonObject allVideos(Backend b, Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.data("videos")) {
            rows.add(e.getAsJsonObject());
        }
        rows.sort((x, y) -> Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong()));
        JsonArray msg = new JsonArray();
        for (JsonObject v : rows) {
            msg.add(video(b, v, r.get("fb_id")));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.add("msg", msg);
        return reply;
    }

    /** One stored video as the lists give it, with the like and follow state of the user fbId. */
    static JsonObject video(Backend b, JsonObject v, String fbId) {
        String id = v.get("id").getAsString();
        String owner = v.get("fb_id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("fb_id", owner);
        o.addProperty("video", Backend.mediaUrl(v.get("video").getAsString()));
        o.addProperty("thum", Backend.mediaUrl(v.get("thum").getAsString()));
        o.addProperty("description", v.get("description").getAsString());
        o.addProperty("liked", b.count("likes", "fb_id", fbId, "video_id", id) > 0 ? "1" : "0");
        o.addProperty("followed", b.count("follows", "fb_id", fbId, "followed_fb_id", owner) > 0 ? "1" : "0");

        JsonObject user = b.find("users", "fb_id", owner);
        JsonObject info = new JsonObject();
        info.addProperty("fb_id", owner);
        info.addProperty("first_name", user == null ? "" : user.get("first_name").getAsString());
        info.addProperty("username", user == null ? "" : user.get("username").getAsString());
        info.addProperty("profile_pic", user == null ? "" : Backend.mediaUrl(user.get("profile_pic").getAsString()));
        o.add("user_info", info);

        o.add("sound", sound(b.find("sounds", "id", v.get("sound_id").getAsString())));

        JsonObject count = new JsonObject();
        count.addProperty("like_count", String.valueOf(b.count("likes", "video_id", id)));
        count.addProperty("video_comment_count", String.valueOf(b.count("comments", "video_id", id)));
        o.add("count", count);
        return o;
    }

    /** A stored sound as the replies give it (empty values for a video without one). */
    static JsonObject sound(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s == null ? "" : s.get("id").getAsString());
        o.addProperty("sound_name", s == null ? "" : s.get("sound_name").getAsString());
        o.addProperty("description", s == null ? "" : s.get("description").getAsString());
        o.addProperty("thum", s == null ? "" : Backend.mediaUrl(s.get("thum").getAsString()));
        JsonObject audio = new JsonObject();
        audio.addProperty("acc", s == null ? "" : Backend.mediaUrl(s.get("audio").getAsString()));
        o.add("audio_path", audio);
        return o;
    }
}
