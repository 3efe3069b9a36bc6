/*
 * Lists subtitle search results, showing each file name, a readable language name and a check icon
 * on the selected row. Items are SubtitleInfo objects. selectedPosition starts at -1, meaning no
 * selection, and the row click listener changes it and rebinds the affected rows. Binding turns
 * the raw language code into an English display name. Three Chinese variants get fixed names,
 * other codes go through Locale, and anything that cannot be resolved is shown as given.
 */
package app.subtitle.ui;

import android.view.LayoutInflater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

import floatingwindow.SubtitleSearchOwner;

import subtitle2.SubtitleInfo;

public final class SubtitleSearchAdapter extends RecyclerView.Adapter {

    public final ArrayList items = new ArrayList();

    public SubtitleSearchOwner owner;

    public int selectedPosition = -1;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchResultViewHolder viewHolder =
                (SearchResultViewHolder) holder;
        SubtitleInfo item = (SubtitleInfo) items.get(position);
        TextView fileName = viewHolder.fileName;
        String title = item.fileName;
        // A null file name is shown as empty text instead of passing null to the view.
        fileName.setText(title == null ? "" : title);

        StringBuilder info = new StringBuilder();
        String language = item.language;
        if (language == null) {
            language = "";
        }

        if (!TextUtils.isEmpty(language)) {
            String formatted = "";
            if (!TextUtils.isEmpty(language)) {
                // These codes are matched first because Locale's display language ignores the
                // region, so it would not tell the Chinese variants apart.
                if ("zh".equals(language)) {
                    formatted = "Chinese(simplified)";
                } else if ("zh_TW".equals(language) || "zh-Hant".equals(language)) {
                    formatted = "Chinese(traditional)";
                } else if ("zh_HK".equals(language)) {
                    formatted = "Chinese(Hong Kong)";
                } else {
                    try {
                        // The code is split on a dash or an underscore. For example, "pt-BR" gives
                        // language "pt" and region "BR" and is shown as "Portuguese". The first
                        // letter is upper-cased in case the name comes back in lower case.
                        String[] parts = language.split("[-_]");
                        Locale locale = parts.length >= 2 ? new Locale(parts[0], parts[1])
                                : new Locale(parts[0]);
                        String displayName = locale.getDisplayLanguage(Locale.ENGLISH);
                        if (!TextUtils.isEmpty(displayName)) {
                            formatted = Character.toUpperCase(displayName.charAt(0))
                                    + displayName.substring(1);
                        } else {
                            // An empty display name falls back to the raw code, and so does any
                            // exception thrown while building the locale.
                            formatted = language;
                        }
                    } catch (Exception ignored) {
                        formatted = language;
                    }
                }
            }
            info.append(formatted);
        }

        viewHolder.fileInfo.setText(info.toString());
        // Only the row at selectedPosition gets the highlighted icon. Every other row is reset to
        // the plain icon, which matters because row views are recycled.
        viewHolder.selectedIcon.setImageResource(
                position == selectedPosition ? R.drawable.ic_vector_choose_h
                        : R.drawable.ic_vector_choose);
        viewHolder.itemView.setOnClickListener(new SubtitleMenuClickListener2(this, viewHolder));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.th_list_item_subtitle_search_result, parent, false);
        return new SearchResultViewHolder(view);
    }

    public static final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public final TextView fileName;

        public final TextView fileInfo;

        public final ImageView selectedIcon;

        public SearchResultViewHolder(@NonNull View view) {
            super(view);
            fileName = view.findViewById(R.id.tv_file_name);
            fileInfo = view.findViewById(R.id.tv_file_info);
            selectedIcon = view.findViewById(R.id.iv_selected);
        }
    }
}
