/*
 * A plain row holder for the sort popup; the adapter looks up the row's views by id at bind time.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SortOptionViewHolder extends RecyclerView.ViewHolder {
    public SortOptionViewHolder(View view) {
        super(view);
    }
}
