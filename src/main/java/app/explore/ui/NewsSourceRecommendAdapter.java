/*
 * Lists recommended news sources, each row showing a name, a logo, and a follow or followed icon.
 * The icon is chosen at bind time by asking NewsSourceFollowDataUtil whether the domain has a
 * follow record. A row therefore has to be rebound after its state changes, which
 * FollowToggleClickListener does after a toggle. One listener per holder is created in
 * onCreateViewHolder and attached to both the whole row and the action icon.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class NewsSourceRecommendAdapter extends RecyclerView.Adapter {
   public static final Logger2 LOG = new Logger2("DailyNewsRecommendNewsSourceAdapter");
   @NonNull
   public final ArrayList items = new ArrayList();

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
      NewsSourceRecommendAdapter.SourceViewHolder holder = (NewsSourceRecommendAdapter.SourceViewHolder)viewHolder;
      NewsSourceItemInfo info = (NewsSourceItemInfo)this.items.get(position);
      String name = info.getName();
      TextView titleView = holder.titleView;
      ImageView logoView = holder.logoView;
      String title;
      if (TextUtils.isEmpty(name)) {
         title = "";
      } else {
         title = name;
      }

      titleView.setText(title);
      String logoUrl = info.getLogoUrl();
      // With a URL, Glide shows the placeholder while loading and on failure. Without one, the
      // placeholder is set directly, so a recycled row never keeps an older logo.
      if (!TextUtils.isEmpty(logoUrl)) {
         ((RequestBuilder)((RequestBuilder)Glide.with(holder.itemView.getContext()).load(logoUrl).error(R.drawable.ic_vector_place_holder)).placeholder(R.drawable.ic_vector_place_holder)).into(logoView);
      } else {
         logoView.setImageResource(R.drawable.ic_vector_place_holder);
      }

      String domain = info.getDomain();
      int actionIcon;
      // A source with no domain always shows the follow icon, because the click listener ignores
      // such rows.
      if (TextUtils.isEmpty(domain)) {
         actionIcon = R.drawable.ic_vector_topic_news_source_follow;
      } else if (NewsSourceFollowDataUtil.getInstance().query(domain) != null) {
         actionIcon = R.drawable.ic_vector_topic_followed;
      } else {
         actionIcon = R.drawable.ic_vector_topic_news_source_follow;
      }

      holder.actionView.setImageResource(actionIcon);
   }

   @Override
   @NonNull
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_daily_news_recommend_news_source_item, parent, false);
      NewsSourceRecommendAdapter.SourceViewHolder holder = new NewsSourceRecommendAdapter.SourceViewHolder(view);
      // Built once per holder rather than on each bind, which is why the listener reads the
      // holder's position at click time instead of capturing an item.
      FollowToggleClickListener listener = new FollowToggleClickListener(this, holder);
      holder.itemView.setOnClickListener(listener);
      holder.actionView.setOnClickListener(listener);
      return holder;
   }

   public static final class SourceViewHolder extends RecyclerView.ViewHolder {
      public final ImageView actionView;
      public final ImageView logoView;
      public final TextView titleView;

      public SourceViewHolder(@NonNull View view) {
         super(view);
         this.logoView = (ImageView)view.findViewById(R.id.iv_news_source_logo);
         this.titleView = (TextView)view.findViewById(R.id.tv_title);
         this.actionView = (ImageView)view.findViewById(R.id.iv_action);
      }
   }
}
