/*
 * Fills the sort popup's list with one row per SortOption in items, reusing the translate-language
 * popup row layout. Each row shows the option's label and shows a check mark only for the dialog's
 * current sortOption. Its click listener applies that option to the dialog.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SortOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final CommentDialog dialog;
    /**
     * SortOption values in display order; the caller's list is held directly, so changes made to
     * it show after a rebind.
     */
    public final ArrayList items;

    public SortOptionAdapter(CommentDialog commentDialog, ArrayList arrayList) {
        this.dialog = commentDialog;
        this.items = arrayList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String string;
        CommentDialog.SortOption sortOption = (CommentDialog.SortOption) this.items.get(position);
        AppCompatTextView appCompatTextView = (AppCompatTextView) holder.itemView.findViewById(R.id.tv_translate_item_name);
        View findViewById = holder.itemView.findViewById(R.id.iv_translate_item_done);
        AtomicInteger atomicInteger = CommentDialog.idCounter;
        CommentDialog.SortOption sortOption2 = CommentDialog.SortOption.NEW;
        CommentDialog commentDialog = this.dialog;
        // NEW and POPULAR have their own labels; every other option gets the all label.
        if (sortOption == sortOption2) {
            string = commentDialog.getString(R.string.text_news_comments_sort_new);
        } else if (sortOption == CommentDialog.SortOption.POPULAR) {
            string = commentDialog.getString(R.string.text_news_comments_sort_popular);
        } else {
            string = commentDialog.getString(R.string.text_news_comments_sort_all);
        }
        appCompatTextView.setText(string);
        appCompatTextView.setSelected(true);
        // Only the active option shows the check mark.
        findViewById.setVisibility(sortOption == commentDialog.sortOption ? View.VISIBLE : View.GONE);
        // A new listener is built at each bind, so a recycled row always carries the option at its
        // current position.
        holder.itemView.setOnClickListener(new SortOptionClickListener(this, sortOption));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches rows itself.
        return new SortOptionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_translate_language_popup, viewGroup, false));
    }
}
