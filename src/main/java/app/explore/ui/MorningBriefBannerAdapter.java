/*
 * Supplies a single morning-brief banner row, shown or hidden through the visible flag. When
 * visible is true, getItemCount returns 1; otherwise it returns 0. Binding makes the row visible
 * and wires two click listeners, one on the brief view and one on the whole row. Each listener is
 * given this adapter and kind 0.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BannerActionListener;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class MorningBriefBannerAdapter extends RecyclerView.Adapter {
    @Nullable
    public BannerActionListener listener;
    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // The only row always reports this same id, whatever its position.
        return 21760788126060103L;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder h = (BannerViewHolder) holder;
        h.itemView.setVisibility(View.VISIBLE);
        // The view holder class is static and holds no adapter reference, so the adapter is passed
        // to each listener directly.
        h.morningBriefView.setOnClickListener(new ActionClickListener2(this,0));
        h.itemView.setOnClickListener(new PlayerControlClickListener(this,0));
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_for_you_morning_brief_banner, parent, false);
        return new BannerViewHolder(view);
    }

    /**
     * Only getItemCount reads this flag. Changing it does not notify the RecyclerView, so the row
     * appears or disappears only after a notify call.
     */
    public boolean visible;
    
    public static final class BannerViewHolder extends RecyclerView.ViewHolder {
        
        
        @NonNull
        public final View morningBriefView;
        
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            morningBriefView = itemView.findViewById(R.id.tv_morning_brief_view);
        }
    }
}
