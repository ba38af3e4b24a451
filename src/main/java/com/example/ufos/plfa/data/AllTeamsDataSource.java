/*
 * Loads the full team list in one request and splits it into one list per league, indexed by the
 * league number that each team reports.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class AllTeamsDataSource extends DataSource<Team> {
    public AllTeamsDataSource(RequestQueue requestQueue) {
        super(requestQueue, Team[].class);
    }

    public ArrayList<Team> leagueTeams[];

    @Override
    protected void loadData() {
        super.loadData();
        // Rebuilt on every loadData; a team whose league falls outside 0 to LEAGUES_COUNT minus
        // one would throw here.
        leagueTeams = new ArrayList[MyDataManager.LEAGUES_COUNT];
        for (int i = 0; i < MyDataManager.LEAGUES_COUNT; ++i)
            leagueTeams[i] = new ArrayList<>();
        for (Team team : itemsList)
            leagueTeams[team.getLeague()].add(team);
    }

    @Override
    public String makeRequestURL(int cursorPos, int itemsCount) {
        return "allTeams/";
    }

    public Team getTeamWithID(int teamID) {
        for (Team team : itemsList)
            if (team.getId() == teamID)
                return team;
        return null;
    }

    /**
     * Works only after loadData has run, since leagueTeams starts out null.
     */
    public int getTeamsCount(int league) {
        return leagueTeams[league].size();
    }

    public Team getTeam(int league, int pos) {
        return leagueTeams[league].get(pos);
    }
}
