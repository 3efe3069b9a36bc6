/*
 * Lets the user choose a playback speed by swiping a horizontal RecyclerView whose items snap to
 * the center. setSpeeds must supply the list before anything else; until then, selection is
 * ignored and the selected value is 1x. setInitialIndex highlights a speed and posts a scroll to
 * it. Scroll events go to PlaySpeedScrollListener and adapter selections go to a
 * SelectionCallback, both built on this view. selectSpeedIndex updates the highlight, and when the
 * index differs from the panel's, it saves the speed, applies it in the audio activity and logs an
 * event.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import app.iptv.ui.AudioPlayerViewListener;
import app.subtitle.ui.PlaySpeedAdapter;
import analytics.EventTracker;
import app.ui2.SelectionCallback;
import app.player.config.EqualizerSettings;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import app.util2.AppUtils;
import app.util2.DensityUtils;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import java.util.HashMap;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import floatingwindow.PlaySpeedListener;
import floatingwindow.PlaySpeedScrollListener;
import floatingwindow.PlaySpeedUtil;
import floatingwindow.ScaleScrollRunnable;

/**
 * 播放速度 左右滑动选择 的 view 模块
 */
public class PlaySpeedScaleView extends RelativeLayout {

    public final LinearLayoutManager layoutManager;
    public final PlaySpeedAdapter adapter;
    public final LinearSnapHelper snapHelper;

    public final RecyclerView recyclerView;

    /// ---------------------- state ----------------------
    public int selectedIndex;
    public long lastUpdateTime;

    public List<PlaySpeed> speeds;


    public PlaySpeedScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.th_view_play_speed_scale, this, true);
        recyclerView = view.findViewById(R.id.rv_play_speed_scale);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        adapter = new PlaySpeedAdapter(context);
        adapter.scaleView = new SelectionCallback(this);
        snapHelper = new LinearSnapHelper();

        Point realScreenSize = AppUtils.getScreenSize(context);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // 首尾 item 滑动到此处时，仍能居中
        int padding = Math.max(0, realScreenSize.x / 2 - DensityUtils.dpToPx(16.0F));
        recyclerView.setPadding(padding, 0, padding, 0);

        recyclerView.addOnScrollListener(new PlaySpeedScrollListener(this));

        // 对齐到最近的 item
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /// ---------------------- outer -------------------------

    public final void selectSpeedIndex(int index) {
        // Does nothing when no list is set or the index is out of range.
        if (speeds == null || index < 0 || index >= speeds.size())
            return;

        this.selectedIndex = index;
        adapter.setSelectedPosition(index);

        // The callback is cast to PlaySpeedListener to reach the panel. Comparing with the panel's
        // selectedIndex means selecting the same speed twice saves, applies and logs it only once.
        if (callback != null) {
            PlaySpeed selectedSpeed = adapter.speeds.get(index);
            AudioPlaySpeedBottomSheetView panel = ((PlaySpeedListener) callback).view;
            if (index != panel.selectedIndex) {
                panel.selectedIndex = index;
                panel.updateSpeedTitle(selectedSpeed);
                AudioPlaySpeedBottomSheetView.PlaySpeedCallback speedChangedListener = panel.playSpeedCallback;
                if (speedChangedListener != null) {
                    // Uses the speed of the selected item in the list.
                    PlaySpeed speed = selectedSpeed;
                    ThAudioPlayActivity activity = ((AudioPlayerViewListener) speedChangedListener).activity;
                    // The speed is saved first, then applied to playback, then logged with its
                    // display text as the result.
                    EqualizerSettings.setAudioPlaySpeed(activity, speed);
                    activity.applyPlaybackSpeed();
                    EventTracker tracker = EventTracker.getInstance();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("result", speed.getText());
                    tracker.trackEvent("click_play_speed", params);
                }
            }
        }
    }

    /**
     * Prefers the item the snap helper has centered. It falls back to the stored index when
     * nothing is snapped, for example before layout.
     */
    public int getSelectedIndex() {
        // 当前对齐的 view
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView != null) {
            return layoutManager.getPosition(snapView);
        }
        return selectedIndex;
    }

    /**
     * Any index outside the list, or no list at all, gives 1x.
     */
    public PlaySpeed getSelectedValue() {
        int index = getSelectedIndex();
        if (speeds == null || index < 0 || index >= speeds.size())
            return PlaySpeed.SPEED_1X;

        return speeds.get(index);
    }

    /// ---------------------- inner -------------------------

    public SpeedCallback callback;

    public interface SpeedCallback {
    }

    public void setCallback(SpeedCallback callback) {
        this.callback = callback;
    }

    /**
     * The given index is passed through findSpeedIndex against the current list before use, so
     * setSpeeds should come first.
     */
    public void setInitialIndex(int index) {
        index = PlaySpeedUtil.findSpeedIndex(index, speeds);
        selectedIndex = index;
        adapter.pendingHighlightIndex = index;
        adapter.setSelectedPosition(index);

        lastUpdateTime = SystemClock.elapsedRealtime();

        // Posting lets the scroll run after the RecyclerView has been laid out.
        recyclerView.post(new ScaleScrollRunnable(this, index));
    }

    /**
     * The view and the adapter share this same list, so the bounds checks here match the adapter's
     * items.
     */
    public void setSpeeds(@NonNull List<PlaySpeed> speeds) {
        this.speeds = speeds;
        adapter.speeds = speeds;
        adapter.notifyDataSetChanged();
    }



}
