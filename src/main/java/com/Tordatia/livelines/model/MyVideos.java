package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of showMyAllVideos: one element with the user, the asking user's follow state, the
 * user's totals (numbers as text) and videos.
 */
public class MyVideos {

    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    public List<Msg> getMsg() {
        return msg;
    }

    public static class Msg {

        @SerializedName("user_info")
        @Expose
        private AllVideos.UserInfo userInfo;
        @SerializedName("follow_status")
        @Expose
        private FollowStatus followStatus;
        @SerializedName("total_likes")
        @Expose
        private String totalLikes;
        @SerializedName("total_fans")
        @Expose
        private String totalFans;
        @SerializedName("total_following")
        @Expose
        private String totalFollowing;
        @SerializedName("user_videos")
        @Expose
        private List<UserVideo> userVideos = null;

        public AllVideos.UserInfo getUserInfo() {
            return userInfo;
        }

        public FollowStatus getFollowStatus() {
            return followStatus;
        }

        public String getTotalLikes() {
            return totalLikes;
        }

        public String getTotalFans() {
            return totalFans;
        }

        public String getTotalFollowing() {
            return totalFollowing;
        }

        public List<UserVideo> getUserVideos() {
            return userVideos;
        }

        /**
         * follow is "1" when the asking user follows this user, else "0".
         */
        public static class FollowStatus {

            @SerializedName("follow")
            @Expose
            private String follow;

            public String getFollow() {
                return follow;
            }

            public void setFollow(String follow) {
                this.follow = follow;
            }

        }

        /**
         * A video as in the feed, plus verified: "2" marks a flagged video, which does not open.
         */
        public static class UserVideo extends AllVideos.Msg {

            @SerializedName("verified")
            @Expose
            private String verified;

            public String getVerified() {
                return verified;
            }

        }
    }
}
