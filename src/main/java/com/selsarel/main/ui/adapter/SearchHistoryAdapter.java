/*
 * Lists past search strings and reports the tapped string to a listener. setHistoryList stores the
 * list and redraws all rows. Each bind sets the text and a click handler that reads the listener
 * at tap time, so a listener set after binding still receives taps.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {

    private Context mContext;
    /**
     * Null until set; getItemCount then gives 0, so no bind reads it.
     */
    private List<String> mHistoryList;
    private OnSearchHistoryClickListener mListener;

    public interface OnSearchHistoryClickListener {
        void onSearchHistoryItemClicked(String text);
    }

    public SearchHistoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnSearchHistoryClickListener(OnSearchHistoryClickListener listener) {
        this.mListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setHistoryList(List<String> historyList) {
        // Kept by reference, not copied; later edits to the caller's list appear only after
        // another notify.
        this.mHistoryList = historyList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_search_history, parent, false);
        return new SearchHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHistoryViewHolder holder, int position) {
        // The text is captured per bind, so a recycled row reports the string it was last bound
        // to.
        String text = mHistoryList.get(position);
        holder.mTvSearchText.setText(text);
        holder.mItemView.setOnClickListener(v -> {
            if (this.mListener != null) {
                this.mListener.onSearchHistoryItemClicked(text);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mHistoryList == null) {
            return 0;
        }
        return mHistoryList.size();
    }

    /**
     * Caches the text view and the root view; the root serves as the tap target for the whole row.
     */
    public static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvSearchText;
        public View mItemView;

        public SearchHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mTvSearchText = itemView.findViewById(R.id.tv_search_history);
            mItemView = itemView;
        }
    }
}
