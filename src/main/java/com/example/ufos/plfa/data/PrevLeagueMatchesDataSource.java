/*
 * Pages through match records for a league; the request path is "prevMatches/", then
 * MyDataManager.MY_TEAM_LEAGUE, the cursor position and the item count.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;

public class PrevLeagueMatchesDataSource extends DataSource<Match> {
    public PrevLeagueMatchesDataSource(RequestQueue requestQueue) {
        super(requestQueue, Match[].class);
    }

    @Override
    public String makeRequestURL(int cursorPos, int itemsCount) {
        return "prevMatches/" + MyDataManager.MY_TEAM_LEAGUE + "/" + cursorPos + "/" + itemsCount;
    }
}
