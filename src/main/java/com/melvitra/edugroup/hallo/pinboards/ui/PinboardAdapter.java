/*
 * RecyclerView adapter that shows its own copy of the pinboard list. It creates one
 * PinboardViewHolder per row and passes the presenter to each, so row clicks reach it. updateData
 * replaces the whole copy and redraws every row.
 */
package com.melvitra.edugroup.hallo.pinboards.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.pinboards.PinboardContract;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;

import java.util.ArrayList;
import java.util.List;

public class PinboardAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list. updateData clears and refills it, so later changes to the caller's
     * list do not appear until the next update.
     */
    private final List<PinboardData> pinboards = new ArrayList<>();
    private final PinboardContract.Presenter presenter;


    public PinboardAdapter(PinboardContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void updateData(List<PinboardData> pinboards) {
        // A null list keeps the current rows but still triggers a full redraw.
        if (pinboards != null) {
            this.pinboards.clear();
            this.pinboards.addAll(pinboards);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PinboardViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_pinboard, parent, false),
                presenter
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof PinboardViewHolder)) {
            return;
        }

        PinboardViewHolder pinboardHolder = (PinboardViewHolder) holder;
        // A position past the end of the list binds null, which leaves the row's texts blank.
        if (position < pinboards.size()) {
            pinboardHolder.setPinboardData(pinboards.get(position));
        } else {
            pinboardHolder.setPinboardData(null);
        }
    }

    @Override
    public int getItemCount() {
        return pinboards.size();
    }


}
