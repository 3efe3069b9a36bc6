/*
 * Shows a list of subtitle menu entries, each with a text and an optional icon, and gives every
 * row its own click handler. The adapter owns the items list and a listener field that callers
 * fill in. onCreateViewHolder inflates a row and caches its two views, and onBindViewHolder fills
 * those views from the item at that position.
 */
package app.subtitle.ui;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.FingerprintResultListener2;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.thvideoplayer.model.SubtitleMenuItem;

public final class SubtitleMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds SubtitleMenuItem objects. Rows are cast to that type on bind, so any other type stored
     * here fails there.
     */
    public final ArrayList items = new ArrayList();

    public FingerprintResultListener2 listener;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SubtitleMenuItem item = (SubtitleMenuItem) items.get(position);
        MenuViewHolder viewHolder = (MenuViewHolder) holder;
        TextView text = viewHolder.text;
        ImageView icon = viewHolder.icon;

        text.setText(item.getText());

        // An icon resource id of zero means the row has no icon. The view is set to GONE rather
        // than INVISIBLE so it takes up no space.
        if (item.getIconResId() != 0) {
            icon.setImageResource(item.getIconResId());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        // A new listener is built on each bind so that the click carries the item now shown in
        // this recycled row.
        viewHolder.itemView.setOnClickListener(new SubtitleMenuClickListener(this, item));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.th_list_item_subtitle_menu, parent, false);
        return new MenuViewHolder(view);
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;

        public final TextView text;

        public MenuViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            text = view.findViewById(R.id.tv_text);
        }
    }
}
