/*
 * Lists playlists behind a fixed header. Adapter row 0 is a create-new-playlist button, rows 1 to
 * 4 show the first four list items as pinned playlists, and each later row shows one more list
 * item as a normal playlist. getItemViewType picks a view type from the position alone, and
 * createViewHolder maps it to a holder class. The base adapter routes MUPlaylistViewHolder rows to
 * bindDataViewHolder and every other holder to bindOtherViewHolder. Clicks reach a
 * PlaylistAdapterCallback, which has one method per row kind.
 */
package com.music.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.music.models.MUPlaylist;
import com.music.utils.MusicUtils;

public class MUPlaylistAdapter extends MUBaseAdapter<MUPlaylist> {
    private final Context mContext;

    /**
     * Read at click time by every listener, including the one made in
     * MUCreateNewPlaylistViewHolder's constructor, so a callback set after rows were created is
     * still reached.
     */
    private PlaylistAdapterCallback mCallback;

    /**
     * bindOtherViewHolder shows list index 0 as my favorites, 1 as most played, 2 as newly added
     * and 3 as recently played. The list must therefore hold those four playlists first, in that
     * order.
     */
    public static final int PINNED_PLAYLIST_COUNT = 4;

    /**
     * View types run from 1 to 6 in position order; any type not matched in createViewHolder,
     * VIEW_TYPE_DATA included, gets MUPlaylistViewHolder.
     */
    private static final int VIEW_TYPE_CREATE_NEW_PLAYLIST = 1;
    private static final int VIEW_TYPE_MY_FAVORITES = VIEW_TYPE_CREATE_NEW_PLAYLIST + 1;
    private static final int VIEW_TYPE_MOST_PLAYED = VIEW_TYPE_CREATE_NEW_PLAYLIST + 2;
    private static final int VIEW_TYPE_NEWLY_ADDED = VIEW_TYPE_CREATE_NEW_PLAYLIST + 3;
    private static final int VIEW_TYPE_RECENTLY_PLAYED = VIEW_TYPE_CREATE_NEW_PLAYLIST + 4;
    private static final int VIEW_TYPE_DATA = VIEW_TYPE_CREATE_NEW_PLAYLIST + 5;

    public MUPlaylistAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getOffset() {
        return 1;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Only the create-new row has its own layout. Pinned and normal rows share the base
        // layout, which is why pinned holders can find iv_more and iv_select in order to hide
        // them.
        if (viewType == VIEW_TYPE_CREATE_NEW_PLAYLIST) {
            return R.layout.mu_item_create_new_item;
        }
        return super.getLayoutResId(viewType);
    }

