/*
 * Fills a profile screen for the team with MyDataManager.MY_TEAM_ID from three sources. The team
 * record gives name, dates, colour and links, the table-scores source gives match statistics, and
 * the all-teams source gives the avatar URL. initDataLoaded does all the work and can run whenever
 * data is ready; onViewCreated calls it at once only when the team record is already loaded. The
 * website, Facebook and Twitter views open their links through an ACTION_VIEW intent, and the
 * players button moves to TeamPlayersFragment.
 */
package com.example.ufos.plfa.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.data.TableScore;
import com.example.ufos.plfa.data.Team;

public class TeamDetailsFragment extends DataSourceFragment {

    public static TeamDetailsFragment newInstance() {
        return new TeamDetailsFragment();
    }

    @Override
    public DataSource[] requiredDataSources() {
        // The team record and the table scores are listed; the all-teams source used for the
        // avatar is not.
        return new DataSource[]{MyDataManager.getMyDataManager().getMyTeamDataSource(), MyDataManager.getMyDataManager().getTableScoresDataSource()};
    }

    @Override
    public void initDataLoaded() {
        // getView() is null before the view is created or after it is destroyed, so a data
        // callback that arrives at such a time does nothing.
        View view = getView();
        if(view != null) {
            TextView nameTextView = (TextView) view.findViewById(R.id.team_details_name_textView);
            TextView foundationTextView = (TextView) view.findViewById(R.id.team_details_foundation_textView);
            TextView sinceTextView = (TextView) view.findViewById(R.id.team_details_since_textView);
            TextView matchesTextView = (TextView) view.findViewById(R.id.team_details_matches_textView);
            TextView winsTextView = (TextView) view.findViewById(R.id.team_details_wins_textView);
            TextView lostTextView = (TextView) view.findViewById(R.id.team_details_lost_textView);
            TextView pointsForTextView = (TextView) view.findViewById(R.id.team_details_points_for_textView);
            TextView pointsAgainstTextView = (TextView) view.findViewById(R.id.team_details_points_against_textView);
            TextView runTextView = (TextView) view.findViewById(R.id.team_details_run_textView);

            View banner  = view.findViewById(R.id.team_details_banner);
            NetworkImageView avatarImageView = (NetworkImageView) view.findViewById(R.id.team_details_avatar_imageView);

            // Declared final so the click listeners below can read the links when tapped. The
            // three lookups expect the team, its table score and its all-teams entry to be present
            // when this runs.
            final Team team = MyDataManager.getMyDataManager().getMyTeamDataSource().getTeam();
            TableScore tableScore = MyDataManager.getMyDataManager().getTableScoresDataSource().getTableScore(MyDataManager.MY_TEAM_ID);

            String avatarUrl = MyDataManager.getMyDataManager().getAllTeamsDataSource().getTeamWithID(MyDataManager.MY_TEAM_ID).getAvatarImageURL();
            avatarImageView.setImageUrl(avatarUrl, MyDataManager.getImageLoader());
            nameTextView.setText(team.getName());
            foundationTextView.setText(team.getFoundationDate());
            sinceTextView.setText(team.getInPlfaSince());
            matchesTextView.setText("" + tableScore.getMatchesCount());
            winsTextView.setText("" + tableScore.getWinsCount());
            lostTextView.setText("" + tableScore.getLostCount());
            pointsForTextView.setText("" + tableScore.getPointsFor());
            pointsAgainstTextView.setText("" + tableScore.getPointsAgainst());
            runTextView.setText("" + tableScore.getRun());

            // Color.parseColor throws on a string it does not recognise, and any such failure
            // leaves the banner gray rather than failing the screen; for example "#1A2B3C" parses,
            // while "blue-ish" falls back to gray.
            try {
                banner.setBackgroundColor(Color.parseColor(team.getColor()));
            } catch (Exception e) {
                banner.setBackgroundColor(Color.GRAY);
            }

            View wwwView = view.findViewById(R.id.team_details_www_view);
            View fbView = view.findViewById(R.id.team_details_fb_view);
            View twitterView = view.findViewById(R.id.team_details_twitter_view);

            // A link view gets a click listener only when its URL is non-empty, so an empty link
            // leaves the view inert.
            if(team.getWww().length() > 0) {
                wwwView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(team.getWww()));
                        startActivity(browserIntent);
                    }
                });
            }

            if(team.getFb().length() > 0) {
                fbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(team.getFb()));
                        startActivity(browserIntent);
                    }
                });
            }

            if(team.getTwitter().length() > 0) {
                twitterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(team.getTwitter()));
                        startActivity(browserIntent);
                    }
                });
            }

            Button playersButton = (Button) view.findViewById(R.id.team_details_players_button);

            // On tablets the button is hidden but keeps its space, because it is INVISIBLE rather
            // than GONE; its listener is still attached.
            if(callback.isTablet()) {
                playersButton.setVisibility(View.INVISIBLE);
            }

            playersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.moveFragment(TeamPlayersFragment.newInstance());
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `callback` must be set before the view is created, since the action bar title is set
        // here.
        callback.setActionBar("DRUŻYNA", false);
        return inflater.inflate(R.layout.team_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen is filled immediately only when the team is already loaded; table and avatar
        // data are not checked here.
        if(MyDataManager.getMyDataManager().getMyTeamDataSource().getTeam() != null) {
            initDataLoaded();
        }
    }
}
