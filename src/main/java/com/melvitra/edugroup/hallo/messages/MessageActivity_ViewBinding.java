/*
 * Wires MessageActivity's views and click handlers from a root view. Each required view is looked
 * up by id and cast to its field type, and the three menu views get debouncing click listeners
 * that call the activity's handlers. unbind reverses this exactly once by nulling the activity's
 * fields and detaching the listeners.
 */
package com.melvitra.edugroup.hallo.messages;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.searchview.SearchView;

public final class MessageActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private MessageActivity target;

    /**
     * The clicked views are kept so that unbind can remove their listeners.
     */
    private View fabCreateMessagesView;

    private View fabCreateRegularMsgView;

    private View fabCreateSickMsgView;

    /**
     * Uses the window's decor view as the root, so the layout must be set before binding, as
     * MessageActivity.onCreate does.
     */
    public MessageActivity_ViewBinding(MessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MessageActivity_ViewBinding(final MessageActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has another type; the quoted field name appears
        // in that exception's message.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
        target.searchViewReceiver = Utils.findRequiredViewAsType(source, R.id.search_view_receiver, "field 'searchViewReceiver'", SearchView.class);
        // fab_create is both a field and a click target, so it is found first and then cast
        // separately.
        view = Utils.findRequiredView(source, R.id.fab_create, "field 'fabCreateMessages' and method 'onClickedFabMenu'");
        target.fabCreateMessages = Utils.castView(view, R.id.fab_create, "field 'fabCreateMessages'", FloatingActionMenu.class);
        fabCreateMessagesView = view;
        // The debouncing listener drops a repeat click arriving just after one has been handled,
        // so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedFabMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_create_msg, "field 'fabCreateRegularMsg' and method 'onClickedCreateMsg'");
        target.fabCreateRegularMsg = Utils.castView(view, R.id.fab_create_msg, "field 'fabCreateRegularMsg'", FloatingActionButton.class);
        fabCreateRegularMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedCreateMsg();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_create_sick, "field 'fabCreateSickMsg' and method 'onClickedCreateSickMsg'");
        target.fabCreateSickMsg = Utils.castView(view, R.id.fab_create_sick, "field 'fabCreateSickMsg'", FloatingActionButton.class);
        fabCreateSickMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedCreateSickMsg();
            }
        });
    }

    @Override
    public void unbind() {
        MessageActivity target = this.target;
        // A second unbind call throws here, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
        target.searchView = null;
        target.searchViewReceiver = null;
        target.fabCreateMessages = null;
        target.fabCreateRegularMsg = null;
        target.fabCreateSickMsg = null;

        // Removing the listeners stops the views from calling into an activity whose fields are
        // now null.
        fabCreateMessagesView.setOnClickListener(null);
        fabCreateMessagesView = null;
        fabCreateRegularMsgView.setOnClickListener(null);
        fabCreateRegularMsgView = null;
        fabCreateSickMsgView.setOnClickListener(null);
        fabCreateSickMsgView = null;
    }
}
