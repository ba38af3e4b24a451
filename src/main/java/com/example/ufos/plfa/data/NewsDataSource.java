/*
 * Base for the news sources; it adds no request path, so subclasses supply makeRequestURL.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;

public class NewsDataSource extends DataSource<News> {
    public NewsDataSource(RequestQueue requestQueue) {
        super(requestQueue, News[].class);
    }
}
