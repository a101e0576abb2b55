package com.melvitra.edugroup.hallo.pinboards;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvitra.edugroup.hallo.AppRun;

import org.robolectric.shadows.ShadowNetworkInfo;

/** The device going offline and the stand-in going down, for the pinboard and settings tests. */
public abstract class StandInRun extends AppRun {

    /** Runs the steps while the server can't be reached; later tests get a fresh one. */
    protected static void whileServerDown(Steps steps) throws Exception {
        server.stop();
        try {
            steps.run();
        } finally {
            startServer();
        }
    }

    protected interface Steps {
        void run() throws Exception;
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
