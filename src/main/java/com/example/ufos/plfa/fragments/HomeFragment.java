/*
 * Builds the home screen: two news lists, a tweets web page, a randomly chosen banner and buttons
 * that navigate elsewhere. Pull-to-refresh asks MyDataManager to fetch the all-news and team-news
 * sources that requiredDataSources lists, then initDataLoaded tells both list adapters to redraw
 * and scrolls back to the top. The adapters hold no copies and read counts and items straight from
 * the two data sources on every call, so a redraw shows whatever those sources hold at that
 * moment. Navigation goes through the inherited callback, and onCreateView must run before any
 * list row is drawn because it stores the inflater the adapters use.
 */
package com.example.ufos.plfa.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.example.ufos.plfa.MainActivity;
import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.data.News;

import java.util.Arrays;

public class HomeFragment  extends DataSourceFragment {

    /**
     * Saved in onCreateView so that both adapters' getView methods can inflate rows later; it is
     * null until then.
     */
    private LayoutInflater inflater;
    private ScrollView scrollView;
    private ListView allNewsListView;
    private ListView teamNewsListView;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public HomeFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Keeps the inflater for the row inflation in the adapters' getView methods, which run
        // after this method returns.
        this.inflater = inflater;
        callback.setActionBar("HOME", false);
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // scroll view
        scrollView = (ScrollView)view.findViewById(R.id.home_scrollView);

