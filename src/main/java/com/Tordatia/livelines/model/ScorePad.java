/*
 * Groups a match's details with two lists of Ball records for parsing by Gson, with the lists read
 * from the JSON keys teamA and teamB. MatchInfo here is a static nested class with only string
 * fields, separate from the inner MatchInfo of ScoreCard.Msg, so it can be created with new on its
 * own and is referred to as ScorePad.MatchInfo. Accessors read and write fields with no checks.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScorePad {

    @SerializedName("matchInfo")
    @Expose
    private MatchInfo matchInfo;
    /**
     * The Java names ballsA and ballsB differ from their JSON keys teamA and teamB; the annotation
     * values, not the field names, decide what Gson reads, and keys missing from the JSON leave
     * the lists null.
     */
    @SerializedName("teamA")
    @Expose
    private List<Ball> ballsA = null;
    @SerializedName("teamB")
    @Expose
    private List<Ball> ballsB = null;

    public MatchInfo getMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(MatchInfo matchInfo) {
        this.matchInfo = matchInfo;
    }

    public List<Ball> getBallsA() {
        return ballsA;
    }

    public void setBallsA(List<Ball> ballsA) {
        this.ballsA = ballsA;
    }

    public List<Ball> getBallsB() {
        return ballsB;
    }

    public void setBallsB(List<Ball> ballsB) {
        this.ballsB = ballsB;
    }

    /**
     * Static, so unlike the nested classes of ScoreCard it needs no enclosing instance; its teamA
     * and teamB string fields do not clash with the outer list keys, because each class maps only
     * its own keys.
     */
    public static class MatchInfo {

        @SerializedName("matchId")
        @Expose
        private String matchId;
        @SerializedName("inningId")
        @Expose
        private String inningId;
        @SerializedName("tossWon")
        @Expose
        private String tossWon;
        @SerializedName("tossOpted")
        @Expose
        private String tossOpted;
        /**
         * The over, wide-ball and no-ball values are strings, so using them in arithmetic needs
         * parsing such as Integer.parseInt, which throws NumberFormatException on an empty or
         * non-numeric value.
         */
        @SerializedName("over")
        @Expose
        private String over;
        @SerializedName("wideBallRun")
        @Expose
        private String wideBallRun;
        @SerializedName("noBallRun")
        @Expose
        private String noBallRun;
        @SerializedName("groundName")
        @Expose
        private String groundName;
        @SerializedName("teamA")
        @Expose
        private String teamA;
        @SerializedName("teamB")
        @Expose
        private String teamB;
        @SerializedName("ballType")
        @Expose
        private String ballType;
        /**
         * The match date is never parsed; getMatchDate returns whatever text the JSON held,
         * unchanged.
         */
        @SerializedName("matchDate")
        @Expose
        private String matchDate;

        public String getMatchId() {
            return matchId;
        }

        public void setMatchId(String matchId) {
            this.matchId = matchId;
        }

        public String getInningId() {
            return inningId;
        }

        public void setInningId(String inningId) {
            this.inningId = inningId;
        }

        public String getTossWon() {
            return tossWon;
        }

        public void setTossWon(String tossWon) {
            this.tossWon = tossWon;
        }

        public String getTossOpted() {
            return tossOpted;
        }

        public void setTossOpted(String tossOpted) {
            this.tossOpted = tossOpted;
        }

        public String getOver() {
            return over;
        }

        public void setOver(String over) {
            this.over = over;
        }

        public String getWideBallRun() {
            return wideBallRun;
        }

        public void setWideBallRun(String wideBallRun) {
            this.wideBallRun = wideBallRun;
        }

        public String getNoBallRun() {
            return noBallRun;
        }

        public void setNoBallRun(String noBallRun) {
            this.noBallRun = noBallRun;
        }

        public String getGroundName() {
            return groundName;
        }

        public void setGroundName(String groundName) {
            this.groundName = groundName;
        }

        public String getTeamA() {
            return teamA;
        }

        public void setTeamA(String teamA) {
            this.teamA = teamA;
        }

        public String getTeamB() {
            return teamB;
        }

        public void setTeamB(String teamB) {
            this.teamB = teamB;
        }

        public String getBallType() {
            return ballType;
        }

        public void setBallType(String ballType) {
            this.ballType = ballType;
        }

        public String getMatchDate() {
            return matchDate;
        }

        public void setMatchDate(String matchDate) {
            this.matchDate = matchDate;
        }

    }
}
