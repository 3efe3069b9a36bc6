/*
 * Lists search-result tracks and colours the first case-insensitive occurrence of the current
 * keyword in each title and artist name with the primary colour. The owner should call
 * setCurrKeyword before setData, since only setData triggers a redraw. Each row binds its
 * thumbnail, title and artist. Row taps and taps on the more icon are forwarded to the callback. A
 * null list shows no rows.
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

import java.util.List;

public class MUSearchResultAdapter extends RecyclerView.Adapter<MUSearchResultAdapter.MUSearchResultViewHolder> {

    private final Context mContext;

    private MUSearchResultCallback mCallback;
    private List<MUTrack> mDataList;
    /**
     * Starts as an empty string so the indexOf calls in onBindViewHolder have a value before any
     * keyword is set.
     */
    private String mCurrKeyword = "";


    public MUSearchResultAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<MUTrack> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MUSearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_base, parent, false);
        return new MUSearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MUSearchResultViewHolder holder, int position) {
        MUTrack track = mDataList.get(position);

        SpannableString spannableTitle = new SpannableString(track.getTitle());

        // The raw unknown-artist marker is replaced with the localized unknown label before
        // matching, so the keyword is searched in the text the user actually sees.
        String artistName = MusicUtils.getUnknownRawString().equals(track.getArtist()) ? mContext.getString(R.string.unknown) : track.getArtist();
        SpannableString spannableArtistName = new SpannableString(artistName);

        // Both sides are lowercased, so matching ignores case. For example, keyword "LOVE" in the
        // title "Endless Love" gives index 8, and the span covers 8 to 12.
        int titleStart = track.getTitle().toLowerCase().indexOf(mCurrKeyword.toLowerCase());
        // The index comes from artistName, the same text the span goes on, so the match position
        // refers to the displayed value.
        int artistStart = artistName.toLowerCase().indexOf(mCurrKeyword.toLowerCase());

        if(titleStart != -1) {
            // Only the first match is coloured. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from
            // extending to text inserted at either edge of the span.
            spannableTitle.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.primary_color)), titleStart, titleStart + mCurrKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if(artistStart != -1) {
            spannableArtistName.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.primary_color)), artistStart, artistStart + mCurrKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        holder.mTvName.setText(spannableTitle);
        holder.mTvInfo.setText(spannableArtistName);

        // The thumbnail is loaded from the track's file path on every bind, because holders are
        // recycled across rows.
        MusicUtils.loadTrackThumbnail(mContext, track.getPath(), holder.mIvThumbnail);

        // The position captured at bind time is handed to the callback together with the track.
        holder.mIvMore.setOnClickListener(view -> {
            if(mCallback != null) {
                mCallback.onMoreClicked(track, position);
            }
        });


        holder.itemView.setOnClickListener(view -> {
            if(mCallback != null) {
                mCallback.onItemClicked(track);
            }
        });

    }

    @Override
    public int getItemCount() {
        if(mDataList == null) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    /**
     * Returns the same list that was given to setData, so changes made through it alter what the
     * adapter shows once notified.
     */
    public List<MUTrack> getDataList() {
        return mDataList;
    }

    public void setCurrKeyword(String currKeyword) {
        mCurrKeyword = currKeyword;
    }

    public void setCallback(MUSearchResultCallback callback) {
        mCallback = callback;
    }

    public interface MUSearchResultCallback {
        void onItemClicked(MUTrack track);
        void onMoreClicked(MUTrack track, int position);
    }


    public class MUSearchResultViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvThumbnail;
        public TextView mTvName;
        public TextView mTvInfo;
        public ImageView mIvMore;
        public ImageView mIvSelect;

        public MUSearchResultViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            mIvThumbnail = view.findViewById(R.id.iv_thumbnail);
            mTvName = view.findViewById(R.id.tv_name);
            mTvInfo = view.findViewById(R.id.tv_info);
            mIvMore = view.findViewById(R.id.iv_more);
            mIvSelect = view.findViewById(R.id.iv_select);
        }
    }

}
