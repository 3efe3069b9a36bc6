/*
 * Lists albums for the user to pick one, with an optional fixed default-album row at position 0
 * that shifts every album down by one. The caller passes in the albums and the current selection
 * (an id, or id 0 plus a name), then registers an OnClickListener. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all use the same position-0 test, so the default row is
 * the only one built from the layout that has a rename control. Album covers are loaded through
 * ThumbnailHelper. Taps go back to the listener, with null standing for the default album.
 */
package com.selsarel.main.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.selsarel.main.business.ThumbnailHelper;
import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;

import java.util.ArrayList;

public class AlbumAdapterForSelect extends RecyclerView.Adapter<AlbumAdapterForSelect.AlbumViewHolder> {

    /**
     * View-type keys; only position 0 with the default row enabled uses ITEM_TYPE_DEFAULT.
     */
    private static final int ITEM_TYPE_DEFAULT = 0x1;
    private static final int ITEM_TYPE_OTHER = 0x2;
    /**
     * Fixed at construction; when true, getItemCount adds one and album rows read the list at
     * position - 1.
     */
    private final boolean mNeedToShowDefaultAlbum;
    private final Context mContext;
    /**
     * The adapter's own list, filled once in the constructor; later changes to the caller's list
     * are not seen here.
     */
    private final ArrayList<AlbumWithCoverTask> mAlbumWithCoverTaskList = new ArrayList<>();
    /**
     * Id 0 means the default album is selected, and a positive id selects the album with that id;
     * a negative id leaves every row unchecked.
     */
    private final long mSelectedAlbumId;
    /**
     * Shown as the default row's title. When the selected id is 0, it is also matched against
     * album names to check a row. May be null.
     */
    private String mSelectedAlbumName;
    private OnClickListener mItemOnClickListener;


    public AlbumAdapterForSelect(Context context, ArrayList<AlbumWithCoverTask> data, long selectAlbumId, @Nullable String selectAlbumName, boolean needToShowDefaultAlbum) {
        this.mContext = context;
        this.mAlbumWithCoverTaskList.addAll(data);
        this.mSelectedAlbumId = selectAlbumId;
        this.mSelectedAlbumName = selectAlbumName;
        this.mNeedToShowDefaultAlbum = needToShowDefaultAlbum;
    }

