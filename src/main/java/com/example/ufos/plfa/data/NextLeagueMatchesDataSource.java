/*
 * Pages upcoming matches for the league in MY_TEAM_LEAGUE, which is read each time a URL is built.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;

public class NextLeagueMatchesDataSource extends DataSource<Match> {
    public NextLeagueMatchesDataSource(RequestQueue requestQueue) {
        super(requestQueue, Match[].class);
    }

    @Override
    public String makeRequestURL(int cursorPos, int itemsCount) {
        return "nextMatches/" + MyDataManager.MY_TEAM_LEAGUE + "/" + cursorPos + "/" + itemsCount;
    }
}
