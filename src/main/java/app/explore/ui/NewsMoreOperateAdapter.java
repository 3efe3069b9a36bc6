/*
 * Lists the actions of a news "more" menu, each row an icon and a title. One constructor serves a
 * single story and offers unfollow, not interested, translation, font size and report. The other
 * serves a news source and offers unfollow, not interested and report. Binding picks each row's
 * wording from current state: the follow store looked up by domain, the not-interested store
 * looked up by id, and the translated flag. A tap goes through OnClickDispatcher kind 0, which
 * passes the operation at the row's position to the listener.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NotInterestedNewsDataUtil;
import com.welvelix.thcommon_newsui.ui.activity.IndicesActionHandler;

import java.util.Arrays;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class NewsMoreOperateAdapter extends RecyclerView.Adapter {
    @Nullable
    public NewsInfo newsInfo;
    @Nullable
    public NewsSourceItemInfo sourceInfo;
    public final OperateListener listener;
    /**
     * Chooses between the translate and cancel-translation wording; it is always false for a
     * source.
     */
    public final boolean translated;
    /**
     * A fixed-size list whose order is the row order. A click reports the entry at the tapped
     * row's position, so entry index and row index must stay equal.
     */
    public final List<NewsOperateType> operations;

    
    public NewsMoreOperateAdapter(@Nullable NewsInfo info, boolean translated, IndicesActionHandler refiningAction) {
        // The IndicesActionHandler passed in acts as the OperateListener.
        this.listener = refiningAction;
        this.newsInfo = info;
        this.translated = translated;
        // Example: position 2 holds TRANSLATION, so tapping the third row calls
        // onOperate(TRANSLATION).
        this.operations = Arrays.asList(new NewsOperateType[]{NewsOperateType.UNFOLLOW, NewsOperateType.NOT_INTERESTED, NewsOperateType.TRANSLATION, NewsOperateType.FONT_SIZE, NewsOperateType.REPORT});
    }
    
    public NewsMoreOperateAdapter(@Nullable NewsSourceItemInfo info, OperateListener refiningAction) {
        this.listener = refiningAction;
        this.sourceInfo = info;
        this.translated = false;
        // Three rows: position 0 is UNFOLLOW, 1 is NOT_INTERESTED and 2 is REPORT.
        this.operations = Arrays.asList(new NewsOperateType[]{NewsOperateType.UNFOLLOW, NewsOperateType.NOT_INTERESTED, NewsOperateType.REPORT});
    }
    
    @Override
    public int getItemCount() {
        return operations.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OperateViewHolder h = (OperateViewHolder) holder;
        NewsOperateType operate = operations.get(position);
        String title;
        if (newsInfo != null) {
            if (operate == NewsOperateType.TRANSLATION) {
                if (translated) {
                    h.titleView.setText(R.string.news_item_more_operate_cancel_translation);
                    h.iconView.setImageResource(R.drawable.ic_news_cancel_translate);
                } else {
                    h.titleView.setText(R.string.news_item_more_operate_translation);
                    h.iconView.setImageResource(R.drawable.ic_news_translate);
                }
            } else if (operate == NewsOperateType.NOT_INTERESTED) {
                NotInterestedNewsDataUtil notInterestedDataUtil = NotInterestedNewsDataUtil.getInstance();
                // Whether the story's id is in the not-interested store decides between the remove
                // wording and the add wording.
                boolean inNotInterested = notInterestedDataUtil.contains(newsInfo.getId());
                if (inNotInterested) {
                    // 移出不感兴趣
                    h.titleView.setText(R.string.news_item_more_operate_remove_not_interested);
                    h.iconView.setImageResource(R.drawable.ic_vector_news_remove_not_interested);
                } else {
                    // 指定新闻不感兴趣
                    h.titleView.setText(R.string.news_item_more_operate_not_interested);
                    h.iconView.setImageResource(R.drawable.ic_vector_news_not_interested);
                }
            } else if (operate == NewsOperateType.UNFOLLOW) {
                NewsSourceFollowDataUtil sourceFollowDataUtil = NewsSourceFollowDataUtil.getInstance();
                // The story's source counts as followed when the follow store returns any record
                // for the story's domain.
                boolean isFollow = sourceFollowDataUtil.query(newsInfo.getDomain()) != null;
                if (isFollow) {
                    h.titleView.setText(R.string.news_item_more_operate_unfollowing);
                    h.iconView.setImageResource(R.drawable.ic_vector_news_unfollow);
                } else {
                    h.titleView.setText(R.string.news_item_more_operate_follow);
                    h.iconView.setImageResource(R.drawable.ic_vector_news_follow);
                }
            } else {
                // FONT_SIZE and REPORT take their fixed icon and title from the enum entry.
                h.iconView.setImageResource(operate.iconRes);
                title = h.itemView.getContext().getString(operate.titleRes);
                h.titleView.setText(title);
            }
        }
        
        // This check is separate rather than an else. Both fields are public, so both may be set;
        // in that case this branch runs second and its values stand.
        if (sourceInfo != null) {
            if (operate == NewsOperateType.NOT_INTERESTED) {
                NotInterestedNewsDataUtil notInterestedDataUtil = NotInterestedNewsDataUtil.getInstance();
                // In this branch, the not-interested check uses the source's id instead of a story
                // id.
                boolean inNotInterested = notInterestedDataUtil.contains(sourceInfo.getId());
                if (inNotInterested) {
                    // 移出不感兴趣
                    h.titleView.setText(R.string.news_item_more_operate_remove_not_interested);
                    h.iconView.setImageResource(R.drawable.ic_vector_news_remove_not_interested);
                } else {
                    // 指定新闻不感兴趣
                    h.titleView.setText(R.string.news_item_more_operate_not_interested);
                    h.iconView.setImageResource(R.drawable.ic_vector_news_not_interested);
                }
            } else if (operate == NewsOperateType.UNFOLLOW) {
                NewsSourceFollowDataUtil sourceFollowDataUtil = NewsSourceFollowDataUtil.getInstance();
                boolean isFollow = sourceFollowDataUtil.query(this.sourceInfo.getDomain()) != null;
                if (isFollow) {
                    h.titleView.setText(R.string.news_item_more_operate_unfollowing);
                    h.iconView.setImageResource(R.drawable.ic_vector_news_unfollow);
                } else {
                    h.titleView.setText(R.string.news_item_more_operate_follow);
                    h.iconView.setImageResource(R.drawable.ic_vector_news_follow);
                }
            } else {
                // From the source constructor's list, only REPORT reaches this branch.
                h.iconView.setImageResource(operate.iconRes);
                title = h.itemView.getContext().getString(operate.titleRes);
                h.titleView.setText(title);
            }
        }
            
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indices_refining_popup, parent, false);
        return new OperateViewHolder(view);
    }


    public final class OperateViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        
        public OperateViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_wu_refining_icon);
            titleView = itemView.findViewById(R.id.iv_wu_refining_title);
            // The dispatcher gets this holder, finds the adapter through getParentAdapter and
            // ignores taps while the row has no position.
            itemView.setOnClickListener(new OnClickDispatcher(this,0));
        }

        // 供点击分发器取得所属的适配器
        public NewsMoreOperateAdapter getParentAdapter() {
            return NewsMoreOperateAdapter.this;
        }
    }
    
    /**
     * Receives the operation of the tapped row.
     */
    public interface OperateListener {
        void onOperate(NewsOperateType operate);
    }
}
