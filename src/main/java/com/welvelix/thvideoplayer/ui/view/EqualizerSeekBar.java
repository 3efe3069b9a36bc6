/*
 * Combines a vertical seek bar with two labels for one equalizer band, all inflated from a single
 * layout. Callers read and drive the bar through its getters and set the labels with a decibel and
 * a frequency value. The labels are formatted through string resources taken from the app-wide
 * context.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 音频均衡器使用的 VerticalSeekBar
 * 包含 竖向 SeekBar，以及 频率和分贝 文本
 */
public class EqualizerSeekBar extends LinearLayout {

    public final TextView dbText;
    public final TextView hzText;
    public final VerticalSeekBar sbEqualizer;

    static {
        String tag = Logger2.tag;
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout
     * before the three lookups run.
     */
    public EqualizerSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_equalizer_seek_bar, this, true);
        dbText = findViewById(R.id.tv_current_db);
        hzText = findViewById(R.id.tv_current_hz);
        sbEqualizer = findViewById(R.id.sb_equalizer);

    }

    public VerticalSeekBar getSbEqualizer() {
        return sbEqualizer;
    }

    public int getSbEqualizerProgress() {
        return sbEqualizer.getProgress();
    }

    /**
     * The float is passed unchanged to the format string, which decides how many decimals appear.
     */
    public void setCurrentDb(float db) {
        String currentDb = AppContext.context.getString(R.string.th_video_player_equalizer_db, db);
        dbText.setText(currentDb);
    }

    public void setCurrentHz(float hz) {
        // The frequency is truncated to an int before formatting, so 62.5 shows as 62.
        String currentHz = AppContext.context.getString(R.string.th_video_player_equalizer_hz, (int) hz);
        hzText.setText(currentHz);
    }

}
