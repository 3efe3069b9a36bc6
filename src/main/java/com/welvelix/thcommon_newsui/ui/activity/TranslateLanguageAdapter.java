/*
 * Lists the translation languages of NewsSummaryActivity, each named in the display language given
 * at construction, with a check mark on the one matching the activity's current language. The
 * activity's getLanguages() list is read on every count and bind, so it is the only source of
 * rows. A tap on a row goes to a SelectNewsCategoryClickListener built from this adapter and that
 * row's language.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import oneplayer.local.web.video.player.downloader.vault.R;
import translate.TranslateLanguage;

public final class TranslateLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final String language;
    public final NewsSummaryActivity activity;

    public TranslateLanguageAdapter(NewsSummaryActivity activity, String language) {
        this.activity = activity;
        this.language = language;
    }

    @Override
    public int getItemCount() {
        return activity.getLanguages().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TranslateLanguage item = activity.getLanguages().get(position);

        final AppCompatImageView iconView = holder.itemView.findViewById(R.id.iv_translate_item_done);
        final AppCompatTextView contentView = holder.itemView.findViewById(R.id.tv_translate_item_name);

        contentView.setText(item.getName(language));
        contentView.setSelected(true);

        TranslateLanguage selectedLanguage = activity.getCurrentLanguage();
        // With no current language a null code is passed to isLanguageCodeMatch, which decides
        // whether any row is checked.
        iconView.setVisibility(NewsSummaryActivity.isLanguageCodeMatch(selectedLanguage == null ? null : selectedLanguage.getCode(), item) ? View.VISIBLE : View.GONE);
        // A new listener on each bind keeps a recycled row bound to its current language.
        holder.itemView.setOnClickListener(new SelectNewsCategoryClickListener(this, item));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translate_language_popup, parent, false);
        return new TranslateLanguageViewHolder(view);
    }
}
