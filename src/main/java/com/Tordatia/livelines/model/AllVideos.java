/*
 * Maps the feed reply onto nested Gson-bound holders. The outer msg list holds one Msg per video,
 * and each Msg links a UserInfo for the owner, a Count for the tallies and a sound typed as
 * Sounds.Msg.SectionsSound. Gson fills every field from the key named in its SerializedName, so a
 * key missing from the reply leaves that field null. Only liked, followed and the two counts have
 * setters, so these four are the only values a caller can change on a parsed row.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of showAllVideosSection: the feed's videos with their owner, sound and counts. liked and
 * followed are "1" or "0" for the asking user; the counts are numbers as text.
 */
public class AllVideos {

    /**
     * Starts as null, and Gson replaces it only when the reply carries a msg key, so a reader must
     * null-check before iterating.
     */
    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    /**
     * Returns the parsed list itself, so changes made through its elements' setters are seen by
     * everyone who holds this reply.
     */
    public List<Msg> getMsg() {
        return msg;
    }

    public static class Msg {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("fb_id")
        @Expose
        private String fbId;
        @SerializedName("video")
        @Expose
        private String video;
        @SerializedName("thum")
        @Expose
        private String thum;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * setLiked accepts any text, so a caller that toggles this must keep to the same "1"/"0"
         * form the reply uses, or readers comparing against those strings will misread it.
         */
        @SerializedName("liked")
        @Expose
        private String liked;
        @SerializedName("followed")
        @Expose
        private String followed;
        @SerializedName("user_info")
        @Expose
        private UserInfo userInfo;
        /**
         * Borrows the sound shape from Sounds, so a video's sound binds with exactly the fields of
         * a listed sound.
         */
        @SerializedName("sound")
        @Expose
        private Sounds.Msg.SectionsSound sound;
        @SerializedName("count")
        @Expose
        private Count count;

        public String getId() {
            return id;
        }

        public String getFbId() {
            return fbId;
        }

        public String getVideo() {
            return video;
        }

        public String getThum() {
            return thum;
        }

        public String getDescription() {
            return description;
        }

        public String getLiked() {
            return liked;
        }

        public void setLiked(String liked) {
            this.liked = liked;
        }

        public String getFollowed() {
            return followed;
        }

        public void setFollowed(String followed) {
            this.followed = followed;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public Sounds.Msg.SectionsSound getSound() {
            return sound;
        }

        public Count getCount() {
            return count;
        }

    }

    /**
     * The owner of a video; MyVideos reuses this same type for a profile's user.
     */
    public static class UserInfo {

        @SerializedName("fb_id")
        @Expose
        private String fbId;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("profile_pic")
        @Expose
        private String profilePic;

        public String getFbId() {
            return fbId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getUsername() {
            return username;
        }

        public String getProfilePic() {
            return profilePic;
        }

    }

    /**
     * Both counts are strings, so adjusting one means parsing, changing and writing text back
     * through the setter, e.g. parsing "12", adding one and storing "13".
     */
    public static class Count {

        @SerializedName("like_count")
        @Expose
        private String likeCount;
        @SerializedName("video_comment_count")
        @Expose
        private String videoCommentCount;

        public String getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        public String getVideoCommentCount() {
            return videoCommentCount;
        }

        public void setVideoCommentCount(String videoCommentCount) {
            this.videoCommentCount = videoCommentCount;
        }

    }
}
