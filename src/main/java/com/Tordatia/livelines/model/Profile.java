/*
 * Binds the user profile reply: a text code and a msg list whose elements hold the profile fields.
 * Every field is read through a getter, and there are no setters. A field whose key is absent
 * stays null.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_user_data and edit_profile. The keys are the ones edit_profile is sent; gender and
 * the three cricket fields hold spinner positions as text ("0", "1", ...).
 */
public class Profile {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    public String getCode() {
        return code;
    }

    public List<Msg> getMsg() {
        return msg;
    }

    public static class Msg {

        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("profile_pic")
        @Expose
        private String profilePic;
        @SerializedName("location")
        @Expose
        private String location;
        @SerializedName("dob")
        @Expose
        private String dob;
        /**
         * A spinner position, not a label: "1" selects the second entry, so Integer.parseInt gives
         * the index directly, and reordering the spinner's entries changes what a stored value
         * means.
         */
        @SerializedName("gender")
        @Expose
        private String gender;
        /**
         * Like gender, this and the two style fields below are spinner positions stored as text.
         */
        @SerializedName("playingRole")
        @Expose
        private String playingRole;
        @SerializedName("battingStyle")
        @Expose
        private String battingStyle;
        @SerializedName("bowlingStyle")
        @Expose
        private String bowlingStyle;

        public String getFirstName() {
            return firstName;
        }

        public String getProfilePic() {
            return profilePic;
        }

        public String getLocation() {
            return location;
        }

        public String getDob() {
            return dob;
        }

        public String getGender() {
            return gender;
        }

        public String getPlayingRole() {
            return playingRole;
        }

        public String getBattingStyle() {
            return battingStyle;
        }

        public String getBowlingStyle() {
            return bowlingStyle;
        }

    }
}
