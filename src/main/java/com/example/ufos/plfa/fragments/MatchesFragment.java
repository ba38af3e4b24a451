/*
 * Shows league matches in a grid, or in a single-column list when created with isList set. A tab
 * bar switches the dataSource field between previous and next matches. The adapter, the
 * pull-to-refresh and the MyDataManager.fetchMore registration all read that field, so switching
 * tabs redirects all three. Each row shows team names, avatars and scores. A previous match that
 * carries a quarter number is marked as live, and upcoming matches have their scores hidden.
 * initDataLoaded redraws the grid and stops the refresh spinner, and it runs after every fetch.
 */
package com.example.ufos.plfa.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.Match;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.data.NextLeagueMatchesDataSource;
import com.example.ufos.plfa.data.PrevLeagueMatchesDataSource;
import com.example.ufos.plfa.data.Team;
import com.example.ufos.plfa.views.TabBar;

public class MatchesFragment extends DataSourceFragment implements TabBar.ITabBarCallback {

    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    private static final String ISLIST_KEY = "IS_LIST";

    private LayoutInflater myInflater;
    /**
     * The source currently shown; it starts as previous matches and is replaced by tabClicked.
     */
    private DataSource dataSource;
    private GridView gridView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * When true, the grid becomes one column with extra side padding.
     */
    private boolean isList = false;

