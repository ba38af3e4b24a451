/*
 * Describes one team as Gson reads it from JSON, including its list of players, and gives access
 * to the players by index. The avatar URL is built from the team id, not read from JSON.
 */
package com.example.ufos.plfa.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Team {
    @SerializedName("id") private int id;
    @SerializedName("name") private String name;
    @SerializedName("name_short") private String nameShort;
    @SerializedName("league") private int league;
    @SerializedName("color") private String color;
    @SerializedName("www") private String www;
    @SerializedName("facebook") private String fb;
    @SerializedName("twitter") private String twitter;
    @SerializedName("in_plfa_since") private String inPlfaSince;
    @SerializedName("foundation_date") private String foundationDate;
    @SerializedName("players") private ArrayList<Player> players;

    private String avatarImageURL;

    /**
     * Requires players to be set before the call, either by Gson from the "players" key or by
     * setPlayers.
     */
    public int getPlayersCount() {
        return players.size();
    }

    /**
     * pos is a 0-based index into players; any value outside 0 to getPlayersCount() - 1 makes the
     * ArrayList throw IndexOutOfBoundsException.
     */
    public Player getPlayerAtPos(int pos) {
        return players.get(pos);
    }

    /**
     * Returns the list itself, so any change the caller makes also changes this team's players.
     */
    public ArrayList<Player> getPlayers() {
        return players;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameShort() {
        return nameShort;
    }

    public int getLeague() {
        // A stored league of 7 is reported as 0, and any other value is returned unchanged; for
        // example, 2 stays 2.
        return league == 7 ? 0 : league;
    }

    public String getColor() {
        return color;
    }

    public String getWww() {
        return www;
    }

    public String getFb() {
        return fb;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getInPlfaSince() {
        return inPlfaSince;
    }

    public String getFoundationDate() {
        return foundationDate;
    }

    /**
     * The URL is built from BASE_URL and id on every call. The avatarImageURL field is never read.
     */
    public String getAvatarImageURL() {
        return MyDataManager.BASE_URL + "teamAvatar/" + id;
    }

    public void setPlayers(ArrayList<Player> players) {
        this.players = players;
    }
}
