/*
 * Lists news sources in a RecyclerView, each row with a logo, a name and a follow-state icon.
 * Tapping a row toggles following in the NewsSourceFollowDataUtil store. The tap then posts a
 * FollowChangedEvent on the default EventBus and rebinds the row. Binding reads the follow state
 * back from the same store, so the icon always reflects stored data, not a flag kept in the
 * adapter.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.TrackSelectionFactory;

import java.util.ArrayList;

import app.logging.Logger2;
import app.misc.FollowChangedEvent;
import org.greenrobot.eventbus.EventBus;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class TopSourceAdapter extends RecyclerView.Adapter {
    @Nullable
    public TrackSelectionFactory listener;
    /**
     * Raw list whose elements are cast to NewsSourceItemInfo on bind and on tap.
     */
    public final ArrayList items = new ArrayList();

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_news_source, parent, false);
        final SearchNewsExploreViewHolder searchNewsExploreViewHolder = new SearchNewsExploreViewHolder(view);
        // The listener is attached once per holder, not on every bind. It resolves the position at
        // tap time, so it stays correct after the holder is recycled to another row.
        view.setOnClickListener(v -> {
            // A tap toggles following the source; the rebind redraws the follow icon.
            int position = searchNewsExploreViewHolder.getBindingAdapterPosition();
            // A removed or pending row reports NO_POSITION (-1) and is ignored.
            if (position < 0 || position >= items.size()) {
                return;
            }
            String domain = ((NewsSourceItemInfo) items.get(position)).getDomain();
            // Rows without a domain cannot be followed, so the tap is dropped before any store
            // change or event.
            if (TextUtils.isEmpty(domain)) {
                return;
            }
            // A missing store entry means not followed, so the tap follows. Known sources are
            // stored with full info, unknown domains by domain alone.
            if (NewsSourceFollowDataUtil.getInstance().query(domain) == null) {
                NewsSourceItemInfo sourceInfo = NewsSourceManager.getInstance().findByDomain(domain);
                if (sourceInfo == null) {
                    NewsSourceFollowDataUtil.getInstance().follow(domain);
                } else {
                    NewsSourceFollowDataUtil.getInstance().addFollow(sourceInfo);
                }
            } else {
                NewsSourceFollowDataUtil.getInstance().remove(domain);
            }
            // Other screens subscribed to FollowChangedEvent learn of the change; the event
            // carries no domain.
            EventBus.getDefault().post(new FollowChangedEvent());
            // Rebinding this row makes onBindViewHolder query the store again and swap the follow
            // icon.
            notifyItemChanged(position);
        });
        return searchNewsExploreViewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SearchNewsExploreViewHolder viewHolder = (SearchNewsExploreViewHolder) holder;
        final NewsSourceItemInfo info = (NewsSourceItemInfo) items.get(position);
        final TextView name = viewHolder.name;
        final ImageView followIcon = viewHolder.followIcon;
        name.setText(info.getName());
        final String logoUrl = info.getLogoUrl();
        // An empty logo URL clears any pending Glide load first. Otherwise a request started for a
        // previous row could finish later and replace the placeholder.
        if (!TextUtils.isEmpty(logoUrl)) {
            Glide.with(viewHolder.itemView.getContext())
                    .load(logoUrl)
                    .placeholder(R.drawable.ic_vector_place_holder)
                    .error(R.drawable.ic_vector_place_holder)
                    .into(viewHolder.icon);
        } else {
            Glide.with(viewHolder.itemView.getContext()).clear(viewHolder.icon);
            viewHolder.icon.setImageResource(R.drawable.ic_vector_place_holder);
        }
        String domain = info.getDomain();
        // Followed means the store returns an entry for the domain.
        boolean followed = NewsSourceFollowDataUtil.getInstance().query(domain) != null;
        LOG.debug("==> bind domain:" + domain + ",followed:" + followed);
        if (followed) {
            followIcon.setImageResource(R.drawable.ic_vector_news_search_followed);
        } else {
            followIcon.setImageResource(R.drawable.ic_vector_news_search_unfollowed);
        }
    }

    public static final class SearchNewsExploreViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final ImageView followIcon;

        public SearchNewsExploreViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_source_icon);
            name = itemView.findViewById(R.id.tv_source_name);
            followIcon = itemView.findViewById(R.id.iv_follow_state);
        }
    }

    /**
     * Logger used by onBindViewHolder to log each bound domain and its follow state.
     */
    public static final Logger2 LOG = new Logger2("SearchNewsExploreAdapter");
}
