/*
 * Base adapter that MaterialSearchView attaches to its list and fills through updateData,
 * replaying the layout animation only when updateData returns true.
 */
package com.melvitra.searchview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SuggestionAdapter<T> extends RecyclerView.Adapter {

    public interface OnSuggestionClickListener<T> {
        void onClickedSuggestion(@Nullable T suggestion);
    }

    public abstract void setOnSuggestionClickListener(OnSuggestionClickListener<T> onSuggestionClickListener);

    public abstract boolean updateData(@Nullable List<T> collection);

    public abstract boolean addData(@NonNull List<T> collection);
}
