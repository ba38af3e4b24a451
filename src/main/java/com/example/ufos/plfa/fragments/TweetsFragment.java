/*
 * Shows the tweets page for the team's league in a WebView. The URL is built from BASE_URL, the
 * twitts path and MY_TEAM_LEAGUE. On phones the fragment sets its action bar title, and the home
 * item pops it off the back stack.
 */
package com.example.ufos.plfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.MyDataManager;

public class TweetsFragment extends DataSourceFragment {

    public static TweetsFragment newInstance() {
        TweetsFragment fragment = new TweetsFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ListView listView;
    private LayoutInflater myInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myInflater = inflater;

        if (!callback.isTablet()) {
            callback.setActionBar("TWEETY", true);
        }

        return inflater.inflate(R.layout.tweets_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView tweetsWebView = (WebView) view.findViewById(R.id.tweets_webView);

        // JavaScript is turned on, and the loaded page may open new windows without a user
        // gesture.
        tweetsWebView.getSettings().setJavaScriptEnabled(true);
        tweetsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        tweetsWebView.loadUrl(MyDataManager.BASE_URL + "twitts/" + MyDataManager.MY_TEAM_LEAGUE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean cancel;

        // The home item is handled only on phones, after a null check on callback. Every other
        // item goes to the superclass.
        if (callback != null && !callback.isTablet() && id == android.R.id.home) {
            getFragmentManager().popBackStack();
            cancel = true;
        } else {
            cancel = super.onOptionsItemSelected(item);
        }

        return cancel;
    }
}
