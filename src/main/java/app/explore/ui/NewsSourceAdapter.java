/*
 * Lists news sources with a logo, a name and a follow toggle. The list goes in through
 * updateSources and is diffed by ListAdapter with DIFF_CALLBACK, comparing items by id and then by
 * equals. Each row is inflated and bound by hand in onCreateViewHolder; the follow text is read
 * from NewsSourceFollowDataUtil on every bind. Clicking the follow button flips the follow state
 * in NewsSourceFollowDataUtil, posts a FollowChangedEvent and redraws the row; clicking the icon
 * or the name hands the item to the NewsSourceListener.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger2;
import app.misc.FollowChangedEvent;
import app.ui.binding.CardItemBinding;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsBaseActivity;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class NewsSourceAdapter extends androidx.recyclerview.widget.ListAdapter<NewsSourceItemInfo, RecyclerView.ViewHolder> {
    public static final androidx.recyclerview.widget.DiffUtil.ItemCallback<NewsSourceItemInfo> DIFF_CALLBACK;
    /**
     * Used as the Glide context when loading source logos.
     */
    public final NewsBaseActivity activity;
    /**
     * May be null; clicks on the icon or name then do nothing.
     */
    public final NewsSourceListener listener;

    public interface NewsSourceListener {
        void onSourceClick(@NonNull NewsSourceItemInfo newsSourceItemInfo);
    }

    public final class SourceViewHolder extends RecyclerView.ViewHolder {
        /**
         * titleText is the follow button and subtitleText the source name, matching the order the
         * views are passed in onCreateViewHolder.
         */
        public final CardItemBinding binding;

        public SourceViewHolder(CardItemBinding cardItemBinding) {
            super(cardItemBinding.rootView);
            this.binding = cardItemBinding;
            cardItemBinding.titleText.setOnClickListener(v -> toggleFollow());
            cardItemBinding.card.setOnClickListener(v -> openSource());
            cardItemBinding.subtitleText.setOnClickListener(v -> openSource());
        }

        /**
         * The follow button toggles the source's follow state, as RecommendNewsSourceAdapter does,
         * then redraws the row.
         */
        public final void toggleFollow() {
            // Position and item are looked up at click time, so a row that moved since binding
            // toggles its current source; NO_POSITION fails the range check.
            int position = getBindingAdapterPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            String domain = getItem(position).getDomain();
            // The domain is the follow key; a source without one cannot be followed or unfollowed.
            if (TextUtils.isEmpty(domain)) {
                return;
            }
            // A null query result means the domain is not followed, so the click follows it;
            // otherwise it unfollows.
            if (NewsSourceFollowDataUtil.getInstance().query(domain) == null) {
                // When the source manager knows the domain, the full source info is stored;
                // otherwise only the domain is followed.
                NewsSourceItemInfo sourceInfo = NewsSourceManager.getInstance().findByDomain(domain);
                if (sourceInfo == null) {
                    NewsSourceFollowDataUtil.getInstance().follow(domain);
                } else {
                    NewsSourceFollowDataUtil.getInstance().addFollow(sourceInfo);
                }
            } else {
                NewsSourceFollowDataUtil.getInstance().remove(domain);
            }
            // The event is posted before the redraw so other screens showing follow state can
            // refresh too.
            EventBus.getDefault().post(new FollowChangedEvent());
            // Rebinding the row re-reads the follow state from NewsSourceFollowDataUtil and
            // updates the button text.
            notifyItemChanged(position);
        }

        /**
         * The icon card and the name both open the source through the listener.
         */
        public final void openSource() {
            int position = getBindingAdapterPosition();
            // Same click-time position check as toggleFollow, plus a null listener check.
            if (position >= 0 && position < getItemCount() && listener != null) {
                listener.onSourceClick(getItem(position));
            }
        }
    }

    public NewsSourceAdapter(NewsBaseActivity newsBaseActivity, NewsSourceListener newsSourceListener) {
        // DIFF_CALLBACK lets submitList compute row changes instead of redrawing the whole list.
        super(DIFF_CALLBACK);
        this.activity = newsBaseActivity;
        this.listener = newsSourceListener;
    }

    public final void updateSources(List<NewsSourceItemInfo> newsList) {
        List<NewsSourceItemInfo> list;

        // A null list is submitted as an empty one, which clears the rows.
        if (newsList == null) {
            list = new ArrayList<>();
        } else {
            // The caller's list is copied, so later changes to it do not alter the list
            // ListAdapter is diffing.
            list = new ArrayList<>(newsList);
        }
        submitList(list);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SourceViewHolder viewHolder = (SourceViewHolder) holder;

        String domain;
        String logoUrl;
        NewsSourceItemInfo item = getItem(position);
        CardItemBinding binding = viewHolder.binding;

        // A null item leaves the row as it was last bound.
        if (item == null) {
            return;
        }

        domain = item.getDomain();
        logoUrl = item.getLogoUrl();
        TextView tvSourceName = binding.subtitleText;
        AppCompatTextView tvFollow = binding.titleText;

        AppCompatImageView ivIcon = binding.thumbnail;
        tvSourceName.setText(item.getName());
        // Sources without a logo URL get the placeholder directly; Glide also uses it while
        // loading and on failure.
        if (!TextUtils.isEmpty(logoUrl)) {
            com.bumptech.glide.Glide.with(activity).load(logoUrl).placeholder(R.drawable.ic_vector_place_holder).error(R.drawable.ic_vector_place_holder).into(ivIcon);
        } else {
            ivIcon.setImageResource(R.drawable.ic_vector_place_holder);
        }
        // A source that is not followed yet offers the follow action
        boolean canFollow = NewsSourceFollowDataUtil.getInstance().query(domain) == null;

        // The selected state is true when the source is not followed, so the follow and following
        // looks come from the drawable's state list.
        tvFollow.setSelected(canFollow);
        tvFollow.setText(canFollow ? R.string.news_item_more_operate_follow : R.string.news_item_more_operate_unfollowing);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_source_item, parent, false);
        // missingId tracks the next view being looked up, so whichever required view is absent is
        // the one named in the exception.
        int missingId = R.id.card_news_source_icon_container;
        CardView iconContainer = (CardView) ViewBindings.findChildViewById(view, R.id.card_news_source_icon_container);
        if (iconContainer != null) {
            missingId = R.id.iv_news_source_icon;
            AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.iv_news_source_icon);
            if (icon != null) {
                missingId = R.id.tv_btn_follow;
                AppCompatTextView followButton = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_btn_follow);
                if (followButton != null) {
                    missingId = R.id.tv_news_source_name;
                    AppCompatTextView nameText = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_news_source_name);
                    if (nameText != null) {
                        // Only when all four child views are found is the binding built.
                        CardItemBinding binding = new CardItemBinding((LinearLayout) view, iconContainer, icon, followButton, nameText);
                        return new SourceViewHolder(binding);
                    }
                }
            }
        }
        // Example: if the icon container is found but the icon is not, missingId still holds
        // iv_news_source_icon and the message names that view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    static {
        DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<NewsSourceItemInfo>() {
            @Override
            public final boolean areContentsTheSame(@NonNull NewsSourceItemInfo oldItem, @NonNull NewsSourceItemInfo newItem) {
                // Contents count as the same only when equals holds, so any changed field rebinds
                // the row.
                return oldItem.equals(newItem);
            }

            @Override
            public final boolean areItemsTheSame(@NonNull NewsSourceItemInfo oldItem, @NonNull NewsSourceItemInfo newItem) {
                NewsSourceItemInfo newsSourceItemInfo = oldItem;
                NewsSourceItemInfo newsSourceItemInfo2 = newItem;
                // Identity is the source id, so a source with the same id but new fields is
                // treated as the same row and only rebound.
                return newsSourceItemInfo.getId() == newsSourceItemInfo2.getId();
            }
        };
    }
}
