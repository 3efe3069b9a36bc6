/*
 * Binds MUAlbum items into rows through the createViewHolder and bindDataViewHolder hooks of
 * MUBaseAdapter. Each row shows the album title, a song count joined to the artist name, and a
 * rounded thumbnail. A tap on the row or on its more button is forwarded to an optional
 * AlbumAdapterCallback, with the album and its position.
 */
package com.music.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.music.R;
import com.music.models.AudioListThumbnailParams;
import com.music.models.AudioListType;
import com.music.models.MUAlbum;
import com.music.utils.MusicUtils;
import com.welvelix.common.util.DensityUtils;

public class MUAlbumAdapter extends MUBaseAdapter<MUAlbum> {
    private final Context mContext;
    private AlbumAdapterCallback mCallback;

    public MUAlbumAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    @NonNull
    public MUAlbumViewHolder createViewHolder(View itemView, int viewType) {
        return new MUAlbumViewHolder(itemView);
    }

    @Override
    public void bindDataViewHolder(MUAlbum item, @NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MUAlbumViewHolder holder = ((MUAlbumViewHolder) viewHolder);

        holder.mTvName.setText(item.getTitle());
        // Builds text such as the plural for 12 songs, a middle dot, then the artist; the raw
        // unknown artist value is swapped for the localized unknown string. The same string goes
        // to onMoreClicked.
        String info = mContext.getResources().getQuantityString(R.plurals.mu_songs, item.getChildFileCount(), item.getChildFileCount())
                + " \u00B7 " + (MusicUtils.getUnknownRawString().equals(item.getArtist()) ? mContext.getString(R.string.unknown) : item.getArtist());
        holder.mTvInfo.setText(info);

        // Center-crops and then rounds corners by 6 dp; the options are also applied to the error
        // request, so the fallback icon gets the same shape.
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(6.0f)));
        MusicUtils.loadAlbumThumbnail(mContext, item.getAlbumId(), holder.mIvThumbnail);
        // Loads at low priority without a fade, showing the default album icon while loading and
        // when loading fails.
        Glide.with(mContext).load(new AudioListThumbnailParams(item.getAlbumId(), AudioListType.ALBUM))
                .priority(Priority.LOW)
                .dontAnimate().apply(options).placeholder(R.drawable.mu_icon_album_default)
                .error(Glide.with(mContext).load(R.drawable.mu_icon_album_default).apply(options)).into(holder.mIvThumbnail);
        // Both listeners do nothing until setCallback is called, and they report the position
        // captured at bind time.
        holder.mIvMore.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onMoreClicked(item, info, position);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onItemClicked(item, position);
            }
        });
    }

    public static class MUAlbumViewHolder extends BaseDataViewHolder {
        public ImageView mIvThumbnail;
        public TextView mTvInfo;
        public TextView mTvName;

        public MUAlbumViewHolder(@NonNull View view) {
            // Delegates the view lookup to initView.
            super(view);
            initView(view);
        }

        private void initView(View view) {
            mIvThumbnail = view.findViewById(R.id.iv_thumbnail);
            mTvName = view.findViewById(R.id.tv_name);
            mTvInfo = view.findViewById(R.id.tv_info);
        }
    }

    public void setCallback(AlbumAdapterCallback callback) {
        mCallback = callback;
    }

    public interface AlbumAdapterCallback {
        void onItemClicked(MUAlbum item, int position);

        void onMoreClicked(MUAlbum item, String info, int position);
    }
}
