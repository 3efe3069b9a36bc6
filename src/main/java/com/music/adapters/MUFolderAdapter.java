/*
 * Binds folder items into the base adapter's data rows: a name, a localized song count and a fixed
 * folder icon. Taps on the row or its more icon are forwarded to a FolderAdapterCallback. Edit
 * mode and long-press selection come from MUBaseAdapter. With that class's default offset of 0,
 * each adapter position is also the list index.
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
import com.music.models.MUFolder;
import com.music.utils.MusicUtils;
import com.welvelix.common.util.DensityUtils;

public class MUFolderAdapter extends MUBaseAdapter<MUFolder> {
    private final Context mContext;

    /**
     * Kept apart from the base class's callback: setCallback here overloads rather than overrides,
     * so the long-press callback must still be set through setCallback(BaseAdapterCallback).
     */
    private FolderAdapterCallback mCallback;

    public MUFolderAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public @NonNull MUFolderViewHolder createViewHolder(View itemView, int viewType) {
        return new MUFolderViewHolder(itemView);
    }

    @Override
    public void bindDataViewHolder(MUFolder data, @NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MUFolderViewHolder holder = (MUFolderViewHolder) viewHolder;

        String title = data.getTitle();
        // A folder whose title equals the raw unknown marker is shown with the localized unknown
        // string instead.
        if (MusicUtils.getUnknownRawString().equals(title)) {
            title = mContext.getString(R.string.unknown);
        }
        holder.mTvName.setText(title);
        // Effectively final copy of the shown title, needed because title may be reassigned above
        // and the lambda below can only capture an effectively final local.
        String displayTitle = title;

        // The child count both picks the plural form and fills the format argument.
        String info = mContext.getResources().getQuantityString(
                R.plurals.mu_songs, data.getChildFileCount(), data.getChildFileCount());
        holder.mTvInfo.setText(info);

        // Center crop first, then rounded corners of 6 dp converted to pixels for the current
        // screen density.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(6.0F)));

        // Load thumbnail
        Glide.with(mContext)
                .load(R.drawable.mu_icon_folder_default)
                .priority(Priority.LOW)
                .dontAnimate()
                .apply(options)
                .placeholder(R.drawable.mu_icon_folder_default)
                .error(R.drawable.mu_icon_folder_default)
                .into(holder.mIvThumbnail);

        // set item more icon click listener
        holder.mIvMore.setOnClickListener(v -> {
            // Both listeners capture position at bind time, so they report the row's position as
            // of its last bind.
            if (mCallback != null) {
                mCallback.onMoreClicked(displayTitle, info, position);
            }
        });

        // set item click listener
        holder.itemView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onItemClicked(data, position);
            }
        });
    }

    public void setCallback(FolderAdapterCallback callback) {
        mCallback = callback;
    }

    public static class MUFolderViewHolder extends BaseDataViewHolder {
        public ImageView mIvThumbnail;
        public TextView mTvName;
        public TextView mTvInfo;

        public MUFolderViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);
        }
    }

    public interface FolderAdapterCallback {
        void onItemClicked(MUFolder data, int position);

        void onMoreClicked(String title, String info, int position);
    }
}
