/*
 * Shows recommended news sources, each with a logo, a name and a follow button that reflects
 * whether the source is followed. Code outside this class fills items with NewsSourceItemInfo
 * entries. Binding queries the follow store by domain each time, so rebinding a row refreshes its
 * button. Click handlers for the button and for the whole row are attached once per holder in
 * onCreateViewHolder. Each handler receives this adapter and the holder.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class RecommendNewsSourceAdapter extends RecyclerView.Adapter {
    public static final Logger2 LOG = new Logger2("RecommendNewsSourceItemAdapter");
    
    @NonNull
    public final ArrayList items = new ArrayList<>();
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Nullable
    public ListenerHolder listener;
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecommendSourceViewHolder vh = (RecommendSourceViewHolder) holder;
        NewsSourceItemInfo newsSource = (NewsSourceItemInfo) items.get(position);
        
        String title = newsSource.getName();
        
        // 标题
        vh.titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        
        // 图标
        String logo = newsSource.getLogoUrl();
        if (!TextUtils.isEmpty(logo)) {
            Glide.with(vh.itemView.getContext())
                    .load(logo)
                    .error(R.drawable.ic_vector_place_holder)
                    .placeholder(R.drawable.ic_vector_place_holder)
                    .into(vh.logoView);
        } else {
            // Without a logo URL the placeholder is set directly, so a reused row does not keep
            // the previous source's logo.
            vh.logoView.setImageResource(R.drawable.ic_vector_place_holder);
        }
        
        // “关注”按钮
        String domain = newsSource.getDomain();
        // A null or empty domain counts as not followed, and the store is not queried. Otherwise
        // any stored record for the domain means the source is followed.
        boolean isFollow = !TextUtils.isEmpty(domain) && NewsSourceFollowDataUtil.getInstance().query(domain) != null;
        // Example: a source whose domain has a follow record shows the check icon, the unfollow
        // label and the unfollow colour. Any other source shows the plus icon, the follow label
        // and the follow colour.
        if (isFollow) {
            // 已关注
            vh.followButton.setBackgroundResource(R.drawable.shape_recommend_news_source_unfollow_btn_bg);
            vh.followIcon.setImageResource(R.drawable.ic_vector_recommend_news_source_check);
            vh.followLabel.setText(R.string.news_item_more_operate_unfollow);
            // Context.getColor(int) requires API level 23 or later.
            vh.followLabel.setTextColor(vh.itemView.getContext().getColor(R.color.text_color_news_source_unfollow));
        } else {
            // 去关注
            vh.followButton.setBackgroundResource(R.drawable.shape_recommend_news_source_follow_btn_bg);
            vh.followIcon.setImageResource(R.drawable.ic_vector_recommend_news_source_plus);
            
            vh.followLabel.setText(R.string.news_item_more_operate_follow);
            vh.followLabel.setTextColor(vh.itemView.getContext().getColor(R.color.text_color_news_source_follow));
        }
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recommend_news_source_item, parent, false);
        // Listeners are set here rather than in onBindViewHolder, so each holder keeps one pair
        // for its whole life. They receive the holder itself instead of a fixed position.
        RecommendSourceViewHolder viewHolder = new RecommendSourceViewHolder(itemView);
        
        // “关注”按钮的点击事件
        viewHolder.followButton.setOnClickListener(new SourceFollowClickListener(this, viewHolder));
        // 源信息的点击事件
        viewHolder.itemView.setOnClickListener(new DispatchClickListener(0, this, viewHolder));
        
        return viewHolder;
    }



    /**
     * The class is static and holds no adapter reference, which is why the adapter is passed to
     * the click listeners explicitly.
     */
    public static final class RecommendSourceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView logoView;
        public final TextView titleView;
        public final LinearLayout followButton;
        public final ImageView followIcon;
        public final TextView followLabel;
        
        public RecommendSourceViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_news_source_logo);
            titleView = itemView.findViewById(R.id.tv_title);
            followButton = itemView.findViewById(R.id.ll_follow_btn);
            followIcon = itemView.findViewById(R.id.iv_follow_icon);
            followLabel = itemView.findViewById(R.id.tv_follow_label);
        }
    }
}
