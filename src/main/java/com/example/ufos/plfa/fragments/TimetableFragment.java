/*
 * Shows the user's team's upcoming matches in a grid, or in one padded column when created in list
 * mode. Rows come from the next-team-matches data source, read through MyDataManager on each
 * adapter call. Team avatars are looked up in the all-teams source by each match's team ids.
 * Pull-to-refresh fetches the required sources again and then calls initDataLoaded to rebind the
 * grid; the gesture is only enabled while the grid is at its top. The fragment, grid and data
 * source are also passed to MyDataManager.fetchMore.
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
import com.example.ufos.plfa.data.Team;

import java.util.Arrays;

public class TimetableFragment extends DataSourceFragment {

    /**
     * The list flag goes into the arguments bundle, and onCreate reads it back.
     */
    public static TimetableFragment newInstance(boolean isList) {
        TimetableFragment fragment = new TimetableFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_LIST_KEY, isList);

        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String IS_LIST_KEY = "IS_LIST";

    private GridView gridView;

    private boolean isList;

    private LayoutInflater myInflater;

    private DataSource dataSource;

    /**
     * isList stays false until onCreate reads the argument. onCreate runs before onViewCreated, so
     * the view setup sees the real value.
     */
    public TimetableFragment() {
        isList = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same source listed by requiredDataSources. The field is only used by the
        // fetchMore hook.
        dataSource = MyDataManager.getMyDataManager().getNextTeamMatchesDataSource();
        isList = getArguments().getBoolean(IS_LIST_KEY);
    }

    @Override
    public DataSource[] requiredDataSources() {
        return new DataSource[]{MyDataManager.getMyDataManager().getNextTeamMatchesDataSource()};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myInflater = inflater;

        // Unlike the other screens, the title is set on tablets as well as phones.
        callback.setActionBar("TERMINARZ", false);

        return inflater.inflate(R.layout.timetable_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridView = (GridView) view.findViewById(R.id.timetable_gridView);

        if (isList) {
            // List mode uses one column. The dimension is rounded by adding 0.5 before truncating,
            // so 15.6 px becomes 16.
            gridView.setNumColumns(1);
            // getDimension has already applied the density
            final int padding = (int) (getResources().getDimension(R.dimen.matches_list_padding) + 0.5f);
            gridView.setPadding(padding, gridView.getPaddingTop(), padding, gridView.getPaddingBottom());
        }

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.timetable_refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The completion callback ignores both its success flag and the fetched count, so
                // the spinner stops and the grid is rebound even when the fetch fails.
                MyDataManager.getMyDataManager().fetchRequiredData(Arrays.asList(requiredDataSources()), new DataSource.DataSourceCallback() {
                    @Override
                    public void fetchCompleted(boolean completed, int fetchedItemsCount) {
                        refreshLayout.setRefreshing(false);
                        initDataLoaded();
                    }
                }, true);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // canScrollVertically(-1) is true while there is content above, so refresh is
                // enabled only at the top. A downward drag in mid-list then scrolls the grid
                // instead of starting a refresh.
                refreshLayout.setEnabled(!absListView.canScrollVertically(-1));
            }
        });

        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return MyDataManager.getMyDataManager().getNextTeamMatchesDataSource().getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                return MyDataManager.getMyDataManager().getNextTeamMatchesDataSource().getItemAtPos(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = myInflater.inflate(R.layout.match_item, parent, false);
                }

                Match match = (Match) getItem(position);

                // Both ids must exist in the all-teams source, because the avatar calls below use
                // these teams without a null check.
                Team teamA = MyDataManager.getMyDataManager().getAllTeamsDataSource().getTeamWithID(match.getIdA());
                Team teamB = MyDataManager.getMyDataManager().getAllTeamsDataSource().getTeamWithID(match.getIdB());

                TextView dateNameTextView = (TextView) convertView.findViewById(R.id.match_item_date_textView);
                TextView teamANameTextView = (TextView) convertView.findViewById(R.id.match_item_teamA_name_textView);
                TextView teamAScoreTextView = (TextView) convertView.findViewById(R.id.match_item_scoreA_textView);
                NetworkImageView teamAImageView = (NetworkImageView) convertView.findViewById(R.id.match_item_teamA_imageView);
                TextView teamBNameTextView = (TextView) convertView.findViewById(R.id.match_item_teamB_name_textView);
                TextView teamBScoreTextView = (TextView) convertView.findViewById(R.id.match_item_scoreB_textView);
                NetworkImageView teamBImageView = (NetworkImageView) convertView.findViewById(R.id.match_item_teamB_imageView);

                dateNameTextView.setText(match.getDate());
                teamANameTextView.setText(match.getNameA());
                // Scores are hidden for these matches. INVISIBLE rather than GONE keeps their
                // space in the row layout.
                teamAScoreTextView.setVisibility(View.INVISIBLE);
                teamAImageView.setImageUrl(teamA.getAvatarImageURL(), MyDataManager.getImageLoader());
                teamBNameTextView.setText(match.getNameB());
                teamBScoreTextView.setVisibility(View.INVISIBLE);
                teamBImageView.setImageUrl(teamB.getAvatarImageURL(), MyDataManager.getImageLoader());

                return convertView;
            }
        });

        // Gives fetchMore the fragment, grid and data source. Its fetch hook always returns true.
        MyDataManager.fetchMore(new MyDataManager.IFetchMore() {
            @Override
            public DataSourceFragment getFragment() {
                return TimetableFragment.this;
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
    public void initDataLoaded() {
        // gridView is null until onViewCreated runs, so a call before that does nothing.
        if (gridView != null) {
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }
}
