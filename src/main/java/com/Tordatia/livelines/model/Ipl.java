/*
 * Gson holder for the live-match strip: a text code plus a list of Msg. Each match holds two
 * nested Team values, each with a name and a logo. Date, time, short text and stadium stay raw
 * strings that this class never parses, so any formatting is left to whoever reads them. A field
 * whose key is missing from the reply stays null.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of rapidapiMatches: the live-match strip. series is the series' name (a title); seriesId
 * and id are the ids the RapidAPI scorecard asks for. status may hold HTML.
 */
public class Ipl {

    /**
     * A text code, unlike the Integer status in IplScoreCard, so it is compared with equals.
     */
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    public String getCode() {
        return code;
    }

    /**
     * Null when msg is absent; otherwise the parsed list itself.
     */
    public List<Msg> getMsg() {
        return msg;
    }

    public static class Msg {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("seriesId")
        @Expose
        private String seriesId;
        @SerializedName("series")
        @Expose
        private String series;
        @SerializedName("teamA")
        @Expose
        private Team teamA;
        @SerializedName("teamB")
        @Expose
        private Team teamB;
        @SerializedName("matchTime")
        @Expose
        private String matchTime;
        @SerializedName("matchDate")
        @Expose
        private String matchDate;
        @SerializedName("shortText")
        @Expose
        private String shortText;
        @SerializedName("stadium")
        @Expose
        private String stadium;
        /**
         * Because status may carry HTML markup, setting it on a TextView as plain text shows the
         * tags; it must go through an HTML parser such as Html.fromHtml first.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("url")
        @Expose
        private String url;

        public String getId() {
            return id;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public String getSeries() {
            return series;
        }

        public Team getTeamA() {
            return teamA;
        }

        public Team getTeamB() {
            return teamB;
        }

        public String getMatchTime() {
            return matchTime;
        }

        public String getMatchDate() {
            return matchDate;
        }

        public String getShortText() {
            return shortText;
        }

        public String getStadium() {
            return stadium;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        /**
         * One side of a strip match. Both fields are text as sent, and unlike Matches.Msg.Team it
         * carries no score.
         */
        public static class Team {

            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("logo")
            @Expose
            private String logo;

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

        }
    }
}
