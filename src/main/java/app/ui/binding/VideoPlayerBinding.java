/*
 * Holds typed references to a playback layout built around a media3 PlayerView, with text views,
 * image views, progress bars and containers around it. The constructor copies views into final
 * fields, and getRoot returns the outer ConstraintLayout. The class builds nothing itself: whoever
 * constructs it must already hold every view and pass each one in its parameter position.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import androidx.viewbinding.ViewBinding;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * bottomCtrl and bottomFrame are both FrameLayouts and adjacent parameters, so swapping them
   * compiles but binds each field to the other's view.
   */
  @NonNull
  public final FrameLayout bottomCtrl;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final AppCompatImageView ivSpeed;

  @NonNull
  public final AppCompatImageView ivUnlock;

  @NonNull
  public final AppCompatImageView ivVideoCast;

  @NonNull
  public final ImageView ivVideoMore;

  @NonNull
  public final LinearLayout llControlsLayout;

  @NonNull
  public final LinearLayout llProgressLayout;

  /**
   * loadingAudio and loadingReplayVideo are adjacent ProgressBar parameters; their order in the
   * call decides which field gets which bar.
   */
  @NonNull
  public final ProgressBar loadingAudio;

  @NonNull
  public final ProgressBar loadingReplayVideo;

  /**
   * Typed as the media3 PlayerView, the only field here that comes from the media3 UI library.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RelativeLayout playerWrapper;

  @NonNull
  public final AppCompatTextView tvEndVideoTime;

  /**
   * Declared as a plain TextView while its neighbours are AppCompatTextView, so a caller may pass
   * either class here.
   */
  @NonNull
  public final TextView tvMiniDuration;

  @NonNull
  public final AppCompatTextView tvMiniElapsed;

  @NonNull
  public final AppCompatTextView tvNext;

  @NonNull
  public final AppCompatTextView tvPrev;

  @NonNull
  public final AppCompatTextView tvVideoTitle;

  @NonNull
  public final AppCompatTextView txtBrightnessIndicator;

  @NonNull
  public final AppCompatTextView txtVolumeIndicator;

  @NonNull
  public final AppCompatTextView tvExtraInfo;

  /**
   * There are eight AppCompatTextView, six AppCompatImageView and six LinearLayout parameters, so
   * an argument in the wrong position still compiles but binds the wrong view. Match arguments to
   * parameters by name.
   */
  public VideoPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bottomCtrl,
      @NonNull FrameLayout bottomFrame, @NonNull ImageView ivBack, @NonNull AppCompatImageView ivLock,
      @NonNull ImageView ivShare, @NonNull AppCompatImageView ivExtraIcon, @NonNull AppCompatImageView ivSpeed,
      @NonNull AppCompatImageView ivSideIcon, @NonNull AppCompatImageView ivUnlock,
      @NonNull AppCompatImageView ivVideoCast, @NonNull ImageView ivVideoMore,
      @NonNull LinearLayout llControlsLayout, @NonNull LinearLayout llControls,
      @NonNull LinearLayout llPlayerOverlay, @NonNull LinearLayout llProgressLayout,
      @NonNull LinearLayout llTopLinearLayout, @NonNull ProgressBar loadingAudio,
      @NonNull ProgressBar loadingReplayVideo, @NonNull PlayerView playerView,
      @NonNull RelativeLayout playerWrapper, @NonNull LinearLayout rewindBar,
      @NonNull ConstraintLayout topContainer, @NonNull AppCompatTextView tvEndVideoTime,
      @NonNull TextView tvMiniDuration, @NonNull AppCompatTextView tvMiniElapsed,
      @NonNull AppCompatTextView tvNext, @NonNull AppCompatTextView tvPrev,
      @NonNull AppCompatTextView tvVideoTitle, @NonNull AppCompatTextView txtBrightnessIndicator,
      @NonNull AppCompatTextView txtVolumeIndicator, @NonNull AppCompatTextView tvExtraInfo) {
    this.rootView = rootView;
    this.bottomCtrl = bottomCtrl;
    this.bottomFrame = bottomFrame;
    this.ivBack = ivBack;
    this.ivShare = ivShare;
    this.ivSpeed = ivSpeed;
    this.ivUnlock = ivUnlock;
    this.ivVideoCast = ivVideoCast;
    this.ivVideoMore = ivVideoMore;
    this.llControlsLayout = llControlsLayout;
    this.llProgressLayout = llProgressLayout;
    this.loadingAudio = loadingAudio;
    this.loadingReplayVideo = loadingReplayVideo;
    this.playerView = playerView;
    this.playerWrapper = playerWrapper;
    this.tvEndVideoTime = tvEndVideoTime;
    this.tvMiniDuration = tvMiniDuration;
    this.tvMiniElapsed = tvMiniElapsed;
    this.tvNext = tvNext;
    this.tvPrev = tvPrev;
    this.tvVideoTitle = tvVideoTitle;
    this.txtBrightnessIndicator = txtBrightnessIndicator;
    this.txtVolumeIndicator = txtVolumeIndicator;
    this.tvExtraInfo = tvExtraInfo;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the ConstraintLayout passed first, not playerWrapper or any other container.
    return rootView;
  }

}
