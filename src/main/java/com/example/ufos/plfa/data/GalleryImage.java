/*
 * Gson model for one gallery image, mapping the JSON keys big and small to the full image and
 * thumbnail URLs.
 */
package com.example.ufos.plfa.data;

import com.google.gson.annotations.SerializedName;

public class GalleryImage {
    @SerializedName("big")
    private String imageURL;
    @SerializedName("small")
    private String thumbnailURL;

    public String getThumbnailURL() {
        return thumbnailURL;
    }
    public String getImageURL() {
        return imageURL;
    }
}
