/*
 * Binds a page of Ground posts. Each Msg carries its type code, an open or closed status, place,
 * ground, time, role, description, ball types, creation time and a nested CreatorInfo. balltype
 * and contacttype are lists, so one post can carry several codes at once, e.g. ["T","L"]. Only
 * status has a setter, so it is the one field a caller can change on a parsed row, such as setting
 * 0 to mark the post closed.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of lookingList: a page of Ground posts, with the keys addLooking is sent. type is the
 * post type "1".."8" as text; status 0 is closed; balltype and contacttype hold codes ("T", "L",
 * "O"; "W", "C").
 */
public class Posts {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    /**
     * Text, compared with equals.
     */
    public String getCode() {
        return code;
    }

    public List<Msg> getMsg() {
        return msg;
    }

    public static class Msg {

        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Text, so a comparison needs equals, as in "3".equals(getType()); an int switch needs
         * Integer.parseInt first.
         */
        @SerializedName("type")
        @Expose
        private String type;
        /**
         * An Integer, so a missing key gives null, and unboxing it to test for 0 then throws
         * NullPointerException.
         */
        @SerializedName("status")
        @Expose
        private Integer status;
        @SerializedName("location")
        @Expose
        private String location;
        @SerializedName("groundName")
        @Expose
        private String groundName;
        @SerializedName("time")
        @Expose
        private String time;
        @SerializedName("role")
        @Expose
        private String role;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * Each element is a single code; the whole list is null when the key is absent.
         */
        @SerializedName("balltype")
        @Expose
        private List<String> balltype = null;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        @SerializedName("created")
        @Expose
        private String created;
        @SerializedName("creatorInfo")
        @Expose
        private CreatorInfo creatorInfo;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getLocation() {
            return location;
        }

        public String getGroundName() {
            return groundName;
        }

        public String getTime() {
            return time;
        }

        public String getRole() {
            return role;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getBalltype() {
            return balltype;
        }

        public String getCreated() {
            return created;
        }

        public CreatorInfo getCreatorInfo() {
            return creatorInfo;
        }

        /**
         * The post's author: contact is the phone number, contacttype how to reach it.
         */
        public static class CreatorInfo {

            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("image")
            @Expose
            private String image;
            /**
             * Kept as text, so leading zeros and a plus sign survive where a number type would
             * drop them.
             */
            @SerializedName("contact")
            @Expose
            private String contact;
            /**
             * Can hold both "W" and "C" at once, so a reader checks the list with contains rather
             * than reading only the first element.
             */
            @SerializedName("contacttype")
            @Expose
            private List<String> contacttype = null;

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getContact() {
                return contact;
            }

            public List<String> getContacttype() {
                return contacttype;
            }

        }
    }
}
