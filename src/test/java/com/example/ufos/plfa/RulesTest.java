/*
 * Tests that each pin down one rule of the app's data and widget code. They cover paging and
 * reloading in DataSource, the skip-or-force logic of MyDataManager.fetchRequiredData and the
 * scroll threshold of MyDataManager.fetchMore. They also cover Match totals and quarter text,
 * TableScoresDataSource grouping and sorting, MySort in both directions, SectionsListAdapter's
 * flat positions and TabBar's tap direction. Tests that load data set the static
 * MyDataManager.MY_TEAM_ID first, wait with the harness's waitFor and settle, and compare
 * requests() against the expected request paths.
 */
package com.example.ufos.plfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.Match;
import com.example.ufos.plfa.data.MyDataManager;
import com.example.ufos.plfa.data.TableScore;
import com.example.ufos.plfa.data.TableScoresDataSource;
import com.example.ufos.plfa.fragments.DataSourceFragment;
import com.example.ufos.plfa.others.MySort;
import com.example.ufos.plfa.others.SectionsListAdapter;
import com.example.ufos.plfa.others.Tuple;
import com.example.ufos.plfa.views.TabBar;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the jobs rest on, each once. */
public class RulesTest extends AppHarness {

    /**
     * Calls initMyDataManager and then setContext with the same Robolectric application before
     * returning the singleton, so each test gets a manager tied to the current test application.
     */
    private static MyDataManager dataManager() {
        MyDataManager.initMyDataManager(RuntimeEnvironment.getApplication());
        MyDataManager.getMyDataManager().setContext(RuntimeEnvironment.getApplication());
        return MyDataManager.getMyDataManager();
    }

    /**
     * Sets result[0] to -1 first, so a waitFor on a page size cannot be met by the count left from
     * an earlier call. It then starts a 30-item fetch whose callback writes the delivered count
     * into result[0]. The assertTrue fails the test if the source refuses to start the fetch.
     */
    private static int[] fetch(DataSource<?> source, boolean isInitLoading, int[] result) {
        result[0] = -1;
        assertTrue(source.fetchData(30, (success, count) -> result[0] = count, isInitLoading));
        return result;
    }

    @Test
    public void dataSourcePagesFromTheItemsHeldUntilAnEmptyPageAndAnInitialLoadReplaces() {
        // The news paths carry this team id, so it has to be set before the source is fetched;
        // every expected path below starts with allNews/2.
        MyDataManager.MY_TEAM_ID = 2;
        DataSource<?> news = dataManager().getAllNewsDataSource();
        int[] result = new int[1];
        fetch(news, true, result);
        waitFor(() -> result[0] == 30);
        fetch(news, false, result);
        // Sent while the second page is still pending. fetchData is expected to return false
        // instead of queueing another request, which is why requests() later lists only three
        // paths.
        assertFalse("a page in flight refuses another", news.fetchData(30, (s, c) -> { }, false));
        waitFor(() -> result[0] == 5);
        // The first page's 30 plus the second page's 5: a fetch that is not an initial load
        // appends to the items already held.
        assertEquals(35, news.getItemsCount());
        // The third page asks from cursor 35 and gets 0 items; from then on fetchData is expected
        // to return false.
        fetch(news, false, result);
        waitFor(() -> result[0] == 0);
        assertFalse("an empty page ends paging", news.fetchData(30, (s, c) -> { }, false));
        // Each path ends in cursor/count. The cursor is the number of items held before the call
        // (0, 30, 35), and the count is the 30 passed by fetch.
        assertEquals(List.of("allNews/2/0/30", "allNews/2/30/30", "allNews/2/35/30"), requests());

        // An initial load is still accepted after paging has ended, and it starts again from
        // cursor 0. The count dropping from 35 to 30 shows that it replaces the held items instead
        // of adding to them.
        fetch(news, true, result);
        waitFor(() -> result[0] == 30);
        assertEquals(30, news.getItemsCount());
    }

    @Test
    public void requiredDataSkipsLoadedSourcesUnlessForcedAndCallsBackOncePerGroup() {
        MyDataManager.MY_TEAM_ID = 2;
        MyDataManager manager = dataManager();
        List<DataSource> sources = Arrays.asList(manager.getTeamNewsDataSource(), manager.getTableScoresDataSource());
        List<Boolean> calls = new ArrayList<>();
        // One call covers both sources, and the test expects a single callback for the whole group
        // rather than one per source.
        manager.fetchRequiredData(sources, (success, count) -> calls.add(success));
        waitFor(() -> calls.size() == 1);
        // Lets any later callbacks and requests run, so an extra callback for the group would show
        // up as a third entry.
        settle();
        // Both sources are loaded by now, so this call is expected to report success without
        // waiting or sending anything. That gives two entries and still two requests.
        manager.fetchRequiredData(sources, (success, count) -> calls.add(success));
        assertEquals(List.of(true, true), calls);
        assertEquals(2, requests().size());
        // The trailing true forces a reload. Both sources are asked again, making 4 requests in
        // all, yet the callback is still expected only once.
        manager.fetchRequiredData(sources, (success, count) -> calls.add(success), true);
        waitFor(() -> calls.size() == 3);
        settle();
        assertEquals(3, calls.size());
        assertEquals(4, requests().size());
    }

