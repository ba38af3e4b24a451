/*
 * Horizontal bar of Button tabs that keeps one selected tab and a sort direction. Clicking the
 * selected tab again flips the direction; clicking another tab starts it ascending. Clicks notify
 * the callback with the tab number and direction. The public setTabChecked updates the selection
 * and direction without notifying.
 */
package com.example.ufos.plfa.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabBar extends LinearLayout {

    public static interface ITabBarCallback {

        public void tabClicked(int numTab, boolean isAsc);

    }

    private List<Button> tabs;
    private int checkedTab;
    private boolean isAsc;
    private ITabBarCallback callback;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any setTabChecked call because it creates tabs. Only Button children become
     * tabs, numbered among themselves, so other children such as dividers don't shift the numbers.
     */
    public void init(ITabBarCallback callback) {
        this.callback = callback;
        isAsc = true;

        tabs = new ArrayList<>();
        // -1 means no tab is selected yet, so the first selection has nothing to deselect.
        checkedTab = -1;

        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);

            if (v instanceof Button) {
                final Button tab = (Button) v;
                tabs.add(tab);

                // The index is fixed per tab when the listener is created, so each listener
                // reports its own tab.
                final int numTab = tabs.size() - 1;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTabChecked(numTab, true);
                    }
                });
            }
        }
    }

    private void setTabChecked(int numTab, boolean callListener) {
        final Button tab = tabs.get(numTab);

        if (checkedTab != -1) {
            Button lastChecked = tabs.get(checkedTab);
            lastChecked.setSelected(false);
        }
        tab.setSelected(true);

        // For example, tab 2 selected ascending, then clicked again, turns descending; clicking
        // tab 1 next selects it ascending.
        if (checkedTab != numTab) isAsc = true;
        else isAsc = !isAsc;

        checkedTab = numTab;
        // Programmatic checks pass callListener as false, so only user clicks reach the callback.
        if (callback != null && callListener) callback.tabClicked(numTab, isAsc);
    }

    public void setTabChecked(int numTab) {
        // Selecting the already selected tab this way also flips the direction.
        setTabChecked(numTab, false);
    }

}
