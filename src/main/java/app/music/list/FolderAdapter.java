/*
 * Binds folder records to list rows. Each row shows the folder title, with a localized placeholder
 * for the media store's unknown marker, and a song count. It also shows a fixed folder icon that
 * Glide crops and rounds. inSelectionMode decides whether the row offers its more button or
 * swallows long clicks. Every row gets a click listener that carries the record and its position.
 * Because the adapter is passed into those listeners, they can read its public fields such as
 * listener.
 */
package app.music.list;

import android.content.Context;
import android.content.res.Resources;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DensityUtils;

import cache.BaseItemRecord;
import cache.ItemRecordB;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FolderAdapter extends BaseAdapter<ItemRecordB> {

    /**
     * Public and may stay null; this class only stores it and passes itself to the click listeners
     * built in bindItem.
     */
    public FolderListener listener;
    /**
     * Read on every bind, so a change only shows on rows that are bound again after it.
     */
    public boolean inSelectionMode;

    public final Context context;

    public FolderAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindItem(BaseItemRecord baseItemRecord, @NonNull BaseSongHolder viewHolder, int position) {
        // The casts assume the base adapter only hands ItemRecordB records and FolderViewHolder
        // holders built by createViewHolder; any other type throws ClassCastException.
        final ItemRecordB i = (ItemRecordB) baseItemRecord;
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        String infoText;
        String nameText;

        // The constant goes first in equals, so a null title falls to the else branch and is shown
        // as null rather than throwing.
        if (MediaStore.UNKNOWN_STRING.equals(i.title)) {
            nameText = context.getString(R.string.unknown);
        } else {
            nameText = i.title;
        }

        TextView nameView = holder.nameView;
        ImageView moreView = holder.moreButton;

        nameView.setText(nameText);

        Resources resources = context.getResources();
        // i.state is passed both as the quantity that picks the plural form and as the format
        // argument. For example, 1 picks the singular string and 5 the plural one, each showing
        // the number.
        infoText = resources.getQuantityString(R.plurals.mu_songs, i.state, i.state);
        holder.infoView.setText(infoText);

        // CenterCrop runs before RoundedCorners, so the 6dp corners are cut from the already
        // cropped square, whatever the source size.
        RequestOptions options =
                new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(6f)));

        // The same drawable is the load, placeholder and error image, so the row shows the folder
        // icon whether or not the request succeeds; dontAnimate avoids a fade on rebind.
        Glide.with(context).
                load(R.drawable.mu_icon_folder_default).
                priority(Priority.LOW).
                dontAnimate().
                apply(options).
                placeholder(R.drawable.mu_icon_folder_default).
                error(R.drawable.mu_icon_folder_default).
                into(holder.thumbnailView);


        // In selection mode the more button is hidden and long presses on the row are given to
        // ConsumeLongClickListener. Otherwise the button is shown and opens details built from the
        // same name and count text displayed on the row.
        if (inSelectionMode) {
            moreView.setVisibility(View.GONE);
            holder.itemView.setOnLongClickListener(new ConsumeLongClickListener());
        } else {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new PlaylistMoreClickListener(this, nameText, infoText, position));
        }

        // Set in both modes, replacing any listener left from a recycled row, and bound to this
        // record and position.
        holder.itemView.setOnClickListener(new PlaylistClickListener(this, i, position));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder createViewHolder(int viewType, View itemView) {
        return new FolderViewHolder(itemView);
    }

    /**
     * Two folder callbacks, each keyed by list position; an implementation is stored in listener.
     */
    public interface FolderListener {
        void onFolderSelected(ItemRecordB i, int pos);

        void onFolderInfo(int pos, String name, String info);
    }

    /**
     * Adds the thumbnail, name and info views to the base holder, which supplies moreButton and
     * itemView; the ids must exist in the row layout or the fields are null.
     */
    public static final class FolderViewHolder extends BaseSongHolder {
        public final ImageView thumbnailView;
        public final TextView nameView, infoView;

        public FolderViewHolder(@NonNull View view) {
            super(view);
            thumbnailView = (ImageView) view.findViewById(R.id.iv_thumbnail);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            infoView = (TextView) view.findViewById(R.id.tv_info);
        }
    }
}
