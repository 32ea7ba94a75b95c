/*
 * Holds the data of one ball record read from JSON by Gson: match and team ids, the striker,
 * non-striker and bowler by id and name, run counts by kind, wicket details, the over and a ball
 * type. Each field is bound to its JSON key by @SerializedName and marked @Expose, so it is kept
 * even when Gson is built to skip fields without that annotation. Getters and setters only read
 * and write the fields, with no checks or conversions.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ball {

    /**
     * Ids and names stay strings exactly as the JSON gives them, so comparing or sorting them as
     * numbers needs parsing first.
     */
    @SerializedName("matchId")
    @Expose
    private String matchId;
    @SerializedName("ballCount")
    @Expose
    private String ballCount;
    @SerializedName("strikerId")
    @Expose
    private String strikerId;
    @SerializedName("nonStrikerId")
    @Expose
    private String nonStrikerId;
    @SerializedName("bowlerId")
    @Expose
    private String bowlerId;
    @SerializedName("teamBatting")
    @Expose
    private String teamBatting;
    @SerializedName("teamId")
    @Expose
    private String teamId;
    @SerializedName("strikerName")
    @Expose
    private String strikerName;
    @SerializedName("nonStrikerName")
    @Expose
    private String nonStrikerName;
    @SerializedName("bowlerName")
    @Expose
    private String bowlerName;
    /**
     * Run and wicket counts are boxed Integers, so a key missing from the JSON leaves them null,
     * and unboxing one into an int throws NullPointerException; treat null as zero before adding
     * runs.
     */
    @SerializedName("runExtra")
    @Expose
    private Integer runExtra;
    @SerializedName("runNormal")
    @Expose
    private Integer runNormal;
    @SerializedName("run4s")
    @Expose
    private Integer run4s;
    @SerializedName("run6s")
    @Expose
    private Integer run6s;
    /**
     * The JSON key keeps its underscore while the Java name is camel case; renaming the field is
     * harmless, but changing the annotation value breaks the mapping.
     */
    @SerializedName("wicketOut_type")
    @Expose
    private Integer wicketOutType;
    @SerializedName("wicketOut_player_id")
    @Expose
    private Integer wicketOutPlayerId;
    /**
     * The over is a string, not a number, so a value such as "3.4" must be parsed before any
     * arithmetic is done on it.
     */
    @SerializedName("over")
    @Expose
    private String over;
    /**
     * Mapped from the lowercase key balltype, which Gson treats as different from the ballType key
     * read by ScorePad.MatchInfo, since key matching is case-sensitive.
     */
    @SerializedName("balltype")
    @Expose
    private String balltype;

    /**
     * The accessors below are plain field reads and writes; the setters accept null and store it
     * unchanged.
     */
    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getTeamBatting() {
        return teamBatting;
    }

    public void setTeamBatting(String teamBatting) {
        this.teamBatting = teamBatting;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getBallCount() {
        return ballCount;
    }

    public void setBallCount(String ballCount) {
        this.ballCount = ballCount;
    }

    public String getBalltype() {
        return balltype;
    }

    public void setBalltype(String balltype) {
        this.balltype = balltype;
    }

    public String getOver() {
        return over;
    }

    public void setOver(String over) {
        this.over = over;
    }

    public String getStrikerId() {
        return strikerId;
    }

    public void setStrikerId(String strikerId) {
        this.strikerId = strikerId;
    }

    public String getStrikerName() {
        return strikerName;
    }

    public void setStrikerName(String strikerName) {
        this.strikerName = strikerName;
    }

    public String getNonStrikerId() {
        return nonStrikerId;
    }

    public void setNonStrikerId(String nonStrikerId) {
        this.nonStrikerId = nonStrikerId;
    }

    public String getNonStrikerName() {
        return nonStrikerName;
    }

    public void setNonStrikerName(String nonStrikerName) {
        this.nonStrikerName = nonStrikerName;
    }

    public String getBowlerId() {
        return bowlerId;
    }

    public void setBowlerId(String bowlerId) {
        this.bowlerId = bowlerId;
    }

    public String getBowlerName() {
        return bowlerName;
    }

    public void setBowlerName(String bowlerName) {
        this.bowlerName = bowlerName;
    }

    public Integer getRunNormal() {
        return runNormal;
    }

    public void setRunNormal(Integer runNormal) {
        this.runNormal = runNormal;
    }

    public Integer getRunExtra() {
        return runExtra;
    }

    public void setRunExtra(Integer runExtra) {
        this.runExtra = runExtra;
    }

    public Integer getRun4s() {
        return run4s;
    }

    public void setRun4s(Integer run4s) {
        this.run4s = run4s;
    }

    public Integer getRun6s() {
        return run6s;
    }

    public void setRun6s(Integer run6s) {
        this.run6s = run6s;
    }

    /**
     * Gson fills this only from a whole-number JSON value; a fractional value such as 1.5 makes
     * parsing of the whole Ball fail.
     */
    public Integer getWicketOutType() {
        return wicketOutType;
    }

    public void setWicketOutType(Integer wicketOutType) {
        this.wicketOutType = wicketOutType;
    }

    public Integer getWicketOutPlayerId() {
        return wicketOutPlayerId;
    }

    public void setWicketOutPlayerId(Integer wicketOutPlayerId) {
        this.wicketOutPlayerId = wicketOutPlayerId;
    }

}
