package com.melvitra.edugroup.hallo.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.melvitra.edugroup.hallo.AppRun;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The message screens as a signed-in parent reaches them: the stand-in server for the class, the
 * login form, and a pinboard row opening MessageActivity. A tall screen lays out a board's rows.
 */
@Config(qualifiers = "h1200dp")
public abstract class MessagesRun extends AppRun {

    /** Logs in through the login form; returns the pinboard screen with its list loaded. */
    protected PinboardActivity signIn(String mail, String password) {
        PinboardActivity pinboards = (PinboardActivity) login(mail, password);
        waitUntil("the pinboard list", () -> row(pinboards.findViewById(R.id.rv_pinboards), 0) != null);
        return pinboards;
    }

    /** Taps the pinboard row of the child; returns the message screen with the open list loaded. */
    protected MessageActivity openPinboard(PinboardActivity pinboards, String child) {
        MessageActivity messages = tapPinboard(pinboards, child);
        waitUntil("the open list", () -> row(list(messages, false), 0) != null);
        return messages;
    }

    protected MessageActivity tapPinboard(PinboardActivity pinboards, String child) {
        RecyclerView list = pinboards.findViewById(R.id.rv_pinboards);
        waitUntil("the pinboard of " + child, () -> rowWith(list, R.id.pinboard_name1, child) != null);
        rowWith(list, R.id.pinboard_name1, child).findViewById(R.id.pinboard_card).performClick();
        return (MessageActivity) follow();
    }

    /** Taps the row of the message in a tab; returns the screen that opens, once its view is there. */
    protected static Fragment openMessage(MessageActivity activity, boolean closed, String title) {
        RecyclerView list = list(activity, closed);
        waitUntil(title + " in the list", () -> rowWith(list, R.id.tv_title, title) != null);
        rowWith(list, R.id.tv_title, title).performClick();
        waitUntil("the message " + title, () -> detail(activity) != null && detail(activity).isResumed());
        return detail(activity);
    }

    /** Back from a message to the tabs, once the open tab has reloaded (a load in flight would fill the shared cache later). */
    protected static void back(MessageActivity activity) {
        boolean[] reloaded = {false};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        };
        RecyclerView.Adapter<?> open = list(activity, false).getAdapter();
        open.registerAdapterDataObserver(observer);
        activity.onBackPressed();
        waitUntil("the tabs", () -> reloaded[0] && detail(activity) == null && !refreshing(activity, false) && !refreshing(activity, true));
        open.unregisterAdapterDataObserver(observer);
    }

    /** A tap, after which the app runs what it posted (ButterKnife takes no second click before). */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast; once seen it is forgotten, so the next wait needs a new one. */
    protected static void waitForToast(String text) {
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The list fragment of a tab (0 open, 1 closed), as the pager tags it. */
    protected static MessageFragment tab(MessageActivity activity, boolean closed) {
        Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (closed ? 1 : 0));
        return (MessageFragment) f;
    }

    /** The screen shown over the tabs, e.g. a message's detail. */
    protected static Fragment detail(MessageActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_message_fragments);
    }

    protected static RecyclerView list(MessageActivity activity, boolean closed) {
        return tab(activity, closed).getView().findViewById(R.id.rv_messages);
    }

    protected static boolean refreshing(MessageActivity activity, boolean closed) {
        return ((SwipeRefreshLayout) tab(activity, closed).getView().findViewById(R.id.srl_messages)).isRefreshing();
    }

    /** Taps a tab (0 open, 1 closed). */
    protected static void selectTab(MessageActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row at the adapter position, or null. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The laid-out row whose text view of the given id shows the text, or null. */
    protected static View rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.contentEquals(view.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Titles of the laid-out message rows of a list, top to bottom. */
    protected static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) titles.append(titles.length() > 0 ? "|" : "").append(title.getText());
        }
        return titles.toString();
    }

    /** Pull to refresh: what the list's SwipeRefreshLayout calls when a pull is let go. */
    protected static void pullToRefresh(MessageActivity activity, boolean closed) {
        SwipeRefreshLayout layout = tab(activity, closed).getView().findViewById(R.id.srl_messages);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitUntil("the refreshed list", () -> !layout.isRefreshing());
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A server date as the app shows it, in this device's time zone. */
    protected static String shown(String serverDate) {
        try {
            return new SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(serverDate));
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
