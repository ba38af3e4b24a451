/*
 * Pages the galleries of the team in MY_TEAM_ID and looks one up by id among the galleries loaded
 * so far.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;

public class GalleriesDataSource extends DataSource<Gallery> {
    public GalleriesDataSource(RequestQueue requestQueue) {
        super(requestQueue, Gallery[].class);
    }

    @Override
    public String makeRequestURL(int cursorPos, int itemsCount) {
        return "teamGalleries/" + MyDataManager.MY_TEAM_ID + "/" + cursorPos + "/" + itemsCount;
    }

    /**
     * Linear search over the loaded galleries; returns null when the id is not among them.
     */
    public Gallery getGalleryWithId(int galleryID) {
        for (Gallery gallery : itemsList)
            if (gallery.getId() == galleryID)
                return gallery;
        return null;
    }
}
