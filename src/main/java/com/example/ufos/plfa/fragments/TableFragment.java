/*
 * Shows league tables as a sectioned list, with one section per entry in the shared table-scores
 * data source; each entry is an array of TableScore rows. The adapter reads the data source from
 * MyDataManager on every call rather than holding a copy. Sorting in tabClicked therefore works in
 * place, and a data-set notification is enough to redraw. Tab bar columns 0 to 10 choose the sort
 * key, and the tab's ascending flag chooses the direction. Section headers come from a fixed list
 * of seven titles.
 */
package com.example.ufos.plfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.data.TableScore;
import com.example.ufos.plfa.data.TableScoresDataSource;
import com.example.ufos.plfa.others.SectionsListAdapter;
import com.example.ufos.plfa.views.TabBar;

public class TableFragment extends DataSourceFragment implements TabBar.ITabBarCallback {

    public static TableFragment newInstance() {
        return new TableFragment();
    }

    /**
     * Saved in onCreateView so the adapter can inflate rows and headers.
     */
    private LayoutInflater myInflater;
    private ListView listView;

    @Override
    public DataSource[] requiredDataSources() {
        return new DataSource[]{MyDataManager.getMyDataManager().getTableScoresDataSource()};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myInflater = inflater;
        callback.setActionBar("TABELA", false);
        return inflater.inflate(R.layout.table_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.table_listView);
        listView.setAdapter(new SectionsListAdapter() {
            @Override
            public int getNumberOfSections() {
                // One section per position in the data source; an empty source gives an empty
                // list.
                return MyDataManager.getMyDataManager().getTableScoresDataSource().getItemsCount();
            }

            @Override
            public int getNumberOfRowsInSection(int section) {
                // Each position holds a whole table, so a section's row count is the length of
                // that array.
                TableScore[] tableScores = MyDataManager.getMyDataManager().getTableScoresDataSource().getItemAtPos(section);
                return tableScores.length;
            }

            @Override
            public View getView(int section, int position, View convertView, ViewGroup parent) {
                // Rows are recycled within the list. Every field set below is overwritten, except
                // that the three tablet-only fields are written only on tablets.
                if(convertView == null) {
                    convertView = myInflater.inflate(R.layout.table_item, parent, false);
                }

                TextView numTextView = (TextView) convertView.findViewById(R.id.table_item_num_textView);
                TextView nameTextView = (TextView) convertView.findViewById(R.id.table_item_name_textView);
                TextView matchesTextView = (TextView) convertView.findViewById(R.id.table_item_matches_textView);
                TextView winsTextView = (TextView) convertView.findViewById(R.id.table_item_wins_textView);
                TextView lostTextView = (TextView) convertView.findViewById(R.id.table_item_lost_textView);
                TextView runTextView = (TextView) convertView.findViewById(R.id.table_item_run_textView);
                TextView pointsForTextView = (TextView) convertView.findViewById(R.id.table_item_pointsFor_textView);
                TextView pointsAgainstTextView = (TextView) convertView.findViewById(R.id.table_item_pointsAgainst_textView);
                TextView pointsBalanceTextView = (TextView) convertView.findViewById(R.id.table_item_pointsBalance_textView);
                TextView statsTextView = (TextView) convertView.findViewById(R.id.table_item_stats_textView);
                TextView pointsTextView = (TextView) convertView.findViewById(R.id.table_item_points_textView);

                TableScore tableScore = (TableScore) getItem(section, position);

                // Concatenating with an empty string turns numbers into text; passing an int
                // straight to TextView.setText would be taken as a string resource id.
                numTextView.setText("" + tableScore.getPos());
                nameTextView.setText("" + tableScore.getName());
                matchesTextView.setText("" + tableScore.getMatchesCount());
                winsTextView.setText("" + tableScore.getWinsCount());
                lostTextView.setText("" + tableScore.getLostCount());
                pointsForTextView.setText("" + tableScore.getPointsFor());
                pointsAgainstTextView.setText("" + tableScore.getPointsAgainst());
                pointsTextView.setText("" + tableScore.getPoints());
                // The run, point balance and stats columns are filled only when the host reports a
                // tablet; on phones they are left as inflated.
                if(callback.isTablet()) {
                    runTextView.setText("" + tableScore.getRun());
                    pointsBalanceTextView.setText("" + tableScore.getPointsBalance());
                    statsTextView.setText("" + tableScore.getStats());
                }

                return convertView;
            }

            @Override
            public View getHeaderViewForSection(int section, View convertView, ViewGroup parent) {
                if(convertView == null) {
                    convertView = myInflater.inflate(R.layout.list_header, parent, false);
                }

                TextView title = (TextView) convertView.findViewById(R.id.list_header_textView);

                // The header text is picked by section index, so sections must lie in 0 to 6; a
                // data source with more than seven tables would run past this array.
                String[] titles = {"TOPLIGA", "PLFA I GRUPA PÓŁNOCNA", "PLFA I GRUPA POŁUDNIOWA", "PLFA II GRUPA POŁNOCNO-ZACHODNIA",
                "PLFA II GRUPA POŁNOCNO-WSCHODNIA", "PLFA II GRUPA POŁUDNIOWO-WSCHODNIA", "PLFA II GRUPA POŁUDNIOWO-ZACHODNIA"};
                title.setText(titles[section]);
                return convertView;
            }

            @Override
            public Object getItem(int section, int position) {
                TableScore[] tableScores = MyDataManager.getMyDataManager().getTableScoresDataSource().getItemAtPos(section);
                // `position` must be below the length of that section's array, as reported by
                // getNumberOfRowsInSection.
                return tableScores[position];
            }
        });

        TabBar tabBar = (TabBar) view.findViewById(R.id.table_tabBar);
        tabBar.init(this);
        // Tab 0 corresponds to sorting by table position in tabClicked.
        tabBar.setTabChecked(0);
    }

    @Override
    public void tabClicked(int tabNum, boolean isAsc) {
        TableScoresDataSource dataSource = MyDataManager.getMyDataManager().getTableScoresDataSource();
        // Each tab number maps to one column's sort. A number outside 0 to 10 leaves the order
        // unchanged, but the list is still redrawn.
        switch (tabNum) {
            case 0: dataSource.sortByPos(isAsc); break;
            case 1: dataSource.sortByName(isAsc); break;
            case 2: dataSource.sortByMatches(isAsc); break;
            case 3: dataSource.sortByWins(isAsc); break;
            case 4: dataSource.sortByLost(isAsc); break;
            case 5: dataSource.sortByRun(isAsc); break;
            case 6: dataSource.sortByPointsFor(isAsc); break;
            case 7: dataSource.sortByPointsAgainst(isAsc); break;
            case 8: dataSource.sortByPointsBalance(isAsc); break;
            case 9: dataSource.sortByStats(isAsc); break;
            case 10: dataSource.sortByPoints(isAsc); break;
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }
}
