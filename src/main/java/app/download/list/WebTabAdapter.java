/*
 * Lists tab groups for the tab-management activity, one card per group, drawn from the first
 * TabInfo of that group. Group ids serve as stable ids. selectedIndex picks the one highlighted
 * position, whose card uses the highlight background, mask, title color, close icon and default
 * favicon. Every bind gives the card fresh switch and close listeners that hold this adapter and
 * the bound group.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;
import com.selsarel.main.ui.view.AspectRatioShapeableImageView;

import com.selsarel.main.model.TabGroup;
import com.selsarel.main.model.TabInfo;
import app.media.helper.WebBrowserTabController;

import java.io.File;
import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class WebTabAdapter extends RecyclerView.Adapter<WebTabAdapter.WebTabViewHolder> {
    /**
     * Unlike activity, this is not set in the constructor. CloseTabClickListener reads it, so it
     * must be assigned before any close button is tapped.
     */
    public WebBrowserManageTabActivity tabListener;
    public final WebBrowserManageTabActivity activity;
    public final ArrayList<TabGroup> tabs;
    /**
     * -1 matches no position, so no card is highlighted. After changing it, the old and new
     * positions must be rebound to update their looks.
     */
    public int selectedIndex = -1;

    public WebTabAdapter(WebBrowserManageTabActivity activity) {
        this.activity = activity;
        tabs = new ArrayList<>();
        // Stable ids require group ids to be unique within tabs.
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return tabs.size();
    }

    @Override
    public final @NonNull WebTabViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_web_browser_tab_layout, parent, false);
        return new WebTabViewHolder(view);
    }

    @Override
    public final long getItemId(int position) {
        // The tab's group id serves as its stable id; CloseTabClickListener also passes it to
        // closeTab.
        return tabs.get(position).getGroupId();
    }

    @Override
    public final void onBindViewHolder(@NonNull WebTabViewHolder holder, int position) {
        // tabs.get throws when the position is out of range; only null entries are skipped.
        TabGroup tab = tabs.get(position);
        if (tab == null) {
            return;
        }

        // Assumes the tab list is non-empty; only a null first record is handled.
        TabInfo record = tabs.get(position).getTabList().get(0);
        if (record == null) {
            return;
        }

        // A null or empty title, or "about:blank" in any letter case, shows the new-tab string
        // instead.
        if (!TextUtils.isEmpty(record.getTitle()) && !"about:blank".equalsIgnoreCase(record.getTitle())) {
            holder.titleView.setText(record.getTitle());
        } else {
            holder.titleView.setText(R.string.new_tab);
        }

        // The favicon file path. When it is null, the default favicon is set in the
        // highlight branch below.
        if (record.getFavIconLocalPath() != null) {
            // Glide.with(activity) ties the request to the activity's lifecycle.
            Glide.with(activity)
                    .load(new File(record.getFavIconLocalPath()))
                    .priority(Priority.HIGH)
                    .into(holder.favIconView);
        }

        // The aspect fields are set to 7 by 8 on every bind, before the thumbnail image is set.
        holder.thumbnailView.aspectWidth = 7;
        holder.thumbnailView.aspectHeight = 8;

        // The in-memory thumbnail, keyed by the tab id, takes precedence over the stored file.
        Bitmap holderBitmap = (Bitmap) WebBrowserTabController.getInstance(
                activity).tabCache.get(record.getTabId());
        if (holderBitmap != null) {
            holder.thumbnailView.setImageBitmap(holderBitmap);
        } else if (record.getThumbnailLocalPath() != null) {
            Glide.with(activity)
                    .load(new File(record.getThumbnailLocalPath()))
                    .priority(Priority.HIGH)
                    .into(holder.thumbnailView);
        } else {
            holder.thumbnailView.setImageResource(R.drawable.ic_no_tab_thumbnail);
        }

        // Fresh listeners on each bind capture the current group, so a recycled holder never acts
        // on the tab it showed before.
        holder.itemView.setOnClickListener(new TabSwitchClickListener(this, tab));
        holder.closeButton.setOnClickListener(new CloseTabClickListener(this, tab));

        // The check is against the bind-time position, so a card's highlight changes only when it
        // is rebound.
        if (selectedIndex == position) {
            holder.itemView.setBackground(holder.itemView.getContext().getDrawable(
                    R.drawable.shape_bg_web_browser_tab_high_light));
            holder.gradientMask.setImageResource(R.drawable.shape_bg_gradient_mask_high_light);
            holder.titleView.setTextColor(holder.itemView.getContext()
                    .getColor(R.color.select_tab_title_color));
            holder.closeButton.setImageResource(R.drawable.ic_vector_close_for_tab_select);
            // The default favicon is set only when no file path exists; otherwise the Glide load
            // above fills the view.
            if (record.getFavIconLocalPath() == null) {
                holder.favIconView.setImageResource(R.drawable.ic_vector_web_browser_default_tab_fav_icon_highlight);
            }
        } else {
            holder.itemView.setBackground(holder.itemView.getContext().getDrawable(
                    R.drawable.shape_bg_web_browser_tab));
            holder.gradientMask.setImageResource(R.drawable.shape_bg_gradient_mask);
            holder.titleView.setTextColor(holder.itemView.getContext()
                    .getColor(R.color.text_common_color_first));
            holder.closeButton.setImageResource(R.drawable.ic_vector_close_for_tab_unselect);
            if (record.getFavIconLocalPath() == null) {
                holder.favIconView.setImageResource(R.drawable.ic_vector_web_browser_default_tab_fav_icon);
            }
        }
    }

    public static final class WebTabViewHolder extends RecyclerView.ViewHolder {
        public final ImageView favIconView;
        public final TextView titleView;
        public final ImageView closeButton;
        public final AspectRatioShapeableImageView thumbnailView;
        public final ImageView gradientMask;

        public WebTabViewHolder(@NonNull View view) {
            super(view);
            favIconView = view.findViewById(R.id.img_fav_icon);
            titleView = view.findViewById(R.id.tv_title);
            closeButton = view.findViewById(R.id.img_close);
            thumbnailView = view.findViewById(R.id.img_thumbnail);
            gradientMask = view.findViewById(R.id.img_gradient_mask);
        }
    }
}
