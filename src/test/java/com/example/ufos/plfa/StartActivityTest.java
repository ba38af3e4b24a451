/*
 * Robolectric tests of StartActivity on the default configuration. They cover the team picker
 * filling in once teams have loaded, a saved team going straight to MainActivity, and the picker
 * waiting out a stop and restart. They also cover nothing being started after the screen is
 * closed, and the error text and dialog when the API cannot be reached. The harness's waitFor,
 * settle, frame and saveTeam drive the timing and the saved state.
 */
package com.example.ufos.plfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.ufos.plfa.data.MyDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StartActivityTest extends AppHarness {

    @Test
    public void teamsLoadThenThePickerShowsTheLeaguesAndTheirTeams() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Checked before any wait: the progress bar shows while the teams are still loading.
        assertTrue(start.findViewById(R.id.start_error_progressBar).isShown());
        waitFor(() -> start.findViewById(R.id.team_select_gridView) != null);
        settle();
        assertTrue(screen(start).containsAll(List.of("WYBIERZ DRUŻYNĘ", "EAGLES", "KINGS", "GOTOWE")));
        // The grid draws its sticky headers itself, so they are read from its adapter.
        StickyGridHeadersGridView grid = start.findViewById(R.id.team_select_gridView);
        // getAdapter returns the grid's wrapper, so it is unwrapped to reach the header count and
        // the rows under each header.
        StickyGridHeadersBaseAdapter teams = ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < teams.getNumHeaders(); i++)
            headers.add(((TextView) teams.getHeaderView(i, null, grid)).getText() + " " + teams.getCountForHeader(i));
        assertEquals(List.of("TOPLIGA 4", "PLFA I 6", "PLFA II 8"), headers);
    }

    @Test
    public void aSavedTeamOpensMainActivityForIt() {
        // The first argument is the team id and the second is the league, as the later checks on
        // MY_TEAM_ID and MY_TEAM_LEAGUE show.
        saveTeam(9, 1);
        Intent next = startAndWaitForNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, MyDataManager.MY_TEAM_ID);
        assertEquals(1, MyDataManager.MY_TEAM_LEAGUE);
    }

    @Test
    public void thePickerWaitsWhileTheScreenIsLeftAndNothingFollowsOnceItIsClosed() {
        ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> MyDataManager.getMyDataManager().getAllTeamsDataSource().getItemsCount() > 0);
        left.pause().stop().saveInstanceState(new Bundle());
        // Advances the main looper by 1.1 s while the activity is stopped with its state saved;
        // the picker grid is expected not to be built in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(left.get().findViewById(R.id.team_select_gridView));
        left.restart().resume();
        // After the restart, one frame is enough for the waiting picker to appear.
        frame();
        assertTrue(left.get().findViewById(R.id.team_select_gridView).isShown());

        saveTeam(9, 1);
        ActivityController<StartActivity> closed = Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> MyDataManager.getMyDataManager().getAllTeamsDataSource().getItemsCount() > 0);
        // Back is pressed and the activity is destroyed while a team is saved. After the same 1.1
        // s, no next activity is expected to have started.
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void withTheApiDownTheErrorTextAndOneErrorDialogShow() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so every request to this BASE_URL fails to connect.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            MyDataManager.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> start.findViewById(R.id.start_error_textView).isShown());
        // The progress bar is expected to be INVISIBLE, not GONE, once the error shows.
        assertEquals(View.INVISIBLE, start.findViewById(R.id.start_error_progressBar).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Błąd", shadowOf(dialog).getTitle().toString());
    }
}
