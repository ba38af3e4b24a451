/*
 * Pages news for the team in MyDataManager.MY_TEAM_ID, reading that id each time a request URL is
 * built.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;

public class AllNewsDataSource extends NewsDataSource {
    public AllNewsDataSource(RequestQueue requestQueue) {
        super(requestQueue);
    }

    @Override
    public String makeRequestURL(int cursorPos, int itemsCount) {
        return "allNews/" + MyDataManager.MY_TEAM_ID + "/" + cursorPos + "/" + itemsCount;
    }
}
