/*
 * Lists browser history rows from a cursor holder, with native ad rows mixed in by the base
 * adapter, which asks this class for data counts, ids, view types and holders. All reads share one
 * cursor, so each read first moves it to the wanted position and then takes the id, URL, title or
 * fav icon model from that row. setData gives the adapter ownership of the holder, and the adapter
 * closes the previous holder when it is replaced. Row taps and delete taps reach the listener
 * given in the constructor as the row id, plus the URL for row taps.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotra.director.NativeAdViewIdsFactory;
import com.velvotra.director.NativeAdViewIdsGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import com.selsarel.main.db.BrowserHistoryUICacheCursorHolder;
import com.selsarel.main.ui.adapter.base.NativeAdRecycleViewAdapter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

/**
 * Adapter for showing browser history.
 */
public class BrowserHistoryAdapter extends NativeAdRecycleViewAdapter
        implements ThinkRecyclerView.EmptyChecker {
    private static final int HISTORY_ITEM = 1;
    /**
     * Lifecycle owner for Glide fav icon requests.
     */
    protected Activity mActivity;

    /**
     * Shared cursor holder; null means there are no history rows.
     */
    private BrowserHistoryUICacheCursorHolder mBrowserHistoryCursorHolder;

    private final BrowserHistoryAdapterListener mListener;

    private boolean mIsLoading;

    /**
     * Read only while binding, so changing it affects rows as they are next bound.
     */
    private boolean mSupportDelete = true;

    public BrowserHistoryAdapter(Activity activity, BrowserHistoryAdapterListener listener) {
        super("N_HistoryListInside", 0, 8);
        mActivity = activity;
        mListener = listener;
        // Stable ids come from getDataId, which returns each row's id.
        setHasStableIds(true);
    }

    public void setSupportDelete(boolean supportDelete) {
        this.mSupportDelete = supportDelete;
    }

    private void onDeleteButtonClicked(int position) {
        // Drops NO_POSITION (-1) and positions left stale by shrinking data. The cursor is then
        // moved, because getId reads the current row.
        if (position >= 0 && position < getDataCount()) {
            if (mListener != null) {
                mBrowserHistoryCursorHolder.moveToPosition(position);
                mListener.onDeleteButtonClicked(mBrowserHistoryCursorHolder.getId());
            }
        }
    }

    private void onItemClicked(int position) {
        if (position >= 0 && position < getDataCount()) {
            if (mListener != null) {
                mBrowserHistoryCursorHolder.moveToPosition(position);
                mListener.onItemClicked(mBrowserHistoryCursorHolder.getId(), mBrowserHistoryCursorHolder.getUrl());
            }
        }
    }

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(BrowserHistoryUICacheCursorHolder data) {
        // Passing the current holder again does nothing; without this check it would be closed
        // while still in use.
        if (mBrowserHistoryCursorHolder == data) {
            return;
        }

        if (mBrowserHistoryCursorHolder != null) {
            // The previous holder is closed here, so callers must not use it after replacing it;
            // setData(null) closes the current holder and empties the list.
            mBrowserHistoryCursorHolder.close();
        }

        mBrowserHistoryCursorHolder = data;
        // A cursor gives nothing to diff against, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DataViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only HISTORY_ITEM is built, the one type getDataViewType returns; any other type throws.
        switch (viewType) {
            case HISTORY_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_browser_history, parent, false);
                return new BrowserHistoryViewHolder(view);
        }

        throw new IllegalArgumentException("Unknown view type: " + viewType);
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BrowserHistoryViewHolder) {
            handlerBrowserHistoryItem((BrowserHistoryViewHolder) holder, position);
        }
    }

    private void handlerBrowserHistoryItem(BrowserHistoryViewHolder setHolder, int position) {
        // The shared cursor must sit on this row before any getter below reads it.
        mBrowserHistoryCursorHolder.moveToPosition(position);
        if (setHolder == null) {
            return;
        }
        setHolder.urlTextView.setText(mBrowserHistoryCursorHolder.getUrl());
        setHolder.titleTextView.setText(mBrowserHistoryCursorHolder.getTitle());
        // Set on every bind because holders are recycled and mSupportDelete can change between
        // binds.
        if (mSupportDelete) {
            setHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            setHolder.deleteButton.setVisibility(View.GONE);
        }

        // The default web icon shows until the model loads; the request runs at low priority and
        // is tied to the activity.
        Glide.with(mActivity)
                .load(mBrowserHistoryCursorHolder.getModel())
                .placeholder(R.drawable.ic_vector_default_web_icon)
                .priority(Priority.LOW)
                .into(setHolder.favIconImageView);
    }

    @Override
    public int getDataViewType(int position) {
        return HISTORY_ITEM;
    }

    @Override
    public int getDataCount() {
        return mBrowserHistoryCursorHolder == null ? 0 : mBrowserHistoryCursorHolder.getCount();
    }

    @Override
    public long getDataId(int position) {
        // Requires a non-null holder; the id comes from the row the cursor is moved to.
        mBrowserHistoryCursorHolder.moveToPosition(position);
        return mBrowserHistoryCursorHolder.getId();
    }

    @Override
    public NativeAdViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_container_in_list, parent, false);
        return new BrowserInputUrlNativeAdViewHolder(view);
    }

    @Override
    public boolean isEmpty() {
        // The empty state shows only when not loading and the base adapter's item count is zero.
        return !mIsLoading && getItemCount() <= 0;
    }

    public interface BrowserHistoryAdapterListener {
        void onDeleteButtonClicked(long websiteId);

        void onItemClicked(long websiteId, String url);
    }

    public class BrowserHistoryViewHolder extends DataViewHolder implements View.OnClickListener {
        public ImageView favIconImageView;
        public TextView titleTextView;
        public TextView urlTextView;
        public View deleteButton;
        public Object tag;

        public BrowserHistoryViewHolder(View itemView) {
            super(itemView);
            favIconImageView = itemView.findViewById(R.id.iv_fav_icon);
            titleTextView = itemView.findViewById(R.id.tv_title);
            urlTextView = itemView.findViewById(R.id.tv_url);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // One listener serves the delete button and the whole row; view identity decides which
            // action runs.
            if (view == deleteButton) {
                // getDataPosition gives the index into the data rows, which the bounds checks in
                // the click handlers compare against the data count.
                onDeleteButtonClicked(getDataPosition());
            } else {
                onItemClicked(getDataPosition());
            }
        }
    }

    public static class BrowserInputUrlNativeAdViewHolder extends NativeAdViewHolder {

        public BrowserInputUrlNativeAdViewHolder(@NonNull View itemView) {
            super(itemView);

            // Set ad padding
            int adPadding = DensityUtils.dpToPx(10);
            // dpToPx converts to pixels for the screen density, so 10 dp becomes 20 px at density
            // 2.0.
            getAdContainer().setPadding(adPadding, adPadding, adPadding, adPadding);

            // Set ad margin
            int horizontalMargin = DensityUtils.dpToPx(20);
            int verticalMargin = DensityUtils.dpToPx(0);
            // Margins are 20 dp left and right and none above or below.
            AndroidUtils.setMargins(getAdContainer(), horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        }

        @Override
        public NativeAdViewIdsGenerator getNativeAdViewIdsGenerator() {
            return NativeAdViewIdsFactory.native6();
        }

        @Override
        public int getAdContainerResId() {
            // The ad is placed in the view with id ll_ads inside the
            // item_native_ad_container_in_list layout.
            return R.id.ll_ads;
        }
    }
}
