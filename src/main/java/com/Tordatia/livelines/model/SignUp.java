/*
 * Gson data classes for the signup reply. Gson fills each field from the JSON key named in its
 * @SerializedName, and the getters only read the fields back, so an instance is set once by
 * parsing.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of signup: the signed-in user as the first element of msg.
 */
public class SignUp {

    @SerializedName("code")
    @Expose
    private String code;
    /**
     * The field starts as null and Gson sets it only when the key is present, so without a msg key
     * getMsg returns null; check it before reading the first element.
     */
    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    public String getCode() {
        return code;
    }

    public List<Msg> getMsg() {
        return msg;
    }

    /**
     * One user record; a key missing from the reply leaves its getter returning null.
     */
    public static class Msg {

        @SerializedName("fb_id")
        @Expose
        private String fbId;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("profile_pic")
        @Expose
        private String profilePic;

        public String getFbId() {
            return fbId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getProfilePic() {
            return profilePic;
        }

    }
}
