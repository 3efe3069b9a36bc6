/*
 * Base adapter for a list of local videos keyed by String identities, which lays rows out in one
 * of four display modes and mixes native ad rows in through its parent. The display mode picks one
 * view type for all data rows. Subclasses supply the list, grid and small-grid holders, plus the
 * default thumbnail and the ad margin. Holders pass clicks to a callback, except in edit mode,
 * where a click toggles the row's selection and rebinds it with a payload. Changing the mode or
 * the edit state rebinds every row.
 */
package com.selsarel.main.ui.adapter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import com.selsarel.common.model.LocalVideoThumbnailLoadParam;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.ui.adapter.AllLocalVideoListAdapterCallback;
import com.selsarel.main.ui.adapter.DownloadedListAdapter;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

public abstract class AllLocalVideoBaseAdapter extends SelectableNativeAdRecycleViewAdapter<String> {
    private static final ThLog gDebug = ThLog.fromClass(AllLocalVideoBaseAdapter.class);

    protected Context mContext;

    private DisplayMode mDisplayMode;
    protected AllLocalVideoListAdapterCallback mCallback;
    /**
     * View type numbers handed to RecyclerView; they must stay distinct from the parent's ad view
     * type of -1.
     */
    private final int VIEW_TYPE_NORMAL_GRID = 1;
    private final int VIEW_TYPE_LARGE_GRID = 2;
    private final int VIEW_TYPE_NORMAL_LIST = 3;
    private final int VIEW_TYPE_SMALL_GRID = 4;

    protected boolean mIsInEditMode = false;
    /**
     * Shared marker sent as the change payload by toggleCheck. The rebind then arrives with a
     * non-empty payload list, so it goes to the payload-aware data bind instead of a full bind.
     */
    protected Object TOGGLE_CHECK_PAYLOAD = new Object();

    public AllLocalVideoBaseAdapter(Context context, DisplayMode displayMode, int firstAdPosition) {
        // The ad scene name is fixed here, and ads repeat every 5 adapter slots starting at
        // firstAdPosition.
        super("N_DownloadListInside", firstAdPosition, 5);
        mContext = context;
        mDisplayMode = displayMode;
        // Stable ids come from the parent's getItemId, which uses getDataId below for data rows.
        setHasStableIds(true);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        // View types depend only on the mode, so every row must be rebuilt when it changes.
        notifyDataSetChanged();
    }

    @Override
    public long getDataId(int dataPosition) {
        // A data row's id is its adapter position. Example: with the first ad at 3, frequency 5
        // and no headers, data item 3 comes after one ad and gets id 4.
        return getPosition(dataPosition);
    }

    public void registerCallback(AllLocalVideoListAdapterCallback callback) {
        mCallback = callback;
    }

    public void unRegisterCallback() {
        mCallback = null;
    }

