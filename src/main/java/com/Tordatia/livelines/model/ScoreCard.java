/*
 * Models a score card response parsed by Gson: a code string and a list of Msg entries, each
 * holding match information, two team blocks, and a numeric match id and type. Each team block
 * gathers lists of Inining and Bowling rows, a fall-of-wickets list, an Extra record and a Total
 * record, all declared here as inner classes. Gson walks this tree from the root down, matching
 * JSON keys case-sensitively against the @SerializedName values, and keys absent from the JSON
 * leave their fields null. Every number is a Double, so a whole value arrives as, for example, 4.0
 * and needs intValue or formatting before it can be shown as an integer.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScoreCard {

    /**
     * The code is stored as a string, so comparing it against an expected value must use equals,
     * not ==.
     */
    @SerializedName("code")
    @Expose
    private String code;
    /**
     * The explicit null matches the default; when the msg key is absent the list stays null, so
     * callers must null-check it before calling size or iterating.
     */
    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Msg> getMsg() {
        return msg;
    }

    public void setMsg(List<Msg> msg) {
        this.msg = msg;
    }

    /**
     * Declared as a non-static inner class, so creating one with new needs an enclosing ScoreCard,
     * as in card.new Bowling(); the same holds for Extra, FallOfWicket, Inining, Msg and Total.
     */
    public class Bowling {

        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Each one-letter field keeps its one-letter JSON key and is typed Double, so a value sent
         * as 4 reads back as 4.0, and a value missing from the JSON reads as null.
         */
        @SerializedName("o")
        @Expose
        private Double o;
        @SerializedName("m")
        @Expose
        private Double m;
        @SerializedName("e")
        @Expose
        private Double e;
        @SerializedName("r")
        @Expose
        private Double r;
        @SerializedName("w")
        @Expose
        private Double w;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getO() {
            return o;
        }

        public void setO(Double o) {
            this.o = o;
        }

        public Double getM() {
            return m;
        }

        public void setM(Double m) {
            this.m = m;
        }

        public Double getE() {
            return e;
        }

        public void setE(Double e) {
            this.e = e;
        }

        public Double getR() {
            return r;
        }

        public void setR(Double r) {
            this.r = r;
        }

        public Double getW() {
            return w;
        }

        public void setW(Double w) {
            this.w = w;
        }

    }

    /**
     * Each field here is a separate Double that is null when its key is missing; summing them, say
     * nb 2.0 plus wb 3.0 with lb and penalty absent, gives 5.0 only if null is treated as zero.
     */
    public class Extra {

        @SerializedName("nb")
        @Expose
        private Double nb;
        @SerializedName("wb")
        @Expose
        private Double wb;
        @SerializedName("lb")
        @Expose
        private Double lb;
        @SerializedName("penalty")
        @Expose
        private Double penalty;

        public Double getNb() {
            return nb;
        }

        public void setNb(Double nb) {
            this.nb = nb;
        }

        public Double getWb() {
            return wb;
        }

        public void setWb(Double wb) {
            this.wb = wb;
        }

        public Double getLb() {
            return lb;
        }

        public void setLb(Double lb) {
            this.lb = lb;
        }

        public Double getPenalty() {
            return penalty;
        }

        public void setPenalty(Double penalty) {
            this.penalty = penalty;
        }

    }

    /**
     * Each row pairs a wicket count, runs and an over value as Doubles with a player string; a row
     * read with wkts 3 and runs 45 holds 3.0 and 45.0, so display code should drop the fraction.
     */
    public class FallOfWicket {

        @SerializedName("wkts")
        @Expose
        private Double wkts;
        @SerializedName("runs")
        @Expose
        private Double runs;
        @SerializedName("ovs")
        @Expose
        private Double ovs;
        @SerializedName("player")
        @Expose
        private String player;

        public Double getWkts() {
            return wkts;
        }

        public void setWkts(Double wkts) {
            this.wkts = wkts;
        }

        public Double getRuns() {
            return runs;
        }

        public void setRuns(Double runs) {
            this.runs = runs;
        }

        public Double getOvs() {
            return ovs;
        }

        public void setOvs(Double ovs) {
            this.ovs = ovs;
        }

        public String getPlayer() {
            return player;
        }

        public void setPlayer(String player) {
            this.player = player;
        }

    }

    /**
     * The class name keeps its spelling and is used by that name in both team blocks, so renaming
     * it means updating TeamA and TeamB as well.
     */
    public class Inining {

        @SerializedName("player")
        @Expose
        private String player;
        @SerializedName("r")
        @Expose
        private Double r;
        @SerializedName("b")
        @Expose
        private Double b;
        /**
         * Java names cannot start with a digit, so the JSON keys 4s and 6s map to _4s and _6s,
         * reached through get4s, set4s, get6s and set6s.
         */
        @SerializedName("4s")
        @Expose
        private Double _4s;
        @SerializedName("6s")
        @Expose
        private Double _6s;
        @SerializedName("sr")
        @Expose
        private Double sr;

        public String getPlayer() {
            return player;
        }

        public void setPlayer(String player) {
            this.player = player;
        }

        public Double getR() {
            return r;
        }

        public void setR(Double r) {
            this.r = r;
        }

        public Double getB() {
            return b;
        }

        public void setB(Double b) {
            this.b = b;
        }

        public Double get4s() {
            return _4s;
        }

        public void set4s(Double _4s) {
            this._4s = _4s;
        }

        public Double get6s() {
            return _6s;
        }

        public void set6s(Double _6s) {
            this._6s = _6s;
        }

        public Double getSr() {
            return sr;
        }

        public void setSr(Double sr) {
            this.sr = sr;
        }

    }

    /**
     * One entry of the msg list; TeamA, TeamB and MatchInfo are inner classes of Msg, so outside
     * code names them ScoreCard.Msg.TeamA, ScoreCard.Msg.TeamB and ScoreCard.Msg.MatchInfo.
     */
    public class Msg {

        @SerializedName("matchInfo")
        @Expose
        private MatchInfo matchInfo;
        /**
         * The JSON keys TeamB and TeamA start with capitals while the Java fields do not; because
         * Gson matches keys case-sensitively, a payload using teamA or teamB would leave these
         * fields null.
         */
        @SerializedName("TeamB")
        @Expose
        private TeamB teamB;
        @SerializedName("TeamA")
        @Expose
        private TeamA teamA;
        /**
         * The match id is a Double here but a String in Ball and ScorePad.MatchInfo, so matching a
         * score card entry to balls means converting, for example 1234.0 to "1234" by way of its
         * long value.
         */
        @SerializedName("matchId")
        @Expose
        private Double matchId;
        @SerializedName("type")
        @Expose
        private Double type;

        public Double getMatchId() {
            return matchId;
        }

        public void setMatchId(Double matchId) {
            this.matchId = matchId;
        }

        public Double getType() {
            return type;
        }

        public void setType(Double type) {
            this.type = type;
        }

        public TeamA getTeamA() {
            return teamA;
        }

        public void setTeamA(TeamA teamA) {
            this.teamA = teamA;
        }

        public TeamB getTeamB() {
            return teamB;
        }

        public void setTeamB(TeamB teamB) {
            this.teamB = teamB;
        }

        public MatchInfo getMatchInfo() {
            return matchInfo;
        }

        public void setMatchInfo(MatchInfo matchInfo) {
            this.matchInfo = matchInfo;
        }

        /**
         * TeamA and TeamB declare the same fields under the same keys but are separate types, so a
         * method written for TeamA will not accept a TeamB, and any field change to one block has
         * to be repeated in the other to keep both sides parsing alike.
         */
        public class TeamA {
            @SerializedName("inining")
            @Expose
            private List<Inining> inining = null;
            @SerializedName("bowling")
            @Expose
            private List<Bowling> bowling = null;
            @SerializedName("extra")
            @Expose
            private Extra extra;
            @SerializedName("total")
            @Expose
            private Total total;
            /**
             * Absent lists stay null rather than empty, so iterate only after a null check; an
             * empty JSON array gives an empty list instead.
             */
            @SerializedName("fallOfWickets")
            @Expose
            private List<FallOfWicket> fallOfWickets = null;

            public List<Inining> getInining() {
                return inining;
            }

            public void setInining(List<Inining> inining) {
                this.inining = inining;
            }

            public List<Bowling> getBowling() {
                return bowling;
            }

            public void setBowling(List<Bowling> bowling) {
                this.bowling = bowling;
            }

            public List<FallOfWicket> getFallOfWickets() {
                return fallOfWickets;
            }

            public void setFallOfWickets(List<FallOfWicket> fallOfWickets) {
                this.fallOfWickets = fallOfWickets;
            }

            public Extra getExtra() {
                return extra;
            }

            public void setExtra(Extra extra) {
                this.extra = extra;
            }

            public Total getTotal() {
                return total;
            }

            public void setTotal(Total total) {
                this.total = total;
            }

        }

        public class TeamB {

            @SerializedName("inining")
            @Expose
            private List<Inining> inining = null;
            @SerializedName("bowling")
            @Expose
            private List<Bowling> bowling = null;
            @SerializedName("extra")
            @Expose
            private Extra extra;
            @SerializedName("total")
            @Expose
            private Total total;
            @SerializedName("fallOfWickets")
            @Expose
            private List<FallOfWicket> fallOfWickets = null;

            public List<Inining> getInining() {
                return inining;
            }

            public void setInining(List<Inining> inining) {
                this.inining = inining;
            }

            public List<Bowling> getBowling() {
                return bowling;
            }

            public void setBowling(List<Bowling> bowling) {
                this.bowling = bowling;
            }

            public List<FallOfWicket> getFallOfWickets() {
                return fallOfWickets;
            }

            public void setFallOfWickets(List<FallOfWicket> fallOfWickets) {
                this.fallOfWickets = fallOfWickets;
            }

            public Extra getExtra() {
                return extra;
            }

            public void setExtra(Extra extra) {
                this.extra = extra;
            }

            public Total getTotal() {
                return total;
            }

            public void setTotal(Total total) {
                this.total = total;
            }

        }

        /**
         * Every match detail here is kept as raw text, including date and time, so no format is
         * checked or parsed at this level.
         */
        public class MatchInfo {
            @SerializedName("match")
            @Expose
            private String match;
            @SerializedName("date")
            @Expose
            private String date;
            @SerializedName("time")
            @Expose
            private String time;
            @SerializedName("toss")
            @Expose
            private String toss;
            @SerializedName("venue")
            @Expose
            private String venue;
            @SerializedName("umpires")
            @Expose
            private String umpires;

            public String getMatch() {
                return match;
            }

            public void setMatch(String match) {
                this.match = match;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getToss() {
                return toss;
            }

            public void setToss(String toss) {
                this.toss = toss;
            }

            public String getVenue() {
                return venue;
            }

            public void setVenue(String venue) {
                this.venue = venue;
            }

            public String getUmpires() {
                return umpires;
            }

            public void setUmpires(String umpires) {
                this.umpires = umpires;
            }

        }

    }

    /**
     * Used by both team blocks; over and wkts are Doubles, so a total read with over 19.4 keeps
     * that decimal value and is not turned into a ball count here.
     */
    public class Total {

        @SerializedName("over")
        @Expose
        private Double over;
        @SerializedName("wkts")
        @Expose
        private Double wkts;

        public Double getOver() {
            return over;
        }

        public void setOver(Double over) {
            this.over = over;
        }

        public Double getWkts() {
            return wkts;
        }

        public void setWkts(Double wkts) {
            this.wkts = wkts;
        }


    }


}
