/*
 * Shows a list of subtitle languages, one row per LanguageItem, with a check icon that is
 * highlighted only on the row at selectedIndex. selectLanguage moves that highlight by language
 * code and rebinds only the old and new rows. Each bind also aligns the name to the right or left
 * according to rtl, pins the check icon to the row's end and sets a new click listener on the row.
 */
package app.subtitle.ui;

import android.view.Gravity;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.explore.ui.TrendingClickListener;

import app.ui2.ActivityResultHandler2;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class LanguageAdapter extends RecyclerView.Adapter {
    /**
     * One list entry: code is what selectLanguage compares against, and name is the text shown in
     * the row.
     */
    public static final class LanguageItem {
        public final String code;
        public final String name;

        public LanguageItem(String code2, String name2) {
            this.code = code2;
            this.name = name2;
        }
    }

    public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView checkView;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_language_name);
            this.checkView = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * Raw list whose elements are cast to LanguageItem on every read, so it must hold only
     * LanguageItem objects.
     */
    public ArrayList languages;
    /**
     * Position of the highlighted row. selectLanguage treats a negative value as no previous
     * selection and skips its rebind.
     */
    public int selectedIndex;
    public ActivityResultHandler2 listener;
    /**
     * Chooses right or left alignment for the row text; it is read on each bind.
     */
    public boolean rtl;

    /**
     * Scans from the start and stops at the first item whose code equals languageCode. If nothing
     * matches, the selection and the rows stay as they were. Example: selectedIndex 2 and a match
     * at index 5 sets selectedIndex to 5 and rebinds rows 2 and 5.
     */
    public final void selectLanguage(String languageCode) {
        for (int i = 0; i < this.languages.size(); i++) {
            if (((LanguageItem) this.languages.get(i)).code.equals(languageCode)) {
                int oldIndex = this.selectedIndex;
                this.selectedIndex = i;
                // A negative old index means nothing was highlighted, and notifying a negative
                // position is not valid.
                if (oldIndex >= 0) {
                    notifyItemChanged(oldIndex);
                }
                notifyItemChanged(this.selectedIndex);
                return;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.languages.size();
    }

    @Override
    @SuppressLint({"RtlHardcoded"})
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final LanguageViewHolder holder2 = (LanguageViewHolder) holder;
        LanguageItem item = (LanguageItem) this.languages.get(position);
        TextView nameView2 = holder2.nameView;
        nameView2.setText(item.name);
        ImageView checkView2 = holder2.checkView;
        // Compares the bound position with selectedIndex, so the highlighted icon follows whatever
        // selectLanguage last set.
        checkView2.setImageResource(position == this.selectedIndex ? R.drawable.ic_vector_choose_h : R.drawable.ic_vector_choose);
        // Fixed LEFT and RIGHT are used instead of START and END, so rtl alone decides the side;
        // this is why the RtlHardcoded lint check is suppressed.
        if (this.rtl) {
            nameView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            nameView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) checkView2.getLayoutParams();
        lp2.gravity = GravityCompat.END;
        // Layout params take pixels, so this is a 16 px gap, not 16 dp.
        lp2.setMarginStart(16);
        lp2.setMarginEnd(0);
        checkView2.setLayoutParams(lp2);
        // A new listener built from this adapter and this holder replaces the previous one on each
        // bind, so a recycled row never keeps an older row's listener.
        holder2.itemView.setOnClickListener(new TrendingClickListener(this, holder2, 1));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.th_list_item_subtitle_language, parent, false));
    }
}
