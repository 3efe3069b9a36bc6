/*
 * Shows video search results with the matching part of each name coloured, plus size, duration and
 * thumbnail. The caller sets the keyword with setCurrKeyword and then the results with
 * setDataList, which triggers the redraw; setting the keyword alone does not. A row tap passes
 * through an interstitial ad scene and then opens the local player on that single file. The more
 * button hands the item to the callback.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotra.director.InterstitialAdController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import com.selsarel.common.model.LocalVideoThumbnailLoadParam;
import com.selsarel.main.model.OutsideFileItem;
import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.model.UriData;

import java.io.File;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

    private static final ThLog gDebug = ThLog.createCommonLogger(SearchResultAdapter.class.getSimpleName());
    /**
     * Row taps cast this to FragmentActivity and start the player from it, so the adapter needs a
     * context of that kind.
     */
    public Context mContext;
    private List<OutsideFileItem> mDataList;
    /**
     * Starts empty; an empty keyword matches at index 0 and adds a zero-length span, so names show
     * uncoloured.
     */
    private String mCurrKeyword;
    private SearchResultCallback mCallback;

    public interface SearchResultCallback {
        void onItemClicked(OutsideFileItem item);
    }

    public SearchResultAdapter(Context context) {
        this.mContext = context;
        this.mCurrKeyword = "";
    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_search_result, parent, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
        // getItemCount is 0 for a null list, so this guard matters only if the list is emptied
        // without a notify.
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }
        OutsideFileItem item = mDataList.get(position);
        // Stores the item on the holder, so the click listener set once in the constructor opens
        // the item the holder currently shows.
        holder.setCurrItem(item);

        SpannableString spannableString = new SpannableString(item.name);
        // Change the color of keyword
        int startIndex = item.name.toLowerCase().indexOf(mCurrKeyword.toLowerCase());
        if (startIndex == -1) {
            // no such keyword
            gDebug.e("startIndex is -1, no such keyword");
            // With no match the title is shown without colouring and the rest of the row is bound.
        } else {
            int endIndex = startIndex + mCurrKeyword.length();
            spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.primary_color)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.mTvTitle.setText(spannableString);

        // File.length returns 0 for a missing file, so a deleted result shows a zero size.
        String size = StringUtils.getHumanFriendlyByteCount(new File(item.localPath).length());
        holder.mTvSize.setText(size);
        // Duration is divided by 1000 and raised by one before formatting, so 9000 becomes 10.
        holder.mTvDuration.setText(StringUtils.formatDuration(item.videoDuration / 1000L + 1, true));

        holder.mIvMore.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onItemClicked(item);
            }
        });

        // Use Glide to load thumbnail
        Glide.with(mContext)
                .load(new LocalVideoThumbnailLoadParam(item.localPath, item.mimeType))
                .priority(Priority.LOW)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.ic_default_video_without_border)
                .error(R.drawable.ic_default_video_without_border)
                .into(holder.mIvThumbnail);
    }

    @Override
    public int getItemCount() {
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<OutsideFileItem> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new keyword applies from the next bind onward.
     */
    public void setCurrKeyword(String mCurrKeyword) {
        this.mCurrKeyword = mCurrKeyword;
    }

    public void setCallback(SearchResultCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Inner rather than static because the row tap reads the adapter's context.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvThumbnail;
        public ImageView mIvMore;
        public TextView mTvTitle;
        public TextView mTvSize;
        public TextView mTvDuration;
        /**
         * Null until the first bind, and the click listener checks this before doing anything.
         */
        OutsideFileItem mCurrItem;

        public void setCurrItem(OutsideFileItem currItem) {
            this.mCurrItem = currItem;
        }

        private void initView(View itemView) {
            mIvThumbnail = itemView.findViewById(R.id.img_thumbnail);
            mIvMore = itemView.findViewById(R.id.img_more);
            mTvDuration = itemView.findViewById(R.id.tv_duration);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvSize = itemView.findViewById(R.id.tv_size);
        }

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            SearchResultViewHolder holder = this;
            itemView.setOnClickListener(v -> {
                if (holder.mCurrItem == null) {
                    return;
                }
                // The player starts only from the ad callback, after the ad closes or fails to
                // show.
                InterstitialAdController.getInstance().enterSceneAndShow((FragmentActivity) mContext, "I_OpenFile", new InterstitialAdController.ShowAdCallback() {
                    @Override
                    public void onAdClosedOrFailedToShow() {
                        Intent intent = new Intent(mContext, LocalVideoPlayerActivity.class);
                        // The intent carries only this one file, marked as outside the vault and
                        // tagged with its media store id.
                        UriData uriData = new UriData(Uri.fromFile(new File(holder.mCurrItem.localPath)));
                        uriData.setName(holder.mCurrItem.name);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_in_vault", false);
                        bundle.putLong("media_store_id", holder.mCurrItem.id);
                        uriData.setExtraBundle(bundle);
                        intent.putExtra("url_data", uriData);
                        intent.putExtra("event_source", "local_video");
                        mContext.startActivity(intent);
                    }
                });
            });
        }
    }
}
