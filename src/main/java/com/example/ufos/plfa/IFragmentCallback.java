/*
 * Declares what a host activity offers its fragments: the left and right fragments, pushing a
 * fragment or popup, switching windows, action bar and drawer control, full-screen layout and the
 * tablet flag.
 */
package com.example.ufos.plfa;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.MenuItem;

public interface IFragmentCallback {
    Fragment getLeftFragment();
    Fragment getRightFragment();

    void showWebPopup(DialogFragment dialogFragment);
    void moveFragment(Fragment rightFragment);
    void showWindow(MainActivity.AppWindow appWindow);


    void setActionBar(String text, boolean isBack);
    boolean isMenuClicked(MenuItem item);

    void showMenu();
    void hideMenu();
    boolean isMenuShown();


    void setFullScreenAndRotation(boolean isFullScreen);
    void setFullScreen(boolean isFullScreen);

    boolean isTablet();
}
