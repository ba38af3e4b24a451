/*
 * Holds one player's details as Gson reads them from JSON, each field bound to the key in its
 * SerializedName annotation; there are no setters, so the values come only from deserialization.
 */
package com.example.ufos.plfa.data;

import com.google.gson.annotations.SerializedName;

public class Player {
    @SerializedName("name") private String name;
    /**
     * The JSON key "number" is stored in num, and getNum returns it.
     */
    @SerializedName("number") private int num;
    @SerializedName("positions") private String positions;
    @SerializedName("height") private int height;
    @SerializedName("weight") private int weight;
    @SerializedName("age") private int age;
    @SerializedName("seasons_count") private int seasonsCount;

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getPositions() {
        return positions;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getAge() {
        return age;
    }

    public int getSeasonsCount() {
        return seasonsCount;
    }
}
