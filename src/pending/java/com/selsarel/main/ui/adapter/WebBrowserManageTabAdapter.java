/*
 * Shows open browser tab groups as cards, with stable ids taken from each group's id. Each card is
 * drawn from the group's first tab: its title (or a "new tab" label), favicon and thumbnail. The
 * thumbnail comes from the controller's in-memory cache first, then from a file on disk via Glide,
 * then from a placeholder. The card at the highlight index gets its own background, mask, text
 * colour and icons, and taps on a card or its close button go to the listener.
 */
package com.selsarel.main.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import app.media.helper.WebBrowserTabController;
import com.selsarel.main.model.TabGroup;
import com.selsarel.main.model.TabInfo;
import com.selsarel.main.ui.view.AspectRatioShapeableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebBrowserManageTabAdapter extends RecyclerView.Adapter<WebBrowserManageTabAdapter.WebBrowserTabViewHolder> {

    private final Context mContext;
    private final List<TabGroup> mTabGroupList;

    /**
     * -1 highlights no card; the value is matched against adapter positions, not group ids.
     */
    private int mHighLightTabIndex = -1;

    private OnItemClickListener mOnItemClickListener;

    public WebBrowserManageTabAdapter(Context context) {
        mContext = context;
        mTabGroupList = new ArrayList<>();
        // Stable ids must be enabled before the adapter is attached to a RecyclerView, which is
        // why this happens in the constructor.
        setHasStableIds(true);
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list have
     * no effect; a null argument throws. No notify is issued here.
     */
    public void setTabGroupList(List<TabGroup> tabGroups) {
        mTabGroupList.clear();
        mTabGroupList.addAll(tabGroups);
    }

    public void setHighLightTabIndex(int highLightTabIndex) {
        mHighLightTabIndex = highLightTabIndex;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public WebBrowserTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_web_browser_tab_layout, parent, false);
        return new WebBrowserTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WebBrowserTabViewHolder holder, int position) {
        TabGroup tabGroupItem = mTabGroupList.get(position);
        if (tabGroupItem == null) {
            return;
        }

        // Each group must hold at least one tab; get(0) throws on an empty tab list.
        TabInfo tabInfo = tabGroupItem.getTabList().get(0);
        if (tabInfo == null) {
            return;
        }

        // A blank page's title is treated like an empty title, so both show the localized "new
        // tab" string.
        if (!TextUtils.isEmpty(tabInfo.getTitle()) && !"about:blank".equalsIgnoreCase(tabInfo.getTitle())) {
            holder.mTitleTv.setText(tabInfo.getTitle());
        } else {
            holder.mTitleTv.setText(R.string.new_tab);
        }

        if (tabInfo.getFavIconLocalPath() != null) {
            Glide.with(mContext).load(new File(tabInfo.getFavIconLocalPath())).priority(Priority.HIGH).into(holder.mFavIconImg);
        }
        // Set on every bind so that recycled cards keep the 7:8 thumbnail shape.
        holder.mThumbnailImg.setRatio(7, 8);
        // Takes the in-memory bitmap first and loads the file only on a cache miss.
        Bitmap tabThumbnail = WebBrowserTabController.getInstance(mContext).getCacheThumbnailBitmap(tabInfo.getTabId());
        if (tabThumbnail != null) {
            holder.mThumbnailImg.setImageBitmap(tabThumbnail);
        } else {
            if (tabInfo.getThumbnailLocalPath() != null) {
                Glide.with(mContext).load(new File(tabInfo.getThumbnailLocalPath())).priority(Priority.HIGH).into(holder.mThumbnailImg);
            } else {
                holder.mThumbnailImg.setImageResource(R.drawable.ic_no_tab_thumbnail);
            }
        }

        // Calls the listener without a null check, so setOnItemClickListener must be called before
        // any card can be tapped.
        holder.itemView.setOnClickListener((view -> {
            mOnItemClickListener.onItemClick(tabGroupItem);
        }));

        holder.mCloseImg.setOnClickListener(view -> {
            mOnItemClickListener.onCloseTabClick(tabGroupItem);
        });

        if (mHighLightTabIndex == position) {
            holder.itemView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.shape_bg_web_browser_tab_high_light));
            holder.mGradientMaskImg.setImageResource(R.drawable.shape_bg_gradient_mask_high_light);
            holder.mTitleTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.select_tab_title_color));
            holder.mCloseImg.setImageResource(R.drawable.ic_vector_close_for_tab_select);
            // When the tab has no favicon file, a default icon matching the highlight state is
            // drawn instead; otherwise Glide has already loaded the file above.
            if (tabInfo.getFavIconLocalPath() == null) {
                holder.mFavIconImg.setImageResource(R.drawable.ic_vector_web_browser_default_tab_fav_icon_highlight);
            }
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.shape_bg_web_browser_tab));
            holder.mGradientMaskImg.setImageResource(R.drawable.shape_bg_gradient_mask);
            holder.mTitleTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_common_color_first));
            holder.mCloseImg.setImageResource(R.drawable.ic_vector_close_for_tab_unselect);
            if (tabInfo.getFavIconLocalPath() == null) {
                holder.mFavIconImg.setImageResource(R.drawable.ic_vector_web_browser_default_tab_fav_icon);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mTabGroupList.size();
    }

    /**
     * Group ids must be unique within the list, since RecyclerView uses them to match views to
     * items across updates.
     */
    @Override
    public long getItemId(int position) {
        return mTabGroupList.get(position).getGroupId();
    }

    public static class WebBrowserTabViewHolder extends RecyclerView.ViewHolder {

        ImageView mFavIconImg;
        TextView mTitleTv;
        ImageView mCloseImg;
        AspectRatioShapeableImageView mThumbnailImg;
        ImageView mGradientMaskImg;

        public WebBrowserTabViewHolder(@NonNull View itemView) {
            super(itemView);
            mFavIconImg = itemView.findViewById(R.id.img_fav_icon);
            mTitleTv = itemView.findViewById(R.id.tv_title);
            mCloseImg = itemView.findViewById(R.id.img_close);
            mThumbnailImg = itemView.findViewById(R.id.img_thumbnail);
            mGradientMaskImg = itemView.findViewById(R.id.img_gradient_mask);
        }
    }

    /**
     * Tapping the card body calls onItemClick, and tapping its close icon calls onCloseTabClick,
     * each with the group bound to that card.
     */
    public interface OnItemClickListener {
        void onItemClick(TabGroup tabGroup);

        void onCloseTabClick(TabGroup tabGroup);
    }
}
