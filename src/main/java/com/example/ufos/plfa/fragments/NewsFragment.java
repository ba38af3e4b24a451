/*
 * Shows news items in a grid fed from one of two news data sources held by MyDataManager, starting
 * with the team news source picked in onCreate. The tab bar swaps the `dataSource` field between
 * team news (tab 0) and all news (any other tab). The grid adapter reads that field on every call,
 * so a switch only needs a data-set notification. Pull-to-refresh and tab fetches both end in
 * initDataLoaded, which redraws the grid and stops the spinner. Tapping an item opens its content
 * URL in NewsWebFragment through the host callback.
 */
package com.example.ufos.plfa.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.data.News;
import com.example.ufos.plfa.data.NewsDataSource;
import com.example.ufos.plfa.views.TabBar;

import java.util.Arrays;

public class NewsFragment extends DataSourceFragment implements TabBar.ITabBarCallback {

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments back.
     */
    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The currently displayed source; tabClicked replaces it, and the adapter and the IFetchMore
     * hook read it live.
     */
    private NewsDataSource dataSource;
    private SwipeRefreshLayout refreshLayout;
    private GridView gridView;
    /**
     * Kept from onCreateView so the adapter can inflate rows later.
     */
    private LayoutInflater myInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSource = MyDataManager.getMyDataManager().getTeamNewsDataSource();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myInflater = inflater;
        // Sets the host's action bar title before the layout is inflated, so `callback` must
        // already be assigned at this point.
        callback.setActionBar("NEWSY", false);
        return inflater.inflate(R.layout.news_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh re-fetches both sources from requiredDataSources, not only the visible
                // one, so the other tab is current too; the success flag is ignored and the grid
                // is redrawn either way.
                MyDataManager.getMyDataManager().fetchRequiredData(Arrays.asList(requiredDataSources()), new DataSource.DataSourceCallback() {
                    @Override
                    public void fetchCompleted(boolean success, int itemsCount) {
                        initDataLoaded();
                    }
                }, true);
            }
        });


        TabBar tabBar = (TabBar) view.findViewById(R.id.news_tabBar);
        tabBar.init(this);
        // Tab 0 is the team news tab, which matches the source chosen in onCreate.
        tabBar.setTabChecked(0);

        gridView = (GridView) view.findViewById(R.id.news_gridView);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Count and items come from whatever `dataSource` points to now, so a tab switch
                // changes the content without a new adapter.
                return dataSource.getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                return dataSource.getItemAtPos(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0; the click listener finds items by position instead.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a view handed back by the grid is reused and only its texts
                // and image URL are reset.
                if(convertView == null) {
                    convertView = myInflater.inflate(R.layout.news_item, parent, false);
                }

                TextView titleTextView = (TextView) convertView.findViewById(R.id.news_item_title_textView);
                TextView dateTextView = (TextView) convertView.findViewById(R.id.news_item_date_textView);
                TextView descTextView = (TextView) convertView.findViewById(R.id.news_item_desc_textView);
                NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.news_item_imageView);
                News news = (News) getItem(position);

                // NetworkImageView loads the big image through the shared image loader; setting a
                // new URL on a recycled row replaces the previous row's image.
                imageView.setImageUrl(news.getImageBigURL(), MyDataManager.getImageLoader());

                titleTextView.setText(news.getTitle());
                dateTextView.setText(news.getDate());
                descTextView.setText(news.getDescription());

                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = (News) parent.getAdapter().getItem(position);
                callback.moveFragment(NewsWebFragment.newInstance(news.getContentURL()));
            }
        });

        // Gives MyDataManager a live view of this screen; getDataSource reads the field on each
        // call, so after a tab switch it returns the newly chosen source, and fetch() always
        // answers true.
        MyDataManager.fetchMore(new MyDataManager.IFetchMore() {
            @Override
            public DataSourceFragment getFragment() {
                return NewsFragment.this;
            }

            @Override
            public AbsListView getListView() {
                return gridView;
            }

            @Override
            public DataSource getDataSource() {
                return dataSource;
            }

            @Override
            public boolean fetch() {
                return true;
            }
        });
    }

    @Override
    public DataSource[] requiredDataSources() {
        return new DataSource[]{MyDataManager.getMyDataManager().getAllNewsDataSource(),
                MyDataManager.getMyDataManager().getTeamNewsDataSource()};
    }

    @Override
    public void initDataLoaded() {
        // Fetch callbacks can arrive before onViewCreated has assigned the grid, and then nothing
        // is redrawn; refreshLayout is assigned before gridView, so it is non-null whenever this
        // branch runs.
        if(gridView != null) {
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void tabClicked(int tabNum, boolean isAsc) {
        if(tabNum == 0) {
            dataSource = MyDataManager.getMyDataManager().getTeamNewsDataSource();
        } else {
            dataSource = MyDataManager.getMyDataManager().getAllNewsDataSource();
        }

        // An empty source is loaded in a batch of 10 with the spinner shown, and a source that
        // already has items is just redrawn; either way the grid scrolls back to the top.
        if(dataSource.getItemsCount() == 0) {
            refreshLayout.setRefreshing(true);
            dataSource.fetchData(10, new DataSource.DataSourceCallback() {
                @Override
                public void fetchCompleted(boolean success, int itemsCount) {
                    initDataLoaded();
                }
            }, true);
        } else {
            initDataLoaded();
        }

        gridView.smoothScrollToPosition(0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The tweets menu is offered only on phones; on tablets no menu is inflated.
        if(callback != null && !callback.isTablet()) {
            inflater.inflate(R.menu.news_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        // Only the tweets item is handled here; every other item goes to the default handling.
        if(item.getItemId() == R.id.news_tweets_item) {
            callback.moveFragment(TweetsFragment.newInstance());
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }
}
