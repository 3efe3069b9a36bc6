/*
 * Shows news categories in a tab-management list in which each row has a name, a delete button and
 * a drag handle. Hot categories get a disabled-style delete icon and no drag handle; other
 * categories get the normal icon and a visible handle. Each holder wires its buttons once, when it
 * is created. The handle starts a drag through the adapter's ItemTouchHelper, and the delete
 * button gets a CategoryClickListener.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;

import java.util.ArrayList;
import java.util.List;

import dragdrop.ItemMoveListener;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class TabManagerAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    public static final Logger2 LOG = new Logger2(TabManagerAdapter.class.getSimpleName());
    /**
     * DragTouchListener uses this to start drags; until it is assigned, pressing a handle starts
     * nothing.
     */
    public ItemTouchHelper itemTouchHelper;

    @Nullable
    public final TitleBarCallback listener;
    /**
     * May be null, which getItemCount reports as an empty list.
     */
    @Nullable
    public List<NewsCategoryInfo> categories = new ArrayList<NewsCategoryInfo>();

    public boolean modified = false;

    public TabManagerAdapter(@Nullable TitleBarCallback hostActivity) {
        this.listener = hostActivity;
    }

    @Override
    public final int getItemCount() {
        return this.categories == null ? 0 : this.categories.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_tab_manager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = ((TabManagerAdapter.ViewHolder) viewHolder);
        List<NewsCategoryInfo> currentCategories = this.categories;

        if (currentCategories != null) {
            NewsCategoryInfo categoryInfo = currentCategories.get(position);
            if (categoryInfo != null) {
                TextView titleView = holder.titleView;
                View moveButton = holder.moveButton;
                AppCompatImageView deleteButton = holder.deleteButton;

                titleView.setText(categoryInfo.getDisplayName());
                // For a hot category the handle is hidden, and a hidden view receives no touches,
                // so these rows cannot be dragged from the handle.
                boolean fixed = categoryInfo.isHot;

                if (fixed) {
                    deleteButton.setImageResource(R.drawable.ic_vector_news_tab_manager_delete_unenable);
                    moveButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setImageResource(R.drawable.ic_vector_news_tab_manager_delete);
                    moveButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The constant read by NoOpClickListener.
         */
        public static final int DEFAULT_FLAG = 0;

        // Adapter that created this holder.
        final TabManagerAdapter adapter = TabManagerAdapter.this;
        public final AppCompatImageView deleteButton;
        public final AppCompatTextView titleView;
        public final AppCompatImageView moveButton;

        /**
         * DragTouchListener calls performClick on release, which is what the
         * ClickableViewAccessibility check asks for.
         */
        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.iv_news_tab_manager_delete);
            titleView = itemView.findViewById(R.id.tv_news_tab_manager_title);
            moveButton = itemView.findViewById(R.id.iv_news_tab_manager_move);

            // Listeners are attached once per holder, not on every bind, and reach the current row
            // through the holder they are given.
            deleteButton.setOnClickListener(new CategoryClickListener(this, 0));

            moveButton.setOnTouchListener(new DragTouchListener(this));
            // The handle also gets a click listener, so the performClick issued on release has a
            // target and the view counts as clickable.
            moveButton.setOnClickListener(new NoOpClickListener());
        }
    }
}
