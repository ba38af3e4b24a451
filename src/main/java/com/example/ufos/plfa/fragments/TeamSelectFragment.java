/*
 * Lets the user pick a team from a grid grouped under sticky league headers, then saves the choice
 * and reports it. Teams come from the all-teams data source; getTeam turns a flat grid position
 * into a league and an index within that league. Tapping a team stores its id and league and
 * enables the ready button. The button or the menu item then writes both to shared preferences and
 * passes them to the hosting activity through ITeamSelectCallback. When it is not fullscreen on a
 * phone, the in-layout title is collapsed and the action bar and options menu take its place.
 */
package com.example.ufos.plfa.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.example.ufos.plfa.ITeamSelectCallback;
import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.AllTeamsDataSource;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.data.Team;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class TeamSelectFragment extends DialogFragment {

    /**
     * The flag goes into the arguments bundle so it is still there when the fragment is recreated;
     * onAttach reads it back.
     */
    public static TeamSelectFragment newInstance(boolean isFullscreen) {
        TeamSelectFragment fragment = new TeamSelectFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FULLSCREEN_KEY, isFullscreen);
        fragment.setArguments(bundle);

        return fragment;
    }

    private ITeamSelectCallback callback;
    private boolean isFullscreen;

    private static final String IS_FULLSCREEN_KEY = "IsFullScreen";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity does not implement
        // ITeamSelectCallback.
        callback = (ITeamSelectCallback) activity;
        isFullscreen = getArguments().getBoolean(IS_FULLSCREEN_KEY);
    }

    private AllTeamsDataSource dataSource;

    private int teamId;
    private int teamLeague;

    private LayoutInflater myInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The selection starts as the current team from MyDataManager. These are the values that
        // get saved if the menu item is used before any team is tapped.
        teamId = MyDataManager.MY_TEAM_ID;
        teamLeague = MyDataManager.MY_TEAM_LEAGUE;

        myInflater = inflater;

        dataSource = MyDataManager.getMyDataManager().getAllTeamsDataSource();

        return inflater.inflate(R.layout.team_select_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setting 0-by-0 layout params collapses the dialog's own title view, because the action
        // bar shows the title instead.
        if (!isFullscreen && !callback.isTablet()) {
            View title = view.findViewById(R.id.team_select_dialogTitle);
            title.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

            callback.setActionBar("WYBIERZ DRUŻYNĘ", true);
            setHasOptionsMenu(true);
        }

        final Button readyButton = (Button) view.findViewById(R.id.team_select_button);
        Log.d("myTag", "this.teamId = " + this.teamId);
        // The button stays disabled until a grid item is tapped, so it can only save a team the
        // user actually picked.
        readyButton.setEnabled(false);
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save runs before teamSelected, so the preferences already hold the new id and
                // league when the activity reacts.
                save();
                callback.teamSelected(teamId, teamLeague);
            }
        });

        StickyGridHeadersGridView gridView = (StickyGridHeadersGridView) view.findViewById(R.id.team_select_gridView);
        gridView.setAdapter(new StickyGridHeadersBaseAdapter() {
            @Override
            public int getCountForHeader(int header) {
                // The header index is used directly as the league index into the data source.
                return dataSource.getTeamsCount(header);
            }

            @Override
            public int getNumHeaders() {
                // getHeaderView names headers from a three-entry array, so this count must not
                // exceed three.
                return MyDataManager.LEAGUES_COUNT;
            }

            @Override
            public View getHeaderView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = myInflater.inflate(R.layout.list_header, parent, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.list_header_textView);
                String[] leagues = new String[]{"TOPLIGA", "PLFA I", "PLFA II"};
                textView.setText(leagues[position]);
                return convertView;
            }

            // Observer registration is ignored, so changes in the data source are not pushed to
            // the grid by this adapter.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                // The position is a flat index across all leagues, and getTeam resolves it.
                return getTeam(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = myInflater.inflate(R.layout.team_select_item, parent, false);
                }
                Team team = (Team) getItem(position);
                NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.team_select_item_imageView);
                TextView textView = (TextView) convertView.findViewById(R.id.team_select_item_textView);

                // The avatar is loaded from its URL through the shared image loader and shown when
                // it arrives.
                imageView.setImageUrl(team.getAvatarImageURL(), MyDataManager.getImageLoader());
                textView.setText(team.getNameShort());
                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position goes through the same getTeam mapping as getView, and the
                // team's id and league replace the preset values.
                Team team = getTeam(position);
                teamId = team.getId();
                teamLeague = team.getLeague();

                readyButton.setEnabled(true);
            }
        });
    }

    private void save() {
        // The keys come from MyDataManager, so whatever reads the saved team uses the same names.
        // commit writes synchronously before save returns.
        SharedPreferences preferences = getActivity().getSharedPreferences("com.wlanhouse.ufos.plfa", Activity.MODE_PRIVATE);
        Log.d("myTag", "teamId = " + teamId);
        preferences.edit().putInt(MyDataManager.TEAM_ID_KEY, teamId).putInt(MyDataManager.TEAM_LEAGUE_KEY, teamLeague).commit();
    }

    // Maps a flat grid position onto a league and the team's index within that league
    private Team getTeam(int position) {
        // Walks the leagues, adding each league's size to the start offset. With league sizes 8, 6
        // and 6, position 10 fails the first test (10 < 8), the start becomes 8, then 10 < 14
        // gives league 1, index 2. A position at or beyond the total returns null.
        int leagueStartPos = 0;
        for (int i = 0; i < MyDataManager.LEAGUES_COUNT; i++) {
            if (position < leagueStartPos + dataSource.getTeamsCount(i)) {
                return dataSource.getTeam(i, position - leagueStartPos);
            }
            leagueStartPos += dataSource.getTeamsCount(i);
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is only inflated on phones, and only the non-fullscreen phone path enables the
        // options menu.
        if (callback != null && !callback.isTablet()) {
            inflater.inflate(R.menu.team_select_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean cancel;

        if (callback != null && !callback.isTablet() && id == android.R.id.home) {
            getFragmentManager().popBackStack();
            cancel = true;
        } else if (id == R.id.team_select_item) {
            save();
            this.callback.teamSelected(teamId, teamLeague);
            cancel = true;
        } else {
            cancel = super.onOptionsItemSelected(item);
        }

        return cancel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title, so the dialog only shows the layout's own title. It is
        // requested right after the dialog is created, before any content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
