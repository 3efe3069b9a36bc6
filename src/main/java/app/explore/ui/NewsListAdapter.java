/*
 * Shows a list of news items in a single row layout, with stable ids taken from each NewsInfo id.
 * Binding sets the title rendered from HTML, a type icon picked by ElapsedBuckets.isMediaNews, a
 * relative date from NewsTextHelper.formatTimeAgo, and the author. It loads the thumbnail with
 * Glide, using a default image as placeholder and on error, then attaches a NewsClickListener. A
 * second relative-age string is built locally from publishTime, but it only goes into the debug
 * log. items is filled from outside.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.StarNewsListHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;
import tts.ElapsedBuckets;
import tts.NewsTextHelper;

public final class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public static final Logger2 LOG = new Logger2(NewsListAdapter.class.getSimpleName());
   public StarNewsListHolder activity;
   /**
    * Raw list whose elements are cast to NewsInfo wherever they are read; its order defines the
    * row positions.
    */
   public final ArrayList items = new ArrayList();

   public NewsListAdapter() {
      // Stable ids let RecyclerView track rows by news id across data changes, so ids in items
      // must be unique.
      this.setHasStableIds(true);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public long getItemId(int position) {
      return ((NewsInfo)this.items.get(position)).getId();
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      Logger2 log = LOG;
      ArrayList items = this.items;
      // position indexes items directly, so an empty list skips binding entirely.
      if (!items.isEmpty()) {
         NewsInfo news = (NewsInfo)items.get(position);
         if (news != null && holder instanceof NewsListAdapter.NewsViewHolder) {
            NewsListAdapter.NewsViewHolder newsHolder = (NewsListAdapter.NewsViewHolder)holder;
            String title = news.getTitle();
            String author = news.getAuthor();
            String publishTime = news.getPublishTime();
            String imageUrl = news.getImageUrl();
            // Publish times must start with this zone-less pattern. A null value or text that does
            // not match throws, and the catch turns that into an empty string.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Relative age of the news, e.g. "2 hours ago"
            String elapsedText;
            try {
               Date date = format.parse(publishTime);
               if (date != null) {
                  // Each unit is truncated on its own. For example, 150 minutes gives 2 hours and
                  // 0 days, so the hour form is used with 2.
                  long minutes = (new Date().getTime() - date.getTime()) / 1000L / 60L;
                  long hours = minutes / 60L;
                  long days = hours / 24L;
                  // The largest non-zero unit wins. Under one minute, or when the time lies in the
                  // future and the difference is negative, the just-now string is used.
                  if (days > 0L) {
                     elapsedText = AppContext.context.getString(R.string.news_x_days_ago, days);
                  } else if (hours > 0L) {
                     elapsedText = AppContext.context.getString(R.string.news_x_hour_ago, hours);
                  } else if (minutes > 0L) {
                     elapsedText = AppContext.context.getString(R.string.news_x_min_ago, minutes);
                  } else {
                     elapsedText = AppContext.context.getString(R.string.just_now);
                  }
               } else {
                  elapsedText = "";
               }
            } catch (Exception e) {
               log.error(null, e);
               elapsedText = "";
            }

            // This is the text shown in the row; elapsedText only reaches the log line below.
            String dateText = NewsTextHelper.formatTimeAgo(publishTime);
            log.debug("title = " + title + ". dateStr = " + dateText + ". dateStr1 = " + elapsedText);
            TextView titleView = newsHolder.titleView;
            String shownTitle;
            if (TextUtils.isEmpty(title)) {
               shownTitle = "";
            } else {
               shownTitle = title;
            }

            // Flag 0 is the legacy HTML mode, so markup in titles is rendered rather than shown as
            // tags.
            titleView.setText(Html.fromHtml(shownTitle, 0));
            ImageView typeIcon = newsHolder.typeIcon;
            int iconRes;
            if (ElapsedBuckets.isMediaNews(news)) {
               iconRes = R.drawable.ic_vector_search_video_news;
            } else {
               iconRes = R.drawable.ic_vector_search_text_news;
            }

            typeIcon.setImageResource(iconRes);
            newsHolder.dateView.setText(dateText);
            // The author view is cleared when the author is empty, so a recycled row does not keep
            // the previous author.
            if (!TextUtils.isEmpty(author)) {
               newsHolder.authorView.setText(author);
            } else {
               newsHolder.authorView.setText("");
            }

            ((RequestBuilder)((RequestBuilder)Glide.with(holder.itemView.getContext()).load(imageUrl).error(R.drawable.news_ic_vector_news_default_img)).placeholder(R.drawable.news_ic_vector_news_default_img)).into(newsHolder.thumbnail);
         }

         // A fresh listener is built on each bind with the item and holder for this position.
         holder.itemView.setOnClickListener(new NewsClickListener(this, news, holder));
      }
   }

   @Override
   @NonNull
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // There is only one view type, so every row inflates the same layout.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list_star_news_info, parent, false);
      return new NewsListAdapter.NewsViewHolder(view);
   }

   /**
    * Looks up the row's child views once per inflated row, so binding does not search the view
    * tree again.
    */
   public static final class NewsViewHolder extends BaseViewHolder {
      public final TextView authorView;
      public final TextView dateView;
      public final RoundedImageView thumbnail;
      public final TextView titleView;
      public final ImageView typeIcon;

      public NewsViewHolder(@NonNull View view) {
         super(view);
         this.thumbnail = (RoundedImageView)view.findViewById(R.id.thumbnail_iv);
         this.typeIcon = (ImageView)view.findViewById(R.id.iv_news_type);
         this.titleView = (TextView)view.findViewById(R.id.title_tv);
         this.dateView = (TextView)view.findViewById(R.id.date_tv);
         ImageView authorIcon = (ImageView)view.findViewById(R.id.author_iv);
         this.authorView = (TextView)view.findViewById(R.id.author_tv);
      }
   }
}
