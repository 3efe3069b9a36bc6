/*
 * Shows playlists as selectable rows, or a single create-new row when the list is null or empty.
 * Tapping a playlist flips the selected flag on the model itself, requests a payload rebind of
 * that row, and reports the new selected total through the callback. getAllSelectedNames later
 * reads the same flags. setData replaces the list and redraws every row.
 */
package com.music.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.music.models.MUPlaylist;
import com.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type depends only on whether the list has data, so all rows share one type at any
     * time.
     */
    private static final int VIEW_TYPE_CREATE_NEW = 1;
    private static final int VIEW_TYPE_DATA = 2;

    /**
     * Payload tag that tells the partial bind to refresh the selection icon.
     */
    private static final String PAYLOAD_CHECK = "payload_check";

    private final Context mContext;
    /**
     * Held by reference, not copied; selection state lives on its MUPlaylist objects.
     */
    private List<MUPlaylist> mDataList;

    private AddToPlaylistCallback mCallback;

    public AddToPlaylistAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<MUPlaylist> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_CREATE_NEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_create_new_item, parent, false);
            return new CreateNewPlaylistViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_to_playlists, parent, false);
            return new AddToPlaylistViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null and empty lists both give the create-new type, which matches the single row from
        // getItemCount.
        if (mDataList == null || mDataList.isEmpty()) {
            return VIEW_TYPE_CREATE_NEW;
        } else {
            return VIEW_TYPE_DATA;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CreateNewPlaylistViewHolder) {
            ((CreateNewPlaylistViewHolder) holder).mTvName.setText(R.string.mu_create_new_playlist);

            // The create-new row reaches onCreateNewClicked only when a callback is set.
            holder.itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onCreateNewClicked();
                }
            });

        } else {
            AddToPlaylistViewHolder addToPlaylistViewHolder = (AddToPlaylistViewHolder) holder;
            MUPlaylist playlist = mDataList.get(position);
            String playlistName = playlist.getTitle();

            addToPlaylistViewHolder.mTvName.setText(playlistName);

            // The plural resource chooses its wording by the child file count, and the same count
            // is passed as the format argument.
            String text = mContext.getResources().getQuantityString(R.plurals.mu_songs, playlist.getChildFileCount(), playlist.getChildFileCount());
            addToPlaylistViewHolder.mTvInfo.setText(text);

            if (playlist.isSelected()) {
                addToPlaylistViewHolder.mIvSelect.setImageResource(R.drawable.mu_icon_select_h);
            } else {
                addToPlaylistViewHolder.mIvSelect.setImageResource(R.drawable.mu_icon_select);
            }

            // The thumbnail is looked up by playlist id, and the third argument is passed as 0.
            MusicUtils.loadPlaylistThumbnail(mContext, playlist.getId(), 0, addToPlaylistViewHolder.mIvThumbnail);

            // The listener captures the position from this bind, so the row it notifies is the one
            // it was bound at.
            holder.itemView.setOnClickListener(v -> {
                playlist.setSelected(!playlist.isSelected());
                // Notifying with PAYLOAD_CHECK routes to the payload overload below.
                notifyItemChanged(position, PAYLOAD_CHECK);

                if (mCallback != null) {
                    // The total is recounted over the whole list after the toggle, so with two
                    // already selected, tapping a third reports 3.
                    mCallback.onItemClicked(getAllSelectedCount());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list is a request for a full rebind, which the two-argument overload
        // handles.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The cast expects a data row, and PAYLOAD_CHECK is posted only from data row clicks.
            AddToPlaylistViewHolder addToPlaylistViewHolder = (AddToPlaylistViewHolder) holder;
            for (Object object : payloads) {
                if (object.equals(PAYLOAD_CHECK)) {
                    if (mDataList.get(position).isSelected()) {
                        addToPlaylistViewHolder.mIvSelect.setImageResource(R.drawable.mu_icon_select_h);
                    } else {
                        addToPlaylistViewHolder.mIvSelect.setImageResource(R.drawable.mu_icon_select);
                    }
                }
            }
        }
    }

    /**
     * Walks mDataList directly; it runs only from a data row click, when the list has items.
     */
    private int getAllSelectedCount() {
        int count = 0;

        for (MUPlaylist playlist : mDataList) {
            if (playlist.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a new list of titles in list order, and duplicate titles are kept.
     */
    public List<String> getAllSelectedNames() {
        List<String> selectedList = new ArrayList<>();

        for (MUPlaylist playlist : mDataList) {
            if (playlist.isSelected()) {
                selectedList.add(playlist.getTitle());
            }
        }
        return selectedList;
    }

    @Override
    public int getItemCount() {
        // One placeholder row when there is no data.
        if (mDataList == null || mDataList.isEmpty()) {
            return 1;
        } else {
            return mDataList.size();
        }
    }

    public static class CreateNewPlaylistViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvName;

        public CreateNewPlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public static class AddToPlaylistViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvThumbnail;
        public TextView mTvName;
        public TextView mTvInfo;
        public ImageView mIvSelect;

        public AddToPlaylistViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mIvSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * Receives create-new taps and, after each playlist toggle, the number of selected playlists.
     */
    public interface AddToPlaylistCallback {

        void onCreateNewClicked();

        void onItemClicked(int selectedCount);
    }

    public void setCallback(AddToPlaylistCallback callback) {
        mCallback = callback;
    }
}
