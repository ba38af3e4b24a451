/*
 * Robolectric tests of the two-pane tablet layout under a sw600dp landscape configuration.
 * StartActivity shows the team picker as a dialog that cannot be cancelled, and MainActivity pairs
 * a left and a right fragment for each window tested. The tests check those pairings, the
 * tablet-only list and player columns, and the gallery's right pane paging in thumbnails. They
 * also check the image browser and team picker opening as dialogs tagged "dialog", and a pushed
 * article taking the full width until back. launchMain, openWindow, tapTeam and screen come from
 * the harness.
 */
package com.example.ufos.plfa;

import static com.example.ufos.plfa.MainActivity.AppWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.fragments.GalleriesFragment;
import com.example.ufos.plfa.fragments.GalleryImagesFragment;
import com.example.ufos.plfa.fragments.HomeFragment;
import com.example.ufos.plfa.fragments.ImageBrowserFragment;
import com.example.ufos.plfa.fragments.NewsFragment;
import com.example.ufos.plfa.fragments.NewsWebFragment;
import com.example.ufos.plfa.fragments.TeamDetailsFragment;
import com.example.ufos.plfa.fragments.TeamPlayersFragment;
import com.example.ufos.plfa.fragments.TeamSelectFragment;
import com.example.ufos.plfa.fragments.TimetableFragment;
import com.example.ufos.plfa.fragments.TweetsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
public class TabletTest extends AppHarness {

