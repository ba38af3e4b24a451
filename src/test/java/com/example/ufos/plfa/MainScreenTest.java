/*
 * Tests what surrounds the content windows. This covers StartActivity's team picker saving a team,
 * the drawer menu's rows and how it switches windows only after it closes, back handling with the
 * second press to exit, changing team by restarting MainActivity, the single error dialog shown
 * when loads fail, and the fallback for window numbers out of range.
 */
package com.example.ufos.plfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.fragments.HomeFragment;
import com.example.ufos.plfa.fragments.TableFragment;
import com.example.ufos.plfa.fragments.TeamSelectFragment;
import com.example.ufos.plfa.fragments.TweetsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppHarness {

    private static boolean covered(MainActivity main) {
        // The loading view counts as covering the window only while its width is MATCH_PARENT.
        return main.findViewById(R.id.main_loading_view).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private static void pressBack(Activity activity) {
        activity.onBackPressed();
        // One frame lets the fragment transactions, title changes and toasts posted by the back
        // press run before the test checks them.
        frame();
    }

    @Test
    public void pickingATeamSavesItAndOpensMainActivityForIt() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The picker's grid appears only after StartActivity has shown it, so the test waits for
        // it and then for the team list to load.
        waitFor(() -> start.findViewById(R.id.team_select_gridView) != null);
        settle();
        Button ready = start.findViewById(R.id.team_select_button);
        // The ready button stays disabled until a team is tapped.
        assertFalse(ready.isEnabled());
        // LAKERS is the first team after the TOPLIGA header and its four teams.
        tapTeam(start.getWindow().getDecorView(), "LAKERS");
        assertTrue(ready.isEnabled());
        ready.performClick();

        SharedPreferences prefs = start.getSharedPreferences("com.wlanhouse.ufos.plfa", 0);
        // Picking LAKERS saves team 5 in league 1 in the app's preferences. It also sets
        // MyDataManager.MY_TEAM_ID in memory before MainActivity starts.
        assertEquals(5, prefs.getInt("TeamIdKey", -1));
        assertEquals(1, prefs.getInt("TeamleagueKey", -1));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, MyDataManager.MY_TEAM_ID);
    }

    @Test
    public void theDrawerMenuShowsTheTeamAndSwitchesWindowsOnceClosed() {
        MainActivity main = launchMain(2, 0);
        assertEquals("Kraków Kings", ((TextView) main.findViewById(R.id.menu_team_textView)).getText().toString());
        ListView menu = main.findViewById(R.id.menu_ListView);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // With null, menuRows gives only the row names. With main, it gives each row's icon and
        // text colour, and at first only the HOME row is highlighted.
        assertEquals(List.of("HOME", "TERMINARZ", "NEWSY", "MECZE", "TABELA", "DRUŻYNA", "GALERIA"), menuRows(menu, null));
        assertEquals(List.of("clicked white", "normal black", "normal black", "normal black", "normal black", "normal black",
                "normal black"), menuRows(menu, main));
        assertFalse(covered(main));

        shadowOf(main).clickMenuItem(android.R.id.home);
        stepDrawer(drawer);
        assertTrue(main.isMenuShown());

        // Volley held until the window has switched, so the loading view is seen covering it.
        MyDataManager.getRequestQueue().stop();
        menu.performItemClick(menu.getChildAt(4), 4, 0);
        frame();
        // The window does not switch on the click itself: HOME stays until the drawer has finished
        // closing.
        assertTrue(main.getLeftFragment() instanceof HomeFragment);
        stepDrawer(drawer);
        assertFalse(main.isMenuShown());
        assertTrue(main.getLeftFragment() instanceof TableFragment);
        // With the queue stopped, TABELA's requests cannot be answered, so the loading view still
        // covers the window. Restarting the queue lets them finish and shrinks it.
        assertTrue(covered(main));
        MyDataManager.getRequestQueue().start();
        settle();
        assertFalse(covered(main));
        assertEquals("TABELA", main.getActionBar().getTitle());
        assertEquals("normal black", menuRows(menu, main).get(0));
        // Highlighting moves from row 0 to the chosen row 4.
        assertEquals("clicked white", menuRows(menu, main).get(4));

        shadowOf(main).clickMenuItem(android.R.id.home);
        stepDrawer(drawer);
        // The home button toggles the drawer: the first press opens it and the second closes it.
        shadowOf(main).clickMenuItem(android.R.id.home);
        stepDrawer(drawer);
        assertFalse(main.isMenuShown());
    }

    /** Each row's name, or with main its icon and text colour. */
    private static List<String> menuRows(ListView menu, MainActivity main) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.menu_item_name_textView);
            if (main == null) {
                rows.add(name.getText().toString());
                continue;
            }
            ImageView icon = menu.getChildAt(i).findViewById(R.id.menu_item_imageView);
            // The i-th entry of icons_clicked is the resource of row i's highlighted icon. A row
            // counts as clicked when its drawable was created from that resource.
            int clicked = main.getResources().obtainTypedArray(R.array.icons_clicked).getResourceId(i, -1);
            rows.add((shadowOf(icon.getDrawable()).getCreatedFromResId() == clicked ? "clicked " : "normal ")
                    + (name.getCurrentTextColor() == main.getColor(R.color.white) ? "white" : "black"));
        }
        return rows;
    }

    @Test
    public void backPopsThenGoesHomeThenAsksForASecondPress() {
        MainActivity main = launchMain(2, 0);
        // Tweets and all-news buttons on home push their fragments, and back pops each one back to
        // HOME.
        main.findViewById(R.id.home_tweets_button).performClick();
        frame();
        assertTrue(main.getLeftFragment() instanceof TweetsFragment);
        pressBack(main);
        assertEquals("HOME", main.getActionBar().getTitle());

        main.findViewById(R.id.home_all_news_button).performClick();
        frame();
        assertEquals("NEWSY", main.getActionBar().getTitle());
        pressBack(main);
        assertTrue(main.getLeftFragment() instanceof HomeFragment);

        // On home, the first back only shows the toast and does not finish.
        pressBack(main);
        assertEquals("Naciśnij Wstecz drugi raz by wyjść z aplikacji", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Idling 2100 ms lets that first press expire. The next back again only warns, and an
        // immediate second press finishes the activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void changeTeamPushesThePickerAndRestartsForTheNewTeam() {
        MainActivity main = launchMain(2, 0);
        shadowOf(main).clickMenuItem(android.R.id.home);
        stepDrawer(main.findViewById(R.id.drawerLayout));
        // The change-team row is found by its text beside the team name in the drawer. It pushes
        // the picker with an up arrow, and up returns to HOME.
        childWithText((ViewGroup) main.findViewById(R.id.menu_team_textView).getParent(), "ZMIEŃ DRUŻYNĘ").performClick();
        settle();
        assertTrue(main.getLeftFragment() instanceof TeamSelectFragment);
        assertEquals("WYBIERZ DRUŻYNĘ", main.getActionBar().getTitle());
        assertTrue((main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(main).clickMenuItem(android.R.id.home);
        frame();
        assertEquals("HOME", main.getActionBar().getTitle());

        main.changeTeamClicked(null);
        settle();
        tapTeam(main.getWindow().getDecorView(), "LIONS");
        // Confirming through the menu item saves team 3, finishes this activity and starts a fresh
        // MainActivity. The new activity shows only that team's news.
        shadowOf(main).clickMenuItem(R.id.team_select_item);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        assertEquals(3, main.getSharedPreferences("com.wlanhouse.ufos.plfa", 0).getInt("TeamIdKey", -1));

        MainActivity lions = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        settle();
        assertEquals("Gdańsk Lions", ((TextView) lions.findViewById(R.id.menu_team_textView)).getText().toString());
        assertTrue(screen(lions).toString(), screen(lions).contains("LIONS: Nabór do drużyny"));
        assertFalse(screen(lions).toString(), screen(lions).toString().contains("KINGS:"));
    }

    @Test
    public void loadErrorsShowOneDialogAtATime() throws Exception {
        // The socket is bound only to get a free port and is closed at once. BASE_URL is left
        // pointing at a port nothing listens on.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            MyDataManager.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        DataSource<?> news = MyDataManager.getMyDataManager().getAllNewsDataSource();
        boolean[] failed = new boolean[1];
        // A second failed fetch while the first error dialog is still up must not open another, so
        // the latest dialog stays the same.
        news.fetchData(30, (success, count) -> failed[0] = !success, true);
        waitFor(() -> failed[0]);
        assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());

        // After the dialog is dismissed through its positive button, the next failure opens a new
        // dialog that is showing.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        failed[0] = false;
        news.fetchData(30, (success, count) -> failed[0] = !success, true);
        waitFor(() -> failed[0]);
        assertTrue(first != ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anUnknownWindowNumberFallsBackToHome() {
        // Window numbers map to AppWindow values, with 6 giving GALLERY. Number 7, past the last
        // value, falls back to HOME.
        assertEquals(MainActivity.AppWindow.GALLERY, MainActivity.AppWindow.getAppWindow(6));
        assertEquals(MainActivity.AppWindow.HOME, MainActivity.AppWindow.getAppWindow(7));
    }
}
