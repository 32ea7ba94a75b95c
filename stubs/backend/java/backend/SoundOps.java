// Backend stand-in (not the real server): the sounds (a list by page, a search) and the upload of
// a made video, which joins the stored videos.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

final class SoundOps {
    /** Sounds in one page of allSounds. */
    static final int PAGE = 10;

    private SoundOps() {
    }

    static void register(Backend b) {
        b.op("allSounds", r -> allSounds(b, r));
        b.op("search", r -> search(b, r));
        b.op("uploadVideo", r -> uploadVideo(b, r));
    }

    /** Page `page` (from 1) of the stored sounds, as the one section the app reads. */
    static JsonObject allSounds(Backend b, Request r) {
        JsonArray all = b.data("sounds");
        int from = (Integer.parseInt(r.get("page").isEmpty() ? "1" : r.get("page")) - 1) * PAGE;
        JsonArray sounds = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE, all.size()); i++) {
            sounds.add(VideoOps.sound(all.get(i).getAsJsonObject()));
        }
        JsonObject section = new JsonObject();
        section.add("sections_sounds", sounds);
        JsonArray msg = new JsonArray();
        msg.add(section);
        return Backend.ok(msg);
    }

    /** The sounds whose name or description holds the keyword, in any case. */
    static JsonObject search(Backend b, Request r) {
        String keyword = r.get("keyword").toLowerCase(Locale.ROOT);
        JsonArray msg = new JsonArray();
        for (JsonElement e : b.data("sounds")) {
            JsonObject s = e.getAsJsonObject();
            if ((s.get("sound_name").getAsString() + "\n" + s.get("description").getAsString())
                    .toLowerCase(Locale.ROOT).contains(keyword)) {
                msg.add(VideoOps.sound(s));
            }
        }
        return Backend.ok(msg);
    }

    /** Keeps the uploaded file and adds the video to the uploader's (a stored user's) videos. */
    static JsonObject uploadVideo(Backend b, Request r) throws IOException {
        Request.Part file = r.files.get("uploaded_file");
        String fbId = r.get("fb_id");
        if (file == null || b.find("users", "fb_id", fbId) == null) {
            return Backend.error("201", "a video file from a known user is needed");
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", b.nextId("videos"));
        v.addProperty("fb_id", fbId);
        v.addProperty("description", r.get("description"));
        v.addProperty("video", b.keep(file));
        v.addProperty("thum", "");
        v.addProperty("sound_id", r.get("sound_id"));
        b.data("videos").add(v);
        return Backend.ok(VideoOps.video(b, v, fbId));
    }
}
