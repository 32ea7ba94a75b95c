/*
 * Binds the scorecard reply as a tree. The top level holds status and a FullScorecard, the
 * FullScorecard holds the innings, and each Inning holds its totals, extras and lists of Batsman
 * and Bowler rows. Every value is text except status and fowOrder, which are Integer and therefore
 * null when their key is absent. Reaching a bowler means walking getFullScorecard(), getInnings()
 * and then an Inning's getBowlers(), and any link in that chain is null if its key was missing.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the RapidAPI scorecards.php: status 200 and the match's innings. The values shown in
 * TextViews are text, so setText never takes one for a resource id.
 */
public class IplScoreCard {

    /**
     * Writing getStatus() == 200 unboxes the value and throws NullPointerException when the key
     * was absent; 200.equals-style checks such as Integer.valueOf(200).equals(getStatus()) avoid
     * that.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * Null when the reply has no fullScorecard key, so it must be checked before getInnings is
     * called.
     */
    @SerializedName("fullScorecard")
    @Expose
    private FullScorecard fullScorecard;

    public Integer getStatus() {
        return status;
    }

    public FullScorecard getFullScorecard() {
        return fullScorecard;
    }

    public static class FullScorecard {

        @SerializedName("innings")
        @Expose
        private List<Inning> innings = null;

        /**
         * The innings in the order the reply lists them; null when the key is absent.
         */
        public List<Inning> getInnings() {
            return innings;
        }

        /**
         * One innings. run, wicket and over are separate strings, so a score line is built by
         * joining them, e.g. "156", "4" and "20" shown as 156/4 (20).
         */
        public static class Inning {

            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("run")
            @Expose
            private String run;
            @SerializedName("wicket")
            @Expose
            private String wicket;
            @SerializedName("over")
            @Expose
            private String over;
            /**
             * extra and the four kinds below it are separate strings, and nothing here adds them
             * up or checks them against each other.
             */
            @SerializedName("extra")
            @Expose
            private String extra;
            @SerializedName("noBall")
            @Expose
            private String noBall;
            @SerializedName("wide")
            @Expose
            private String wide;
            @SerializedName("bye")
            @Expose
            private String bye;
            @SerializedName("legBye")
            @Expose
            private String legBye;
            /**
             * Kept as sent, so a value such as "8.25" keeps the reply's own rounding.
             */
            @SerializedName("requiredRunRate")
            @Expose
            private String requiredRunRate;
            /**
             * Null when the key is absent; the same holds for bowlers.
             */
            @SerializedName("batsmen")
            @Expose
            private List<Batsman> batsmen = null;
            @SerializedName("bowlers")
            @Expose
            private List<Bowler> bowlers = null;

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

            public String getExtra() {
                return extra;
            }

            public String getNoBall() {
                return noBall;
            }

            public String getWide() {
                return wide;
            }

            public String getBye() {
                return bye;
            }

            public String getLegBye() {
                return legBye;
            }

            public String getRequiredRunRate() {
                return requiredRunRate;
            }

            public List<Batsman> getBatsmen() {
                return batsmen;
            }

            public List<Bowler> getBowlers() {
                return bowlers;
            }

            /**
             * balls is empty for a batsman yet to bat; fallOfWicket (the score when he was out)
             * is empty for one not out; fowOrder numbers the wickets.
             */
            public static class Batsman {

                @SerializedName("name")
                @Expose
                private String name;
                @SerializedName("runs")
                @Expose
                private String runs;
                @SerializedName("balls")
                @Expose
                private String balls;
                @SerializedName("fours")
                @Expose
                private String fours;
                @SerializedName("sixes")
                @Expose
                private String sixes;
                /**
                 * Taken as sent, and nothing here derives it from runs and balls; by the usual
                 * formula, 45 runs off 30 balls gives 150.00.
                 */
                @SerializedName("strikeRate")
                @Expose
                private String strikeRate;
                @SerializedName("howOut")
                @Expose
                private String howOut;
                @SerializedName("fallOfWicket")
                @Expose
                private String fallOfWicket;
                @SerializedName("fallOfWicketOver")
                @Expose
                private String fallOfWicketOver;
                /**
                 * An Integer, unlike its neighbours, so a missing key gives null; any comparison
                 * or sort on it must handle null first, for example with Comparator.nullsLast.
                 */
                @SerializedName("fowOrder")
                @Expose
                private Integer fowOrder;

                public String getName() {
                    return name;
                }

                public String getRuns() {
                    return runs;
                }

                public String getBalls() {
                    return balls;
                }

                public String getFours() {
                    return fours;
                }

                public String getSixes() {
                    return sixes;
                }

                public String getStrikeRate() {
                    return strikeRate;
                }

                public String getHowOut() {
                    return howOut;
                }

                public String getFallOfWicket() {
                    return fallOfWicket;
                }

                public String getFallOfWicketOver() {
                    return fallOfWicketOver;
                }

                public Integer getFowOrder() {
                    return fowOrder;
                }

            }

            /**
             * One bowler's figures for the innings, with every value kept as text.
             */
            public static class Bowler {

                @SerializedName("name")
                @Expose
                private String name;
                @SerializedName("overs")
                @Expose
                private String overs;
                @SerializedName("maidens")
                @Expose
                private String maidens;
                @SerializedName("runsConceded")
                @Expose
                private String runsConceded;
                @SerializedName("wickets")
                @Expose
                private String wickets;
                /**
                 * Taken as sent; by the usual formula, economy is runs conceded per over, so 32
                 * runs off 4 overs gives 8.00.
                 */
                @SerializedName("economy")
                @Expose
                private String economy;

                public String getName() {
                    return name;
                }

                public String getOvers() {
                    return overs;
                }

                public String getMaidens() {
                    return maidens;
                }

                public String getRunsConceded() {
                    return runsConceded;
                }

                public String getWickets() {
                    return wickets;
                }

                public String getEconomy() {
                    return economy;
                }

            }
        }
    }
}
