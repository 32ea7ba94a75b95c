/*
 * Binds a comment-list reply with Gson: each Msg carries the comment text, its ids, its creation
 * time and a nested UserInfo for the writer. Unlike most of these replies, nearly every field has
 * a setter, so a Msg can be filled by hand and placed in the same list as parsed rows. A
 * hand-built Msg must follow the same text forms as a parsed one, created included, because
 * readers treat both kinds alike.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of showVideoComments: a video's or post's comments with their writers. CommentActivity
 * also builds a Msg itself for a comment it has just sent.
 */
public class Comments {

    /**
     * Stays null when the reply has no msg key; the getter hands back this same list, not a copy.
     */
    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    public List<Msg> getMsg() {
        return msg;
    }

    public static class Msg {

        /**
         * The server's id for the comment; on a hand-built Msg it stays null until setCommentId is
         * called.
         */
        @SerializedName("comment_id")
        @Expose
        private String commentId;
        @SerializedName("video_id")
        @Expose
        private String videoId;
        @SerializedName("fb_id")
        @Expose
        private String fbId;
        @SerializedName("video_fb_id")
        @Expose
        private String videoFbId;
        /**
         * The comment body, read back through getComments and replaceable through setComments.
         */
        @SerializedName("comments")
        @Expose
        private String comments;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        @SerializedName("created")
        @Expose
        private String created;
        @SerializedName("user_info")
        @Expose
        private UserInfo userInfo;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setFbId(String fbId) {
            this.fbId = fbId;
        }

        public void setVideoFbId(String videoFbId) {
            this.videoFbId = videoFbId;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * The comment's writer. It is nested in Msg and distinct from AllVideos.UserInfo: it
         * carries last_name and verified but has no fb_id.
         */
        public static class UserInfo {

            @SerializedName("first_name")
            @Expose
            private String firstName;
            @SerializedName("last_name")
            @Expose
            private String lastName;
            @SerializedName("username")
            @Expose
            private String username;
            @SerializedName("profile_pic")
            @Expose
            private String profilePic;
            /**
             * Text like the other flags in these replies, and set through setVerified on a
             * hand-built comment.
             */
            @SerializedName("verified")
            @Expose
            private String verified;

            public String getFirstName() {
                return firstName;
            }

            public void setFirstName(String firstName) {
                this.firstName = firstName;
            }

            public void setLastName(String lastName) {
                this.lastName = lastName;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getProfilePic() {
                return profilePic;
            }

            public void setProfilePic(String profilePic) {
                this.profilePic = profilePic;
            }

            public void setVerified(String verified) {
                this.verified = verified;
            }

        }
    }
}
