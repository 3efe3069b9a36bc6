/*
 * Backs the URL-editing screen's suggestion list on top of a native-ad adapter, which mixes ad
 * rows among the data rows supplied here. The data rows are an optional clipboard row (type 1,
 * InputViewHolder), then an optional row for inputUrl (type 2, HistoryViewHolder), then one row
 * per entry of the shared history cursor (type 3). Several methods convert a data position to a
 * cursor row with toHistoryPosition, and they seek the single shared cursor before each read. Row
 * taps pass a URL string to EditUrlListener. A history delete goes through the activity's
 * presenter.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.thcommon_newsui.ui.dialog.DialogActionClickListener;

import app.ui.clicks.ActionClickListener;
import app.database.BrowserHistoryCursor;
import app.media.PathInfo;
import app.media.SimpleTextItem;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.FormatUtils;
import app.ads2.AdLayout;
import app.ads2.NativeAdLayouts;
import logging.LogHelper;
import app.downloadlist.NativeAdRecycleViewAdapter;
import app.view.callback.WebBrowserPresenter2;
import analytics.EventTracker;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class EditUrlListAdapter extends NativeAdRecycleViewAdapter implements ThinkRecyclerView.EmptyChecker {

    public static final Logger2 LOG = Logger2.create(EditUrlListAdapter.class);
    public final WebBrowserEditUrlActivity activity;
    public final EditUrlListener listener;
    public PathInfo clipboardItem;
    /**
     * Shared cursor over history rows; every reader must seekTo the row it wants first, because
     * binds and clicks all move the same cursor. A null value counts as zero rows.
     */
    public BrowserHistoryCursor historyCursorAdapter;
    /**
     * Null and "" both mean no input row (see hasInputUrl); change it through setInputUrl so the
     * list refreshes.
     */
    public String inputUrl;
    /**
     * While true, isEmpty reports false even with no rows.
     */
    public boolean loading;

    public EditUrlListAdapter(final WebBrowserEditUrlActivity activity, final EditUrlListener editUrlListener, final PathInfo clipboardItem) {
        super("N_EditUrlListInside", clipboardItem == null ? 0 : 1, 8);
        this.activity = activity;
        listener = editUrlListener;
        this.clipboardItem = clipboardItem;
        setHasStableIds(true);
    }

    @Override
    public final int getDataCount() {
        // For example, a clipboard item, a non-empty inputUrl and a 5-row cursor give 1 + 1 + 5 =
        // 7 data rows.
        return (hasInputUrl() ? 1 : 0) + (hasClipboardItem() ? 1 : 0) + (historyCursorAdapter == null ? 0 : historyCursorAdapter.getCount());
    }

    @Override
    public final long getDataItemId(final int position) {
        // The leading clipboard / input rows have no stable id
        if (hasClipboardItem() && hasInputUrl() && (position == 0 || position == 1) || (hasClipboardItem() || hasInputUrl()) && position == 0) {
            return -1;
        }
        historyCursorAdapter.seekTo(toHistoryPosition(position));
        return historyCursorAdapter.getId();
    }

    @Override
    public final int getDataItemViewType(final int position) {
        final boolean hasClipboardItem = hasClipboardItem();
        final boolean hasInputUrl = hasInputUrl();
        // Mapping by case: clipboard only gives 0→1, rest→3; input only gives 0→2, rest→3; neither
        // gives 3 everywhere; both give 0→1, 1→2, rest→3.
        if (hasClipboardItem && !hasInputUrl) {
            if (position == 0) {
                return 1;
            }
            return 3;
        } else if (!hasClipboardItem && hasInputUrl) {
            if (position == 0) {
                return 2;
            }
            return 3;
        } else if (!hasClipboardItem) {
            return 3;
        } else {
            if (position == 0) {
                return 1;
            }
            if (position == 1) {
                return 2;
            }
            return 3;
        }
    }

    @Override
    public final boolean isEmpty() {
        // The clipboard row is not counted: with no cursor rows and no input URL the list reports
        // empty even if a clipboard item exists.
        return !loading && (historyCursorAdapter == null ? 0 : historyCursorAdapter.getCount()) <= 0 && !hasInputUrl();
    }

    @Override
    public final void bindDataViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        LogHelper.log("dataPosition = ", position, LOG);
        final Priority priority = Priority.NORMAL;
        final WebBrowserEditUrlActivity activity = this.activity;
        if (holder instanceof InputViewHolder) {
            final InputViewHolder inputViewHolder = (InputViewHolder) holder;
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) inputViewHolder.itemView.getLayoutParams();
            if (hasClipboardItem()) {
                // Shown at a 72dp height and width -2 (WRAP_CONTENT) only while a clipboard item
                // exists.
                params.height = DensityUtils.dpToPx(72.0f);
                params.width = -2;
                inputViewHolder.itemView.setLayoutParams(params);
                inputViewHolder.itemView.setVisibility(View.VISIBLE);

                inputViewHolder.urlView.setText(clipboardItem.path);
                inputViewHolder.titleView.setText(clipboardItem.name);
                final SimpleTextItem data = new SimpleTextItem();
                data.text = FormatUtils.getHost2(clipboardItem.path);
                // The favicon model is a SimpleTextItem holding the host of the clipboard path, so
                // the icon is keyed by host rather than by the full path.
                final RequestBuilder requestBuilder = (RequestBuilder) Glide.with(activity.getApplicationContext()).load(data).placeholder(R.drawable.ic_vector_default_web_icon).priority(priority);
                requestBuilder.into(inputViewHolder.favIcon);
                return;
            }
            // Without a clipboard item the row is shrunk to 0x0 and set GONE, so a holder of this
            // type bound at that point takes no space.
            params.height = 0;
            params.width = 0;
            inputViewHolder.itemView.setLayoutParams(params);
            inputViewHolder.itemView.setVisibility(View.GONE);
        } else if (holder instanceof HistoryViewHolder) {
            final HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            final ViewGroup.MarginLayoutParams params2 = (RecyclerView.LayoutParams) historyViewHolder.itemView.getLayoutParams();
            // Same show-or-collapse rule as the clipboard row, keyed on inputUrl instead.
            if (hasInputUrl()) {
                params2.height = DensityUtils.dpToPx(72.0f);
                params2.width = -2;
                historyViewHolder.itemView.setLayoutParams(params2);
                historyViewHolder.itemView.setVisibility(View.VISIBLE);

                historyViewHolder.urlView.setText(inputUrl);
                historyViewHolder.titleView.setText(R.string.title_url_from_clipboard);
                historyViewHolder.favIcon.setImageResource(R.drawable.ic_clipboard);
                return;
            }
            params2.height = 0;
            params2.width = 0;
            historyViewHolder.itemView.setLayoutParams(params2);
            historyViewHolder.itemView.setVisibility(View.GONE);
        } else if (holder instanceof HistoryItemViewHolder) {
            final HistoryItemViewHolder historyItemViewHolder = (HistoryItemViewHolder) holder;
            // Seek first: the cursor is shared, and its last position may have been set by another
            // bind or a click.
            historyCursorAdapter.seekTo(toHistoryPosition(position));
            final BrowserHistoryCursor browserHistoryItemInfo = historyCursorAdapter;
            historyItemViewHolder.urlView.setText(browserHistoryItemInfo.cursor.getString(browserHistoryItemInfo.urlColumn));
            final BrowserHistoryCursor browserHistoryItemInfo2 = historyCursorAdapter;
            historyItemViewHolder.titleView.setText(browserHistoryItemInfo2.cursor.getString(browserHistoryItemInfo2.titleColumn));

            final RequestManager requestManager = Glide.with(activity.getApplicationContext());
            final BrowserHistoryCursor browserHistoryItemInfo4 = historyCursorAdapter;
            final SimpleTextItem data2 = new SimpleTextItem();
            final Cursor cursor = browserHistoryItemInfo4.cursor;
            cursor.getInt(browserHistoryItemInfo4.idColumn);
            // As with the clipboard row, Glide gets the stored host wrapped in a SimpleTextItem,
            // not the page URL.
            data2.text = cursor.getString(browserHistoryItemInfo4.hostColumn);
            final RequestBuilder requestBuilder2 = (RequestBuilder) requestManager.load(data2).placeholder(R.drawable.ic_vector_default_web_icon).priority(priority);
            requestBuilder2.into(historyItemViewHolder.favIcon);
        } else {
            throw new IllegalArgumentException("Unknown view holder: " + holder);
        }
    }

    @Override
    public final NativeAdRecycleViewAdapter.AdViewHolder createAdViewHolder(@NonNull final ViewGroup parent) {
        final NativeAdRecycleViewAdapter.AdViewHolder adViewHolder = new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_container_in_list, parent, false));
        // The ad container gets 10dp padding on every side and 20dp left and right margins with no
        // top or bottom margin.
        final int dpToPx = DensityUtils.dpToPx(10.0f);
        adViewHolder.adContainer.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        final int dpToPx2 = DensityUtils.dpToPx(20.0f);
        final int dpToPx3 = DensityUtils.dpToPx(0.0f);
        AppUtils.setViewMargins(adViewHolder.adContainer, dpToPx2, dpToPx3, dpToPx2, dpToPx3);
        return adViewHolder;
    }

    @NonNull
    @Override
    public final PositionedViewHolder createDataViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        if (viewType == 1) {
            // Types 2 and 3 inflate the same history layout but use different holders: type 2
            // hides the delete button and reports inputUrl, while type 3 wires delete and reports
            // the cursor URL.
            return new InputViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_browser_input_with_options, viewGroup, false));
        } else if (viewType == 2) {
            return new HistoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_browser_history, viewGroup, false));
        } else if (viewType == 3) {
            return new HistoryItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_browser_history, viewGroup, false));
        } else {
            throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
    }

    /**
     * Subtracts the leading rows, for example with both present data position 2 maps to cursor row
     * 0. Positions that belong to a leading row come out negative.
     */
    public final int toHistoryPosition(final int n) {
        return n - (hasInputUrl() ? 1 : 0) - (hasClipboardItem() ? 1 : 0);
    }

    public final boolean hasClipboardItem() {
        return clipboardItem != null;
    }

    public final boolean hasInputUrl() {
        return !TextUtils.isEmpty(inputUrl);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setInputUrl(final String inputUrl) {
        // Refreshes only when at least one of the old and new values is non-empty and the values
        // differ. For example, null to "" makes no call, "a" to "a" makes no call, and null to "x"
        // refreshes. A full refresh is used because the row count and the view type of every row
        // can shift.
        if ((!TextUtils.isEmpty(this.inputUrl) || !TextUtils.isEmpty(inputUrl)) && (this.inputUrl == null || !this.inputUrl.equals(inputUrl))) {
            this.inputUrl = inputUrl;
            notifyDataSetChanged();
        }
    }

    public final static class AdViewHolder extends NativeAdRecycleViewAdapter.AdViewHolder {
        public AdViewHolder(final View view) {
            super(view);
        }

        @Override
        public final AdLayout createAdLoader() {
            // Ad rows in this list use the layout from nativeAd6Layout.
            return NativeAdLayouts.nativeAd6Layout();
        }
    }

    // The activity opens or searches the clicked history, typed or clipboard text
    public interface EditUrlListener {
        void onHistoryItemClick(String item);
    }

    public final class HistoryViewHolder extends NativeAdRecycleViewAdapter.PositionedViewHolder implements View.OnClickListener {
        public final ImageView favIcon;
        public final TextView titleView;
        public final TextView urlView;

        public HistoryViewHolder(final View view) {
            super(view);
            favIcon = view.findViewById(R.id.iv_fav_icon);
            titleView = view.findViewById(R.id.tv_title);
            urlView = view.findViewById(R.id.tv_url);
            // INVISIBLE hides the delete button but keeps its space in the row.
            view.findViewById(R.id.btn_delete).setVisibility(View.INVISIBLE);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Sends inputUrl as it is when tapped, not the value shown when the row was bound.
            if (listener != null) {
                listener.onHistoryItemClick(inputUrl);
            }
        }
    }

    public final class HistoryItemViewHolder extends NativeAdRecycleViewAdapter.PositionedViewHolder implements View.OnClickListener {
        public final View deleteButton;
        public final ImageView favIcon;
        public final TextView titleView;
        public final TextView urlView;

        public HistoryItemViewHolder(final View view) {
            super(view);
            favIcon = view.findViewById(R.id.iv_fav_icon);
            titleView = view.findViewById(R.id.tv_title);
            urlView = view.findViewById(R.id.tv_url);
            deleteButton = view.findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            final EditUrlListener listener = EditUrlListAdapter.this.listener;
            // A negative data position is ignored, so a tap on a holder without a valid position
            // does nothing.
            if (listener != null && getDataPosition() >= 0) {
                if (view == deleteButton) {
                    // The delete target comes from the holder's current data position shifted to a
                    // cursor row, then the cursor is sought to that row to read its id.
                    final int historyPosition = toHistoryPosition(getDataPosition());
                    if (historyPosition >= 0) {
                        if (listener != null) {
                            historyCursorAdapter.seekTo(historyPosition);
                            final long historyId = historyCursorAdapter.getId();
                            EventTracker.getInstance().trackEvent("CLICK_DELETE_HISTORY_IN_EDIT_URL_PAGE", null);
                            // Deletion is done by the activity's presenter with the history row
                            // id; this adapter does not change the cursor itself.
                            EditUrlListAdapter.this.activity.presenterHolder.getPresenter().deleteHistory(historyId);
                        }
                        return;
                    }
                    // A negative cursor row here means the tapped position fell on a leading row;
                    // it is logged as an exception and nothing is deleted.
                    ThinkCrashlytics.getInstance().logException(new Exception("onDeleteButtonClicked historyRecordPosition < 0, historyRecordPosition = " + historyPosition));
                } else if (getDataPosition() < getDataCount()) {
                    EditUrlListAdapter.this.historyCursorAdapter.seekTo(toHistoryPosition(getDataPosition()));
                    final BrowserHistoryCursor historyCursor = EditUrlListAdapter.this.historyCursorAdapter;
                    final String urlPosition = historyCursor.cursor.getString(historyCursor.urlColumn);
                    listener.onHistoryItemClick(urlPosition);
                }
            }
        }
    }

    public final class InputViewHolder extends PositionedViewHolder implements View.OnClickListener {
        /**
         * Reference to the enclosing adapter, kept on the holder as its own field.
         */
        public final EditUrlListAdapter adapter = EditUrlListAdapter.this;
        public final ImageView favIcon;
        public final TextView titleView;
        public final TextView urlView;

        public InputViewHolder(final View view) {
            super(view);
            favIcon = view.findViewById(R.id.iv_fav_icon);
            titleView = view.findViewById(R.id.tv_title);
            urlView = view.findViewById(R.id.tv_url);

            final ImageView shareBtn = view.findViewById(R.id.btn_share);
            final ImageView copyBtn = view.findViewById(R.id.btn_copy);
            final ImageView updateBtn = view.findViewById(R.id.btn_update);

            // The share, copy and update buttons get action codes 1, 0 and 2, each through a
            // listener that holds this holder.
            shareBtn.setOnClickListener(new DialogActionClickListener(this, 1));
            copyBtn.setOnClickListener(new ClickDispatcher(this, 0));
            updateBtn.setOnClickListener(new ActionClickListener(this, 2));
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            final EditUrlListener listener = EditUrlListAdapter.this.listener;
            // A tap on the whole row sends the clipboard path, and only when a clipboard item
            // exists.
            if (listener != null && EditUrlListAdapter.this.clipboardItem != null) {
                final String clipboardText = clipboardItem.path;
                listener.onHistoryItemClick(clipboardText);
            }
        }
    }
}
