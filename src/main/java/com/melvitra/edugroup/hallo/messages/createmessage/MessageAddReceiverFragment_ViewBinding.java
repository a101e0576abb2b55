/*
 * Binds MessageAddReceiverFragment's annotated fields to views in its inflated layout and routes
 * clicks on the add-all container to onClickedCheckAll. The constructor looks up each view by id,
 * failing with the field name if one is missing or has the wrong type. unbind clears those fields
 * and the click listener, and may run only once per binding.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class MessageAddReceiverFragment_ViewBinding implements Unbinder {
    private MessageAddReceiverFragment target;

    private View containerReceiverAddAllView;

    public MessageAddReceiverFragment_ViewBinding(final MessageAddReceiverFragment target, View source) {
        this.target = target;

        target.receiversLayout = Utils.findRequiredView(source, R.id.receivers_layout, "field 'receiversLayout'");
        target.recieversSrl = Utils.findRequiredViewAsType(source, R.id.srl_receivers, "field 'recieversSrl'",
                SwipeRefreshLayout.class);
        target.addReceiversRv = Utils.findRequiredViewAsType(source, R.id.rv_receivers, "field 'addReceiversRv'",
                RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.checkAddAllIv = Utils.findRequiredViewAsType(source, R.id.iv_check_add_all, "field 'checkAddAllIv'",
                ImageView.class);
        target.toAllLayout = Utils.findRequiredView(source, R.id.to_all_layout, "field 'toAllLayout'");
        // The click container is held here, not in the fragment, so unbind can remove its
        // listener.
        containerReceiverAddAllView = Utils.findRequiredView(source, R.id.container_receiver_add_all,
                "method 'onClickedCheckAll'");
        // The debouncing listener ignores repeated taps that come in too quickly one after
        // another, so one burst of taps toggles select-all once.
        containerReceiverAddAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedCheckAll();
            }
        });
    }

    @Override
    public void unbind() {
        MessageAddReceiverFragment target = this.target;
        // A null target means unbind already ran; a second call throws rather than acting on
        // cleared fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.receiversLayout = null;
        target.recieversSrl = null;
        target.addReceiversRv = null;
        target.emptyView = null;
        target.checkAddAllIv = null;
        target.toAllLayout = null;

        containerReceiverAddAllView.setOnClickListener(null);
        containerReceiverAddAllView = null;
    }
}
