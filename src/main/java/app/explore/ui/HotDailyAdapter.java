/*
 * Lists hot topics as ranked rows. Each bind shows a one-based rank whose color marks the top
 * three, the topic's description and value, and a formatted heat score. Elements are read as
 * HotTopic from the untyped items list, so any other type stored there fails the cast at bind
 * time.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;
import news.model.HotTopic;

public final class HotDailyAdapter extends RecyclerView.Adapter {

    /**
     * These are the colors for ranks one, two and three; every later rank reuses the third.
     */
    public static final int[] rankColors = new int[]{
            R.color.news_trending_rank_1,
            R.color.news_trending_rank_2,
            R.color.news_trending_rank_3
    };
    /**
     * This is a raw list, and each element must be a HotTopic.
     */
    public final ArrayList items = new ArrayList();

    public HotDailyAdapter() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HotDailyViewHolder viewHolder = (HotDailyViewHolder) holder;
        HotTopic item = (HotTopic) items.get(position);
        // The rank is position plus one, formatted with the default locale's digits.
        viewHolder.indexText.setText(String.format(Locale.getDefault(), "%d", new Object[]{position + 1}));
        // For example, position 0 uses the first color, while position 5 clamps to index 2 and
        // uses the third.
        int colorResId = rankColors[Math.min(position, 2)];
        viewHolder.indexText.setTextColor(viewHolder.itemView.getContext().getColor(colorResId));
        // A null or empty description or value shows as empty text.
        viewHolder.descriptionText.setText(TextUtils.isEmpty(item.getDescription()) ? "" : item.getDescription());
        viewHolder.valueText.setText(TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
        viewHolder.heatScoreText.setText(formatHeatScore(item.getHeatScore()));
        viewHolder.heatContainer.setVisibility(View.GONE);
        // The raw double is shown unformatted, so a score of 42.0 appears as "42.0" here but as
        // "42" in heatScoreText.
        viewHolder.heatContentText.setText(String.valueOf(item.getHeatScore()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_daily_guide_line, parent, false);
        return new HotDailyViewHolder(view);
    }

    // 格式化热度分数
    private String formatHeatScore(double heatScore) {
        // Zero or negative scores show nothing. Whole numbers drop their decimals, so 42.0 gives
        // "42", while 3.14 gives "3.1". The default locale may use a comma as the decimal mark.
        if (heatScore <= 0) {
            return "";
        }
        if (heatScore == Math.floor(heatScore)) {
            return String.format(Locale.getDefault(), "%.0f", new Object[]{heatScore});
        }
        return String.format(Locale.getDefault(), "%.1f", new Object[]{heatScore});
    }

    public static final class HotDailyViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView indexText;
        public final AppCompatTextView descriptionText;
        public final AppCompatTextView valueText;
        public final AppCompatTextView heatScoreText;
        public final LinearLayout heatContainer;
        public final AppCompatTextView heatContentText;

        public HotDailyViewHolder(@NonNull View itemView) {
            super(itemView);
            indexText = (AppCompatTextView) itemView.findViewById(R.id.tv_guide_index);
            descriptionText = (AppCompatTextView) itemView.findViewById(R.id.tv_guide_description);
            valueText = (AppCompatTextView) itemView.findViewById(R.id.tv_guide_value);
            heatScoreText = (AppCompatTextView) itemView.findViewById(R.id.tv_guide_heat_score);
            heatContainer = (LinearLayout) itemView.findViewById(R.id.ll_news_heat_container);
            heatContentText = (AppCompatTextView) itemView.findViewById(R.id.tv_news_heat_content);
        }
    }
}
