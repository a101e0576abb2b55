/*
 * Routes UI requests from anywhere in the app to whichever AppActivity was last passed to
 * setCurrentActivity, through a single lazily created instance. Each dialog and fragment method
 * first calls checkIsCurrentActivitySet, so an activity must be registered before any of them run.
 * Fragment methods replace the content of a container view, tag the new fragment with its simple
 * class name, and skip the work when the activity is finishing or destroyed. For the message
 * container they also refuse any activity that is not a MessageActivity, leaving a Crashlytics log
 * line. Toolbar methods forward straight to the activity.
 */
package com.melvitra.edugroup.hallo.application;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.messages.MessageActivity;

final class UiNavigatorImpl implements UiNavigator {

    /**
     * Holds whatever was last given to setCurrentActivity, including null; every other method
     * reads it.
     */
    private AppActivity currentActivity;

    private static UiNavigator instance;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    static UiNavigator get() {
        if (instance == null) {
            instance = new UiNavigatorImpl();
        }
        return instance;
    }

    /**
     * Private so that get() is the only way to obtain an instance.
     */
    private UiNavigatorImpl() {
        //NOP
    }

    @Override
    public void showDialog(DialogFragment dialog) {
        checkIsCurrentActivitySet();
        // A dialog requested while the activity is finishing or destroyed is dropped without
        // notice.
        if (!currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
            // DialogFragment.show adds the dialog to this new transaction and commits it.
            dialog.show(currentActivity.getSupportFragmentManager().beginTransaction(), dialog.getTag());
        }
    }

    @Override
    public void setCurrentActivity(AppActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void checkIsCurrentActivitySet() {
        // Guard shared by the show methods; with no activity registered it throws
        // UnsupportedOperationException here instead of failing later on a null activity.
        if (currentActivity == null) {
            throw new UnsupportedOperationException("Current activity must be set before using navigator!");
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        checkIsCurrentActivitySet();
        if (currentActivity.isFinishing()) {
            return;
        }
        if (currentActivity.isDestroyed()) {
            return;
        }

        FragmentTransaction transaction = currentActivity.getSupportFragmentManager().beginTransaction();
        // Replace removes whatever fragment sits in R.id.container and adds no back stack entry,
        // so Back does not return to the replaced fragment.
        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public void showFragment(int resId, Fragment fragment) {
        checkIsCurrentActivitySet();
        if (currentActivity.isFinishing()) {
            return;
        }

        // For this container id, any activity other than MessageActivity gets a log line and the
        // request is dropped.
        if (resId == R.id.container_message_fragments) {
            if (!(currentActivity instanceof MessageActivity)) {
                FirebaseCrashlytics.getInstance().log("E: UiNavigatorImpl - [showFragment] resId is container_message_fragment but activity is " + currentActivity);
                return;
            }

            // The accepted path also writes the current activity to the Crashlytics log as a
            // breadcrumb.
            FirebaseCrashlytics.getInstance().log("E: UiNavigatorImpl - [showFragment] activity is " + currentActivity);
        }

        FragmentTransaction transaction = currentActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(resId, fragment, fragment.getClass().getSimpleName());
        // The transaction is built first but is committed only while the activity is not
        // destroyed.
        if (!currentActivity.isDestroyed()) {
            transaction.commit();
        }
    }

    /**
     * Unlike the two-argument overload, every call adds a back stack entry, and finishing is not
     * checked; only destroyed is checked, at commit.
     */
    @Override
    public void showFragment(int resId, Fragment fragment, boolean allowGoBack) {
        checkIsCurrentActivitySet();

        if (resId == R.id.container_message_fragments) {
            if (!(currentActivity instanceof MessageActivity)) {
                FirebaseCrashlytics.getInstance().log("E: UiNavigatorImpl - [showFragment] resId is container_message_fragment but activity is " + currentActivity);
                return;
            }

            FirebaseCrashlytics.getInstance().log("E: UiNavigatorImpl - [showFragment] activity is " + currentActivity);
        }

        FragmentManager manager = currentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(resId, fragment, fragment.getClass().getSimpleName());
        // With allowGoBack true the new fragment is pushed on top and existing entries stay; with
        // allowGoBack false the top entry is popped first, so the stack depth stays the same.
        if (allowGoBack) {
            transaction.addToBackStack(fragment.getTag());
        } else {
            // popBackStack is asynchronous: the pop is queued on the FragmentManager ahead of this
            // transaction's commit, so the old top entry is undone before the new replace runs.
            manager.popBackStack();
            transaction.addToBackStack(fragment.getTag());
        }

        if (!currentActivity.isDestroyed()) {
            transaction.commit();
        }
    }

    /**
     * Same flow as the three-argument showFragment, but it commits with commitAllowingStateLoss,
     * so it does not throw after the activity has saved its state; the change may then be lost if
     * the activity is restored from that state.
     */
    @Override
    public void showFragmentAllowStateLoss(int resId, Fragment fragment, boolean allowGoBack) {
        checkIsCurrentActivitySet();

        if (resId == R.id.container_message_fragments) {
            if (!(currentActivity instanceof MessageActivity)) {
                FirebaseCrashlytics.getInstance().log("E: UiNavigatorImpl - [showFragment] resId is container_message_fragment but activity is " + currentActivity);
                // This overload also records a non-fatal exception, so a wrong-activity call
                // appears as a Crashlytics issue and not only as a log line.
                FirebaseCrashlytics.getInstance().recordException(new Exception("Wrong Activity"));
                return;
            }

            FirebaseCrashlytics.getInstance().log("E: UiNavigatorImpl - [showFragment] activity is " + currentActivity);
        }

        FragmentManager manager = currentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(resId, fragment, fragment.getClass().getSimpleName());
        if (allowGoBack) {
            transaction.addToBackStack(fragment.getTag());
        } else {
            manager.popBackStack();
            transaction.addToBackStack(fragment.getTag());
        }

        if (!currentActivity.isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The toolbar methods skip checkIsCurrentActivitySet, so with no activity registered they
     * throw NullPointerException.
     */
    @Override
    public void updateToolbar(String title, String subtitle, Integer navId) {
        currentActivity.updateToolbar(title, subtitle, navId);
    }

    @Override
    public void hideToolbar() {
        currentActivity.hideToolbar();
    }

    @Override
    public void showToolbar() {
        currentActivity.showToolbar();
    }
}
