/*
 * Lists the choices of an options menu, one row per AudioOption, each with an icon and a label
 * chosen by the option's ordinal. Rows are built from the mu_item_audio_options layout. A tap on a
 * row goes to an AudioOptionClickListener, which reads this adapter's listener field.
 */
package app.music.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.models.AudioOption;

import java.util.List;

import callbacks.OptionsDialogHost;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class AudioOptionAdapter extends RecyclerView.Adapter {

    public final Context context;

    /**
     * A null list shows no rows. Set it before attaching the adapter, or call a notify method
     * afterwards.
     */
    public List<AudioOption> options;
    public OptionsDialogHost listener;

    public AudioOptionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (options == null) {
            return 0;
        }
        return options.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        OptionViewHolder holder = (OptionViewHolder) viewHolder;
        AudioOption choice = this.options.get(position);
        // The switch keys on ordinal, so the mapping follows the declaration order of the
        // AudioOption constants. Reordering or inserting constants changes which icon and label
        // each option gets. For example, ordinal 3 gives the highlighted favorite icon with the
        // remove-from-favorites label.
        int icon = -1, text = -1;
        switch (choice.ordinal()) {
            case 0: {
                icon = R.drawable.mu_icon_play_next;
                text = R.string.mu_play_next;
                break;
            }
            case 1: {
                icon = R.drawable.mu_icon_add_to_queue;
                text = R.string.mu_add_to_queue;
                break;
            }
            case 2: {
                icon = R.drawable.mu_icon_add_to_favorites;
                text = R.string.mu_add_to_favorites;
                break;
            }
            case 3: {
                icon = R.drawable.mu_icon_music_play_favorite_h;
                text = R.string.mu_remove_from_favorites;
                break;
            }
            case 4: {
                icon = R.drawable.mu_icon_add_to_playlist;
                text = R.string.mu_add_to_playlist;
                break;
            }
            case 5: {
                icon = R.drawable.mu_icon_share;
                text = R.string.share;
                break;
            }
            case 6: {
                icon = R.drawable.mu_icon_rename;
                text = R.string.rename;
                break;
            }
            case 7: {
                icon = R.drawable.mu_icon_delete;
                text = R.string.delete;
                break;
            }
            case 8: {
                icon = R.drawable.mu_icon_remove;
                text = R.string.mu_remove_from_playlist;
                break;
            }
            case 9: {
                icon = R.drawable.mu_icon_detail;
                text = R.string.detail;
                break;
            }
        }

        holder.title.setText(text);
        holder.icon.setImageResource(icon);
        // A new listener on each bind keeps the clicked option tied to this row.
        holder.itemView.setOnClickListener(new AudioOptionClickListener(this, choice));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child views are looked up here and stored on the holder, because the holder's
        // constructor leaves its fields unset.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_audio_options, parent, false);
        OptionViewHolder viewHolder = new OptionViewHolder(itemView);
        viewHolder.icon = itemView.findViewById(R.id.iv_icon);
        viewHolder.title = itemView.findViewById(R.id.tv_title);
        return viewHolder;
    }

    /**
     * Holds the row's title and icon views. Both stay null until onCreateViewHolder assigns them.
     */
    public final class OptionViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }
}
