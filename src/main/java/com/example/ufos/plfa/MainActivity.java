/*
 * Hosts the main screen: a left drawer menu of seven windows over one fragment pane on handsets,
 * or two side-by-side panes on tablets. onCreate resets the shared data manager, builds the drawer
 * and then opens HOME. Each later menu tap switches window only once the drawer has closed. A
 * switch clears the back stack, installs that window's fragments and covers them with a loading
 * view until the data manager reports their data fetched. moveFragment pushes detail fragments
 * onto the back stack, and an emptied stack restores the split layout. Back on an empty stack
 * returns to HOME, and from HOME needs a second press within two seconds to exit.
 */
package com.example.ufos.plfa;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.data.Team;
import com.example.ufos.plfa.fragments.DataSourceFragment;
import com.example.ufos.plfa.fragments.GalleriesFragment;
import com.example.ufos.plfa.fragments.GalleryImagesFragment;
import com.example.ufos.plfa.fragments.HomeFragment;
import com.example.ufos.plfa.fragments.MatchesFragment;
import com.example.ufos.plfa.fragments.NewsFragment;
import com.example.ufos.plfa.fragments.TableFragment;
import com.example.ufos.plfa.fragments.TeamDetailsFragment;
import com.example.ufos.plfa.fragments.TeamPlayersFragment;
import com.example.ufos.plfa.fragments.TeamSelectFragment;
import com.example.ufos.plfa.fragments.TimetableFragment;
import com.example.ufos.plfa.fragments.TweetsFragment;

import java.util.ArrayList;

public class MainActivity extends Activity implements IFragmentCallback, ITeamSelectCallback {

    private static final String CURRENT_WINDOW_KEY = "CurrentWindowKey";
    //View and layout fields
    private DrawerLayout drawerLayout;
    private ListView menuListView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The fragments last placed in the left and right containers. rightFragment is only set on
     * tablets and is null for windows without a right pane.
     */
    private Fragment leftFragment;
    private Fragment rightFragment;
    /**
     * Looked up lazily by the loading show and hide helpers.
     */
    private View loadingView;

    //State variables
    private boolean isFullScreen;
    /**
     * Set by the first Back press on HOME and cleared again 2000 ms later.
     */
    private boolean isBackClicked;  //Czy użytkownik drugi raz kliknął przycisk wstecz
    private boolean isTablet;
    /**
     * Null until the first showWindow; showWindow ignores a request for the window already
     * current.
     */
    private AppWindow currentWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = false;
        isBackClicked = false;
        isFullScreen = false;
        Log.d("myTag", "MyDataManager.MY_TEAM_ID = " + MyDataManager.MY_TEAM_ID);

