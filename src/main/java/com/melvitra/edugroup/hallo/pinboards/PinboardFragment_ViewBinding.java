/*
 * Binds the four views of the pinboard fragment's layout to its fields by id, failing with an
 * exception when any is missing or of the wrong type. unbind clears those fields and throws if
 * they were already cleared, so it must run once per binding.
 */
package com.melvitra.edugroup.hallo.pinboards;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class PinboardFragment_ViewBinding implements Unbinder {
  private PinboardFragment target;

  public PinboardFragment_ViewBinding(PinboardFragment target, View source) {
    this.target = target;

    target.pinboardsSrl = Utils.findRequiredViewAsType(source, R.id.srl_pinboards, "field 'pinboardsSrl'", SwipeRefreshLayout.class);
    target.pinBoardRv = Utils.findRequiredViewAsType(source, R.id.rv_pinboards, "field 'pinBoardRv'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyViewText = Utils.findRequiredViewAsType(source, R.id.empty_view_txt, "field 'emptyViewText'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is read and nulled before the fields are cleared, so a second call reaches the check
    // and throws.
    PinboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinboardsSrl = null;
    target.pinBoardRv = null;
    target.emptyView = null;
    target.emptyViewText = null;
  }
}
