/*
 * Shows the entries of items as shortcut cells whose width is a share of the screen width, set by
 * the smallest-width class. Positions go through getItemAt, which returns null outside the list.
 * getItemId maps that null to -1, and onBindViewHolder skips it. Binding picks an icon source: an
 * add marker, a drawable resource, or a Glide load of the entry through the attached activity. The
 * default web icon is the fallback. RecommendationDiffCallback lets DiffUtil match entries by id
 * and compare their shown fields.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.ArrayList;
import java.util.List;

import app.media.HistoryEntry;
import app.ui.listeners.MultiActionClickListener;
import app.util2.AppUtils;
import app.ui2.WebBrowserHomeFragment.RecommendationListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.RecommendationViewHolder> {

    public final class RecommendationViewHolder extends RecyclerView.ViewHolder {
        // The owning adapter, read by the click listeners
        public final RecommendationAdapter adapter = RecommendationAdapter.this;
        public final ImageView addIcon;
        public final TextView fallbackText;
        public final ImageView bgIcon;
        public final ImageView favIcon;
        public final TextView titleText;
        public RecommendationViewHolder(View itemView) {
            super(itemView);
            bgIcon = itemView.findViewById(R.id.iv_icon_bg);
            favIcon = itemView.findViewById(R.id.iv_fav_icon);
            addIcon = itemView.findViewById(R.id.iv_add_icon);
            fallbackText = itemView.findViewById(R.id.tv_fallback_icon);
            titleText = itemView.findViewById(R.id.tv_title);

            // Listeners are attached once per holder, not per bind, and receive the holder rather
            // than an entry, so they stay in place across rebinds.
            itemView.setOnClickListener(new MultiActionClickListener(this, 1));
            itemView.setOnLongClickListener(new ActionPopupLongClickListener(this));
        }
    }

    /**
     * The application context is kept instead of the one passed in; it serves the Glide.clear call
     * in the resource-icon branch.
     */
    public final Context appContext;
    @Nullable
    public FragmentActivity activity;
    @Nullable
    public RecommendationListener listener;

    public RecommendationAdapter(Context context) {
        appContext = context.getApplicationContext();
        // Stable ids require each entry's id to be unique in items, since getItemId returns it
        // directly.
        setHasStableIds(true);
    }

    /**
     * The backing list read by the count, the ids and binding; any change to it needs a notify
     * call or a DiffUtil dispatch to reach the screen.
     */
    public final ArrayList<HistoryEntry> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        HistoryEntry item = getItemAt(position);
        return item != null ? item.id : -1;
    }

    @Nullable
    public HistoryEntry getItemAt(int location) {
        // Negative or past-the-end positions give null rather than an exception.
        if (location < 0 || location >= items.size()) {
            return null;
        }
        return items.get(location);
    }

    @NonNull
    @Override
    public RecommendationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_online_recommendation, parent, false);

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

        Context context = parent.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // Both fixed insets are converted from dp to pixels with rounding. At density 2.75 they
        // become 110 px and 77 px.
        int internalMargin = Math.round(40 * dm.density);
        int extraPadding = Math.round(28 * dm.density);

        // Smallest width below 520 dp gives 4 columns, 520 to 719 gives 6, and 720 or more gives
        // 8.
        int smallestWidth = (int) AppUtils.getSmallestScreenWidthDp(context);
        int columnNum = 4;
        if (smallestWidth >= 720) {
            columnNum = 8;
        } else if (smallestWidth >= 520) {
            columnNum = 6;
        }

        // Worked example: a 1080 px wide screen at density 2.75 with 392 dp smallest width gives
        // 1080 - 110 - 77 = 893, and 893 / 4 = 223 px per cell after integer division.
        int expectedWidth = screenWidth - Math.max(0, internalMargin)
                - Math.max(0, extraPadding);
        // Clamping to at least columnNum keeps the divided width at 1 px or more, even when the
        // insets exceed the screen width.
        expectedWidth = Math.max(columnNum, expectedWidth);
        layoutParams.width = expectedWidth / columnNum;
        itemView.setLayoutParams(layoutParams);

        return new RecommendationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendationViewHolder holder, int position) {
        HistoryEntry item = getItemAt(position);
        if (item == null) {
            return;
        }

        TextView titleText = holder.titleText;
        ImageView addIcon = holder.addIcon;
        ImageView bgIcon = holder.bgIcon;
        TextView fallbackText = holder.fallbackText;
        ImageView favIcon = holder.favIcon;

        // A null or empty title falls back to the URL.
        titleText.setText(TextUtils.isEmpty(item.title) ? item.url : item.title);

        // The add entry shows only the add icon and returns before any icon load starts.
        if (item.isAddItem) {
            favIcon.setVisibility(View.GONE);
            fallbackText.setVisibility(View.GONE);
            addIcon.setVisibility(View.VISIBLE);
            bgIcon.setImageResource(R.drawable.shape_bg_online_shortcut_icon);
            return;
        }

        addIcon.setVisibility(View.GONE);
        fallbackText.setVisibility(View.GONE);
        favIcon.setVisibility(View.VISIBLE);
        bgIcon.setImageResource(R.drawable.shape_bg_online_shortcut_icon);

        if (item.iconResId != 0) {
            // Clearing cancels an earlier Glide request on this recycled view, so a late network
            // result cannot overwrite the resource icon.
            Glide.with(appContext).clear(favIcon);
            favIcon.setImageResource(item.iconResId);
            return;
        }

        if (activity != null) {
            // The entry object itself is the Glide model, loaded at low priority; on failure the
            // default web icon is shown.
            Glide.with(activity.getApplicationContext())
                    .load(item)
                    .priority(Priority.LOW)
                    .error(R.drawable.ic_vector_default_web_icon)
                    .into(favIcon);
            return;
        }

        favIcon.setImageResource(R.drawable.ic_vector_default_web_icon);
    }

    /**
     * No change payload is supplied, so every row whose contents differ is fully rebound.
     */
    public static final class RecommendationDiffCallback extends DiffUtil.Callback {
        public final ArrayList<HistoryEntry> oldList;
        public final List<HistoryEntry> newList;

        public RecommendationDiffCallback(ArrayList<HistoryEntry> oldList,
                                          ArrayList<HistoryEntry> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryEntry oldItem = oldList.get(oldItemPosition);
            HistoryEntry newItem = newList.get(newItemPosition);
            // Identity uses the same id that getItemId returns, so the diff and the stable ids
            // agree.
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryEntry oldItem = oldList.get(oldItemPosition);
            HistoryEntry newItem = newList.get(newItemPosition);
            // TextUtils.equals treats two nulls as equal. Contents match only when title, url,
            // timestamp, isAddItem and iconResId all agree.
            return TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.url, newItem.url)
                    && oldItem.timestamp == newItem.timestamp
                    && oldItem.isAddItem == newItem.isAddItem
                    && oldItem.iconResId == newItem.iconResId
                    ;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }
    }
}
