/*
 * Shows a list of search keyword strings in a RecyclerView, one text row per string, and reports
 * row taps through an optional callback. The owner hands in the list with setData, which redraws
 * every row, and registers the listener with setCallback. Until a list is given, no rows are
 * shown.
 */
package com.music.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;

import java.util.List;

public class MUSearchHistoryAdapter extends RecyclerView.Adapter<MUSearchHistoryAdapter.MUSearchHistoryViewHolder> {
    private final Context mContext;

    private MUSearchHistoryCallback mCallback;
    private List<String> mDataList;


    public MUSearchHistoryAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<String> dataList) {
        // The caller's list is kept by reference, not copied, so later changes to it appear only
        // after another setData or notify call.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MUSearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_search_history, parent, false);
        return new MUSearchHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MUSearchHistoryViewHolder holder, int position) {
        String  keyword = mDataList.get(position);
        holder.mTvSearchHistory.setText(keyword);

        // The listener captures the keyword bound here, so a tap reports the text this row shows.
        // mCallback is read at tap time, so a callback set after binding still receives the event.
        holder.itemView.setOnClickListener(v -> {
            if(mCallback != null) {
                mCallback.onItemClicked(keyword);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        if(mDataList == null) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    public void setCallback(MUSearchHistoryCallback callback) {
        mCallback = callback;
    }

    public interface MUSearchHistoryCallback {
        void onItemClicked(String keyword);
    }


    public class MUSearchHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvSearchHistory;
        public MUSearchHistoryViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            mTvSearchHistory = view.findViewById(R.id.tv_search_history);
        }

    }
}
