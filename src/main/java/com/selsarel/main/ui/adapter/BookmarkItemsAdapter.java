/*
 * Shows bookmarks as a grid of tiles in a RecyclerView and reports taps and long presses to a
 * listener. setData swaps in a new list and diffs it against the old one by bookmark id when both
 * exist. Binding, ids and clicks all read that same list. Binding draws either a "more" tile or a
 * title with a fav icon, taken from app assets or loaded by Glide through the host activity, so
 * setHostView must be called before any ordinary bookmark is bound. Touches play a grow and shrink
 * animation, and a tap reaches the listener only after a delay read from resources.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.selsarel.R;
import com.selsarel.main.model.BookmarkInfo;
import com.selsarel.main.model.MoreItemsBookmarkInfo;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing bookmarks.
 */
public class BookmarkItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ThinkRecyclerView.EmptyChecker {

    private static final ThLog gDebug = ThLog.fromClass(BookmarkItemsAdapter.class);

    private static final int VIEW_TYPE_MEDIA_ITEM = 1;

    /**
     * Application context taken from the constructor argument, used for asset access and for
     * clearing Glide targets.
     */
    private final Context mAppContext;
    /**
     * Activity that Glide icon requests are tied to; null until setHostView, and binding an
     * ordinary bookmark while it is null throws.
     */
    private Activity mHostActivity;

    /**
     * Current bookmarks; setData(null) can make this null, which every reader checks and treats as
     * an empty list.
     */
    private List<BookmarkInfo> mBookmarkInfoList = new ArrayList<>();
    /**
     * Set by the owner while data loads; while true, isEmpty reports false even when the list is
     * empty.
     */
    private boolean mIsLoading;

    private BookmarkItemsAdapterListener mBookmarkItemsAdapterListener;

    public BookmarkItemsAdapter(Context context) {
        mAppContext = context.getApplicationContext();
        // Stable ids come from getItemId, which returns each bookmark's id field.
        setHasStableIds(true);
    }

    public void setHostView(Activity activity) {
        mHostActivity = activity;
    }

    public void setBookmarkItemsAdapterListener(BookmarkItemsAdapterListener bookmarkItemsAdapterListener) {
        mBookmarkItemsAdapterListener = bookmarkItemsAdapterListener;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<BookmarkInfo> newData) {
        // With no old or no new list there is nothing to diff, so the whole grid is redrawn; a
        // null new list leaves zero items.
        if (mBookmarkInfoList == null || newData == null) {
            mBookmarkInfoList = newData;
            notifyDataSetChanged();
        } else {
            // Rows match when their ids match, and DiffCallback reports contents as always equal,
            // so a bookmark that keeps its id but changes title or icon is not rebound here. The
            // two lists are compared as given, so changes show only when a different list instance
            // is passed in.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(mBookmarkInfoList, newData));
            // The field is switched before dispatching so that any binding triggered by the
            // dispatched updates reads the new list.
            mBookmarkInfoList = newData;
            diffResult.dispatchUpdatesTo(this);
        }

        if (mBookmarkInfoList != newData) {
            mBookmarkInfoList = newData;
        }
    }

