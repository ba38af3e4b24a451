/*
 * News source for one team. It differs from NewsDataSource only in its request path: "teamNews/",
 * MY_TEAM_ID, the cursor position and the item count.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;

public class TeamNewsDataSource extends NewsDataSource {
    public TeamNewsDataSource(RequestQueue requestQueue) {
        super(requestQueue);
    }

    @Override
    public String makeRequestURL(int cursorPos, int itemsCount) {
        return "teamNews/" + MyDataManager.MY_TEAM_ID + "/" + cursorPos + "/" + itemsCount;
    }
}