    /**
     * Reads the layout weight of the left container; the tests expect 2 in the normal two-pane
     * state and 0 while an article fills the width.
     */
    private static float leftWeight(MainActivity main) {
        return ((LinearLayout.LayoutParams) main.findViewById(R.id.main_left_fragment_container).getLayoutParams()).weight;
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a child, so a row that is off
     * screen, or not yet redrawn after a sort, can still be checked.
     */
    private static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsThePickerAsADialogThatCannotBeCancelled() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TeamSelectFragment[] picker = new TeamSelectFragment[1];
        // The assignment inside the condition keeps the fragment that was found, for use after the
        // wait.
        waitFor(() -> (picker[0] = (TeamSelectFragment) start.getFragmentManager().findFragmentByTag("dialog")) != null);
        settle();
        assertTrue(picker[0].getDialog().isShowing());
        assertFalse(picker[0].isCancelable());
        // After a team is tapped and the button pressed, team id 5 is expected in MY_TEAM_ID and
        // MainActivity is expected as the next activity.
        tapTeam(picker[0].getView(), "LAKERS");
        picker[0].getView().findViewById(R.id.team_select_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, MyDataManager.MY_TEAM_ID);
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void homeShowsTheTimetableListBesideHomeAndItsTweetsButtonOpensNews() {
        MainActivity main = launchMain(2, 0);
        assertTrue(main.getLeftFragment() instanceof TimetableFragment);
        assertTrue(main.getRightFragment() instanceof HomeFragment);
        GridView timetable = main.findViewById(R.id.timetable_gridView);
        // On the tablet the timetable sits in the left pane as a single column.
        assertEquals(1, timetable.getNumColumns());
        // 8dp at twice the density: the list padding is scaled once.
        assertEquals(16, timetable.getPaddingLeft());
        assertTrue(main.findViewById(R.id.main_right_fragment_container).getWidth() > 0);
        assertTrue(screen(main).containsAll(List.of("Warsaw Eagles", "NEWSY DRUŻYNY", "KINGS: Nabór do drużyny")));

        // The tweets button replaces both panes, putting tweets on the left and news on the right.
        main.findViewById(R.id.home_tweets_button).performClick();
        settle();
        assertTrue(main.getLeftFragment() instanceof TweetsFragment);
        assertTrue(main.getRightFragment() instanceof NewsFragment);
        assertEquals("NEWSY", main.getActionBar().getTitle());
        // The activity's menu and the right fragment's menu are filled into one RoboMenu. The
        // tweets item is expected to be missing while tweets fill the left pane.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.getFragmentManager().findFragmentById(R.id.main_right_fragment_container).onCreateOptionsMenu(menu, main.getMenuInflater());
        assertNull(menu.findItem(R.id.news_tweets_item));
    }

    @Test
    public void teamShowsItsPlayersBesideItAndTheTabletOnlyColumnsAreFilled() {
        MainActivity main = launchMain(2, 0);
        openWindow(main, AppWindow.TEAM);
        assertTrue(main.getLeftFragment() instanceof TeamDetailsFragment);
        assertTrue(main.getRightFragment() instanceof TeamPlayersFragment);
        // With the players already in the right pane, the button that opens them is expected to be
        // INVISIBLE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.team_details_players_button).getVisibility());
        ListView players = main.findViewById(R.id.team_players_listView);
        // The weight and seasons columns are the tablet-only columns the test name refers to.
        assertEquals("113", text(players.getChildAt(0), R.id.team_player_item_weight_textView));
        assertEquals("6", text(players.getChildAt(0), R.id.team_player_item_seasons_textView));
        ((ViewGroup) main.findViewById(R.id.team_players_tabBar)).getChildAt(4).performClick();
        // getChildAt counts every child view of the bar, 7 in all, not only the tabs.
        assertEquals(7, ((ViewGroup) main.findViewById(R.id.team_players_tabBar)).getChildCount());
        // After one click, rows 0 and 4 have different weights. The second click reverses the
        // order, so row 4's weight moves to row 0.
        int first = Integer.parseInt(text(row(players, 0), R.id.team_player_item_weight_textView));
        int last = Integer.parseInt(text(row(players, 4), R.id.team_player_item_weight_textView));
        assertTrue(first != last);
        ((ViewGroup) main.findViewById(R.id.team_players_tabBar)).getChildAt(4).performClick();
        assertEquals(String.valueOf(last), text(row(players, 0), R.id.team_player_item_weight_textView));

        openWindow(main, AppWindow.TABLE);
        // The table has no right pane: the players' list is gone, not left behind it.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.main_right_fragment_container)).getChildCount());
        ListView table = main.findViewById(R.id.table_listView);
        // The run, points balance and win percentage columns are read as the text shown in that
        // row.
        View kings = row(table, 3);
        assertEquals("Kraków Kings", text(kings, R.id.table_item_name_textView));
        assertEquals("W4", text(kings, R.id.table_item_run_textView));
        assertEquals("67", text(kings, R.id.table_item_pointsBalance_textView));
        assertEquals("62.5", text(kings, R.id.table_item_stats_textView));
    }

    @Test
    public void aTappedGallerySwitchesTheRightPaneAndAThumbnailOpensTheBrowserAsADialog() {
        MainActivity main = launchMain(2, 0);
        openWindow(main, AppWindow.GALLERY);
        assertTrue(main.getLeftFragment() instanceof GalleriesFragment);
        GalleryImagesFragment images = (GalleryImagesFragment) main.getRightFragment();
        GridView thumbnails = main.findViewById(R.id.gallery_images_gridView);
        // Before any gallery is tapped, the right pane shows no thumbnails.
        assertEquals(0, thumbnails.getCount());

        ListView galleries = main.findViewById(R.id.galleries_fragment_listView);
        // Tapping the first gallery is expected to keep the same right-pane fragment and load its
        // images, starting with a page at cursor 0 and count 10.
        galleries.performItemClick(galleries.getChildAt(0), 0, 0);
        settle();
        assertEquals(images, main.getRightFragment());
        assertEquals(0, galleries.getCheckedItemPosition());
        assertTrue(thumbnails.getCount() >= 10);
        assertTrue(requests().contains("galleryImages/3/0/10"));
        // Scrolling to the last thumbnail is expected to fetch the next page, bringing the count
        // to 14.
        thumbnails.setSelection(thumbnails.getCount() - 1);
        settle();
        assertEquals(14, thumbnails.getCount());

        thumbnails.performItemClick(thumbnails.getChildAt(2), 2, 0);
        settle();
        // The browser is expected as a dialog fragment tagged "dialog". The action bar is hidden
        // while the browser shows and comes back once it is dismissed.
        DialogFragment browser = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(browser instanceof ImageBrowserFragment);
        assertTrue(browser.getDialog().isShowing());
        assertFalse(main.getActionBar().isShowing());
        browser.dismiss();
        settle();
        assertTrue(main.getActionBar().isShowing());
    }

    @Test
    public void aPushedArticleTakesTheFullWidthUntilBackAndChangeTeamIsADialog() {
        MainActivity main = launchMain(2, 0);
        assertEquals(2f, leftWeight(main), 0f);
        ListView news = main.findViewById(R.id.home_team_news_listView);
        // Tapping a team news item pushes the article. The left pane is hidden and its weight set
        // to 0, so the right pane takes the width.
        news.performItemClick(news.getChildAt(0), 0, 0);
        settle();
        assertTrue(main.getRightFragment() instanceof NewsWebFragment);
        assertEquals(0f, leftWeight(main), 0f);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_left_fragment_container).isHidden());
        // Back is expected to restore the weight of 2 and show the timetable again.
        main.onBackPressed();
        settle();
        assertEquals(2f, leftWeight(main), 0f);
        assertTrue(main.findViewById(R.id.timetable_gridView).isShown());

        // On the tablet, changing team is expected to show TeamSelectFragment as a dialog under
        // the same "dialog" tag.
        main.changeTeamClicked(null);
        settle();
        DialogFragment picker = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(picker instanceof TeamSelectFragment);
        assertTrue(picker.getDialog().isShowing());
    }
}