    @Test
    public void fetchMoreAsksForTheNextPageWithinTwoRowsOfTheEnd() {
        MyDataManager.MY_TEAM_ID = 2;
        DataSource<?> news = dataManager().getAllNewsDataSource();
        // Keeps the listener that fetchMore installs, by overriding setOnScrollListener, so the
        // test can feed scroll positions to it directly.
        AbsListView.OnScrollListener[] listener = new AbsListView.OnScrollListener[1];
        ListView list = new ListView(RuntimeEnvironment.getApplication()) {
            @Override
            public void setOnScrollListener(OnScrollListener scrollListener) {
                listener[0] = scrollListener;
            }
        };
        MyDataManager.fetchMore(new MyDataManager.IFetchMore() {
            public AbsListView getListView() { return list; }
            public boolean fetch() { return true; }
            public DataSource getDataSource() { return news; }
            public DataSourceFragment getFragment() { return new DataSourceFragment(); }
        });
        // The arguments are first visible row, visible count and total. 30 + 7 = 37 reaches to
        // three short of 40, so no page is asked for.
        listener[0].onScroll(list, 30, 7, 40);
        settle();
        assertEquals(List.of(), requests());
        // 30 + 8 = 38 is two short of 40, which falls inside the threshold, so the first page is
        // requested with cursor 0 and count 30.
        listener[0].onScroll(list, 30, 8, 40);
        settle();
        assertEquals(List.of("allNews/2/0/30"), requests());
    }

    private static Match match(String json) {
        return new Gson().fromJson(json, Match.class);
    }

    @Test
    public void matchTotalsFallBackToTheQuartersAndTheQuarterTextFollowsSideA() {
        // No totals are given, so each total is expected to be the sum of the played quarters,
        // skipping the -1s: A 7 + 3 = 10 and B 0 + 6 = 6. Side A's last played quarter is the
        // second, which selects the text.
        Match running = match("{scoreA1: 7, scoreA2: 3, scoreA3: -1, scoreA4: -1, scoreB1: 0, scoreB2: 6, scoreB3: -1, scoreB4: -1}");
        assertEquals(10, running.getScoreA());
        assertEquals(6, running.getScoreB());
        assertEquals("Wynik po 2. kwarcie", running.getQuartText());
        // The text is taken from side A's quarters alone; here the first of them is still at -1.
        assertEquals("Trwa 1. kwarta", match("{scoreA1: -1}").getQuartText());
        // Side A has all four quarters played and none at -1, which is expected to give this text.
        assertEquals("Trwa dogrywka", match("{scoreA1: 7, scoreA2: 7, scoreA3: 0, scoreA4: 0}").getQuartText());
        // A given scoreA wins over the quarters (21, not 7), and a match with totals gets an empty
        // quarter text.
        Match finished = match("{scoreA: 21, scoreA1: 7, scoreB: 14}");
        assertEquals(21, finished.getScoreA());
        assertEquals("", finished.getQuartText());
    }

    @Test
    public void tableRowsAreNumberedPerGroupAndSortInsideTheirGroup() {
        TableScoresDataSource table = dataManager().getTableScoresDataSource();
        table.fetchData(30, (s, c) -> { }, true);
        settle();
        // getItemAtPos returns one group's rows. Positions restart at 1 in each group, so group
        // 1's first row is also numbered 1.
        TableScore[] topliga = table.getItemAtPos(0);
        assertEquals(4, topliga.length);
        assertEquals(1, topliga[0].getPos());
        assertEquals(4, topliga[3].getPos());
        assertEquals(1, table.getItemAtPos(1)[0].getPos());
        assertEquals("Kraków Kings", table.getTableScore(2).getName());
        // A key that matches no row gives null rather than an exception.
        assertNull(table.getTableScore(99));

        // Sorting by name reorders rows only inside each group: group 0 keeps its four rows, now
        // ordered by name, and group 1 still has three.
        table.sortByName(true);
        assertEquals("Gdańsk Lions", table.getItemAtPos(0)[0].getName());
        assertEquals("Warsaw Eagles", table.getItemAtPos(0)[3].getName());
        assertEquals(3, table.getItemAtPos(1).length);
        // Sorting by position brings group 0 back to the order 1 to 4.
        table.sortByPos(true);
        assertEquals(1, table.getItemAtPos(0)[0].getPos());
        assertEquals(4, table.getItemAtPos(0)[3].getPos());
    }

