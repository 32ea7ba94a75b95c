/*
 * Gson holder for the Home feed. A single flat Msg type serves image, poll and video posts, so
 * each flag uses only some of the fields and the rest arrive null or empty. liked is an Integer,
 * unlike the string flags in the other replies. Like count, comment count, liked and selectedPoll
 * have setters, so a parsed row can be changed in place.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of homeFeed: a page of Home posts. flag is "image", "polls" or "video"; a video with
 * is_youtube "Y" holds a YouTube id in video. liked is 1 when the asking user liked the post;
 * selected_poll is the index of the user's vote as text, empty before voting.
 */
public class Feeds {

    /**
     * Null when the reply has no msg key; the getter returns this same list.
     */
    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    public List<Msg> getMsg() {
        return msg;
    }

    public static class Msg {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("flag")
        @Expose
        private String flag;
        @SerializedName("is_youtube")
        @Expose
        private String isYoutube;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        @SerializedName("posted_on")
        @Expose
        private String posted_on;
        /**
         * Both counts arrive as text, so changing one means parsing it, adjusting it and storing
         * text again, e.g. "4" becomes "5".
         */
        @SerializedName("like_count")
        @Expose
        private String like_count;
        @SerializedName("comment_count")
        @Expose
        private String comment_count;
        /**
         * Integer, so a missing key yields null rather than 0; comparing getLiked() with the int 1
         * unboxes it and throws NullPointerException when it is null.
         */
        @SerializedName("liked")
        @Expose
        private Integer liked;
        /**
         * "width*height", e.g. "16*9".
         */
        @SerializedName("dimension")
        @Expose
        private String dimension;
        @SerializedName("thum")
        @Expose
        private String thum;
        @SerializedName("video")
        @Expose
        private String video;
        @SerializedName("tag")
        @Expose
        private String tag;
        @SerializedName("button_color")
        @Expose
        private String buttonColor;
        @SerializedName("url")
        @Expose
        private String url;
        /**
         * Poll choices; null on posts whose reply has no option key, and the same holds for votes.
         */
        @SerializedName("option")
        @Expose
        private List<String> option = null;
        @SerializedName("votes")
        @Expose
        private List<Integer> votes = null;
        /**
         * Text, and empty before a vote, so Integer.parseInt on it throws NumberFormatException
         * until the user has voted.
         */
        @SerializedName("selected_poll")
        @Expose
        private String selectedPoll;

        public String getId() {
            return id;
        }

        public String getFlag() {
            return flag;
        }

        /**
         * Testing it as "Y".equals(getIsYoutube()) gives false rather than throwing when the key
         * was absent.
         */
        public String getIsYoutube() {
            return isYoutube;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPosted_on() {
            return posted_on;
        }

        public String getLike_count() {
            return like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public Integer getLiked() {
            return liked;
        }

        public void setLiked(Integer liked) {
            this.liked = liked;
        }

        /**
         * Returns the raw "w*h" text unparsed. The asterisk is a regex metacharacter, so
         * String.split needs "\\*"; splitting "16*9" then yields 16 and 9.
         */
        public String getDimension() {
            return dimension;
        }

        public String getThum() {
            return thum;
        }

        public String getVideo() {
            return video;
        }

        public String getTag() {
            return tag;
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getOption() {
            return option;
        }

        public List<Integer> getVotes() {
            return votes;
        }

        public String getSelectedPoll() {
            return selectedPoll;
        }

        /**
         * Stores the vote index as text, matching the parsed form, so readers need no second code
         * path.
         */
        public void setSelectedPoll(String selectedPoll) {
            this.selectedPoll = selectedPoll;
        }

    }
}