    @Override
    public NativeAdRecycleViewAdapter.NativeAdViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_container_on_top_of_download_list, parent, false);
        return new DownloadedListAdapter.DownloadNativeAdViewHolder(view);
    }

    @NonNull
    @Override
    public DataViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Normal and large grids share one holder type; only their view type numbers differ.
        switch (viewType) {
            case VIEW_TYPE_NORMAL_LIST:
                return createListViewHolder(parent);
            case VIEW_TYPE_NORMAL_GRID:
            case VIEW_TYPE_LARGE_GRID:
                return createGridViewHolder(parent);
            case VIEW_TYPE_SMALL_GRID:
                return createSmallGridViewHolder(parent);
            default:
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
    }

    @Override
    public int getDataViewType(int dataPosition) {
        // Every data row gets the same type for a given mode, and dataPosition is not consulted.
        switch (mDisplayMode) {
            case GRID_WITH_NORMAL_ICON:
                return VIEW_TYPE_NORMAL_GRID;
            case GRID_WITH_LARGE_ICON:
                return VIEW_TYPE_LARGE_GRID;
            case LIST_WITH_NORMAL_ICON:
                return VIEW_TYPE_NORMAL_LIST;
            case GRID_WITH_SMALL_ICON:
                return VIEW_TYPE_SMALL_GRID;
            default:
                throw new IllegalArgumentException("Unknown display mode: " + mDisplayMode.getValue());
        }
    }

    public abstract DataViewHolder createListViewHolder(ViewGroup parent);

    public abstract DataViewHolder createGridViewHolder(ViewGroup parent);

    public abstract DataViewHolder createSmallGridViewHolder(ViewGroup parent);

    @Override
    public void onBindAdView(NativeAdViewHolder adViewHolder, int position) {
        super.onBindAdView(adViewHolder, position);
        int adMarginHorizontal = getAdHorizontalMargin(mDisplayMode);
        // Ad rows get no vertical margin, and their horizontal margin follows the current mode.
        int adMarginVertical = DensityUtils.dpToPx(0);
        AndroidUtils.setMargins(adViewHolder.itemView, adMarginHorizontal, adMarginVertical, adMarginHorizontal, adMarginVertical);
    }

    public abstract int getAdHorizontalMargin(DisplayMode mDisplayMode);

    public abstract int getDefaultThumbnailResId();

    /**
     * Glide loads a thumbnail of the local video at path, center-cropped and at high priority. The
     * subclass's default thumbnail shows while loading and on failure.
     */
    public void loadThumbnail(ImageView view, String path) {
        Glide.with(mContext)
                .load(new LocalVideoThumbnailLoadParam(path, "video/*"))
                .priority(Priority.HIGH)
                .centerCrop()
                .dontAnimate()
                .placeholder(ContextCompat.getDrawable(mContext, getDefaultThumbnailResId()))
                .error(ContextCompat.getDrawable(mContext, getDefaultThumbnailResId()))
                .into(view);
    }

    public void loadMyFavoritesThumbnail(ImageView view) {
        Glide.with(mContext)
                .load(R.drawable.my_favorites_thumbnail)
                .priority(Priority.HIGH)
                .dontTransform()
                .placeholder(ContextCompat.getDrawable(mContext, getDefaultThumbnailResId()))
                .error(ContextCompat.getDrawable(mContext, getDefaultThumbnailResId()))
                .into(view);
    }

    public boolean isSelected(int dataPosition) {
        // Maps the position to its identity first; a null identity counts as unselected.
        String id = getIdentityByDataPosition(dataPosition);
        if (id != null) {
            return super.isSelected(id);
        }

        return false;
    }

    public boolean isInEditMode() {
        return mIsInEditMode;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setInEditMode(boolean isInEditMode) {
        // Setting the current state again does nothing, so the callback fires and selection is
        // cleared only on a real change.
        if (mIsInEditMode == isInEditMode) {
            return;
        }
        // mCallback is dereferenced without a null check, so registerCallback must come first. The
        // callback is told before the flag changes.
        mCallback.onEditModeChanged(isInEditMode);
        mIsInEditMode = isInEditMode;
        // Entering or leaving edit mode always starts with nothing selected.
        unSelectAll();
        notifyDataSetChanged();
    }

    public class BaseLocalVideoDataViewHolder extends NativeAdRecycleViewAdapter.DataViewHolder implements View.OnClickListener, View.OnLongClickListener {
        protected ImageView mIvSubtitleTag;
        /**
         * Separate from the adapter's mCallback; the holder only forwards to the callback given
         * through setCallback.
         */
        protected AllLocalVideoListAdapterCallback mCallback;

        public BaseLocalVideoDataViewHolder(View view) {
            super(view);
            mIvSubtitleTag = view.findViewById(R.id.iv_subtitle);
        }

        public void setCallback(AllLocalVideoListAdapterCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onClick(View v) {
            // Override by subclass
        }

        public boolean onLongClick(View v) {
            int dataPosition = getDataPosition();
            // getDataPosition is negative for ad and header rows and for holders no longer bound,
            // so such presses are not handled.
            if (dataPosition < 0) {
                gDebug.d("onClick, dataPosition is " + dataPosition + ", ignore");
                return false;
            }

            return onItemLongClick(dataPosition);
        }

        public void onMoreClick(int dataPosition) {
            if (mCallback != null) {
                mCallback.onMoreClick(dataPosition);
            }
        }

        public void onItemClick(int dataPosition) {
            // In edit mode a tap only flips the selection, and the callback is not told.
            if (mIsInEditMode) {
                toggleCheck(dataPosition);
                return;
            }

            if (mCallback != null) {
                mCallback.onItemClick(dataPosition);
            }
        }

        public boolean onItemLongClick(int dataPosition) {
            if (mCallback != null) {
                mCallback.onItemLongClick(dataPosition);
            }
            // Always returns false, so the long press is never reported as consumed.
            return false;
        }

        /**
         * select and unselect report whether the state changed. The row is rebound only then, at
         * its current adapter position, with the toggle payload.
         */
        public void toggleCheck(int dataPosition) {
            if (!isSelected(dataPosition)) {
                if (select(dataPosition)) {
                    notifyItemChanged(getBindingAdapterPosition(), TOGGLE_CHECK_PAYLOAD);
                }
            } else {
                if (unselect(dataPosition)) {
                    notifyItemChanged(getBindingAdapterPosition(), TOGGLE_CHECK_PAYLOAD);
                }
            }
        }

        public void setSubtitleTagVisible(boolean visible) {
            mIvSubtitleTag.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
