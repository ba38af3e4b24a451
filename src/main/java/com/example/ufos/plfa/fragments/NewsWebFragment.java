/*
 * Shows a web page whose URL travels in the fragment's arguments: newInstance stores it under
 * URL_KEY, and onViewCreated reads it back and loads it into the layout's WebView. On phones it
 * also sets the action bar title with an up arrow and handles the home press by popping its own
 * back stack entry. On tablets both the title and the home press are left to the superclass.
 */
package com.example.ufos.plfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.ufos.plfa.R;

/**
 * Shows one news article, the page at the given URL, in a web view.
 */
public class NewsWebFragment extends DataSourceFragment {

    private static final String URL_KEY = "URL";

    /**
     * The URL goes into the arguments Bundle rather than a field, because Android restores
     * arguments when it re-creates the fragment.
     */
    public static NewsWebFragment newInstance(String url) {
        NewsWebFragment fragment = new NewsWebFragment();

        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!callback.isTablet()) {
            callback.setActionBar("NEWSY", true);
        }

        return inflater.inflate(R.layout.news_web_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = (WebView) view.findViewById(R.id.news_web_webView);
        // This expects the fragment to have been made through newInstance, since only that sets
        // the arguments holding URL_KEY.
        webView.loadUrl(getArguments().getString(URL_KEY));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean cancel;

        // The home button is handled here only on phones. Any other item, or any press on a
        // tablet, goes to the superclass, and its answer is returned unchanged.
        if (callback != null && !callback.isTablet() && id == android.R.id.home) {
            // Popping returns to the fragment that pushed this one, so the tests see the earlier
            // title, such as HOME, come back.
            getFragmentManager().popBackStack();
            cancel = true;
        } else {
            cancel = super.onOptionsItemSelected(item);
        }

        return cancel;
    }
}
