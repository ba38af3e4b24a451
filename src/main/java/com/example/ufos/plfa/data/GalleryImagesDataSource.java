/*
 * Pages the images of the single gallery whose id is fixed at construction, building the path from
 * that id, the offset and the count.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;

public class GalleryImagesDataSource extends DataSource<GalleryImage> {
    private int galleryID;

    public GalleryImagesDataSource(RequestQueue requestQueue, int galleryID) {
        super(requestQueue, GalleryImage[].class);
        this.galleryID = galleryID;
    }

    @Override
    public String makeRequestURL(int cursorPos, int itemsCount) {
        return "galleryImages/" + galleryID + "/" + cursorPos + "/" + itemsCount;
    }
}