    public static MatchesFragment newInstance(boolean isList)
    {
        MatchesFragment fragment = new MatchesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISLIST_KEY, isList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public MatchesFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needs the Bundle from newInstance, since the default constructor sets no arguments.
        isList = getArguments().getBoolean(ISLIST_KEY);

        // data sources
        dataSource = MyDataManager.getMyDataManager().getPrevLeagueMatchesDataSource();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myInflater = inflater;
        // Sets the action bar title for this screen.
        callback.setActionBar("MECZE", false);
        return inflater.inflate(R.layout.matches_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // swipe refresh layout
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.matches_refreshLayout);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh()
                    {
                        // Re-fetches whichever source is current at the time of the pull, with the
                        // same arguments as tabClicked.
                        dataSource.fetchData(10, new DataSource.DataSourceCallback() {
                            @Override
                            public void fetchCompleted(boolean success, int itemsCount) {
                                // initDataLoaded also turns off the spinner started by the pull.
                                initDataLoaded();
                            }
                        }, true);
                    }
                }
        );

        // tab bar
        TabBar tabBar = (TabBar)view.findViewById(R.id.matches_tabbar);
        tabBar.init(this);
        // Marks tab 0, which matches the previous-matches source chosen in onCreate.
        tabBar.setTabChecked(0);

        gridView = (GridView)view.findViewById(R.id.matches_gridView);
        if (isList)
        {
            gridView.setNumColumns(1);

            // dp to pix: getDimension has already applied the density
            int dpAsPixels = (int) (getResources().getDimension(R.dimen.matches_list_padding) + 0.5f);

            // Changes only the left and right padding and keeps the grid's top and bottom padding.
            gridView.setPadding(dpAsPixels, gridView.getPaddingTop(), dpAsPixels, gridView.getPaddingBottom());
        }

        // Reads count and items from the current dataSource field, so assigning a new source and
        // calling notifyDataSetChanged switches the content.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return dataSource.getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                return dataSource.getItemAtPos(position);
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
                    // Reuses a recycled row when there is one and inflates match_item only when
                    // there is not.
                    convertView = myInflater.inflate(R.layout.match_item, parent, false);
                }

                Match match = (Match)getItem(position);
                // Team objects are looked up by the match's ids in the all-teams source; a team
                // that is not found gives null, which hides its avatar below.
                Team teamA = MyDataManager.getMyDataManager().getAllTeamsDataSource().getTeamWithID(match.getIdA());
                Team teamB = MyDataManager.getMyDataManager().getAllTeamsDataSource().getTeamWithID(match.getIdB());

                TextView dateNameTextView = (TextView)convertView.findViewById(R.id.match_item_date_textView);

                TextView teamANameTextView = (TextView)convertView.findViewById(R.id.match_item_teamA_name_textView);
                TextView teamAScoreTextView = (TextView)convertView.findViewById(R.id.match_item_scoreA_textView);
                NetworkImageView teamAImageView = (NetworkImageView)convertView.findViewById(R.id.match_item_teamA_imageView);

                TextView teamBNameTextView = (TextView)convertView.findViewById(R.id.match_item_teamB_name_textView);
                TextView teamBScoreTextView = (TextView)convertView.findViewById(R.id.match_item_scoreB_textView);
                NetworkImageView teamBImageView = (NetworkImageView)convertView.findViewById(R.id.match_item_teamB_imageView);

                // A match counts as live only when it comes from the previous-matches source and
                // its quarter number is not -1.
                if (dataSource instanceof PrevLeagueMatchesDataSource && match.getQuartNum() != -1)
                {
                    dateNameTextView.setBackgroundResource(R.color.app_theme);
                    dateNameTextView.setTextColor(getResources().getColor(R.color.white));
                    // Live rows show a fixed label followed by the quarter text instead of the
                    // date, in theme colors.
                    dateNameTextView.setText("MECZ TRWA " + match.getQuartText());

                    teamAScoreTextView.setTextColor(getResources().getColor(R.color.app_theme));
                    teamBScoreTextView.setTextColor(getResources().getColor(R.color.app_theme));
                }
                else
                {
                    // Every branch sets colors back explicitly, because a recycled row may still
                    // carry the live styling.
                    dateNameTextView.setBackgroundResource(R.color.white);
                    dateNameTextView.setTextColor(getResources().getColor(R.color.gray));
                    dateNameTextView.setText(match.getDate());

                    teamAScoreTextView.setTextColor(getResources().getColor(R.color.gray));
                    teamBScoreTextView.setTextColor(getResources().getColor(R.color.gray));
                }

                teamANameTextView.setText(match.getNameA());
                // Upcoming matches have no scores, so both score views are hidden but still take
                // up their space.
                if (dataSource instanceof NextLeagueMatchesDataSource)
                {
                    teamAScoreTextView.setVisibility(View.INVISIBLE);
                    teamBScoreTextView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    teamAScoreTextView.setVisibility(View.VISIBLE);
                    teamBScoreTextView.setVisibility(View.VISIBLE);
                }
                // Sets visibility in both branches so that a reused row never shows the previous
                // match's avatar.
                if (teamA != null)
                {
                    teamAImageView.setVisibility(View.VISIBLE);
                    teamAImageView.setImageUrl(teamA.getAvatarImageURL(), MyDataManager.getImageLoader());
                }
                else
                {
                    teamAImageView.setVisibility(View.INVISIBLE);
                }

                teamBNameTextView.setText(match.getNameB());
                if (teamB != null)
                {
                    teamBImageView.setVisibility(View.VISIBLE);
                    teamBImageView.setImageUrl(teamB.getAvatarImageURL(), MyDataManager.getImageLoader());
                }
                else
                {
                    teamBImageView.setVisibility(View.INVISIBLE);
                }

                // Joining with "" makes a String, so setText shows the number, e.g. 3 shows as
                // "3", instead of reading the int as a resource id.
                teamAScoreTextView.setText("" + match.getScoreA());
                teamBScoreTextView.setText("" + match.getScoreB());

                return convertView;
            }
        });

        // Registers this fragment, its grid and its current source with MyDataManager through an
        // IFetchMore; getDataSource reads the field at call time, so it follows tab switches.
        MyDataManager.fetchMore(new MyDataManager.IFetchMore() {
            @Override
            public DataSourceFragment getFragment() {
                return MatchesFragment.this;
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
    public DataSource[] requiredDataSources()
    {
        // Only previous matches are listed as required; the next-matches source is fetched when
        // its tab is first opened.
        return new DataSource[]{ MyDataManager.getMyDataManager().getPrevLeagueMatchesDataSource() };
    }

    @Override
    public void initDataLoaded()
    {
        // Makes the call do nothing until onViewCreated has set the grid, and refreshLayout, which
        // is assigned just before it, is then also set.
        if (gridView != null)
        {
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void tabClicked(int tabNum, boolean isAsc)
    {
        // Tab 0 means previous matches and any other tab means next matches; isAsc is not used.
        if (tabNum == 0)
        {
            dataSource = MyDataManager.getMyDataManager().getPrevLeagueMatchesDataSource();
        }
        else
        {
            dataSource = MyDataManager.getMyDataManager().getNextLeagueMatchesDataSource();
        }

        // Redraws at once so that items already held by the new source appear without waiting for
        // a fetch.
        initDataLoaded();
        // Fetches only when the new source is empty, showing the spinner until the fetch completes
        // and initDataLoaded stops it.
        if (dataSource.getItemsCount() == 0)
        {
            refreshLayout.setRefreshing(true);

            dataSource.fetchData(10, new DataSource.DataSourceCallback() {
                @Override
                public void fetchCompleted(boolean success, int itemsCount) {
                    initDataLoaded();
                }
            }, true);
        }
        // Scrolls back to the first item after every tab switch.
        gridView.smoothScrollToPosition(0);
    }
}
