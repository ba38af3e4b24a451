/*
 * Gson model for one game between sides A and B, with a total score and four per-quarter scores
 * for each side. The score getters fall back to summing the quarters when a total is zero.
 * getQuartNum reads which quarter is under way from quarter scores of minus one, and getQuartText
 * turns that number into a status label.
 */
package com.example.ufos.plfa.data;

import com.google.gson.annotations.SerializedName;

public class Match {
    @SerializedName("id")
    private int id;
    @SerializedName("date")
    private String date;
    @SerializedName("idA")
    private int idA;
    @SerializedName("nameA")
    private String nameA;
    @SerializedName("idB")
    private int idB;
    @SerializedName("nameB")
    private String nameB;
    @SerializedName("scoreA")
    private int scoreA;
    @SerializedName("scoreA1")
    private int scoreA1;
    @SerializedName("scoreA2")
    private int scoreA2;
    @SerializedName("scoreA3")
    private int scoreA3;
    @SerializedName("scoreA4")
    private int scoreA4;
    @SerializedName("scoreB")
    private int scoreB;
    @SerializedName("scoreB1")
    private int scoreB1;
    @SerializedName("scoreB2")
    private int scoreB2;
    @SerializedName("scoreB3")
    private int scoreB3;
    @SerializedName("scoreB4")
    private int scoreB4;

    public String getDate() {
        return date;
    }
    public int getIdA() {
        return idA;
    }
    public int getId() {
        return id;
    }
    public String getNameA() {
        return nameA;
    }
    public int getIdB() {
        return idB;
    }
    public String getNameB() {
        return nameB;
    }
    /**
     * A zero total means the sum of the quarters, with unplayed quarters of minus one counted as
     * zero: quarters 12, 8, -1, -1 give 20.
     */
    public int getScoreA() {
        if (scoreA == 0) {
            return Math.max(0, scoreA1) + Math.max(0, scoreA2) + Math.max(0, scoreA3) + Math.max(0, scoreA4);
        } else
            return scoreA;
    }
    public int getScoreB() {
        if (scoreB == 0) {
            return Math.max(0, scoreB1) + Math.max(0, scoreB2) + Math.max(0, scoreB3) + Math.max(0, scoreB4);
        } else
            return scoreB;
    }

    /**
     * Checks side A only. The first quarter still at minus one gives its index, so 12, -1, -1, -1
     * gives 1. All quarters filled with both totals zero gives 4, and anything else gives -1.
     */
    public int getQuartNum() {
        int quartNum = -1;
        if (scoreA1 == -1) {
            quartNum = 0;
        } else if (scoreA2 == -1) {
            quartNum = 1;
        } else if (scoreA3 == -1) {
            quartNum = 2;
        } else if (scoreA4 == -1) {
            quartNum = 3;
        } else if (scoreA == 0 && scoreB == 0) {
            quartNum = 4;
        }
        return quartNum;
    }

    /**
     * Returns an empty string for -1 and for any value outside 0 to 4.
     */
    public String getQuartText() {
        String text = "";
        switch (getQuartNum()) {
            case 0:
                text = "Trwa 1. kwarta";
                break;
            case 1:
                text = "Wynik po 1. kwarcie";
                break;
            case 2:
                text = "Wynik po 2. kwarcie";
                break;
            case 3:
                text = "Wynik po 3. kwarcie";
                break;
            case 4:
                text = "Trwa dogrywka";
                break;
        }
        return text;
    }
}
