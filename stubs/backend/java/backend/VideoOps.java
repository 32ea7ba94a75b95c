// Backend stand-in (not the real server): the video feed's operations: the list, likes, follows,
// comments.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class VideoOps {
    private VideoOps() {
    }

    static void register(Backend b) {
        b.op("showAllVideosSection", r -> allVideos(b, r));
        // Likes and comments are keyed by video_id alone: the Home feed sends its post ids there.
        b.op("likeDislikeVideo", r -> keep(b, "likes", r.get("action"), "fb_id", r.get("fb_id"), "video_id", r.get("video_id")));
        b.op("follow_users", r -> keep(b, "follows", r.get("status"), "fb_id", r.get("fb_id"), "followed_fb_id", r.get("followed_fb_id")));
        b.op("showVideoComments", r -> comments(b, r.get("video_id")));
        b.op("postComment", r -> postComment(b, r));
    }

    /** Adds the row (action "1") or removes it (any other action); replies with how many there now are. */
    static JsonObject keep(Backend b, String collection, String action, String... keysAndValues) {
        JsonArray rows = b.data(collection);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (Backend.matches(rows.get(i).getAsJsonObject(), keysAndValues)) {
                rows.remove(i);
            }
        }
        if ("1".equals(action)) {
            JsonObject row = new JsonObject();
            for (int k = 0; k < keysAndValues.length; k += 2) {
                row.addProperty(keysAndValues[k], keysAndValues[k + 1]);
            }
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("msg", String.valueOf(b.count(collection, keysAndValues[2], keysAndValues[3])));
        return reply;
    }

    /** The comments of a video (or home post), oldest first: the app shows them reversed. */
    static JsonObject comments(Backend b, String videoId) {
        JsonObject video = b.find("videos", "id", videoId);
        JsonArray msg = new JsonArray();
        for (JsonElement e : b.data("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("video_id").getAsString().equals(videoId)) {
                continue;
            }
            JsonObject user = b.find("users", "fb_id", c.get("fb_id").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("comment_id", c.get("id").getAsString());
            o.addProperty("video_id", videoId);
            o.addProperty("fb_id", c.get("fb_id").getAsString());
            o.addProperty("video_fb_id", video == null ? "" : video.get("fb_id").getAsString());
            o.addProperty("comments", c.get("comments").getAsString());
            o.addProperty("created", c.get("created").getAsString());
            JsonObject info = new JsonObject();
            for (String key : new String[] {"first_name", "last_name", "username", "profile_pic", "verified"}) {
                String text = Backend.text(user, key);
                info.addProperty(key, key.equals("profile_pic") ? Backend.mediaUrl(text) : text);
            }
            o.add("user_info", info);
            msg.add(o);
        }
        return Backend.ok(msg);
    }

    /** Stores a comment by fb_id on video_id, stamped with the stand-in's time. */
    static JsonObject postComment(Backend b, Request r) {
        JsonObject c = new JsonObject();
        c.addProperty("id", b.nextId("comments"));
        c.addProperty("video_id", r.get("video_id"));
        c.addProperty("fb_id", r.get("fb_id"));
        c.addProperty("comments", r.get("comment"));
        c.addProperty("created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        b.data("comments").add(c);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        return reply;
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
        Backend.newestFirst(rows);
        JsonArray msg = new JsonArray();
        for (JsonObject v : rows) {
            msg.add(video(b, v, r.get("fb_id")));
        }
        return Backend.ok(msg);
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
