/*
 * Binds a page of user-made matches. Each Msg has a date, a location, an over value and the toss
 * fields, beside two Team scores. status is an Integer, so it is null when absent, and unboxing it
 * then throws. The toss fields hold codes rather than names, so a reader maps "A" to teamA and "B"
 * to teamB itself.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of matchList: a page of matches. status is 0 scheduled, 1 live, anything else a result;
 * tossWonBy is "A" or "B", tossOpted "Bat" or "Ball", as addMatch is sent them.
 */
public class Matches {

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
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("location")
        @Expose
        private String location;
        @SerializedName("teamA")
        @Expose
        private Team teamA;
        @SerializedName("teamB")
        @Expose
        private Team teamB;
        /**
         * Match-level over, separate from the over field on each Team.
         */
        @SerializedName("over")
        @Expose
        private String over;
        /**
         * Refers to a side by letter, so "B" means the toss went to getTeamB().getName().
         */
        @SerializedName("tossWonBy")
        @Expose
        private String tossWonBy;
        @SerializedName("tossOpted")
        @Expose
        private String tossOpted;
        /**
         * Three cases only: 0, 1 and every other value, so 2 and 5 are both read as a result.
         */
        @SerializedName("status")
        @Expose
        private Integer status;

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getLocation() {
            return location;
        }

        public Team getTeamA() {
            return teamA;
        }

        public Team getTeamB() {
            return teamB;
        }

        public String getOver() {
            return over;
        }

        public String getTossWonBy() {
            return tossWonBy;
        }

        public String getTossOpted() {
            return tossOpted;
        }

        public Integer getStatus() {
            return status;
        }

        /**
         * A side's score; a row leaves out run/wicket and over where they are null.
         */
        public static class Team {

            @SerializedName("name")
            @Expose
            private String name;
            /**
             * run and wicket together form a score, e.g. "120" and "3" shown as 120/3.
             */
            @SerializedName("run")
            @Expose
            private String run;
            @SerializedName("wicket")
            @Expose
            private String wicket;
            @SerializedName("over")
            @Expose
            private String over;

            public String getName() {
                return name;
            }

            public String getRun() {
                return run;
            }

            public String getWicket() {
                return wicket;
            }

            public String getOver() {
                return over;
            }

        }
    }
}