    @Override
    public boolean isEmpty() {
        // Tells ThinkRecyclerView to show its empty state only when loading has finished and there
        // are no bookmarks; while loading with 0 items this returns false.
        return !mIsLoading && getItemCount() <= 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One tile layout serves every row, since getItemViewType returns a single constant.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_color_bookmark, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        if(mBookmarkInfoList==null){
            return;
        }
        // A position past the end of the list gets a blank title and a cleared icon request
        // instead of an index error.
        if (position >= mBookmarkInfoList.size()) {
            itemViewHolder.tvTitle.setText(null);
            Glide.with(mAppContext).clear(itemViewHolder.ivFavIcon);
        } else {
            BookmarkInfo browserLogBookmarkInfo = mBookmarkInfoList.get(position);
            gDebug.d("glide load item. id: " + browserLogBookmarkInfo.getBookmarkId() + ", name: " + browserLogBookmarkInfo.title);

            // The "more" tile puts its icon in the background view and hides both fav icon layers.
            if (browserLogBookmarkInfo instanceof MoreItemsBookmarkInfo) {
                itemViewHolder.tvTitle.setText(R.string.more);
                itemViewHolder.ivFavIconBg.setImageResource(R.drawable.ic_vector_download_more);
                itemViewHolder.ivFavIcon.setVisibility(View.GONE);
                itemViewHolder.ivSquareWhite.setVisibility(View.GONE);
            } else {
                // A recycled holder may last have shown a "more" tile or an asset icon. Visibility
                // and the default drawables captured when the holder was created are therefore
                // restored before a bookmark is drawn.
                itemViewHolder.ivFavIcon.setVisibility(View.VISIBLE);
                itemViewHolder.ivSquareWhite.setVisibility(View.VISIBLE);
                itemViewHolder.ivFavIconBg.setImageDrawable(itemViewHolder.defaultFavIconBg);
                itemViewHolder.ivSquareWhite.setImageDrawable(itemViewHolder.defaultSquareWhite);
                // A null or empty title falls back to the bookmark's URL.
                itemViewHolder.tvTitle.setText(TextUtils.isEmpty(browserLogBookmarkInfo.title) ? browserLogBookmarkInfo.url : browserLogBookmarkInfo.title);

                // Non-http fav icons are loaded from assets; on failure fall back to Glide
                if (browserLogBookmarkInfo.favIconUrl != null && !browserLogBookmarkInfo.favIconUrl.startsWith("http")) {
                    try (InputStream inputStream = mAppContext.getAssets().open(browserLogBookmarkInfo.favIconUrl)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        itemViewHolder.ivSquareWhite.setImageBitmap(bitmap);
                        itemViewHolder.ivFavIcon.setVisibility(View.GONE);
                        // On success the asset bitmap sits on the square layer, the Glide target
                        // is hidden, and returning skips the Glide load below.
                        return;
                    } catch (IOException e) {
                        // An unreadable asset is only logged, and binding continues to the Glide
                        // load.
                        gDebug.e("");
                    }
                }

                if (mHostActivity != null) {
                    // The BookmarkInfo itself is the Glide model, loaded at low priority and tied
                    // to the host activity's lifecycle.
                    RequestBuilder<Drawable> thumbRequest = Glide.with(mHostActivity).load(browserLogBookmarkInfo).priority(Priority.LOW);
                    thumbRequest.into(itemViewHolder.ivFavIcon);
                } else {
                    throw new NullPointerException("Call setHostView first!");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBookmarkInfoList == null ? 0 : mBookmarkInfoList.size();
    }

    @Override
    public long getItemId(int position) {
        BookmarkInfo bookmarkInfo = getItem(position);
        // Positions with no bookmark give -1; otherwise the bookmark's id, the same value
        // DiffCallback uses to match rows.
        return bookmarkInfo == null ? -1 : bookmarkInfo.id;
    }

    private void onViewHolderClick(int position) {
        // Drops positions such as RecyclerView.NO_POSITION (-1), which an unbound holder reports,
        // and positions beyond a list that shrank during the click delay.
        if (position >= 0 && position < getItemCount()) {
            if (mBookmarkItemsAdapterListener != null) {
                mBookmarkItemsAdapterListener.onBookmarkItemClicked(position, getItem(position));
            }
        }
    }

    private boolean onViewHolderLongClick(int position) {
        if (position >= 0 && position < getItemCount()) {
            if (mBookmarkItemsAdapterListener != null) {
                // Returns the listener's answer; false leaves the long press unconsumed, so
                // Android can still deliver a click when the finger lifts.
                if (mBookmarkItemsAdapterListener.onBookmarkItemLongClicked(position, getItem(position))) {
                    return true;
                }
            }
        }
        return false;
    }

    public BookmarkInfo getItem(int position) {
        // Returns null instead of throwing for a negative index, an index past the end, or a null
        // list.
        if (position < 0 || mBookmarkInfoList == null || position >= mBookmarkInfoList.size()) {
            return null;
        }
        return mBookmarkInfoList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_MEDIA_ITEM;
    }

    /**
     * Matches old and new bookmark lists for DiffUtil. Both lists must be non-null, which setData
     * checks before creating it.
     */
    public static class DiffCallback extends DiffUtil.Callback {
        private final List<BookmarkInfo> mOldData;
        private final List<BookmarkInfo> mNewData;

        public DiffCallback(List<BookmarkInfo> oldData, List<BookmarkInfo> newData) {
            this.mOldData = oldData;
            this.mNewData = newData;
        }

        @Override
        public int getOldListSize() {
            return this.mOldData.size();
        }

        @Override
        public int getNewListSize() {
            return this.mNewData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            BookmarkInfo oldItem = mOldData.get(oldItemPosition);
            BookmarkInfo newItem = mNewData.get(newItemPosition);
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Always true, so rows matched by id never receive a change notification from the
            // diff.
            return true;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        ImageView ivFavIcon;
        TextView tvTitle;
        ImageView ivFavIconBg;
        ImageView ivSquareWhite;
        /**
         * Drawables the layout supplies when the holder is created, restored on each ordinary bind
         * after a "more" tile or asset icon replaced them.
         */
        Drawable defaultFavIconBg;
        Drawable defaultSquareWhite;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivFavIcon = itemView.findViewById(R.id.iv_fav_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);

            ivFavIconBg = itemView.findViewById(R.id.iv_fav_icon_bg);
            ivSquareWhite = itemView.findViewById(R.id.iv_square_white);
            defaultFavIconBg = ivFavIconBg.getDrawable();
            defaultSquareWhite = ivSquareWhite.getDrawable();

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnTouchListener(this);
        }

        /**
         * Swallows repeat taps while a delayed click is pending; cleared when the delayed task
         * runs.
         */
        boolean mClicked = false;

        @Override
        public void onClick(View view) {
            if (mClicked) {
                return;
            }

            mClicked = true;
            // The click is posted after the delay in the integer resource
            // duration_resize_bookmark_bigger. The position is read when the task runs, so a row
            // that moved meanwhile reports its current index, and a removed row is dropped by the
            // range check.
            view.postDelayed(() -> {
                mClicked = false;
                onViewHolderClick(getBindingAdapterPosition());
            }, view.getResources().getInteger(R.integer.duration_resize_bookmark_bigger));
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getBindingAdapterPosition();
            return onViewHolderLongClick(position);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A press starts the grow animation and a release or cancel starts the shrink
            // animation; other actions leave the view alone.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Animation bounceBig = AnimationUtils.loadAnimation(view.getContext(), R.anim.resize_bookmark_bigger);
                    view.startAnimation(bounceBig);

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Animation bounceSmall = AnimationUtils.loadAnimation(view.getContext(), R.anim.resize_bookmark_back_from_bigger);
                    view.startAnimation(bounceSmall);

                    break;
            }
            // Returning false leaves the event to the view, so the click and long-click listeners
            // still fire.
            return false;
        }
    }

    /**
     * Each callback receives the adapter position and the bookmark returned by getItem. The
     * long-click result decides whether the press is consumed.
     */
    public interface BookmarkItemsAdapterListener {
        void onBookmarkItemClicked(int position, BookmarkInfo bookmarkInfo);

        boolean onBookmarkItemLongClicked(int position, BookmarkInfo bookmarkInfo);
    }
}
