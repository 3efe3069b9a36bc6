/*
 * Lists audio records for import, each row with a select icon, and highlights the current search
 * keyword in the title and artist text. Rows come from itemList, and selection lives in each
 * record's flagged field. A row tap goes to an ImportCheckClickListener, which toggles the flag
 * and sends a "check" payload so that only the icon is redrawn. allSelected lets the hosting
 * activity keep its select-all button in step.
 */
package app.music.list;

import android.view.LayoutInflater;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.components.activities.ImportAudioActivity;
import com.music.models.AudioListType;

import java.util.ArrayList;
import java.util.List;

import app.audio2.MusicUtils;
import app.listeners.ImportAudioActivityHolder;
import cache.VideoRecord;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class ImportAudioAdapter extends RecyclerView.Adapter<ImportAudioAdapter.ImportViewHolder> {

    public final ImportAudioActivity activity;

    public ImportAudioActivityHolder listener;
    /**
     * Read by ImportCheckClickListener for its selected count. Binding and allSelected use
     * itemList instead.
     */
    public ArrayList<VideoRecord> items;

    public List<VideoRecord> itemList;

    public ImportAudioAdapter(@NonNull ImportAudioActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when itemList holds at least one record and every record is flagged. An
     * empty list gives false.
     */
    public boolean allSelected() {
        if (itemList.isEmpty()) {
            return false;
        }

        for (VideoRecord item : itemList) {
            if (!item.flagged) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull ImportViewHolder holder, int position) {
        VideoRecord item = itemList.get(position);
        String artistName;

        // The keyword comes from the host activity's searchQuery. Without a listener, a fixed
        // string is used instead.
        String searchKeyWord = listener == null ? "sdkfjsfhhsdfh" : listener.activity.searchQuery;

        SpannableString songName = new SpannableString(item.title);
        artistName = "<unknown>".equals(item.mimeType) ? activity.getString(R.string.unknown) : item.mimeType;
        SpannableString artistNameSpan = new SpannableString(artistName);

        // Both sides are lowercased, so matching ignores case, and only the first match in each
        // text is colored. For the title "Hello World" and the keyword "wor", the start is 6 and
        // the end is 9, so "Wor" gets the primary color.
        int startSongName = item.title.toLowerCase().indexOf(searchKeyWord.toLowerCase());
        int startArtistName = artistName.toLowerCase().indexOf(searchKeyWord.toLowerCase());

        if (startSongName != -1) {
            int end = startSongName + searchKeyWord.length();
            songName.setSpan(new ForegroundColorSpan(activity.getColor(R.color.primary_color)), startSongName, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (startArtistName != -1) {
            int end = startArtistName + searchKeyWord.length();

            artistNameSpan.setSpan(new ForegroundColorSpan(activity.getColor(R.color.primary_color)), startArtistName, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView tvName = holder.name;
        ImageView select = holder.select;
        tvName.setText(songName);
        holder.info.setText(artistNameSpan);
        // The icon is set from flagged on every full bind because holders are recycled.
        if (item.flagged) {
            select.setImageResource(R.drawable.mu_icon_select_h);
        } else {
            select.setImageResource(R.drawable.mu_icon_select);
        }
        MusicUtils.loadListCover(activity, AudioListType.TRACK, 0L, null, item.filePath, -1, holder.thumbnail);
        // The listener captures the position at bind time and uses it for its payload notify.
        holder.itemView.setOnClickListener(new ImportCheckClickListener(this, item, position));
    }

    @Override
    public int getItemCount() {
        // A null itemList shows no rows.
        if (itemList == null) {
            return 0;
        }
        return itemList.size();
    }

    @NonNull
    @Override
    public ImportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_import_audio, parent, false);
        return new ImportViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImportViewHolder viewHolder, int position, @NonNull List payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            for (Object payload : payloads) {
                if (payload.equals("check")) {
                    VideoRecord item = itemList.get(position);
                    if (item.flagged) {
                        viewHolder.select.setImageResource(R.drawable.mu_icon_select_h);
                    } else {
                        viewHolder.select.setImageResource(R.drawable.mu_icon_select);
                    }
                }
            }
        }
    }

    public static final class ImportViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final ImageView select;
        public final TextView info;
        public final TextView name;

        public ImportViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            select = itemView.findViewById(R.id.iv_select);
            info = itemView.findViewById(R.id.tv_info);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
