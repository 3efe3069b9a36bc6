/*
 * Shows news categories that are not currently displayed, one title row each, with an add button
 * per row. The add button's listener, DispatchClickListener2 with type 0, reads this adapter's
 * tabs and tabListener through the holder to promote the clicked category. tabs is public and may
 * be replaced or set to null, in which case the list shows no rows.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class NewsTabUndisplayAdapter extends RecyclerView.Adapter {
    /**
     * Elements are cast to NewsCategoryInfo both on bind and on click.
     */
    @Nullable
    public ArrayList tabs;

    @Nullable
    public final TitleBarCallback tabListener;

    public final class UndisplayViewHolder extends RecyclerView.ViewHolder {
        // The owning adapter, read by the add-button click listener.
        public final NewsTabUndisplayAdapter adapter = NewsTabUndisplayAdapter.this;
        public final AppCompatTextView titleText;

        public UndisplayViewHolder(View itemView) {
            super(itemView);
            View addView = (AppCompatImageView) itemView.findViewById(R.id.iv_news_tab_manager_add);
            titleText = itemView.findViewById(R.id.tv_news_tab_manager_title);
            // The listener is attached once per holder and reads the holder's current position
            // when clicked, so it stays correct after recycling.
            addView.setOnClickListener(new DispatchClickListener2(this, 0));
        }
    }

    public NewsTabUndisplayAdapter(@Nullable TitleBarCallback tabListener) {
        // The list starts empty rather than null.
        tabs = new ArrayList();
        this.tabListener = tabListener;
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UndisplayViewHolder viewHolder = (UndisplayViewHolder) holder;
        if (tabs == null) {
            return;
        }
        NewsCategoryInfo newsCategoryInfo = (NewsCategoryInfo) tabs.get(position);
        if (newsCategoryInfo == null) {
            return;
        }
        viewHolder.titleText.setText(newsCategoryInfo.getDisplayName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_tab_manager_undisplay, parent, false);
        return new UndisplayViewHolder(itemView);
    }
}
