package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A plain holder with no fields; the adapter finds the row's icon and name views by id on each
 * bind.
 */
public final class TranslateLanguageViewHolder extends RecyclerView.ViewHolder {

    public TranslateLanguageViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
