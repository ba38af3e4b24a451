/*
 * Base fragment for screens fed by data sources. Subclasses override requiredDataSources, which
 * returns an empty array here, and initDataLoaded, which does nothing here. Every subclass toggles
 * the side menu from the options menu.
 */
package com.example.ufos.plfa.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;
import android.view.MenuItem;

import com.example.ufos.plfa.IFragmentCallback;
import com.example.ufos.plfa.data.DataSource;

public class DataSourceFragment extends Fragment {
    protected IFragmentCallback callback;

    public DataSource[] requiredDataSources() {
        return new DataSource[0];
    }
    public void initDataLoaded() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
        // The host activity must implement IFragmentCallback, or this cast throws
        // ClassCastException; setHasOptionsMenu above makes onOptionsItemSelected get called.
        callback = (IFragmentCallback)activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("myTag", "DATA SOURCE onOptionsItemSelected");
        // When the callback recognises the item as its menu button, the menu is toggled, and
        // returning true stops any further handling.
        if (callback.isMenuClicked(item)) {
            if (callback.isMenuShown())
                callback.hideMenu();
            else
                callback.showMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