    @Override
    public @NonNull RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        // Cases follow getItemViewType; the default gives the holder that the base adapter treats
        // as a data row.
        switch (viewType) {
            case VIEW_TYPE_CREATE_NEW_PLAYLIST:
                return new MUCreateNewPlaylistViewHolder(itemView);
            case VIEW_TYPE_MY_FAVORITES:
                return new MyFavoritesViewHolder(itemView);
            case VIEW_TYPE_MOST_PLAYED:
                return new MostPlayedViewHolder(itemView);
            case VIEW_TYPE_NEWLY_ADDED:
                return new NewlyAddedViewHolder(itemView);
            case VIEW_TYPE_RECENTLY_PLAYED:
                return new RecentlyPlayedViewHolder(itemView);
            default:
                return new MUPlaylistViewHolder(itemView);
        }
    }

    @Override
    public void bindDataViewHolder(MUPlaylist data, @NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because the base adapter calls this only for BaseDataViewHolder rows, and
        // MUPlaylistViewHolder is the only such holder this adapter creates.
        MUPlaylistViewHolder holder = (MUPlaylistViewHolder) viewHolder;

        String title = data.getTitle();
        holder.mTvName.setText(title);

        String info = mContext.getResources().getQuantityString(
                R.plurals.mu_songs, data.getChildFileCount(), data.getChildFileCount());

        holder.mTvInfo.setText(info);

        // Load thumbnail
        MusicUtils.loadPlaylistThumbnail(mContext, data.getId(), 0, holder.mIvThumbnail);

        // set item more icon click listener
        holder.mIvMore.setOnClickListener(v -> {
            // Passes the playlist type along with the shown title and count text, so the callback
            // needs no second lookup; position is the one captured at bind time.
            if (mCallback != null) {
                mCallback.onMoreClicked(data.getPlaylistType(), title, info, position);
            }
        });

        // set item click listener
        holder.itemView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onItemClicked(data, position);
            }
        });
    }

    @Override
    public void bindOtherViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The create-new row needs only its label here, since its click listener was set when the
        // holder was made.
        if (viewHolder instanceof MUCreateNewPlaylistViewHolder) {
            MUCreateNewPlaylistViewHolder holder = (MUCreateNewPlaylistViewHolder) viewHolder;
            holder.mTvName.setText(R.string.mu_create_new_playlist);

        } else {
            if (viewHolder instanceof MyFavoritesViewHolder) {
                MyFavoritesViewHolder holder = (MyFavoritesViewHolder) viewHolder;
                // Each pinned row reads the list index one less than its position. This stays in
                // range because getItemCount allows position n only when the list holds at least n
                // items.
                MUPlaylist data = getDataList().get(0);

                // Title and count come from the item. The thumbnail call, however, passes id 0 and
                // a fixed second argument per pinned row, where normal rows pass the playlist's id
                // and 0.
                holder.mTvName.setText(data.getTitle());
                String info = mContext.getResources().getQuantityString(
                        R.plurals.mu_songs, data.getChildFileCount(), data.getChildFileCount());
                holder.mTvInfo.setText(info);

                // Load thumbnail
                MusicUtils.loadPlaylistThumbnail(mContext, 0L, 1, holder.mIvThumbnail);

                // Pinned rows hide the more and select icons; since the base bind never touches
                // these holders, edit mode does not show them either.
                holder.mIvMore.setVisibility(View.GONE);
                holder.mIvSelect.setVisibility(View.GONE);
                // set item click listener
                holder.itemView.setOnClickListener(v -> {
                    if (mCallback != null) {
                        mCallback.onMyFavoritesClicked(data);
                    }
                });

            } else if (viewHolder instanceof MostPlayedViewHolder) {
                MostPlayedViewHolder holder = (MostPlayedViewHolder) viewHolder;
                MUPlaylist data = getDataList().get(1);

                holder.mTvName.setText(data.getTitle());
                String info = mContext.getResources().getQuantityString(
                        R.plurals.mu_songs, data.getChildFileCount(), data.getChildFileCount());
                holder.mTvInfo.setText(info);

                // Load thumbnail
                MusicUtils.loadPlaylistThumbnail(mContext, 0L, 3, holder.mIvThumbnail);

                holder.mIvMore.setVisibility(View.GONE);
                holder.mIvSelect.setVisibility(View.GONE);
                // set item click listener
                holder.itemView.setOnClickListener(v -> {
                    if (mCallback != null) {
                        mCallback.onMostPlayedClicked(data);
                    }
                });

            } else if (viewHolder instanceof NewlyAddedViewHolder) {
                NewlyAddedViewHolder holder = (NewlyAddedViewHolder) viewHolder;
                MUPlaylist data = getDataList().get(2);

                holder.mTvName.setText(data.getTitle());
                String info = mContext.getResources().getQuantityString(
                        R.plurals.mu_songs, data.getChildFileCount(), data.getChildFileCount());
                holder.mTvInfo.setText(info);

                // Load thumbnail
                MusicUtils.loadPlaylistThumbnail(mContext, 0L, 4, holder.mIvThumbnail);

                holder.mIvMore.setVisibility(View.GONE);
                holder.mIvSelect.setVisibility(View.GONE);
                // set item click listener
                holder.itemView.setOnClickListener(v -> {
                    if (mCallback != null) {
                        mCallback.onNewlyAddedClicked(data);
                    }
                });

            } else if (viewHolder instanceof RecentlyPlayedViewHolder) {
                RecentlyPlayedViewHolder holder = (RecentlyPlayedViewHolder) viewHolder;
                MUPlaylist data = getDataList().get(3);

                holder.mTvName.setText(data.getTitle());
                String info = mContext.getResources().getQuantityString(
                        R.plurals.mu_songs, data.getChildFileCount(), data.getChildFileCount());
                holder.mTvInfo.setText(info);

                // Load thumbnail
                MusicUtils.loadPlaylistThumbnail(mContext, 0L, 2, holder.mIvThumbnail);

                holder.mIvMore.setVisibility(View.GONE);
                holder.mIvSelect.setVisibility(View.GONE);
                // set item click listener
                holder.itemView.setOnClickListener(v -> {
                    if (mCallback != null) {
                        mCallback.onRecentlyPlayedClicked(data);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the create-new button; with an empty or null list this still returns
        // 1, so only that button shows.
        return super.getItemCount() + 1;
    }

    public void setCallback(PlaylistAdapterCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the position, not on the item, so pinned rows stay at
        // positions 1 to 4 whatever the list holds.
        switch (position) {
            case 0:
                return VIEW_TYPE_CREATE_NEW_PLAYLIST;
            case 1:
                return VIEW_TYPE_MY_FAVORITES;
            case 2:
                return VIEW_TYPE_MOST_PLAYED;
            case 3:
                return VIEW_TYPE_NEWLY_ADDED;
            case 4:
                return VIEW_TYPE_RECENTLY_PLAYED;
            default:
                return VIEW_TYPE_DATA;
        }
    }

    /**
     * Not static, so it can read the adapter's mCallback. Its click listener is set once here
     * rather than on each bind, because the row carries no per-item data.
     */
    public class MUCreateNewPlaylistViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvName;

        public MUCreateNewPlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onCreateNewPlaylistClicked();
                }
            });
        }
    }

    /**
     * The only holder here that extends BaseDataViewHolder, so only normal playlist rows get
     * edit-mode select icons, long-press selection and the sd-card badge.
     */
    public static class MUPlaylistViewHolder extends BaseDataViewHolder {
        public ImageView mIvThumbnail;
        public TextView mTvName;
        public TextView mTvInfo;

        public MUPlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);
        }
    }

    /**
     * Like the other pinned holders, it does not extend BaseDataViewHolder, so it keeps its own
     * references to iv_more and iv_select in order to hide them.
     */
    public static class MyFavoritesViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvThumbnail;
        public TextView mTvName;
        public TextView mTvInfo;
        public ImageView mIvMore;
        public ImageView mIvSelect;

        public MyFavoritesViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mIvMore = itemView.findViewById(R.id.iv_more);
            mIvSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    public static class MostPlayedViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvThumbnail;
        public TextView mTvName;
        public TextView mTvInfo;
        public ImageView mIvMore;
        public ImageView mIvSelect;

        public MostPlayedViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mIvMore = itemView.findViewById(R.id.iv_more);
            mIvSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    public static class NewlyAddedViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvThumbnail;
        public TextView mTvName;
        public TextView mTvInfo;
        public ImageView mIvMore;
        public ImageView mIvSelect;

        public NewlyAddedViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mIvMore = itemView.findViewById(R.id.iv_more);
            mIvSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    public static class RecentlyPlayedViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvThumbnail;
        public TextView mTvName;
        public TextView mTvInfo;
        public ImageView mIvMore;
        public ImageView mIvSelect;

        public RecentlyPlayedViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mIvMore = itemView.findViewById(R.id.iv_more);
            mIvSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * onItemClicked and onMoreClicked come from normal rows only; pinned rows and the create-new
     * row each use their own method.
     */
    public interface PlaylistAdapterCallback {
        void onItemClicked(MUPlaylist data, int position);

        void onMoreClicked(int playlistType, String title, String info, int position);

        void onCreateNewPlaylistClicked();

        void onMyFavoritesClicked(MUPlaylist data);

        void onMostPlayedClicked(MUPlaylist data);

        void onNewlyAddedClicked(MUPlaylist data);

        void onRecentlyPlayedClicked(MUPlaylist data);
    }
}
