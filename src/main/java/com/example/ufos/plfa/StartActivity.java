/*
 * Splash screen that sets up the shared data manager, shows a loading fragment and fetches the
 * list of all teams. After a successful fetch and a one-second pause, a team saved in preferences
 * goes straight to MainActivity. Otherwise the team picker appears, as a non-cancelable dialog on
 * tablets or as a full pane on handsets. Picking a team stores it in the data manager's static
 * fields and replaces this activity with MainActivity. The pause flags hold the picker back while
 * the activity is in the background.
 */
package com.example.ufos.plfa;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.fragments.TeamSelectFragment;

public class StartActivity extends Activity implements ITeamSelectCallback{

    private boolean isTablet;
    /**
     * Mirrors the resumed state; set in onPause and cleared in onResume.
     */
    private boolean isPaused;
    /**
     * Set when the delayed callback fires while paused, and consumed by the next onResume.
     */
    private boolean isTeamSelectDue;
    private LoadingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialized with the application context, then pointed at this activity.
        MyDataManager.initMyDataManager(getApplicationContext());
        MyDataManager.getMyDataManager().setContext(this);

        setContentView(R.layout.start_activity);

        // The spinner and error text stay on screen until the picker replaces them on handsets or
        // covers them on tablets.
        fragment = new LoadingFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.start_container, fragment);
        fragmentTransaction.commit();
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // Locks the same orientation MainActivity uses: landscape on tablets, portrait on
        // handsets.
        if(isTablet){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Success leads to showTeamSelect after a 1000 ms delay, or at the next onResume if the
        // screen has been left by then, since a commit would throw. Failure leaves the loading
        // fragment showing its error, with no retry here.
        MyDataManager.getMyDataManager().getAllTeamsDataSource().fetchData(0, new DataSource.DataSourceCallback() {
            @Override public void fetchCompleted(boolean success, int itemsCount) {
                if(success){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(isPaused){ isTeamSelectDue = true; } else { showTeamSelect(); }
                        }
                    }, 1000);
                } else {
                    fragment.showError();
                }
            }
        }, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // The flag is cleared before the call, so the picker is shown once per deferral.
        if(isTeamSelectDue){ isTeamSelectDue = false; showTeamSelect(); }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void teamSelected(int teamID, int leagueNum){
        MyDataManager.MY_TEAM_ID = teamID;
        MyDataManager.MY_TEAM_LEAGUE = leagueNum;

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void setActionBar(String text, boolean isBack){
        this.getActionBar().setTitle(text);
        getActionBar().setDisplayHomeAsUpEnabled(isBack);
    }


    @Override
    public boolean isTablet(){return this.isTablet;}

//******************
//***** PRIVATE *****
//******************

    private static final String PREFS_NAME = "com.wlanhouse.ufos.plfa";
    private static final String TEAM_ID_KEY = "TeamIdKey";
    private static final String TEAM_LEAGUE_KEY = "TeamleagueKey";
    /**
     * A saved team id skips the picker. The league read defaults to -1 if only the id was stored.
     */
    public void showTeamSelect(){
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if(prefs.contains(TEAM_ID_KEY)){
            teamSelected(prefs.getInt(TEAM_ID_KEY, -1), prefs.getInt(TEAM_LEAGUE_KEY, -1));
        } else {
            TeamSelectFragment dialogFragment = TeamSelectFragment.newInstance(true);
            if(isTablet){
                FragmentManager fragmentManager = getFragmentManager();
                // Non-cancelable, so Back or a tap outside cannot dismiss the dialog without a
                // choice.
                dialogFragment.setCancelable(false);
                dialogFragment.show(fragmentManager, "dialog");
            } else {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.show_left, R.animator.fade_out, R.animator.fade_in, R.animator.hide_right);
                // Replaces the loading fragment without a back stack entry, so Back leaves the
                // activity instead of returning to the spinner.
                fragmentTransaction.replace(R.id.start_container, dialogFragment);
                fragmentTransaction.commit();
            }
        }
    }


//******************
//***** FRAGMENT ****
//******************
    public static class LoadingFragment extends Fragment {
        /**
         * Both views are null until onViewCreated has run.
         */
        private View errorView;
        private View loadingView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.start_fragment, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            errorView = view.findViewById(R.id.start_error_textView);
            loadingView = view.findViewById(R.id.start_error_progressBar);
        }

        /**
         * The spinner becomes INVISIBLE, so it keeps its space while the error text shows in its
         * place.
         */
        public void showError() {
            loadingView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
