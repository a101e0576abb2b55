/*
 * ButterKnife binding for PinboardViewHolder. The constructor looks up the holder's four TextViews
 * by id, assigns them to its fields, and wires the link view and the card to its two click methods
 * through debouncing listeners. unbind reverses this by clearing the fields and listeners, and it
 * may run only once.
 */
package com.melvitra.edugroup.hallo.pinboards.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class PinboardViewHolder_ViewBinding implements Unbinder {
  private PinboardViewHolder target;

  /**
   * Kept so that unbind can remove the click listener set on the link view; view2131296695 does
   * the same for the card.
   */
  private View view2131296853;

  private View view2131296695;

  public PinboardViewHolder_ViewBinding(final PinboardViewHolder target, View source) {
    this.target = target;

    View view;
    target.pinboardMainName = Utils.findRequiredViewAsType(source, R.id.pinboard_name1, "field 'pinboardMainName'", TextView.class);
    target.pinboardSubName = Utils.findRequiredViewAsType(source, R.id.pinboard_name2, "field 'pinboardSubName'", TextView.class);
    target.newMessages = Utils.findRequiredViewAsType(source, R.id.new_message_cnt, "field 'newMessages'", TextView.class);
    // This view is both the switchToPinboard field and the click target for onPinboardLinkClicked,
    // so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.switch_to_pinboard, "field 'switchToPinboard' and method 'onPinboardLinkClicked'");
    target.switchToPinboard = Utils.castView(view, R.id.switch_to_pinboard, "field 'switchToPinboard'", TextView.class);
    view2131296853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPinboardLinkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pinboard_card, "method 'onClickedCard'");
    view2131296695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedCard();
      }
    });
  }

  @Override
  public void unbind() {
    PinboardViewHolder target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinboardMainName = null;
    target.pinboardSubName = null;
    target.newMessages = null;
    target.switchToPinboard = null;

    view2131296853.setOnClickListener(null);
    view2131296853 = null;
    view2131296695.setOnClickListener(null);
    view2131296695 = null;
  }
}
