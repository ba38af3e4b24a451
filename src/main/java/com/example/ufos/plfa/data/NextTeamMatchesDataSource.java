/*
 * Pages through match records for one team; the request path carries MyDataManager.MY_TEAM_ID,
 * then the cursor position and the item count.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;

public class NextTeamMatchesDataSource extends DataSource<Match> {
    public NextTeamMatchesDataSource(RequestQueue requestQueue) {
        super(requestQueue, Match[].class);
    }

    @Override
    public String makeRequestURL(int cursorPos, int itemsCount) {
        return "nextTeamMatches/" + MyDataManager.MY_TEAM_ID + "/" + cursorPos + "/" + itemsCount;
    }
}