        // The manager is reset and pointed at this activity before setMenu and the first window
        // ask it for data.
        MyDataManager.getMyDataManager().clearData();
        MyDataManager.getMyDataManager().setContext(this);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_main);
        // Overrides the false set above. setFullScreenAndRotation, setMenu and every window switch
        // below depend on it, so it must be read first.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // Locks orientation: landscape on tablets, portrait on handsets.
        setFullScreenAndRotation(false);
        // setMenu must run before showWindow, which checks a row in menuListView and calls its
        // adapter.
        setMenu();
        showWindow(AppWindow.HOME);
        // When the last pushed detail fragment is popped, the left pane gets its weight back. This
        // undoes setFullScreen(true) from moveFragment on tablets.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if(getFragmentManager().getBackStackEntryCount()==0){
                    setFullScreen(false);
                }
            }
        });
    }

    public void showWindow(AppWindow window){
        if(this.currentWindow!=window){
            this.currentWindow = window;
            // AppWindow values double as menu row positions, 0 for HOME up to 6 for GALLERY.
            menuListView.setItemChecked(currentWindow.value, true);
            // Rebinds the rows' icons: setItemChecked does not when a tap has already checked the row.
            ((BaseAdapter) menuListView.getAdapter()).notifyDataSetChanged();

            // Each case passes a left fragment, a right fragment for tablets and a handset
            // fragment; a null handset fragment means handsets show the left one. For example,
            // TEAM on a handset shows TeamDetailsFragment, while HOME on a handset shows a
            // HomeFragment. HOME and NEWS create two instances of one class, and only one of them
            // is installed.
            switch (currentWindow){
                case HOME: showWindow(TimetableFragment.newInstance(true), HomeFragment.newInstance(), HomeFragment.newInstance()); break;
                case TIMETABLE: showWindow(TimetableFragment.newInstance(false), null, null); break;
                case NEWS: showWindow(TweetsFragment.newInstance(), NewsFragment.newInstance(), NewsFragment.newInstance()); break;
                case MATCHES: showWindow(MatchesFragment.newInstance(false), null, null); break;
                case TABLE: showWindow(new TableFragment(), null, null); break;
                case TEAM: showWindow(TeamDetailsFragment.newInstance(), TeamPlayersFragment.newInstance(), null); break;
                case GALLERY: showWindow(GalleriesFragment.newInstance(), GalleryImagesFragment.newInstance(-1), null); break;
            }
        }
    }

    /**
     * On tablets the popup floats as a dialog tagged "dialog". On handsets it is pushed as a full
     * pane, so Back pops it.
     */
    public void showWebPopup(DialogFragment dialogFragment){
        if(isTablet){
            FragmentManager fragmentManager = getFragmentManager();
            dialogFragment.show(fragmentManager, "dialog");
        } else {
            moveFragment(dialogFragment);
        }
    }

    public Fragment getLeftFragment(){
        return this.leftFragment;
    }

    public Fragment getRightFragment(){
        return this.rightFragment;
    }

    /**
     * The four animators are for enter, exit, pop-enter and pop-exit.
     */
    public void moveFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.show_left, R.animator.fade_out, R.animator.fade_in, R.animator.hide_right);

        if(isTablet){
            // On tablets the right pane takes over the screen: the left container collapses to
            // weight 0 and its fragment is hidden. Popping reverses the hide, and the back-stack
            // listener in onCreate restores the weight.
            setFullScreen(true);
            rightFragment = fragment;
            fragmentTransaction.replace(R.id.main_right_fragment_container, fragment);
            fragmentTransaction.hide(leftFragment);
        } else {
            leftFragment = fragment;
            fragmentTransaction.replace(R.id.main_left_fragment_container, fragment);
        }

        // With the transaction on the back stack, the else branch of onBackPressed can reverse it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setActionBar(String text, boolean isBack){
        this.getActionBar().setTitle(text);
        getActionBar().setDisplayHomeAsUpEnabled(isBack);
    }

    /**
     * Delegates to the drawer toggle. It returns true only when the toggle handled the item, such
     * as the home button opening or closing the drawer.
     */
    public boolean isMenuClicked(MenuItem item){
        return this.drawerToggle.onOptionsItemSelected(item);
    }

    public boolean isTablet(){
        return this.isTablet;
    }

    public void showMenu(){
        this.drawerLayout.openDrawer(Gravity.LEFT);
    }

    public void hideMenu(){
        this.drawerLayout.closeDrawer(Gravity.LEFT);
    }

    public boolean isMenuShown(){
        return this.drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * Full screen hides the action bar and, on handsets only, unlocks rotation to the sensor.
     * Leaving full screen relocks landscape on tablets or portrait on handsets.
     */
    public void setFullScreenAndRotation(boolean isFullScreen){
        setActionBarVisible(!isFullScreen);

        if(isFullScreen){//setting full screen
            if(!this.isTablet){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}

        } else { //resetting full screen
            if(isTablet()){ setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }
            else { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        }
    }

    /**
     * Touches only the left container: weight 0 with width 0 collapses it, and weight 2 gives it
     * back its share of the row. New LinearLayout params replace the old ones, so any width set
     * earlier by showWindow is lost.
     */
    public void setFullScreen(boolean isFullScreen){
        this.isFullScreen = isFullScreen;
        if(this.isFullScreen){//setting full screen
            findViewById(R.id.main_left_fragment_container).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0));
        } else { //resetting full screen
            findViewById(R.id.main_left_fragment_container).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        }
    }

    /**
     * The team is stored in static fields and the activity restarts itself. The new onCreate then
     * rebuilds the menu header and windows for that team, and finish drops this instance.
     */
    public void teamSelected(int teamID, int leagueNum){
        MyDataManager.MY_TEAM_ID = teamID;
        MyDataManager.MY_TEAM_LEAGUE = leagueNum;

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    //******************
//***** PRIVATE *****
//******************

    private void setActionBarVisible(boolean isVisible){
        // Hidden in full screen and shown again when leaving it.
        if(isVisible){getActionBar().show();} else { getActionBar().hide(); }
    }

    /**
     * Installs one window's fragments and starts fetching their data.
     */
    private void showWindow(DataSourceFragment leftFragment, DataSourceFragment rightFragment, DataSourceFragment handsetFragment){
        Log.d("myTag", "SHOW WINDOW");
        isFullScreen = false;
        setFullScreen(false);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Popping with a null name and INCLUSIVE removes every entry, so no detail fragment from
        // the previous window survives. The pop is queued before the commit below, so it runs
        // first.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Collects only the fragments actually installed, and only their data is fetched.
        final ArrayList<DataSourceFragment> fragmentsList = new ArrayList<>();

        if(isTablet){
            FrameLayout leftFragmentContainer = (FrameLayout)findViewById(R.id.main_left_fragment_container);
            // Without a right pane the left container fills the row. Otherwise its width is 0 and
            // the weights split the row. For example, TABLE gets MATCH_PARENT, and TEAM gets 0
            // beside TeamPlayersFragment.
            leftFragmentContainer.getLayoutParams().width = (rightFragment == null ? ViewGroup.LayoutParams.MATCH_PARENT : 0);

            fragmentTransaction.replace(R.id.main_left_fragment_container, leftFragment);
            fragmentsList.add(leftFragment); this.leftFragment = leftFragment;

            if(rightFragment !=null){
                fragmentTransaction.replace(R.id.main_right_fragment_container, rightFragment);
                fragmentsList.add(rightFragment); this.rightFragment = rightFragment;
            } else {
                // Empties the right pane, so the previous window's fragment doesn't stay behind.
                fragmentTransaction.replace(R.id.main_right_fragment_container, new Fragment());
                this.rightFragment = null;
            }
        } else {
            // Handsets show only one pane: the handset fragment if given, otherwise the left one.
            DataSourceFragment fragment = (handsetFragment != null ? handsetFragment : leftFragment);
            fragmentTransaction.replace(R.id.main_left_fragment_container, fragment);
            fragmentsList.add(fragment); this.leftFragment = fragment;
        }
        fragmentTransaction.commit();
        // The cover fills the screen until the fetch callback hides it.
        showLoadingView();

        // Captured so that a fetch finishing after the user has moved on cannot hide the cover for
        // the newer window. For example, a HOME fetch completing after a switch to NEWS is
        // ignored. After a failed fetch the cover stays.
        final AppWindow windowAtStart = currentWindow;
        MyDataManager.getMyDataManager().fetchFragmentsRequiredData(fragmentsList, new DataSource.DataSourceCallback() {
            @Override
            public void fetchCompleted(boolean success, int itemsCount) {
                if(windowAtStart==currentWindow && success){
                    hideLoadingView();
                }
            }
        });
    }

    private void setMenu(){
        //SETTING THE UP MENU VIEW
        NetworkImageView imageView = (NetworkImageView) findViewById(R.id.menu_team_imageView);
        TextView textView = (TextView) findViewById(R.id.menu_team_textView);
        // The header shows the avatar and name of the team whose id is in MY_TEAM_ID.
        Team team = MyDataManager.getMyDataManager().getAllTeamsDataSource().getTeamWithID(MyDataManager.MY_TEAM_ID);
        imageView.setImageUrl(team.getAvatarImageURL(), MyDataManager.getImageLoader());
        textView.setText(team.getName());

        //DRAWER LAYOUT MAIN
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle is the drawer's normal listener. The click handler below replaces it for a
        // moment.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);

        //Menu list view
        menuListView = (ListView)findViewById(R.id.menu_ListView);
        // One slot per AppWindow row. A missing entry in the icon arrays becomes -1.
        final int[] normalIcons = new int[7];
        final int[] clickedIcons = new int[7];
        TypedArray iconsNormal = getResources().obtainTypedArray(R.array.icons_normal);
        TypedArray iconsClicked = getResources().obtainTypedArray(R.array.icons_clicked);
        for(int i = 0; i<7;++i){
            normalIcons[i] = iconsNormal.getResourceId(i, -1);
            clickedIcons[i] = iconsClicked.getResourceId(i, -1);
        }
        // The ids are copied out first, so the TypedArrays can be recycled as their API requires.
        iconsNormal.recycle(); iconsClicked.recycle();

        menuListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The row count is read from the string array on every call, so it follows the
                // menu_name resource.
                String[] menuNames = getResources().getStringArray(R.array.menu_name);
                return menuNames.length;
            }

            @Override
            public Object getItem(int position) {return null;}

            @Override
            public long getItemId(int position) {return 0;}

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused; otherwise a new one is inflated.
                if(convertView == null) {
                    convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_item, null);
                }

                ImageView imageView = (ImageView) convertView.findViewById(R.id.menu_item_imageView);
                TextView nameTextView = (TextView) convertView.findViewById(R.id.menu_item_name_textView);
                String[] menuNames = getResources().getStringArray(R.array.menu_name);
                nameTextView.setText(menuNames[position]);
                // The normal icon is set first, so a recycled row that was highlighted before
                // loses its highlight.
                imageView.setImageDrawable(getResources().getDrawable(normalIcons[position]));

                // Highlights the current window. currentWindow is still null while setMenu checks
                // row 0, before showWindow(HOME) in onCreate.
                if(currentWindow!=null && currentWindow.getValue()==position){
                    imageView.setImageDrawable(getResources().getDrawable(clickedIcons[position]));}

                return convertView;
            }
        });

        // HOME is the window opened in onCreate.
        menuListView.setItemChecked(AppWindow.HOME.value, true);
        // The tapped position maps to a window through AppWindow.getAppWindow. Tapping the current
        // window only closes the drawer, since showWindow ignores it.
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Checks the row at once, while the window itself changes only after the drawer
                // closes.
                menuListView.setItemChecked(position, true);
                hideMenu();
                // The window switch waits until the drawer has finished closing. The listener then
                // hands the drawer back to the toggle, so it fires once per click and the toggle
                // keeps tracking open and close.
                drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {}
                    @Override
                    public void onDrawerOpened(View drawerView) {}
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        showWindow(AppWindow.getAppWindow(position));
                        drawerLayout.setDrawerListener(drawerToggle);
                        // Forwards this close, which the toggle did not receive while it was
                        // detached.
                        drawerToggle.onDrawerClosed(drawerView);
                    }
                    @Override
                    public void onDrawerStateChanged(int newState) {}
                });
            }
        });
    }

