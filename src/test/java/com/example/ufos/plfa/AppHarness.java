package com.example.ufos.plfa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.ufos.plfa.data.MyDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import leaguestub.LeagueApiStub;

/**
 * Runs the app under Robolectric against the league API stand-in: a fresh MyDataManager pointed
 * at the stand-in for every test, and helpers that run the main looper while Volley answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static LeagueApiStub stub;
    private static int firstRequest;

    @Before
    public void pointAppAtStub() throws Exception {
        if (stub == null) stub = new LeagueApiStub(0);
        firstRequest = stub.requests().size();
        setDataManager(null);
        MyDataManager.BASE_URL = stub.baseUrl();
        MyDataManager.MY_TEAM_ID = -1;
        MyDataManager.MY_TEAM_LEAGUE = -1;
    }

    @After
    public void stopQueue() throws Exception {
        if (MyDataManager.getMyDataManager() != null) MyDataManager.getRequestQueue().stop();
    }

    private static void setDataManager(MyDataManager manager) throws Exception {
        Field field = MyDataManager.class.getDeclaredField("myDataManager");
        field.setAccessible(true);
        field.set(null, manager);
    }

    /** The paths this test has asked the stand-in for. */
    protected static List<String> requests() {
        List<String> all = stub.requests();
        return all.subList(firstRequest, all.size());
    }

    /** One frame: runs the main looper 16 ms on. */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs frames, with short sleeps for Volley's threads, until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            frame();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request in Volley's queue has been answered and handled. */
    @SuppressWarnings("unchecked")
    protected static void settle() {
        try {
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<Object> current = (Set<Object>) field.get(MyDataManager.getRequestQueue());
            // Again after a handled answer, which may ask for more.
            for (int i = 0; i < 3; i++) {
                waitFor(() -> {
                    synchronized (current) {
                        return current.isEmpty();
                    }
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Steps the drawer's scroller as drawing would on a phone, until it has opened or closed. */
    protected static void stepDrawer(DrawerLayout drawerLayout) {
        boolean wasOpen = drawerLayout.isDrawerOpen(Gravity.LEFT);
        for (int i = 0; i < 60 && drawerLayout.isDrawerOpen(Gravity.LEFT) == wasOpen; i++) {
            frame();
            drawerLayout.computeScroll();
        }
    }

    /** Opens a window the way a user does: the home button, then its row in the drawer menu. */
    protected static void openWindow(MainActivity main, MainActivity.AppWindow window) {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        shadowOf(main).clickMenuItem(android.R.id.home);
        stepDrawer(drawer);
        ListView menu = main.findViewById(R.id.menu_ListView);
        menu.performItemClick(menu.getChildAt(window.getValue()), window.getValue(), 0);
        stepDrawer(drawer);
        settle();
    }

    protected static View childWithText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (texts(parent.getChildAt(i)).contains(text)) return parent.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(parent));
    }

    /** Taps a team in the picker under root. */
    protected static void tapTeam(View root, String name) {
        GridView grid = root.findViewById(R.id.team_select_gridView);
        View team = childWithText(grid, name);
        grid.performItemClick(team, grid.getPositionForView(team), 0);
    }

    /** Pulls to refresh: runs the layout's listener, as the gesture does, and waits for the answers. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    protected static void saveTeam(int teamId, int league) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.wlanhouse.ufos.plfa", 0).edit()
                .putInt("TeamIdKey", teamId).putInt("TeamleagueKey", league).commit();
    }

    /** Launches StartActivity and waits until it has handed on to another activity. */
    protected static Intent startAndWaitForNext() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app's own way in: a saved team, StartActivity, then the MainActivity it starts. */
    protected static MainActivity launchMain(int teamId, int league) {
        saveTeam(teamId, league);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startAndWaitForNext()).setup().get();
        settle();
        return main;
    }

    /** The texts of every shown TextView under view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    protected static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
