/*
 * Shows a banner's title and text in two text views and passes taps on the close icon to the
 * MessageAdapter listener. The click handler reads the bannerData field when the tap happens, so
 * it reports whichever banner setBannerData bound last.
 */
package com.melvitra.edugroup.hallo.messages;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;

/**
 * Banner row above the open message list. Its close button reports the banner id to the listener.
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleTv;
    private final TextView textTv;
    private BannerData bannerData;

    public BannerViewHolder(View itemView, final MessageAdapter.MessageInteractionListener listener) {
        super(itemView);
        titleTv = itemView.findViewById(R.id.tv_banner_title);
        textTv = itemView.findViewById(R.id.tv_banner_text);
        itemView.findViewById(R.id.iv_banner_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the first setBannerData the field is null, and a tap reports nothing.
                if (bannerData != null) {
                    listener.onClickBannerClose(bannerData.getBannerId());
                }
            }
        });
    }

    /**
     * bannerData must not be null, since its getters are called without a check.
     */
    public void setBannerData(BannerData bannerData) {
        this.bannerData = bannerData;
        titleTv.setText(bannerData.getTitle());
        textTv.setText(bannerData.getText());
    }
}
