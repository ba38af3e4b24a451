/*
 * One row of a score table. Gson fills it from the JSON keys named in the annotations, and
 * TableScoresDataSource adds the row's table position after loading.
 */
package com.example.ufos.plfa.data;

import com.google.gson.annotations.SerializedName;

public class TableScore {
    @SerializedName("druzynaNr") private int id;
    @SerializedName("druzyna") private String name;
    @SerializedName("ls") private int matchesCount;
    @SerializedName("zw") private int winsCount;
    @SerializedName("por") private int lostCount;
    @SerializedName("pa") private String run;
    @SerializedName("pzd") private int pointsFor;
    @SerializedName("pst") private int pointsAgainst;
    /**
     * Keys such as "+/-" and "%zw" are not valid Java names, so only the annotation binds them to
     * these fields.
     */
    @SerializedName("+/-") private int pointsBalance;
    @SerializedName("pkt") private int points;
    @SerializedName("%zw") private double stats;

    /**
     * Marked transient, so Gson neither reads nor writes it. It stays 0 until setPos is called,
     * which TableScoresDataSource.loadData does with the row's 1-based index in its array.
     */
    private transient int pos;
    public int getPos() {
        return pos;
    }
    public void setPos(int pos) {
        this.pos = pos;
    }
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMatchesCount() {
        return matchesCount;
    }

    public int getWinsCount() {
        return winsCount;
    }

    public int getLostCount() {
        return lostCount;
    }

    public String getRun() {
        return run;
    }

    public int getPointsFor() {
        return pointsFor;
    }

    public int getPointsAgainst() {
        return pointsAgainst;
    }

    public int getPointsBalance() {
        return pointsBalance;
    }

    public int getPoints() {
        return points;
    }

    public double getStats() {
        return stats;
    }
}
