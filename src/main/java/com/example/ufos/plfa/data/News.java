/*
 * Holds one news item as Gson fills it from the JSON keys named in each @SerializedName, and only
 * hands the values back through getters, since the class has no setters.
 */
package com.example.ufos.plfa.data;

import com.google.gson.annotations.SerializedName;

/**
 * One news item filled by Gson. contentURL is the article page shown in NewsWebFragment.
 */
public class News {
    @SerializedName("title") private String title;
    @SerializedName("date") private String date;
    @SerializedName("description") private String description;
    /**
     * The Java names differ from the JSON keys, so renaming a key in the feed means changing the
     * annotation, not the field.
     */
    @SerializedName("image_small") private String imageSmallURL;
    @SerializedName("image_big") private String imageBigURL;
    @SerializedName("content_url") private String contentURL;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getImageSmallURL() {
        return imageSmallURL;
    }

    public String getImageBigURL() {
        return imageBigURL;
    }

    public String getContentURL() {
        return contentURL;
    }
}
