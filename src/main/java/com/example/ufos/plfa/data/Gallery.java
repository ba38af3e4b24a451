package com.example.ufos.plfa.data;

import com.google.gson.annotations.SerializedName;

/**
 * One gallery filled by Gson. Its images come from a source of its own, made on first use.
 */
public class Gallery {
    @SerializedName("id") private int id;
    @SerializedName("title") private String title;
    @SerializedName("author") private String author;
    @SerializedName("cover") private String coverImageURL;

    /**
     * transient keeps Gson from touching it.
     */
    private transient GalleryImagesDataSource galleryImagesDataSource;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverImageURL() {
        return coverImageURL;
    }

    public GalleryImagesDataSource getGalleryImagesDataSource() {
        if (galleryImagesDataSource == null)
            galleryImagesDataSource = new GalleryImagesDataSource(MyDataManager.getRequestQueue(), id);
        return galleryImagesDataSource;
    }
}
