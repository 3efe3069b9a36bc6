/*
 * Feeds the RecyclerView under the URL input with an optional row for the page being edited, then
 * an optional clipboard URL row, then browsing history rows read from a cursor holder. Ad slots
 * come from the NativeAdRecycleViewAdapter base. Data positions count the two optional rows first,
 * and getHistoryPosition subtracts them to reach the cursor index, so getDataCount,
 * getDataViewType, getDataId and the bind and click code all rely on that order. The cursor holder
 * is shared state: every read first calls moveToPosition, and the adapter closes a holder when it
 * is replaced or on destroy. Clicks reach the listener as a URL or a record id.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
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
import com.selsarel.main.model.BrowserHistoryData;
import com.selsarel.main.model.BrowserSearchEditData;
import com.selsarel.main.ui.adapter.base.NativeAdRecycleViewAdapter;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.StringUtils;

/**
 * Also implements EmptyChecker, so the list view can ask isEmpty whether to treat the list as
 * empty.
 */
public class BrowserInputUrlHintAdapter extends NativeAdRecycleViewAdapter implements
        ThinkRecyclerView.EmptyChecker {

    private static final ThLog gDebug = ThLog.fromClass(BrowserInputUrlHintAdapter.class);

    /**
     * Data view types are picked only from which optional rows exist and the data position, and
     * onCreateDataViewHolder switches on them.
     */
    private static final int VIEW_TYPE_INPUT_WITH_OPTIONS = 1;
    private static final int VIEW_TYPE_CLIPBOARD = 2;
    private static final int VIEW_TYPE_BROWSING_HISTORY = 3;

    private final Activity mActivity;
    /**
     * Null or empty means there is no clipboard row; any non-empty value adds exactly one row.
     */
    private String mClipboardUrl;
    /**
     * Owned by the adapter: it is closed when replaced or on destroy. While null there are zero
     * history rows.
     */
    private BrowserHistoryUICacheCursorHolder mBrowserHistoryCursorHolder;
    private final BrowserInputUrlHintAdapterListener mListener;
    /**
     * Read only by isEmpty.
     */
    private boolean mIsLoading;

    /**
     * Non-null adds the edit row at data position 0. Only the constructor sets it and destroy
     * clears it.
     */
    private BrowserSearchEditData mBrowserSearchEditData;

    /**
     * Only the delete and item callbacks must be implemented. Share, copy and edit default to
     * doing nothing and fire only from the edit row's buttons.
     */
    public interface BrowserInputUrlHintAdapterListener {
        void onDeleteButtonClicked(long id);

        void onItemClicked(String url);

        default void onShareClicked(String url) {
        }

        default void onCopyToBoardClicked(String url) {
        }

        default void onEditSearchClicked(String url) {
        }
    }

    public BrowserInputUrlHintAdapter(Activity activity, BrowserInputUrlHintAdapterListener listener, BrowserSearchEditData data) {
        // The second argument depends only on whether edit data was given: 1 with it, 0 without.
        super("N_EditUrlListInside", data == null?0: 1, 8);
        mActivity = activity;
        mListener = listener;
        mBrowserSearchEditData = data;

        // Stable ids come from getDataId: history rows use their record id, while the edit and
        // clipboard rows report NO_ID.
        setHasStableIds(true);
    }

    @Override
    public long getDataId(int dataPosition) {
        // With both optional rows, positions 0 and 1 are those rows. With neither, every position
        // is history. With exactly one, position 0 is that row and position 1 maps to history
        // index 0; for example, with only a clipboard URL, position 3 reads cursor index 2.
        if((hasBrowserEditData() && hasClipboardUrl()) && (dataPosition == 0 || dataPosition == 1)){
            return RecyclerView.NO_ID;
        }

        if((!hasBrowserEditData() && !hasClipboardUrl()) || dataPosition != 0){
            mBrowserHistoryCursorHolder.moveToPosition(getHistoryPosition(dataPosition));
            return mBrowserHistoryCursorHolder.getId();
        }

        return RecyclerView.NO_ID;
    }

    private int getHistoryPosition(int dataPosition){
        // Example: with clipboard and edit rows both shown, data position 3 gives 3 - 1 - 1 = 1.
        // This is meant for history positions; smaller positions give a negative index.
        return dataPosition - (hasClipboardUrl()? 1: 0) - (hasBrowserEditData()? 1: 0);
    }

    public void setLoading(boolean isLoading) {
        // Only affects isEmpty and does not refresh the list.
        mIsLoading = isLoading;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setClipboardUrl(String clipboardUrl) {
        // Null and empty count as the same absent value, so switching between them is not a change
        // and causes no refresh.
        if (TextUtils.isEmpty(mClipboardUrl) &&
                TextUtils.isEmpty(clipboardUrl)) {
            return;
        }
        if (mClipboardUrl != null && mClipboardUrl.equals(clipboardUrl)) {
            return;
        }

        // Any real change, including clearing to empty, can add or remove the clipboard row and
        // shift every position after it, so the whole list is refreshed.
        mClipboardUrl = clipboardUrl;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setBrowsingHistory(BrowserHistoryUICacheCursorHolder browsingHistoryDataItems) {
        // Passing the current holder again does nothing, so a holder still in use is never closed
        // here.
        if (mBrowserHistoryCursorHolder == browsingHistoryDataItems) {
            return;
        }

        // The old holder is closed before it is dropped. Passing null leaves the list with no
        // history rows.
        if (mBrowserHistoryCursorHolder != null) {
            mBrowserHistoryCursorHolder.close();
        }
        mBrowserHistoryCursorHolder = browsingHistoryDataItems;
        notifyDataSetChanged();
    }

    @Override
    public int getDataViewType(int dataPosition) {
        boolean hasBrowserEditData = hasBrowserEditData();
        boolean hasClipboardUrl = hasClipboardUrl();

        // The four branches cover edit row only, clipboard only, neither, and both. In the last
        // case the edit row comes before the clipboard row, matching getHistoryPosition.
        if(hasBrowserEditData && !hasClipboardUrl){
            if(dataPosition == 0){
                return VIEW_TYPE_INPUT_WITH_OPTIONS;
            }
            return VIEW_TYPE_BROWSING_HISTORY;
        } else if(!hasBrowserEditData && hasClipboardUrl){
            if(dataPosition == 0){
                return VIEW_TYPE_CLIPBOARD;
            }
            return VIEW_TYPE_BROWSING_HISTORY;
        } else if(!hasBrowserEditData){
            return VIEW_TYPE_BROWSING_HISTORY;
        } else {
            if(dataPosition == 0){
                return VIEW_TYPE_INPUT_WITH_OPTIONS;
            } else if(dataPosition == 1){
                return VIEW_TYPE_CLIPBOARD;
            }
            return VIEW_TYPE_BROWSING_HISTORY;
        }
    }

    @NonNull
    @Override
    public DataViewHolder onCreateDataViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_INPUT_WITH_OPTIONS: {
                View browserEditViewHolder = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_browser_input_with_options, viewGroup, false);
                return new BrowserEditViewHolder(browserEditViewHolder);
            }
            case VIEW_TYPE_CLIPBOARD: {
                // The clipboard row reuses the history row layout; its holder hides the delete
                // button.
                View clipboardViewHolder = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_browser_history, viewGroup, false);
                return new ClipboardUrlViewHolder(clipboardViewHolder);
            }
            case VIEW_TYPE_BROWSING_HISTORY: {
                View browserHistoryViewHolder = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_browser_history, viewGroup, false);
                return new BrowserHistoryViewHolder(browserHistoryViewHolder);
            }
            default: {
                throw new IllegalArgumentException("Unknown view type: " + viewType);
            }
        }
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int dataPosition) {
        gDebug.d("dataPosition = " + dataPosition);

        // Dispatch is on the holder class, which onCreateDataViewHolder chose from the view type
        // at this position.
        if(holder instanceof BrowserEditViewHolder){
            handlerBrowserEditViewItem((BrowserEditViewHolder) holder);
        } else if(holder instanceof ClipboardUrlViewHolder){
            handlerClipboardUrlViewItem((ClipboardUrlViewHolder) holder);
        } else if(holder instanceof BrowserHistoryViewHolder){
            handlerBrowserHistoryItem((BrowserHistoryViewHolder) holder, dataPosition);
        } else {
            throw new IllegalArgumentException("Unknown view holder: " + holder);
        }
    }

    private void handlerBrowserEditViewItem(@NonNull BrowserEditViewHolder browserEditViewHolder){
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) browserEditViewHolder.itemView.getLayoutParams();

        if(hasBrowserEditData()){
            // Height and width are set again on each bind because this holder may have been
            // collapsed to zero size on an earlier bind.
            layoutParams.height = DensityUtils.dpToPx(72);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            browserEditViewHolder.itemView.setLayoutParams(layoutParams);

            browserEditViewHolder.itemView.setVisibility(View.VISIBLE);

            browserEditViewHolder.urlTextView.setText(mBrowserSearchEditData.getUrl());
            browserEditViewHolder.titleTextView.setText(mBrowserSearchEditData.getTitle());

            // A BrowserHistoryData carrying only the URL's host is the Glide model for the
            // favicon, with the default web icon shown while it loads.
            BrowserHistoryData browserHistoryData = new BrowserHistoryData();
            browserHistoryData.setHost(StringUtils.getHost(mBrowserSearchEditData.getUrl()));
            Glide.with(mActivity)
                    .load(browserHistoryData)
                    .placeholder(R.drawable.ic_vector_default_web_icon)
                    .priority(Priority.NORMAL)
                    .into(browserEditViewHolder.favIconImageView);
        } else {
            // Without edit data the row shrinks to 0 by 0 and is hidden, so a holder bound in that
            // state takes no space.
            layoutParams.height = 0;
            layoutParams.width = 0;
            browserEditViewHolder.itemView.setLayoutParams(layoutParams);

            browserEditViewHolder.itemView.setVisibility(View.GONE);
        }
    }

    private void handlerClipboardUrlViewItem(@NonNull ClipboardUrlViewHolder clipboardUrlViewHolder){
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) clipboardUrlViewHolder.itemView.getLayoutParams();
        // Same size reset and collapse rule as the edit row, keyed on whether a clipboard URL is
        // set.
        if(hasClipboardUrl()){
            layoutParams.height = DensityUtils.dpToPx(72);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            clipboardUrlViewHolder.itemView.setLayoutParams(layoutParams);

            clipboardUrlViewHolder.itemView.setVisibility(View.VISIBLE);

            clipboardUrlViewHolder.urlTextView.setText(mClipboardUrl);
            // The title is a fixed string and the icon a fixed clipboard image; only the URL text
            // varies.
            clipboardUrlViewHolder.titleTextView.setText(R.string.title_url_from_clipboard);
            clipboardUrlViewHolder.favIconImageView.setImageResource(R.drawable.ic_clipboard);
        } else {
            layoutParams.height = 0;
            layoutParams.width = 0;
            clipboardUrlViewHolder.itemView.setLayoutParams(layoutParams);

            clipboardUrlViewHolder.itemView.setVisibility(View.GONE);
        }
    }

    private void handlerBrowserHistoryItem(@NonNull BrowserHistoryViewHolder browserHistoryViewHolder, int dataPosition) {
        // Moves the shared cursor first; the URL, title and model reads after it all come from
        // that row.
        mBrowserHistoryCursorHolder.moveToPosition(getHistoryPosition(dataPosition));
        browserHistoryViewHolder.urlTextView.setText(mBrowserHistoryCursorHolder.getUrl());
        browserHistoryViewHolder.titleTextView.setText(mBrowserHistoryCursorHolder.getTitle());
        Glide.with(mActivity)
                .load(mBrowserHistoryCursorHolder.getModel())
                .placeholder(R.drawable.ic_vector_default_web_icon)
                .priority(Priority.NORMAL)
                .into(browserHistoryViewHolder.favIconImageView);
    }

    @Override
    public boolean isEmpty() {
        // While loading, the list never reports empty; otherwise it is empty only with no history,
        // no clipboard URL and no edit data.
        return !mIsLoading && getHistoryCount() <= 0 && !hasClipboardUrl() && !hasBrowserEditData();
    }

    private boolean hasClipboardUrl(){
        return !TextUtils.isEmpty(mClipboardUrl);
    }

    private boolean hasBrowserEditData(){
        return mBrowserSearchEditData != null;
    }

    @Override
    public int getDataCount() {
        // Example: a clipboard URL, edit data and 5 history records give 7 data rows.
        return (hasClipboardUrl()? 1: 0)
                + (hasBrowserEditData()? 1: 0)
                + getHistoryCount();
    }

    private int getHistoryCount(){
        // With no holder yet, or after destroy drops it, this counts as zero rows.
        if(mBrowserHistoryCursorHolder == null){
            return 0;
        }
        return mBrowserHistoryCursorHolder.getCount();
    }

    /**
     * Every click reads mBrowserSearchEditData at click time and does nothing once it is null, as
     * after destroy. The row itself reports onItemClicked, and the three buttons report share,
     * copy and edit, each with the edited URL.
     */
    public class BrowserEditViewHolder extends DataViewHolder implements View.OnClickListener{
        public ImageView favIconImageView;
        public TextView titleTextView;
        public TextView urlTextView;
        public ImageView shareIV;
        public ImageView copyIV;
        public ImageView editIV;
        public Object tag;

        public BrowserEditViewHolder(@NonNull View itemView) {
            super(itemView);
            favIconImageView = itemView.findViewById(R.id.iv_fav_icon);
            titleTextView = itemView.findViewById(R.id.tv_title);
            urlTextView = itemView.findViewById(R.id.tv_url);
            shareIV = itemView.findViewById(R.id.btn_share);
            shareIV.setOnClickListener(v -> {
                if(mListener != null && mBrowserSearchEditData != null){
                    mListener.onShareClicked(mBrowserSearchEditData.getUrl());
                }
            });
            copyIV = itemView.findViewById(R.id.btn_copy);
            copyIV.setOnClickListener(v -> {
                if(mListener != null && mBrowserSearchEditData != null){
                    mListener.onCopyToBoardClicked(mBrowserSearchEditData.getUrl());
                }
            });
            editIV = itemView.findViewById(R.id.btn_update);
            editIV.setOnClickListener(v -> {
                if(mListener != null && mBrowserSearchEditData != null){
                    mListener.onEditSearchClicked(mBrowserSearchEditData.getUrl());
                }
            });

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mListener != null && mBrowserSearchEditData != null){
                mListener.onItemClicked(mBrowserSearchEditData.getUrl());
            }
        }
    }

    /**
     * One onClick serves both the row and its delete button; the view passed in tells them apart.
     */
    public class BrowserHistoryViewHolder extends DataViewHolder implements View.OnClickListener{
        public ImageView favIconImageView;
        public TextView titleTextView;
        public TextView urlTextView;
        public View deleteButton;
        public Object tag;

        public BrowserHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            favIconImageView = itemView.findViewById(R.id.iv_fav_icon);
            titleTextView = itemView.findViewById(R.id.tv_title);
            urlTextView = itemView.findViewById(R.id.tv_url);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        private void onDeleteButtonClicked(int historyRecordPosition){
            // A negative history index sends no callback and is logged as an exception instead.
            if(historyRecordPosition >= 0){
                if (mListener != null) {
                    // The record id is read at click time, after moving the shared cursor to that
                    // row.
                    mBrowserHistoryCursorHolder.moveToPosition(historyRecordPosition);
                    mListener.onDeleteButtonClicked(mBrowserHistoryCursorHolder.getId());
                }
                EasyTracker.getInstance().sendEvent("CLICK_DELETE_HISTORY_IN_EDIT_URL_PAGE", null);
            } else {
                ThinkCrashlytics.getInstance().logException(new Exception("onDeleteButtonClicked historyRecordPosition < 0, historyRecordPosition = " + historyRecordPosition));
            }
        }

        @Override
        public void onClick(View view) {
            // Nothing happens without a listener or with a negative data position.
            if(mListener != null && getDataPosition() >= 0){
                if(view == deleteButton){
                    onDeleteButtonClicked(getHistoryPosition(getDataPosition()));
                } else {
                    // The item path also requires the position to be below the current data count,
                    // so a click after the list shrank reads no row past the end.
                    if(getDataPosition() < getDataCount()){
                        mBrowserHistoryCursorHolder.moveToPosition(getHistoryPosition(getDataPosition()));
                        mListener.onItemClicked(mBrowserHistoryCursorHolder.getUrl());
                    }
                }
            }
        }
    }

    public class ClipboardUrlViewHolder extends DataViewHolder implements View.OnClickListener{
        public ImageView favIconImageView;
        public TextView titleTextView;
        public TextView urlTextView;
        public Object tag;

        public ClipboardUrlViewHolder(@NonNull View itemView) {
            super(itemView);
            favIconImageView = itemView.findViewById(R.id.iv_fav_icon);
            titleTextView = itemView.findViewById(R.id.tv_title);
            urlTextView = itemView.findViewById(R.id.tv_url);

            // INVISIBLE rather than GONE keeps the delete button's space in the shared layout
            // while hiding it.
            itemView.findViewById(R.id.btn_delete).setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(mListener != null ){
                // Reads mClipboardUrl at click time, so the latest stored value is reported.
                mListener.onItemClicked(mClipboardUrl);
            }
        }
    }

    @Override
    public void destroy() {
        // Clears edit data and closes and drops the history holder before the base class tears
        // down. After that, getDataCount counts at most the clipboard row.
        mBrowserSearchEditData = null;
        if (mBrowserHistoryCursorHolder != null) {
            mBrowserHistoryCursorHolder.close();
            mBrowserHistoryCursorHolder = null;
        }
        super.destroy();
    }

    /**
     * Pads the ad container by 10dp on every side and gives it 20dp left and right margins, with
     * none at the top or bottom.
     */
    public static class BrowserInputUrlNativeAdViewHolder extends NativeAdViewHolder{

        public BrowserInputUrlNativeAdViewHolder(@NonNull View itemView) {
            super(itemView);

            int padding = DensityUtils.dpToPx(10);
            getAdContainer().setPadding(padding, padding, padding, padding);
            int margin = DensityUtils.dpToPx(20);
            int marginTop = DensityUtils.dpToPx(0);
            AndroidUtils.setMargins(getAdContainer(), margin, marginTop, margin, marginTop);
        }

        @Override
        public NativeAdViewIdsGenerator getNativeAdViewIdsGenerator() {
            return NativeAdViewIdsFactory.native6();
        }

        @Override
        public int getAdContainerResId() {
            return R.id.ll_ads;
        }
    }

    @Override
    public NativeAdViewHolder onCreateAdViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View nativeAdViewInList = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_native_ad_container_in_list, viewGroup, false);
        return new BrowserInputUrlNativeAdViewHolder(nativeAdViewInList);
    }
}
