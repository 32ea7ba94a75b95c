// Backend stand-in (not the real server): sign-in by phone. SMS delivery is not rebuilt: the
// one-time code is kept in the `otps` collection and written to the stand-in's log.
package backend;

import com.google.gson.JsonObject;

import java.util.concurrent.ThreadLocalRandom;

final class AuthOps {
    private AuthOps() {
    }

    static void register(Backend b) {
        b.op("sendOtp", r -> sendOtp(b, r));
        b.op("getverifyOtp", r -> verifyOtp(b, r));
        b.op("signup", r -> signUp(b, r));
    }

    /** A new 4-digit code for the number, in place of any code it had. */
    static JsonObject sendOtp(Backend b, Request r) {
        String mobile = r.get("mobile");
        if (mobile.isEmpty()) {
            return Backend.error("201", "mobile missing");
        }
        JsonObject row = b.find("otps", "mobile", mobile);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("mobile", mobile);
            b.data("otps").add(row);
        }
        String otp = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        row.addProperty("otp", otp);
        Backend.log("sendOtp: the code for " + mobile + " is " + otp);
        return Backend.error("200", "Otp sent");
    }

    /** 200 when the number's kept code matches, which is then used up; 201 when not. */
    static JsonObject verifyOtp(Backend b, Request r) {
        JsonObject row = b.find("otps", "mobile", r.get("mobile"));
        if (row == null || !row.get("otp").getAsString().equals(r.get("otp"))) {
            return Backend.error("201", "Otp doesn't match");
        }
        b.data("otps").remove(row);
        return Backend.error("200", "Otp verified");
    }

    /** Creates the user from the fields the app sends, or finds the one with that fb_id. */
    static JsonObject signUp(Backend b, Request r) {
        String fbId = r.get("fb_id");
        if (fbId.isEmpty()) {
            return Backend.error("201", "fb_id missing");
        }
        JsonObject user = b.find("users", "fb_id", fbId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("fb_id", fbId);
            for (String key : new String[] {"first_name", "last_name", "profile_pic", "gender", "signup_type"}) {
                user.addProperty(key, r.get(key));
            }
            user.addProperty("username", "user" + fbId);
            b.data("users").add(user);
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("fb_id", fbId);
        msg.addProperty("first_name", user.get("first_name").getAsString());
        msg.addProperty("profile_pic", Backend.mediaUrl(user.get("profile_pic").getAsString()));
        return Backend.okOne(msg);
    }
}
