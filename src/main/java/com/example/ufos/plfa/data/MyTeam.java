/*
 * Gson model for the team details response: the team record and its player list.
 */
package com.example.ufos.plfa.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyTeam {
    @SerializedName("details")
    public Team team;
    @SerializedName("players")
    public ArrayList<Player> players;
}
