/*
 * Lists audio tracks for import as a searchable, multi-select list. mDataList holds every track
 * and mFilteredList holds the rows shown, which setFilteredData replaces when a search changes.
 * The selected state lives on each MUTrack rather than in the adapter, so it survives filtering.
 * Counts and path lists read the full list, while selectAll, unselectAll and isAllSelected act
 * only on the shown rows. A full bind colors the callback's current keyword in the title and
 * artist. A click toggles selection and sends a "check" payload, so only the select icon is
 * redrawn.
 */
package com.music.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.music.models.MUTrack;
import com.music.utils.MusicUtils;
import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImportAudioAdapter extends RecyclerView.Adapter<ImportAudioAdapter.ImportAudioViewHolder> {
    private static final ThLog gDebug = ThLog.createCommonLogger("ImportAudioAdapter");
    /**
     * Payload sent after a click toggles selection; the partial bind then only swaps the select
     * icon.
     */
    private static final String PAYLOAD_CHECK = "check";
    private final Context mContext;
    private ImportAudioAdapterCallback mCallback;
    private List<MUTrack> mDataList;
    /**
     * Same list as mDataList until setFilteredData replaces it.
     */
    private List<MUTrack> mFilteredList;

    public interface ImportAudioAdapterCallback {
        String getCurrKeyword();

        void onItemClicked(MUTrack track, int selectedCount);
    }

    public ImportAudioAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<MUTrack> list) {
        mDataList = list;
        // Both fields share one list here. getSelectedCount and getAllSelectedPathList read flags
        // from mDataList, so a selection made in a filtered view only counts when those rows are
        // the same MUTrack objects.
        mFilteredList = list;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setFilteredData(List<MUTrack> list) {
        mFilteredList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImportAudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_import_audio, parent, false);
        return new ImportAudioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImportAudioViewHolder holder, int position) {
        MUTrack item = mFilteredList.get(position);
        // Without a callback, use a keyword that is unlikely to match anything
        String currKeyword = "sdkfjsfhhsdfh";
        if (mCallback != null) {
            currKeyword = mCallback.getCurrKeyword();
        }
        SpannableString spannableStringTitle = new SpannableString(item.getTitle());
        String strArtist = MusicUtils.getUnknownRawString().equals(item.getArtist())
                ? mContext.getString(R.string.unknown) : item.getArtist();
        SpannableString spannableStringArtist = new SpannableString(strArtist);
        // Matching ignores case by lowercasing both sides: title "Hello" with keyword "LL" gives
        // index 2 and a colored span from 2 to 4. Only the first match in each field is colored.
        int startTitleIndex = item.getTitle().toLowerCase().indexOf(currKeyword.toLowerCase());
        // Uses the shown artist text, which may be the "unknown" string, so the span
        // indexes refer to the displayed value.
        int startArtistIndex = strArtist.toLowerCase().indexOf(currKeyword.toLowerCase());
        if (startTitleIndex != -1) {
            int endTitleIndex = startTitleIndex + currKeyword.length();
            spannableStringTitle.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.primary_color)),
                    startTitleIndex, endTitleIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (startArtistIndex != -1) {
            int endTitleIndex = startArtistIndex + currKeyword.length();
            spannableStringArtist.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.primary_color)),
                    startArtistIndex, endTitleIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.mTvName.setText(spannableStringTitle);
        holder.mTvInfo.setText(spannableStringArtist);
        // The icon is set in both branches, so a recycled holder never keeps the previous row's
        // state.
        if (item.isSelected()) {
            holder.mIvSelect.setImageResource(R.drawable.mu_icon_select_h);
        } else {
            holder.mIvSelect.setImageResource(R.drawable.mu_icon_select);
        }
        // The thumbnail is requested again on every full bind.
        MusicUtils.loadTrackThumbnail(mContext, item.getPath(), holder.mIvThumbnail);
        holder.itemView.setOnClickListener(v -> {
            // The model flag is flipped first, so the PAYLOAD_CHECK rebind and the count given to
            // the callback both see the new state.
            item.setSelected(!item.isSelected());
            notifyItemChanged(position, PAYLOAD_CHECK);
            if (mCallback != null) {
                mCallback.onItemClicked(item, getSelectedCount());
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ImportAudioViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        Iterator<Object> it = payloads.iterator();
        while (it.hasNext()) {
            // Only the select icon changes here; title, artist and thumbnail keep what the last
            // full bind set.
            if (it.next().equals(PAYLOAD_CHECK)) {
                if (mFilteredList.get(position).isSelected()) {
                    holder.mIvSelect.setImageResource(R.drawable.mu_icon_select_h);
                } else {
                    holder.mIvSelect.setImageResource(R.drawable.mu_icon_select);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mFilteredList == null) {
            return 0;
        }
        return mFilteredList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectAll() {
        // Only shown rows change; tracks hidden by the current filter keep their state. Every row
        // is rebound fully afterwards.
        for (MUTrack item : mFilteredList) {
            item.setSelected(true);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void unselectAll() {
        for (MUTrack item : mFilteredList) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the full list itself, not the filtered one.
     */
    public List<MUTrack> getDataList() {
        return mDataList;
    }

    public static class ImportAudioViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvThumbnail;
        public ImageView mIvSelect;
        public TextView mTvInfo;
        public TextView mTvName;

        public ImportAudioViewHolder(@NonNull View view) {
            super(view);
            mIvThumbnail = view.findViewById(R.id.iv_thumbnail);
            mIvSelect = view.findViewById(R.id.iv_select);
            mTvInfo = view.findViewById(R.id.tv_info);
            mTvName = view.findViewById(R.id.tv_name);
        }
    }

    public void setCallback(ImportAudioAdapterCallback callback) {
        mCallback = callback;
    }

    /**
     * Counts across the full list, so tracks hidden by the filter still count; setData must have
     * run first.
     */
    public int getSelectedCount() {
        int count = 0;
        for (MUTrack item : mDataList) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public boolean isAllSelected() {
        // An empty result, such as a search with no matches, reports false rather than counting as
        // all selected.
        if (mFilteredList.size() == 0) {
            return false;
        }
        for (MUTrack item : mFilteredList) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    public ArrayList<String> getAllSelectedPathList() {
        // Paths come out in mDataList order, including tracks that the filter hides.
        ArrayList<String> selectedPathList = new ArrayList<>();
        for (MUTrack track : mDataList) {
            if (track.isSelected()) {
                selectedPathList.add(track.getPath());
            }
        }
        return selectedPathList;
    }
}
