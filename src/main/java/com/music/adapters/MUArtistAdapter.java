/*
 * Binds MUArtist items into rows through MUBaseAdapter's createViewHolder and bindDataViewHolder
 * hooks. Each row shows the artist name, with the raw unknown value localized, its song count and
 * a thumbnail. A row tap hands the artist model to an optional ArtistAdapterCallback, while the
 * more button hands over only the shown title and info text.
 */
package com.music.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.music.models.MUArtist;
import com.music.utils.MusicUtils;

public class MUArtistAdapter extends MUBaseAdapter<MUArtist> {
    private final Context mContext;
    private ArtistAdapterCallback mCallback;

    public MUArtistAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    @NonNull
    public MUArtistViewHolder createViewHolder(View itemView, int viewType) {
        return new MUArtistViewHolder(itemView);
    }

    @Override
    public void bindDataViewHolder(MUArtist item, @NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MUArtistViewHolder holder = ((MUArtistViewHolder) viewHolder);

        // The display title feeds the label, the thumbnail loader and onMoreClicked, so all three
        // see the localized unknown name.
        String strTitle = MusicUtils.getUnknownRawString().equals(item.getTitle()) ? mContext.getString(R.string.unknown) : item.getTitle();
        holder.mTvName.setText(strTitle);
        // The plural resource picks its form from the count, which is also passed as the format
        // argument.
        String info = mContext.getResources().getQuantityString(R.plurals.mu_songs, item.getChildFileCount(), item.getChildFileCount());
        holder.mTvInfo.setText(info);
        MusicUtils.loadArtistThumbnail(mContext, item.getArtistId(), strTitle, holder.mIvThumbnail);
        // Callbacks do nothing until setCallback is called and receive the position captured at
        // bind time.
        holder.mIvMore.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onMoreClicked(strTitle, info, position);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onItemClicked(item, position);
            }
        });
    }

    public static class MUArtistViewHolder extends BaseDataViewHolder {
        public ImageView mIvThumbnail;
        public TextView mTvInfo;
        public TextView mTvName;

        public MUArtistViewHolder(@NonNull View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            mIvThumbnail = view.findViewById(R.id.iv_thumbnail);
            mTvName = view.findViewById(R.id.tv_name);
            mTvInfo = view.findViewById(R.id.tv_info);
        }
    }

    public void setCallback(ArtistAdapterCallback callback) {
        mCallback = callback;
    }

    public interface ArtistAdapterCallback {
        void onItemClicked(MUArtist item, int position);

        void onMoreClicked(String itemTitle, String info, int position);
    }
}
