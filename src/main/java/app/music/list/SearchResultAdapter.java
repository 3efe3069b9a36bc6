/*
 * Shows search results as audio rows, coloring the first case-insensitive match of query in the
 * title and the artist text. Each row's more button gets a SearchResultClickListener with the
 * record and its position. A tap on the row goes to SearchResultClickListener2, which reads the
 * host field to start playback of that record.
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

import com.music.components.activities.MUSearchActivity;
import com.music.models.AudioListType;

import java.util.ArrayList;

import app.audio2.MusicUtils;
import cache.VideoRecord;
import app.listeners.MUSearchActivityHolder;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class SearchResultAdapter extends RecyclerView.Adapter {

    public final MUSearchActivity activity;

    public MUSearchActivityHolder host;
    public ArrayList<VideoRecord> items;
    /**
     * Starts as an empty string, so a bind before any search still has a non-null query to match.
     */
    public String query = "";

    public SearchResultAdapter(@NonNull MUSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        VideoRecord item = items.get(position);
        SpannableString songName = new SpannableString(item.title);
        // A mime type of "<unknown>" shows as the localized unknown string, and matching runs on
        // that displayed text.
        String artist = "<unknown>".equals(item.mimeType) ? activity.getString(R.string.unknown) : item.mimeType;
        SpannableString artistName = new SpannableString(artist);

        // Both sides are lowercased before matching. For example, the query "lo" in the title
        // "Hello" starts at 2 and ends at 4, coloring "lo".
        int startSongName = item.title.toLowerCase().indexOf(query.toLowerCase());
        int startArtistName = artist.toLowerCase().indexOf(query.toLowerCase());
        if (startSongName != -1) {
            int end = startSongName + query.length();
            songName.setSpan(new ForegroundColorSpan(activity.getColor(R.color.primary_color)), startSongName, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (startArtistName != -1) {
            int end = startArtistName + query.length();
            artistName.setSpan(new ForegroundColorSpan(activity.getColor(R.color.primary_color)), startArtistName, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.name.setText(songName);
        holder.info.setText(artistName);

        MusicUtils.loadListCover(activity, AudioListType.TRACK, 0L, null, item.filePath, -1, holder.thumbnail);

        // The more button and the row body get separate listeners, so tapping the icon does not
        // trigger the row's playback.
        holder.more.setOnClickListener(new SearchResultClickListener(this, item, position));
        holder.itemView.setOnClickListener(new SearchResultClickListener2(this, item));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the shared mu_item_base row layout. The fields are assigned here because the
        // holder's constructor leaves them null.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_base, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(itemView);
        viewHolder.thumbnail = itemView.findViewById(R.id.iv_thumbnail);
        viewHolder.name = itemView.findViewById(R.id.tv_name);
        viewHolder.info = itemView.findViewById(R.id.tv_info);
        viewHolder.more = itemView.findViewById(R.id.iv_more);
        ImageView select = itemView.findViewById(R.id.iv_select);
        return viewHolder;
    }

    public final class SearchViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView name;
        public TextView info;
        public ImageView more;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }
}
