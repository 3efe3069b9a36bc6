/*
 * Shows the sleep timer choices as a set of duration cells and tracks which one is picked. The
 * number of cells comes from labels, but the text drawn in each cell comes from the fixed
 * durations array by position, so labels must not hold more entries than durations. Each bind also
 * works out a minute count from the label and passes it to a click listener. That listener sets
 * selectedIndex, redraws the cells and applies the chosen time to timerHost.
 */
package app.subtitle.ui;

import android.view.LayoutInflater;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import floatingwindow.TimerSheetView;

import app.logging.Logger2;

public final class TimerAdapter extends RecyclerView.Adapter {

    public static final Logger2 log = new Logger2("TimerAdapter");

    public final Context context;

    /**
     * Set from outside the adapter. While it is null, the adapter reports zero items.
     */
    public List<String> labels;

    // The sleep timer sheet a picked duration is applied to.
    public TimerSheetView timerHost;

    /**
     * Index of the highlighted cell. A value of -1 highlights no cell.
     */
    public int selectedIndex = -1;

    /**
     * Cell texts by position. Index 0 is the off choice and the rest are minute counts.
     */
    public final String[] durations = {"OFF", "15", "30", "45", "60"};

    public TimerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        List<String> localList = labels;
        if (localList == null) {
            return 0;
        }
        return localList.size();
    }

    @Override
    public final void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder,
                                        int position) {
        TimerViewHolder viewHolder =
                (TimerViewHolder) holder;
        String label = this.labels.get(position);
        if (position == this.selectedIndex) {
            viewHolder.durationText.setBackground(
                    context.getDrawable(
                            R.drawable.th_video_player_shape_bg_primary_radius_8dp));
            viewHolder.durationText.setTextColor(
                    context.getColor(com.ironsource.adqualitysdk.sdk.R.color.white));
            // A selected position 0 shows "OFF" on its own. Any other selected cell gets a second
            // line, "min", drawn smaller and in its own colour through the two spans.
            if (position != 0) {
                // The "min" suffix starts after the two-digit duration
                int spanStart = 2;
                String text = durations[position] + "\nmin";
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new AbsoluteSizeSpan(11, true), spanStart, text.length(),
                        33);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CCFFFFFF")), spanStart,
                        text.length(), 33);
                viewHolder.durationText.setText(spannableString);
            } else {
                viewHolder.durationText.setText(durations[0]);
            }
        } else {
            viewHolder.durationText.setBackground(null);
            viewHolder.durationText
                    .setTextColor(context.getColor(R.color.th_video_player_text_common_color_first));
            viewHolder.durationText.setText(durations[position]);
        }

        // A value of -1 stands for off. For example, a label "30 min" yields 30, while a label
        // containing none of the four numbers, such as "OFF", stays -1, which the click listener
        // treats as cancelling the timer.
        int minutes = -1;
        if (label != null) {
            if (label.contains("15")) {
                minutes = 15;
            } else if (label.contains("30")) {
                minutes = 30;
            } else if (label.contains("45")) {
                minutes = 45;
            } else if (label.contains("60")) {
                minutes = 60;
            }
        }

        viewHolder.itemView.setOnClickListener(new TimerClickListener(this, viewHolder, minutes));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimerViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.th_video_player_item_timer, parent, false));
    }

    public static final class TimerViewHolder extends RecyclerView.ViewHolder {
        public final TextView durationText;

        public TimerViewHolder(View view) {
            super(view);
            durationText = view.findViewById(R.id.tv_duration);
        }
    }
}
