/*
 * Drives each content window of MainActivity against the stub server. Most tests launch with team
 * 2 in league 0 saved, open a window through the drawer as a user would, then check the rows its
 * adapters build, the paths the app asked the stub for, and how paging and pull-to-refresh repeat
 * those requests. Article, player, thumbnail and tweet screens are opened by tapping and left
 * again with the up button or back.
 */
package com.example.ufos.plfa;

import static com.example.ufos.plfa.MainActivity.AppWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ufos.plfa.fragments.BetHighscoresFragment;
import com.example.ufos.plfa.fragments.GalleryImagesFragment;
import com.example.ufos.plfa.fragments.ImageBrowserFragment;
import com.example.ufos.plfa.fragments.NewsWebFragment;
import com.example.ufos.plfa.fragments.ShoutboxFragment;
import com.example.ufos.plfa.fragments.TeamPlayersFragment;
import com.example.ufos.plfa.fragments.TweetsFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ContentWindowsTest extends AppHarness {

    /**
     * This reads the last URL the shadow WebView was told to load, so the check needs no page to
     * be fetched.
     */
    private static String url(MainActivity main, int webViewId) {
        return shadowOf((WebView) main.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static long asked(String path) {
        // Only exact path matches count, so a page fetched on launch and again on refresh counts
        // 2.
        return requests().stream().filter(path::equals).count();
    }

    /** The texts of a list's rows, made by its adapter. */
    private static List<String> rows(AbsListView list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // Each row is built fresh with a null convertView, so rows off screen are counted too. The
        // row's visible texts are joined with "|", giving for example "title|date|description" for
        // a news row.
        for (int i = 0; i < adapter.getCount(); i++) rows.add(String.join("|", texts(adapter.getView(i, null, list))));
        return rows;
    }

    private static void tap(AbsListView list, int position) {
        // The click gets a newly built row view rather than an on-screen child, so any position
        // can be tapped. settle then waits for whatever requests the click starts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        settle();
    }

    private static void pressUp(MainActivity main) {
        // Pressing home is only meaningful when the up arrow is shown, so the test fails early if
        // the screen did not offer it.
        assertTrue((main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle();
    }

    private static void tab(MainActivity main, int tabBarId, int tab) {
        ((ViewGroup) main.findViewById(tabBarId)).getChildAt(tab).performClick();
        settle();
    }

    @Test
    public void homeShowsBothNewsListsTweetsAndABannerAndOpensAnArticle() {
        // launchMain goes through StartActivity, as the app does, with team 2 in league 0 saved.
        MainActivity main = launchMain(2, 0);
        assertEquals(List.of("KINGS: Obóz przygotowawczy|2026-05-20|Kraków Kings – obóz przygotowawczy.",
                "KINGS: Nabór do drużyny|2026-05-19|Kraków Kings – nabór do drużyny.",
                "KINGS: Wyniki kolejki|2026-05-18|Kraków Kings – wyniki kolejki."), rows(main.findViewById(R.id.home_team_news_listView)));
        assertEquals(30, rows(main.findViewById(R.id.home_all_news_listView)).size());
        assertEquals(stub.baseUrl() + "twitts/0", url(main, R.id.home_tweets_webView));
        // Either banner may be chosen, so the test accepts whichever request was made and then
        // checks that the click opens a matching link.
        assertTrue(requests().contains("bannerShop") || requests().contains("bannerFb"));
        main.findViewById(R.id.home_banner).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertTrue(banner.getDataString(), banner.getDataString().matches("http://sklep.*|https://www.facebook.*"));

        pullToRefresh(main.findViewById(R.id.home_refreshLayout));
        // The first page of both lists is fetched once at launch and once more on refresh, hence 2
        // for each path.
        assertEquals(2, asked("teamNews/2/0/30"));
        assertEquals(2, asked("allNews/2/0/30"));

        tap(main.findViewById(R.id.home_all_news_listView), 1);
        assertTrue(main.getLeftFragment() instanceof NewsWebFragment);
        // In the stub's data, position 1 in the list leads to article/2, so row positions sit one
        // below the article numbers.
        assertEquals(stub.baseUrl() + "article/2", url(main, R.id.news_web_webView));
        assertEquals("NEWSY", main.getActionBar().getTitle());
        pressUp(main);
        assertEquals("HOME", main.getActionBar().getTitle());
    }

    @Test
    public void timetableShowsTheTeamsComingMatchesWithoutScoresAndPages() {
        MainActivity main = launchMain(2, 0);
        // The timetable fills a grid with 5 coming matches of the team. Score views are INVISIBLE
        // rather than GONE, so row layouts keep their size.
        openWindow(main, AppWindow.TIMETABLE);
        assertEquals("TERMINARZ", main.getActionBar().getTitle());
        AbsListView grid = main.findViewById(R.id.timetable_gridView);
        assertEquals(5, grid.getCount());
        assertEquals("2026-04-08 15:00|Kraków Kings|Warsaw Eagles", rows(grid).get(0));
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.match_item_scoreA_textView).getVisibility());
        assertTrue(requests().contains("teamAvatar/1"));
        // The grid near its end asks for the next page, which is empty.
        assertEquals(1, asked("nextTeamMatches/2/5/30"));
        pullToRefresh(main.findViewById(R.id.timetable_refreshLayout));
        // A refresh reloads from offset 0, so the first-page path is now asked twice.
        assertEquals(2, asked("nextTeamMatches/2/0/30"));
    }

    @Test
    public void newsTabsPageOpenArticlesAndTheTweets() {
        MainActivity main = launchMain(2, 0);
        openWindow(main, AppWindow.NEWS);
        AbsListView grid = main.findViewById(R.id.news_gridView);
        // Tab 0 holds the team's 3 news items. Tab 1 switches the same grid to all news, starting
        // with a page of 30.
        assertEquals(3, grid.getCount());
        tab(main, R.id.news_tabBar, 1);
        assertEquals(30, grid.getCount());
        assertTrue(rows(grid).get(0).startsWith("Zwycięstwo w derbach #1|"));
        // Selecting the last row triggers paging. The next page adds 5 rows, giving 35, and
        // selecting row 34 then asks from offset 35 exactly once.
        grid.setSelection(29);
        settle();
        assertEquals(35, grid.getCount());
        grid.setSelection(34);
        settle();
        assertEquals(1, asked("allNews/2/35/30"));
        // A refresh starts the list again, and paging with it: the grid is still at its end.
        pullToRefresh(main.findViewById(R.id.news_refreshLayout));
        assertEquals(2, asked("allNews/2/0/30"));
        // Because the grid is still at its end after the reload, the second page at offset 30 is
        // fetched again, and the count returns to 35.
        assertEquals(2, asked("allNews/2/30/30"));
        assertEquals(35, grid.getCount());

        tap(grid, 0);
        assertEquals(stub.baseUrl() + "article/1", url(main, R.id.news_web_webView));
        pressUp(main);
        // The tweets option in the news window pushes TweetsFragment, and up then returns to the
        // news title.
        shadowOf(main).clickMenuItem(R.id.news_tweets_item);
        settle();
        assertTrue(main.getLeftFragment() instanceof TweetsFragment);
        assertEquals("TWEETY", main.getActionBar().getTitle());
        assertEquals(stub.baseUrl() + "twitts/0", url(main, R.id.tweets_webView));
        pressUp(main);
        assertEquals("NEWSY", main.getActionBar().getTitle());
    }

    @Test
    public void matchesShowPlayedOnesWithScoresAndTheRunningOneAndComingOnesWithout() {
        MainActivity main = launchMain(2, 0);
        openWindow(main, AppWindow.MATCHES);
        AbsListView grid = main.findViewById(R.id.matches_gridView);
        List<String> played = rows(grid);
        // Played matches list the running match first, with a status text instead of a date. The
        // last row is the oldest played match.
        assertEquals("MECZ TRWA Wynik po 2. kwarcie|Gdańsk Lions|10|Poznań Bulldogs|6", played.get(0));
        assertEquals("2026-03-28 15:00|Warsaw Eagles|17|Praga Guests|6", played.get(played.size() - 1));
        TextView running = grid.getChildAt(0).findViewById(R.id.match_item_date_textView);
        // The running match's date cell is painted in the app's theme colour.
        assertEquals(main.getColor(R.color.app_theme), ((ColorDrawable) running.getBackground()).getColor());
        View guest = grid.getAdapter().getView(played.size() - 1, null, grid);
        // In the last row the second team's image is hidden while the first team's stays visible.
        assertEquals(View.INVISIBLE, guest.findViewById(R.id.match_item_teamB_imageView).getVisibility());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.match_item_teamA_imageView).getVisibility());

        tab(main, R.id.matches_tabbar, 1);
        // The coming-matches tab starts with 10 rows, and their scores are hidden as in the
        // timetable.
        assertEquals(10, grid.getCount());
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.match_item_scoreA_textView).getVisibility());
        grid.setSelection(9);
        settle();
        // Paging asks for 30 from offset 10, while both the first load and the refresh ask for 10
        // from offset 0, hence 2 for that path.
        assertEquals(1, asked("nextMatches/0/10/30"));
        pullToRefresh(main.findViewById(R.id.matches_refreshLayout));
        assertEquals(2, asked("nextMatches/0/0/10"));
    }

    @Test
    public void tableShowsTitledGroupsNumberedFromOneAndTabsSortAndReverse() {
        MainActivity main = launchMain(2, 0);
        openWindow(main, AppWindow.TABLE);
        ListView list = main.findViewById(R.id.table_listView);
        List<String> rows = rows(list);
        // Rows mix group title rows with numbered team rows, and team rows restart at 1 in each
        // group.
        assertEquals(18 + 7, rows.size());
        assertEquals("TOPLIGA", rows.get(0));
        assertEquals("1|Gdańsk Lions|7|6|1|90|176|12", rows.get(1));
        assertEquals("4|Warsaw Eagles|9|3|6|175|218|6", rows.get(4));
        assertEquals("PLFA II GRUPA POŁUDNIOWO-ZACHODNIA", rows.get(22));

        tab(main, R.id.table_tabBar, 2);
        // Rows 1 to 4 are the first group's teams, and field 2 of each row is the number parsed as
        // matches.
        List<String> byMatches = rows(list).subList(1, 5);
        List<Integer> matches = new ArrayList<>();
        for (String row : byMatches) matches.add(Integer.parseInt(row.split("\\|")[2]));
        List<Integer> ascending = new ArrayList<>(matches);
        java.util.Collections.sort(ascending);
        assertEquals("the first tap sorts from the fewest matches: " + byMatches, ascending, matches);
        // A second tap on the same tab reverses the order, while the group title stays first.
        tab(main, R.id.table_tabBar, 2);
        List<String> reversed = new ArrayList<>(rows(list).subList(1, 5));
        java.util.Collections.reverse(reversed);
        assertEquals(byMatches, reversed);
        assertEquals("TOPLIGA", rows(list).get(0));
        // Tab 1 restores the starting order of the first group.
        tab(main, R.id.table_tabBar, 1);
        assertTrue(rows(list).get(1).contains("|Gdańsk Lions|"));
        assertTrue(rows(list).get(4).contains("|Warsaw Eagles|"));
    }

    @Test
    public void teamShowsItsDetailsFiguresBannerAndLinksAndOpensThePlayers() {
        MainActivity main = launchMain(2, 0);
        openWindow(main, AppWindow.TEAM);
        // The details screen shows the team's name, dates and figures as plain texts anywhere on
        // screen.
        assertTrue(screen(main).containsAll(List.of("Kraków Kings", "2005-02-11", "2007", "268", "201", "W4")));
        // The banner colour comes from the team's hex colour string.
        assertEquals(Color.parseColor("#6A1B9A"), ((ColorDrawable) main.findViewById(R.id.team_details_banner).getBackground()).getColor());
        main.findViewById(R.id.team_details_fb_view).performClick();
        assertEquals("https://www.facebook.com/kings.league", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.team_details_players_button).performClick();
        settle();
        assertTrue(main.getLeftFragment() instanceof TeamPlayersFragment);
        assertEquals("ZAWODNICY", main.getActionBar().getTitle());
        ListView players = main.findViewById(R.id.team_players_listView);
        // The players button pushes TeamPlayersFragment with the team's 5 players. The tab checked
        // below sorts, and a second tap reverses.
        assertEquals(5, players.getCount());
        assertEquals("73|Jakub Kowalski|QB|185|32", rows(players).get(0));
        tab(main, R.id.team_players_tabBar, 1);
        List<String> byName = rows(players);
        tab(main, R.id.team_players_tabBar, 1);
        List<String> reversed = new ArrayList<>(rows(players));
        java.util.Collections.reverse(reversed);
        assertEquals(byName, reversed);
        pressUp(main);
        assertEquals("DRUŻYNA", main.getActionBar().getTitle());
    }

    @Test
    public void aTeamWithAnUnreadableColourAndNoLinksGetsGrayAndNoLinks() {
        // Team 4's data has a colour that cannot be parsed and no links. The banner then falls
        // back to Color.GRAY, and the link views get no click listeners.
        MainActivity main = launchMain(4, 0);
        openWindow(main, AppWindow.TEAM);
        assertEquals(Color.GRAY, ((ColorDrawable) main.findViewById(R.id.team_details_banner).getBackground()).getColor());
        assertFalse(main.findViewById(R.id.team_details_www_view).hasOnClickListeners());
        assertFalse(main.findViewById(R.id.team_details_twitter_view).hasOnClickListeners());
    }

    @Test
    public void galleryOpensThumbnailsThatPageAndTheImageBrowser() {
        MainActivity main = launchMain(2, 0);
        openWindow(main, AppWindow.GALLERY);
        ListView galleries = main.findViewById(R.id.galleries_fragment_listView);
        // The gallery list shows each gallery's title and author, and asks for each cover image.
        assertEquals(List.of("KINGS – Mecz otwarcia|Krzysztof Wójcik", "KINGS – Trening|Adam Kowalski"), rows(galleries));
        assertTrue(requests().contains("image/gallery/3/cover"));

        tap(galleries, 0);
        assertTrue(main.getLeftFragment() instanceof GalleryImagesFragment);
        assertEquals("ZDJĘCIA", main.getActionBar().getTitle());
        AbsListView thumbnails = main.findViewById(R.id.gallery_images_gridView);
        // Opening a gallery shows 14 thumbnails, and the grid asks once for the next page from
        // offset 14. The loading view is collapsed to height 0 once it is idle.
        assertEquals(14, thumbnails.getCount());
        assertEquals(0, main.findViewById(R.id.gallery_images_loading_view).getLayoutParams().height);
        assertEquals(1, asked("galleryImages/3/14/30"));

        // Tapping thumbnail 5 opens the image browser on page 5 with the action bar hidden. Back
        // restores both the bar and the thumbnail grid.
        tap(thumbnails, 5);
        assertTrue(main.getLeftFragment() instanceof ImageBrowserFragment);
        assertFalse(main.getActionBar().isShowing());
        assertEquals(5, ((ViewPager) main.findViewById(R.id.image_browser_viewPager)).getCurrentItem());
        main.onBackPressed();
        settle();
        assertTrue(main.getActionBar().isShowing());
        assertTrue(main.findViewById(R.id.gallery_images_gridView).isShown());
    }

    @Test
    public void shoutboxAndBetScreensShowTheirLayoutsWhenHosted() {
        MainActivity main = launchMain(2, 0);
        // These fragments are pushed straight through moveFragment, not from the drawer. The
        // shoutbox rows use different layouts, told apart by the root view id.
        main.moveFragment(new ShoutboxFragment());
        settle();
        ListView shouts = main.findViewById(R.id.shoutbox_listview);
        assertEquals(10, shouts.getCount());
        assertEquals(R.id.shoutbox_text_comment, shouts.getChildAt(0).getId());
        assertEquals(R.id.shoutbox_photo_comment, shouts.getChildAt(1).getId());
        assertTrue(main.findViewById(R.id.shoutbox_edittext).isShown());
        main.moveFragment(new BetHighscoresFragment());
        settle();
        assertTrue(screen(main).contains("NAJLEPSI TYPUJĄCY"));
    }
}
