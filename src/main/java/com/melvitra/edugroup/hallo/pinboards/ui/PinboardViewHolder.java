/*
 * Row view for one pinboard: it fills a title, a subtitle and an unread-count badge from a
 * PinboardData, and forwards two click targets to the presenter. setPinboardData stores the bound
 * item in a field that the click handlers read later. It clears every text first because the
 * RecyclerView reuses rows for other items. After layout, the badge is widened so that it is at
 * least as wide as it is tall.
 */
package com.melvitra.edugroup.hallo.pinboards.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.pinboards.PinboardContract;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
class PinboardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.pinboard_name1)
    protected TextView pinboardMainName;

    @BindView(R.id.pinboard_name2)
    protected TextView pinboardSubName;

    @BindView(R.id.new_message_cnt)
    protected TextView newMessages;

    @BindView(R.id.switch_to_pinboard)
    protected TextView switchToPinboard;

    private PinboardData pinboardData;
    private PinboardContract.Presenter presenter;

    // ButterKnife.bind fills the @BindView fields and attaches the @OnClick handlers, so it must
    // run before setPinboardData.
    PinboardViewHolder(View itemView, PinboardContract.Presenter presenter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.presenter = presenter;
    }

    void setPinboardData(PinboardData pinboardData) {
        // Resetting the texts first stops a reused row from showing the previous item's values
        // when the new title or subtitle is empty, or when null is passed.
        pinboardMainName.setText("");
        pinboardSubName.setText("");
        newMessages.setText("");
        this.pinboardData = pinboardData;

        if (pinboardData == null) {
            return;
        }
        if (!TextUtils.isEmpty(pinboardData.getTitle())) {
            pinboardMainName.setText(pinboardData.getTitle());
        }

        if (!TextUtils.isEmpty(pinboardData.getSubtitle())) {
            pinboardSubName.setText(pinboardData.getSubtitle());
        }

        // Example: a count of 5 shows the badge with the text 5, while a count of 0 or less hides
        // it with GONE.
        if (pinboardData.getNrMessages() > 0) {
            this.newMessages.setVisibility(View.VISIBLE);
            this.newMessages.setText(String.valueOf(pinboardData.getNrMessages()));
            adjustBadgeWidthIfNecessary();
        } else {
            this.newMessages.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.pinboard_card)
    void onClickedCard() {
        // The title is stored as the child name in the user data source before the presenter is
        // asked to open the pinboard.
        ParentHallo.get().userDataSource().setChildName(pinboardData.getTitle());
        presenter.openPinboard(pinboardData.id(), pinboardData.getCode(), pinboardData.getSubtitle(), pinboardData.getTitle());
    }

    @OnClick(R.id.switch_to_pinboard)
    void onPinboardLinkClicked() {
        presenter.openPinboardLink(pinboardData.getPinboardLink());
    }

    // Width and height are known only after layout, so the check runs in a one-shot global layout
    // listener that removes itself on its first call. Example: a badge measured at 40 wide and 48
    // tall is set to width 48; one at 60 wide and 48 tall is left as it is.
    private void adjustBadgeWidthIfNecessary() {
        // make badge adjust width depending on content
        ViewTreeObserver overallObserver = newMessages.getViewTreeObserver();
        overallObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                PinboardViewHolder.this.newMessages.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = PinboardViewHolder.this.newMessages.getHeight();
                int width = PinboardViewHolder.this.newMessages.getWidth();
                if (width >= height) {
                    return;
                }
                PinboardViewHolder.this.newMessages.setWidth(height);
            }
        });
    }
}
