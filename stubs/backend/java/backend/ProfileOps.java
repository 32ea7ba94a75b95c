// Backend stand-in (not the real server): the profile's operations: a user's profile, its edit
// (a multipart form with an optional picture) and a user's videos with the counts of the profile.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ProfileOps {
    /** The profile fields the screens show and the edit form sends back, as the users rows keep them. */
    private static final String[] FIELDS = {"first_name", "location", "dob", "gender", "playingRole",
            "battingStyle", "bowlingStyle"};

    private ProfileOps() {
    }

    static void register(Backend b) {
        b.op("get_user_data", r -> profile(b, b.find("users", "fb_id", r.get("fb_id"))));
        b.op("edit_profile", r -> edit(b, r));
        b.op("showMyAllVideos", r -> videos(b, r));
    }

    /** A user's profile, as get_user_data and edit_profile reply with it. */
    static JsonObject profile(Backend b, JsonObject user) {
        if (user == null) {
            return code("201");
        }
        JsonObject o = new JsonObject();
        for (String field : FIELDS) {
            o.addProperty(field, Backend.text(user, field));
        }
        o.addProperty("profile_pic", Backend.mediaUrl(Backend.text(user, "profile_pic")));
        return Backend.okOne(o);
    }

    /**
     * Keeps the sent fields and picture on the user. A location the suggestions (userLocation)
     * do not list gets code 202 and changes nothing.
     */
    static JsonObject edit(Backend b, Request r) throws Exception {
        JsonObject user = b.find("users", "fb_id", r.get("fb_id"));
        if (user == null) {
            return code("201");
        }
        if (b.count("locations", "name", r.get("location")) == 0) {
            return code("202");
        }
        for (String field : FIELDS) {
            user.addProperty(field, r.get(field));
        }
        user.addProperty("last_name", r.get("last_name"));
        Request.Part picture = r.files.get("profile_pic");
        if (picture != null) {
            user.addProperty("profile_pic", b.keep(picture));
        }
        return profile(b, user);
    }

    /**
     * A user's videos, newest first, with the like state of the asking user (my_fb_id), whether
     * they follow this user, and the likes of all the user's videos, fans and following counted.
     */
    static JsonObject videos(Backend b, Request r) {
        String fbId = r.get("fb_id");
        String me = r.get("my_fb_id");
        JsonObject user = b.find("users", "fb_id", fbId);
        if (user == null) {
            return code("201");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.data("videos")) {
            if (e.getAsJsonObject().get("fb_id").getAsString().equals(fbId)) {
                rows.add(e.getAsJsonObject());
            }
        }
        Backend.newestFirst(rows);
        JsonArray list = new JsonArray();
        int likes = 0;
        for (JsonObject v : rows) {
            JsonObject video = VideoOps.video(b, v, me);
            video.addProperty("verified", v.has("verified") ? v.get("verified").getAsString() : "0");
            likes += b.count("likes", "video_id", v.get("id").getAsString());
            list.add(video);
        }
        JsonObject info = new JsonObject();
        info.addProperty("fb_id", fbId);
        info.addProperty("first_name", Backend.text(user, "first_name"));
        info.addProperty("username", Backend.text(user, "username"));
        info.addProperty("profile_pic", Backend.mediaUrl(Backend.text(user, "profile_pic")));
        JsonObject follow = new JsonObject();
        follow.addProperty("follow", b.count("follows", "fb_id", me, "followed_fb_id", fbId) > 0 ? "1" : "0");

        JsonObject o = new JsonObject();
        o.add("user_info", info);
        o.add("follow_status", follow);
        o.addProperty("total_likes", String.valueOf(likes));
        o.addProperty("total_fans", String.valueOf(b.count("follows", "followed_fb_id", fbId)));
        o.addProperty("total_following", String.valueOf(b.count("follows", "fb_id", fbId)));
        o.add("user_videos", list);
        return Backend.okOne(o);
    }

    /** A reply with no profile: the app reads msg as a list, so it is an empty one. */
    private static JsonObject code(String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.add("msg", new JsonArray());
        return reply;
    }
}
