/*
 * Binds a list of NewsInfo items to news rows showing a title, author, relative time, cover image
 * and a breaking label. setNews replaces the list with a copy, resets the highlighted index and
 * redraws every row. Row ids come from each item's id, with stable ids turned on. A tap goes
 * through NewsItemClickListener2 to the optional NewsClickListener.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvelix.common.ui.view.AspectRatioFrameLayout;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import oneplayer.local.web.video.player.downloader.vault.R;
import tts.NewsTextHelper;

public final class NewsInfoAdapter extends RecyclerView.Adapter {
    @Nullable
    public NewsClickListener listener;
    @NonNull
    public ArrayList newsList = new ArrayList<>();

    /**
     * Index of the only row that shows the breaking label; -1 means no row shows it. setNews sets
     * it to 0 for a non-empty list, so only the first item is marked.
     */
    public int highlightedPosition;

    public NewsInfoAdapter() {
        new Random();
        this.highlightedPosition = -1;
        // RecyclerView refuses a stable-id change once the adapter has observers, so the
        // constructor sets it before the adapter is attached.
        setHasStableIds(true);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setNews(@Nullable List<NewsInfo> news) {
        // Copying means later changes to the caller's list do not reach the adapter until setNews
        // is called again. A null argument becomes an empty list.
        ArrayList listCoppy;
        if (news == null) {
            listCoppy = new ArrayList();
        } else {
            listCoppy = new ArrayList(news);
        }
        this.newsList = listCoppy;

        // Example: three items give highlightedPosition 0, so row 0 shows the label and rows 1 and
        // 2 hide it. An empty or null list gives -1, which matches no row.
        if (listCoppy.isEmpty()) {
            this.highlightedPosition = -1;
        } else {
            this.highlightedPosition = 0;
        }

        // The whole list may have changed, so every row is rebound at once.
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        return this.newsList.size();
    }
    
    @Override
    public long getItemId(int position) {
        // An out-of-range position or a null item yields -1 instead of an id.
        if (position >= 0 && position < this.newsList.size()) {
            NewsInfo info = (NewsInfo) this.newsList.get(position);
            return info != null ? info.getId() : -1L;
        }
        return -1L;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder h = (NewsViewHolder) holder;
        // For an out-of-range position or a null item, the row's views are left as they were.
        if (position >= 0 && position < this.newsList.size()) {
            NewsInfo news = (NewsInfo) this.newsList.get(position);
            if (news != null) {
                String title = news.getTitle();
                String source = news.getAuthor();
                String date = news.getPublishedAt();
                String cover = news.getImageUrl();
                // NewsTextHelper turns the published date string into relative-time text.
                String timestamp = NewsTextHelper.formatTimeAgo(date);
                
                
                TextView titleView = h.titleView;
                TextView sourceView = h.authorView;
                titleView.setText(TextUtils.isEmpty(title) ? "" : title);

                h.dateView.setText(timestamp);

                // 只有内容为空的时候，才不用显示
                if (!TextUtils.isEmpty(source)) {
                    sourceView.setText(source);
                    sourceView.setVisibility(View.VISIBLE);
                } else {
                    sourceView.setVisibility(View.GONE);
                }

                h.breakingView.setVisibility(position == highlightedPosition ? View.VISIBLE : View.GONE);
                
                // Without a cover URL the whole thumbnail frame is hidden. With one,
                // PREFER_RGB_565 decodes at two bytes per pixel instead of four, which halves
                // bitmap memory but drops alpha.
                if (!TextUtils.isEmpty(cover)) {
                    h.thumbLayout.setVisibility(View.VISIBLE);
                    Glide.with(h.itemView.getContext())
                            .load(cover)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .placeholder(R.drawable.news_ic_vector_news_default_img)
                            .error(R.drawable.news_ic_vector_news_default_img)
                            .into(h.thumbView);
                } else {
                    h.thumbLayout.setVisibility(View.GONE);
                }

                // A new listener is made on each bind. It reads the row's position at click time,
                // not the position bound here.
                h.itemView.setOnClickListener(new NewsItemClickListener2(this, h));

                

            }
        }
        
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list_news_info_type_3, parent, false);
        return new NewsViewHolder(view);
    }


    /**
     * Invoked from NewsItemClickListener2, and only with a non-null item.
     */
    public interface NewsClickListener {
        void onNewsClick(@NonNull NewsInfo news);
    }

    public static final class NewsViewHolder extends RecyclerView.ViewHolder {
        public final AspectRatioFrameLayout thumbLayout;
        public final RoundedImageView thumbView;
        public final TextView titleView;
        public final TextView breakingView;
        public final TextView authorView;
        public final TextView dateView;
        
        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbLayout = itemView.findViewById(R.id.thumbnail_layout);
            thumbView = itemView.findViewById(R.id.thumbnail_iv);
            titleView = itemView.findViewById(R.id.title_tv);
            breakingView = itemView.findViewById(R.id.news_type_breaking_tv);
            authorView = itemView.findViewById(R.id.author_tv);
            dateView = itemView.findViewById(R.id.date_tv);
            
            
        }
    }
}