        // swipe refresh layout
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_refreshLayout);
        // A pull on the refresh layout re-fetches every source that requiredDataSources returns,
        // not just one list.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh()
                    {
                        // Passes both news sources as one list to the manager, with a completion
                        // callback and a third argument of true.
                        MyDataManager.getMyDataManager().fetchRequiredData(Arrays.asList(requiredDataSources()), new DataSource.DataSourceCallback() {
                            @Override
                            public void fetchCompleted(boolean success, int itemsCount) {
                                // Stops the spinner and redraws on every completion, whether
                                // success is true or false, so a failed fetch still ends the
                                // refresh animation.
                                refreshLayout.setRefreshing(false);
                                initDataLoaded();
                            }
                        }, true);
                    }
                }
        );

        // tweets web view setup
        WebView tweetsWebView = (WebView)view.findViewById(R.id.home_tweets_webView);
        // Script and window opening are enabled because the loaded tweets page is rendered inside
        // this view.
        tweetsWebView.getSettings().setJavaScriptEnabled(true);
        tweetsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The page address is the manager's base URL, then "twitts/", then the manager's league
        // constant.
        tweetsWebView.loadUrl(MyDataManager.BASE_URL + "twitts/" + MyDataManager.MY_TEAM_LEAGUE);

        // banners
        NetworkImageView bannerImageView = (NetworkImageView)view.findViewById(R.id.home_banner);
        // Each row pairs an image address, fetched from the app's own server, with the page opened
        // when that banner is tapped.
        final String banners[][] = {{MyDataManager.BASE_URL + "bannerShop", "http://sklep.league.example/"}, {MyDataManager.BASE_URL + "bannerFb", "https://www.facebook.com/example.league"}};

        // Math.random gives a value in [0, 1), so this is in [0, 10); it is also written to the
        // debug log.
        double bannerRandom = Math.random() * 10;
        Log.d("myTag", "banner  = " + bannerRandom);
        // Values below 5 pick row 0 and the rest pick row 1, e.g. 3.7 gives 0 and 7.2 gives 1, so
        // each banner is shown about half the time.
        int bannerIndex = bannerRandom < 5.0 ? 0 : 1;
        bannerImageView.setImageUrl(banners[bannerIndex][0], MyDataManager.getImageLoader());
        bannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same bannerIndex the image was chosen with, so a tap always opens the
                // link that belongs to the banner on screen.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banners[bannerIndex][1]));
                startActivity(browserIntent);
            }
        });

        // buttons
        Button teamNews = (Button)view.findViewById(R.id.home_team_news_button);
        Button allNews = (Button)view.findViewById(R.id.home_all_news_button);
        Button tweets = (Button)view.findViewById(R.id.home_tweets_button);

        // The team-news and all-news buttons both open the same NEWS window.
        teamNews.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.showWindow(MainActivity.AppWindow.NEWS);
                    }
                }
        );

        allNews.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.showWindow(MainActivity.AppWindow.NEWS);
                    }
                }
        );

        tweets.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On a tablet the NEWS window is shown instead of a separate tweets
                        // screen; on a phone a TweetsFragment is pushed.
                        if (callback.isTablet())
                        {
                            callback.showWindow(MainActivity.AppWindow.NEWS);
                        }
                        else {
                            callback.moveFragment(TweetsFragment.newInstance());
                        }
                    }
                }
        );

        // list views
        allNewsListView = (ListView)view.findViewById(R.id.home_all_news_listView);
        // Count and items come live from the all-news source, so only notifyDataSetChanged is
        // needed after a fetch; getItemId returns 0 for every row.
        allNewsListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return MyDataManager.getMyDataManager().getAllNewsDataSource().getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                return MyDataManager.getMyDataManager().getAllNewsDataSource().getItemAtPos(position);
            }

            @Override
            public long getItemId(int position)
            {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Reuses a recycled row when the list supplies one and inflates a new row only
                // when none is available.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.news_list_item, parent, false);
                }

                TextView titleTextView = (TextView) convertView.findViewById(R.id.news_list_item_title_text_view);
                TextView dateTextView = (TextView) convertView.findViewById(R.id.news_list_item_date_text_view);
                TextView descTextView = (TextView) convertView.findViewById(R.id.news_list_item_desc_text_view);
                NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.news_list_item_image_view);

                // Fills the image, title, date and description from the News object at this
                // position.
                News news = (News)getItem(position);
                imageView.setImageUrl(news.getImageSmallURL(), MyDataManager.getImageLoader());
                titleTextView.setText(news.getTitle());
                dateTextView.setText(news.getDate());
                descTextView.setText(news.getDescription());

                return convertView;
            }
        });

        // A tap opens the item's content URL in a NewsWebFragment pushed through the callback.
        allNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = (News)parent.getAdapter().getItem(position);
                callback.moveFragment(NewsWebFragment.newInstance(news.getContentURL()));
            }
        });

        teamNewsListView = (ListView)view.findViewById(R.id.home_team_news_listView);
        // Same live-reading adapter as the all-news list, but backed by the team-news source.
        teamNewsListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return MyDataManager.getMyDataManager().getTeamNewsDataSource().getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                return MyDataManager.getMyDataManager().getTeamNewsDataSource().getItemAtPos(position);
            }

            @Override
            public long getItemId(int position)
            {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.news_list_item, parent, false);
                }

                TextView titleTextView = (TextView) convertView.findViewById(R.id.news_list_item_title_text_view);
                TextView dateTextView = (TextView) convertView.findViewById(R.id.news_list_item_date_text_view);
                TextView descTextView = (TextView) convertView.findViewById(R.id.news_list_item_desc_text_view);
                NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.news_list_item_image_view);

                News news = (News)getItem(position);
                imageView.setImageUrl(news.getImageSmallURL(), MyDataManager.getImageLoader());
                titleTextView.setText(news.getTitle());
                dateTextView.setText(news.getDate());
                descTextView.setText(news.getDescription());

                return convertView;
            }
        });

        // A tap opens the team news item's content URL in a NewsWebFragment, as in the all-news
        // list.
        teamNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = (News)parent.getAdapter().getItem(position);
                callback.moveFragment(NewsWebFragment.newInstance(news.getContentURL()));
            }
        });
    }

    @Override
    public DataSource[] requiredDataSources()
    {
        // The refresh listener fetches exactly these two sources, in this order.
        return new DataSource[]{ MyDataManager.getMyDataManager().getAllNewsDataSource(), MyDataManager.getMyDataManager().getTeamNewsDataSource() };
    }

    @Override
    public void initDataLoaded()
    {
        // Makes the call do nothing until onViewCreated has assigned both list views, since the
        // adapters and scroll view exist only from then on.
        if (allNewsListView != null && teamNewsListView != null) {
            ((BaseAdapter) allNewsListView.getAdapter()).notifyDataSetChanged();
            ((BaseAdapter) teamNewsListView.getAdapter()).notifyDataSetChanged();
            // Returns the scroll view to the top so that newly loaded items are seen from the
            // start.
            scrollView.scrollTo(0,0);
        }
    }
}
