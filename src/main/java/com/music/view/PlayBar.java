/*
 * A mini player bar that inflates its layout into itself and shows the current track's thumbnail,
 * title and info line. It wires the close, play, pause and playing-queue buttons, and the bar as a
 * whole, to separate click-listener objects that are given this bar. setTrack stores the track,
 * sets the progress maximum from it and rebinds the views. The thumbnail is loaded through Glide
 * using a cache key built from the track's file path. A Callback set through setCallback is stored
 * in a public field.
 */
package com.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.click.PopupClickListener;
import app.ui.click.PlayBarClickListener;
import app.ui.click.PlayBarDialogClickListener;
import app.ui.click.ClickDispatcher;
import app.ui.click.PlayBarClickListener2;

import app.audio2.MusicUtils;

import cache.StringCacheKey;
import cache.VideoRecord;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvelix.common.ui.view.HorizontalProgressBar;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

public class PlayBar extends LinearLayout {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * The constructor's context is kept for the Glide request and the string lookup in bindTrack.
     */
    public final Context context;

    public final ImageView closeButton;
    public final RoundedImageView thumbnailView;
    public final TextView nameText;
    public final TextView infoText;
    public final ImageView playButton;
    public final ImageView pauseButton;
    public final ImageView playingQueueButton;
    public final HorizontalProgressBar progressBar;

    /**
     * The track loaded into the play bar.
     */
    public VideoRecord track;

    /**
     * Callback interface that will be notified when a user interaction has been observed.
     */
    public interface Callback {
        void onClose();

        void onPlay();

        void onPause();

        void onPlayingQueue();

        void onTrackSelected(VideoRecord track);


    }

    public Callback callback;

    public PlayBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.play_bar, this, true);

        closeButton = root.findViewById(R.id.iv_play_bar_close);
        thumbnailView = root.findViewById(R.id.riv_play_bar_thumbnail);
        nameText = root.findViewById(R.id.tv_name);
        infoText = root.findViewById(R.id.tv_info);
        playButton = root.findViewById(R.id.iv_play_bar_play);
        pauseButton = root.findViewById(R.id.iv_play_bar_pause);
        playingQueueButton = root.findViewById(R.id.iv_playing_queue);
        progressBar = root.findViewById(R.id.hpb_play_bar);

        // The track field is still null at this point, so this call binds nothing. The views are
        // first filled when setTrack runs.
        bindTrack();

        closeButton.setOnClickListener(new PopupClickListener(this, 0));

        playButton.setOnClickListener(new PlayBarClickListener(this, 0));

        pauseButton.setOnClickListener(new PlayBarDialogClickListener(this, 0));

        playingQueueButton.setOnClickListener(new ClickDispatcher(this, 0));

        // Tapping the bar outside the child buttons goes to a separate listener.
        setOnClickListener(new PlayBarClickListener2(this));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The track must not be null: track.width is read before binding, so null throws a
     * NullPointerException.
     */
    public void setTrack(VideoRecord track) {
        this.track = track;
        progressBar.setMax(track.width);
        bindTrack();
    }

    public final void bindTrack() {
        if (track != null) {
            // The Glide request is keyed by a StringCacheKey that wraps the track's file path, not
            // by the path string itself.
            StringCacheKey key = new StringCacheKey();
            key.value = track.filePath;
            // The load runs at low priority with no animation. The default track icon shows both
            // while loading and when the load fails.
            Glide.with(context)
                    .load(key)
                    .priority(Priority.LOW)
                    .dontAnimate()
                    .placeholder(R.drawable.mu_icon_track_default)
                    .error(R.drawable.mu_icon_track_default)
                    .into(thumbnailView);

            nameText.setText(track.title);
            Logger2 musicLogger = MusicUtils.LOG;
            // The literal "<unknown>" is replaced with the localized unknown string, and any other
            // value is shown as is. For example, "audio/mpeg" is shown unchanged.
            String info = "<unknown>".equals(track.mimeType) ? context.getString(R.string.unknown) : track.mimeType;
            infoText.setText(info);
        }
    }
}