    /** Ascending sorts from the lowest key, and the other direction is its reverse. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void mySortOrdersIntsDoublesAndStringsBothWays() {
        // One entry per direction, ascending first. Each entry holds the three sorted collections
        // in the order ints, doubles, strings, so the same key indexes the same type in both.
        List<List<List>> byDirection = new ArrayList<>();
        for (boolean isAsc : new boolean[]{true, false}) {
            Integer[] ints = {3, 1, 2};
            // The lambda pairs the two compared elements into a Tuple for MySort. Ints and doubles
            // are sorted in place as arrays, and strings as a list.
            new MySort<>(ints).sortArrayByInt((a, b) -> new Tuple<>((Integer) a, (Integer) b), isAsc);
            Double[] doubles = {0.5, 2.5, 1.5};
            new MySort<>(doubles).sortArrayByDouble((a, b) -> new Tuple<>((Double) a, (Double) b), isAsc);
            List<String> strings = new ArrayList<>(List.of("b", "c", "a"));
            new MySort<>(strings).sortListByString((a, b) -> new Tuple<>((String) a, (String) b), isAsc);
            byDirection.add(List.of(Arrays.asList(ints), Arrays.asList(doubles), strings));
        }
        for (int key = 0; key < 3; key++) {
            // The descending result is copied before it is reversed, so the reverse does not
            // change byDirection.
            List one = byDirection.get(0).get(key), other = new ArrayList(byDirection.get(1).get(key));
            List sorted = new ArrayList(one);
            // Collections.sort gives the natural ascending order for Integer, Double and String,
            // which the ascending run must match exactly.
            Collections.sort(sorted);
            assertEquals(sorted, one);
            Collections.reverse(other);
            assertEquals(one, other);
        }
    }

    @Test
    public void sectionsListAdapterPutsAHeaderBeforeEachSectionsRows() {
        // Two sections of 2 and 3 rows. Each view's text names its section and row, so the flat
        // order can be read back from the views.
        SectionsListAdapter adapter = new SectionsListAdapter() {
            public int getNumberOfSections() { return 2; }
            public int getNumberOfRowsInSection(int section) { return section == 0 ? 2 : 3; }
            public View getView(int section, int row, View convertView, ViewGroup parent) {
                TextView view = new TextView(RuntimeEnvironment.getApplication());
                view.setText(section + "." + row);
                return view;
            }
            public View getHeaderViewForSection(int section, View convertView, ViewGroup parent) {
                TextView view = new TextView(RuntimeEnvironment.getApplication());
                view.setText("header " + section);
                return view;
            }
        };
        // 2 + 3 rows plus one header per section gives 7 flat positions.
        assertEquals(7, adapter.getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 7; i++)
            rows.add(((TextView) adapter.getView(i, null, null)).getText() + (adapter.isEnabled(i) ? "" : " off"));
        assertEquals(List.of("header 0 off", "0.0", "0.1", "header 1 off", "1.0", "1.1", "1.2"), rows);
        // Position 7 is one past the end and is expected to give null.
        assertNull(adapter.getView(7, null, null));
    }

    @Test
    public void tabBarStartsATabAscendingAndFlipsItOnASecondTap() {
        TabBar tabBar = new TabBar(RuntimeEnvironment.getApplication(), null);
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // A divider before each button: tabs are numbered among the buttons alone.
            tabBar.addView(new View(RuntimeEnvironment.getApplication()));
            buttons.add(new Button(RuntimeEnvironment.getApplication()));
            tabBar.addView(buttons.get(i));
        }
        List<String> taps = new ArrayList<>();
        // The listener records the tab index and the sort direction of every tap.
        tabBar.init((tab, isAsc) -> taps.add(tab + (isAsc ? " asc" : " desc")));
        // Tab 0 is checked before any tap, so the first tap on it counts as a second tap and flips
        // it to descending.
        tabBar.setTabChecked(0);
        // Three taps on tab 1 alternate asc, desc, asc, and moving to tab 2 starts that tab
        // ascending.
        for (int tab : new int[]{0, 1, 1, 1, 2}) buttons.get(tab).performClick();
        assertEquals(List.of("0 desc", "1 asc", "1 desc", "1 asc", "2 asc"), taps);
        // Only the last tapped button stays selected; the button tapped before it is cleared.
        assertTrue(buttons.get(2).isSelected());
        assertFalse(buttons.get(1).isSelected());
    }
}