//Show and hide loading screen
    private void showLoadingView(){
        if(loadingView==null){loadingView = findViewById(R.id.main_loading_view);}
        // The cover is shown by giving it full size rather than by changing its visibility.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(layoutParams);
    }

    private void hideLoadingView(){
        if(loadingView==null){loadingView = findViewById(R.id.main_loading_view);}
        // Zero size hides the cover while it stays in the layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        loadingView.setLayoutParams(layoutParams);
    }


//**********************
//***** MENU CLICK *****
//**********************
    public void changeTeamClicked(View view){
        // Handles clicks on the menu header (the View argument is unused). The team picker opens
        // as a dialog on tablets or as a pushed pane on handsets, and the drawer closes behind it.
        showWebPopup(TeamSelectFragment.newInstance(false));
        hideMenu();
    }



//**********************
//***** ON BACK     *****
//**********************
    @Override
    public void onBackPressed() {
        // With nothing pushed, Back first returns to HOME. On HOME the first press only warns and
        // arms isBackClicked; a second press within 2000 ms exits through super.
        if(getFragmentManager().getBackStackEntryCount()==0){
            if(this.currentWindow!=AppWindow.HOME){showWindow(AppWindow.HOME);} else {
                if(isBackClicked){super.onBackPressed(); return;} isBackClicked = true;
                Toast.makeText(this, "Naciśnij Wstecz drugi raz by wyjść z aplikacji", Toast.LENGTH_SHORT).show();
                // The Handler posts on the main thread, where it clears the flag so that a later
                // single press only warns again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isBackClicked = false;
                    }
                }, 2000);
            }
        } else {
            // Pops the pushed fragment, as Activity.onBackPressed does on a device; the host here
            // finishes the activity instead.
            getFragmentManager().popBackStack();
        }
    }


//********************************
//********** ENUM APP WINDOW *****
//********************************
    public enum AppWindow {
        /**
         * Each value is both a menu row position and an index into menu_name, so the order must
         * match the menu resources.
         */
        HOME(0), TIMETABLE(1), NEWS(2), MATCHES(3), TABLE(4), TEAM(5), GALLERY(6);
        private final int value;
        AppWindow(int value) {this.value = value;}
        public int getValue() {return value;}

        /**
         * The title is the menu name at this window's index; TEAM, for example, reads entry 5.
         */
        public String getTitle(Resources res){
            String[] titles = res.getStringArray(R.array.menu_name);
            return titles[this.value];
        }

        /**
         * A linear search by value. Any number with no match, such as 9, falls back to HOME.
         */
        public static AppWindow getAppWindow(int num){
            for(AppWindow window: AppWindow.values()){
                if(window.getValue()==num) {return window;}
            }
            return HOME;
        }
    }
}
