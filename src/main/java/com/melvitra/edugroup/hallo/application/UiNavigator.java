/*
 * Contract for navigating through whichever activity is current: fragments are shown, toolbar
 * changes are made and dialogs are opened through the activity registered with setCurrentActivity.
 * AppActivity lists what such an activity must offer: its fragment manager, lifecycle state checks
 * and toolbar control.
 */
package com.melvitra.edugroup.hallo.application;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface UiNavigator {
    void showFragment(Fragment fragment);
    void showFragment(int layoutId, Fragment fragment);
    void showFragment(int layoutId, Fragment fragment, boolean allowGoBack);
    void showFragmentAllowStateLoss(int layoutId, Fragment fragment, boolean allowGoBack);

    void setCurrentActivity(AppActivity appActivity);
    void checkIsCurrentActivitySet();

    void updateToolbar(String title, String subtitle, @DrawableRes Integer navigationIcon);
    void hideToolbar();
    void showToolbar();
    void showDialog(DialogFragment dialog);

    /**
     * EdugroupActivity implements this and registers itself in onCreate and onResume.
     */
    interface AppActivity{
        FragmentManager getSupportFragmentManager();
        boolean isFinishing();
        boolean isDestroyed();
        void updateToolbar(String title, String subtitle, @DrawableRes Integer navigationIcon);

        void hideToolbar();

        void showToolbar();
    }
}
