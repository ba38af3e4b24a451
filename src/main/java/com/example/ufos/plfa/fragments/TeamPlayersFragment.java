/*
 * Shows the user's team roster in a list and re-sorts it when a tab of the tab bar is tapped. The
 * adapter fetches the team from the shared data manager on every call, so it always shows that
 * source's current order. tabClicked sorts the team data source and then notifies the adapter so
 * the rows are bound again. Tablets fill two extra columns (weight and seasons) and map seven
 * tabs; phones map five, and on a phone tab 4 sorts by age instead of weight.
 */
package com.example.ufos.plfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.data.MyTeamDataSource;
import com.example.ufos.plfa.data.Player;
import com.example.ufos.plfa.data.Team;
import com.example.ufos.plfa.views.TabBar;

public class TeamPlayersFragment extends DataSourceFragment implements TabBar.ITabBarCallback {

    public static TeamPlayersFragment newInstance() {
        return new TeamPlayersFragment();
    }

    private ListView listView;
    private LayoutInflater myInflater;

    /**
     * The team data source is the only entry, so it is the one source this screen declares it
     * depends on.
     */
    @Override
    public DataSource[] requiredDataSources() {
        return new DataSource[]{MyDataManager.getMyDataManager().getMyTeamDataSource()};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater is kept because the adapter's getView runs later and needs it to build row
        // views.
        myInflater = inflater;

        // On tablets the action bar is left as it is; on phones it gets this screen's title, and
        // the home item is then handled in onOptionsItemSelected.
        if (!callback.isTablet()) {
            callback.setActionBar("ZAWODNICY", true);
        }

        return inflater.inflate(R.layout.team_players_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.team_players_listView);

        Log.d("myTag", "onViewCreated");

        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while no team is loaded, so the list shows nothing instead of failing.
                // getItem has no such null check and depends on the list only asking for positions
                // below this count.
                Team myTeam = MyDataManager.getMyDataManager().getMyTeamDataSource().getTeam();
                return myTeam == null ? 0 : myTeam.getPlayersCount();
            }

            @Override
            public Object getItem(int position) {
                Team myTeam = MyDataManager.getMyDataManager().getMyTeamDataSource().getTeam();
                return myTeam.getPlayerAtPos(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so row ids carry no meaning here.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A recycled row is reused as it is; only a missing row is inflated, and every
                // field below is rewritten either way.
                if (convertView == null) {
                    convertView = myInflater.inflate(R.layout.team_players_item, parent, false);
                }

                TextView numTextView = (TextView) convertView.findViewById(R.id.team_player_item_num_textView);
                TextView nameTextView = (TextView) convertView.findViewById(R.id.team_player_item_name_textView);
                TextView positionsTextView = (TextView) convertView.findViewById(R.id.team_player_item_positions_textView);
                TextView heightTextView = (TextView) convertView.findViewById(R.id.team_player_item_height_textView);
                TextView weightTextView = (TextView) convertView.findViewById(R.id.team_player_item_weight_textView);
                TextView ageTextView = (TextView) convertView.findViewById(R.id.team_player_item_age_textView);
                TextView seasonsTextView = (TextView) convertView.findViewById(R.id.team_player_item_seasons_textView);

                Player player = (Player) getItem(position);

                // Concatenating with a string turns each value into text, so a numeric value is
                // shown as text. A null value appears as the word null.
                numTextView.setText("" + player.getNum());
                nameTextView.setText("" + player.getName());
                positionsTextView.setText("" + player.getPositions());
                heightTextView.setText("" + player.getHeight());
                ageTextView.setText("" + player.getAge());
                // Weight and seasons are only written on tablets, matching the wider set of sort
                // tabs that tabClicked handles there. On phones those views keep whatever text
                // they had.
                if (callback.isTablet()) {
                    weightTextView.setText("" + player.getWeight());
                    seasonsTextView.setText("" + player.getSeasonsCount());
                }
                return convertView;
            }
        });

        // The tab bar reports clicks back through tabClicked, and tab 0 (player number) starts as
        // the checked tab.
        TabBar tabBar = (TabBar) view.findViewById(R.id.team_players_tabBar);
        tabBar.init(this);
        tabBar.setTabChecked(0);
    }

    @Override
    public void tabClicked(int tabNum, boolean isAsc) {

        // The adapter reads players through this same data source, so once it is sorted, the
        // notify call at the end rebinds every row in the new order.
        MyTeamDataSource dataSource = MyDataManager.getMyDataManager().getMyTeamDataSource();
        // Tab indices mean different columns per device. For example, tab 4 sorts by weight on a
        // tablet but by age on a phone. An index with no case sorts nothing, but the list is still
        // refreshed.
        if (callback.isTablet()) {
            switch (tabNum) {
                case 0: {
                    dataSource.sortByNum(isAsc);
                    break;
                }
                case 1: {
                    dataSource.sortByName(isAsc);
                    break;
                }
                case 2: {
                    dataSource.sortByPositions(isAsc);
                    break;
                }
                case 3: {
                    dataSource.sortByHeight(isAsc);
                    break;
                }
                case 4: {
                    dataSource.sortByWeight(isAsc);
                    break;
                }
                case 5: {
                    dataSource.sortByAge(isAsc);
                    break;
                }
                case 6: {
                    dataSource.sortBySeasons(isAsc);
                    break;
                }
            }
        } else {
            switch (tabNum) {
                case 0: {
                    dataSource.sortByNum(isAsc);
                    break;
                }
                case 1: {
                    dataSource.sortByName(isAsc);
                    break;
                }
                case 2: {
                    dataSource.sortByPositions(isAsc);
                    break;
                }
                case 3: {
                    dataSource.sortByHeight(isAsc);
                    break;
                }
                case 4: {
                    dataSource.sortByAge(isAsc);
                    break;
                }
            }
        }

        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean cancel;

        // On phones the home item pops this fragment off the back stack and consumes the event.
        // callback is checked for null before it is used.
        if (callback != null && !callback.isTablet() && id == android.R.id.home) {
            getFragmentManager().popBackStack();
            cancel = true;
        } else {
            cancel = super.onOptionsItemSelected(item);
        }

        return cancel;
    }
}