    public void setItemOnClickListener(OnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    /**
     * Only updates the field; rows already bound keep the old title until the adapter rebinds
     * them.
     */
    public void setSelectedAlbumName(String name) {
        this.mSelectedAlbumName = name;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with the default row on, position 0 is the default type and positions 1 and up
        // are albums; with it off, every position is an album.
        if (position == 0 && mNeedToShowDefaultAlbum) {
            return ITEM_TYPE_DEFAULT;
        }
        return ITEM_TYPE_OTHER;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_DEFAULT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_select_album_default_item, parent, false);
            return new DefaultAlbumViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_select_album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        // Same test as getItemViewType, so this holder was created as a DefaultAlbumViewHolder.
        if (position == 0 && mNeedToShowDefaultAlbum) {
            holder.mThumbnailImg.setImageResource(R.drawable.ic_vector_album_list_thumbnail);
            holder.mTitleTv.setText(mSelectedAlbumName);
            holder.mNewImg.setVisibility(View.VISIBLE);
            // The default row shows the new tag and no file count, since it has no Album behind
            // it.
            holder.mChildFileCountTv.setVisibility(View.GONE);

            if (mSelectedAlbumId == 0) {
                // 默认相册被选择
                holder.mCheckImg.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckImg.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(view -> {
                if (mItemOnClickListener != null) {
                    // Null tells the listener the default album was picked rather than a listed
                    // one.
                    mItemOnClickListener.onClick(null);
                }
            });
            // The rename control exists only in the default-item layout, so it is reached through
            // the subclass.
            if (holder instanceof DefaultAlbumViewHolder){
                ((DefaultAlbumViewHolder)holder).mRenameTv.setOnClickListener(view -> {
                    if (mItemOnClickListener != null) {
                        mItemOnClickListener.onRenameClick(mSelectedAlbumName);
                    }
                });
            }
            return;
        }

        // Example: with the default row on and albums [A, B, C], position 2 maps to index 1,
        // giving B.
        final AlbumWithCoverTask albumWithCoverTask = mNeedToShowDefaultAlbum ? mAlbumWithCoverTaskList.get(position - 1) : mAlbumWithCoverTaskList.get(position);

        // Holders are recycled, so the new tag a default row showed must be hidden again here.
        holder.mNewImg.setVisibility(View.GONE);
        final Album album = albumWithCoverTask.getAlbum();

        loadCoverThumbnail(holder.mThumbnailImg, albumWithCoverTask);

        // A positive id matches by id. Id 0 falls back to a name match, which is skipped when the
        // name is null or empty. With id 0 and a matching name, both this row and the default row
        // show a check.
        if ((mSelectedAlbumId > 0 && album.getId() == mSelectedAlbumId) ||
                (mSelectedAlbumId == 0 && !TextUtils.isEmpty(mSelectedAlbumName) && album.getName().equals(mSelectedAlbumName))) {
            holder.mCheckImg.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckImg.setVisibility(View.GONE);
        }

        holder.mChildFileCountTv.setVisibility(View.VISIBLE);
        int count = album.getChildFileCount();
        // A zero count gets a transparent background so no badge is drawn, though the text still
        // reads 0.
        if (count == 0) {
            holder.mChildFileCountTv.setBackground(AppCompatResources.getDrawable(holder.itemView.getContext(),R.drawable.transparent));
        }else {
            holder.mChildFileCountTv.setBackground(AppCompatResources.getDrawable(holder.itemView.getContext(),R.drawable.bg_album_cover_count));
        }
        holder.mChildFileCountTv.setText(String.valueOf(count));
        holder.mTitleTv.setText(album.getName());
        holder.itemView.setOnClickListener(view -> {
            if (mItemOnClickListener != null) {
                mItemOnClickListener.onClick(albumWithCoverTask);
            }
        });
    }

    private void loadCoverThumbnail(ImageView coverView, AlbumWithCoverTask item) {
        ThumbnailHelper.loadAlbumThumbnail(mContext, coverView,
                item.getCoverThumbnailLocalPath(), item.getCoverMimeType(), item.getAlbum().getCoverTaskId(),
                item.getCoverThumbnailUrl(), item.getCoverBeginTime());
    }

    @Override
    public int getItemCount() {
        // Example: 5 albums give 6 rows with the default row and 5 without.
        return mNeedToShowDefaultAlbum ? mAlbumWithCoverTaskList.size() + 1 : mAlbumWithCoverTaskList.size();
    }

    /**
     * onClick receives null for the default row. onRenameClick receives the name held at the
     * moment of the rename tap.
     */
    public interface OnClickListener {
        void onClick(@Nullable AlbumWithCoverTask item);

        void onRenameClick(String name);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView mNewImg;
        ImageView mThumbnailImg;
        TextView mTitleTv;
        ImageView mCheckImg;
        TextView mChildFileCountTv;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);

            mNewImg = itemView.findViewById(R.id.img_new_tag);
            mThumbnailImg = itemView.findViewById(R.id.img_thumbnail);
            mTitleTv = itemView.findViewById(R.id.tv_title);
            mCheckImg = itemView.findViewById(R.id.img_checked);
            mChildFileCountTv = itemView.findViewById(R.id.tv_child_file_count);
        }
    }

    /**
     * Finds the base views again into its own fields of the same names and adds the rename
     * control. onBindViewHolder, typed as AlbumViewHolder, reads the base fields, which are bound
     * to the same view ids.
     */
    public static class DefaultAlbumViewHolder extends AlbumViewHolder {
        ImageView mNewImg;
        ImageView mThumbnailImg;
        TextView mTitleTv;
        ImageView mCheckImg;
        TextView mRenameTv;
        TextView mChildFileCountTv;

        public DefaultAlbumViewHolder(@NonNull View itemView) {
            super(itemView);

            mNewImg = itemView.findViewById(R.id.img_new_tag);
            mThumbnailImg = itemView.findViewById(R.id.img_thumbnail);
            mTitleTv = itemView.findViewById(R.id.tv_title);
            mCheckImg = itemView.findViewById(R.id.img_checked);
            mRenameTv = itemView.findViewById(R.id.tv_rename);
            mChildFileCountTv = itemView.findViewById(R.id.tv_child_file_count);
        }
    }
}
