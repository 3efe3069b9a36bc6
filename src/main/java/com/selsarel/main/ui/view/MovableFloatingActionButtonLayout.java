/*
 * Drives a draggable cluster of floating buttons for the browser screen: a video button with a
 * count badge, a detection animation and an error mark; an image button with a count; an IPTV
 * entry; and a click tip. initView binds the child views, then puts the image button in its
 * disabled look and hides the IPTV entry. Callers update each button through the show, reset and
 * refresh methods. Taps arrive in onTap and are hit-tested against visible children with
 * isPointInView. A plain listener gets simple callbacks, while a FabMoveListener's browser
 * fragment gets the full flow of toasts and dialogs.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;

import app.ui.helpers.DraggableLayout;
import app.util2.DensityUtils;
import app.player.fullscreen.FragmentResultHandler;
import app.web.AnalyticsReporter;
import app.ui2.BrowserFragment;
import app.ui2.FabMoveListener;
import com.welvelix.common.AppContext;
import com.selsarel.main.ui.fragment.dialogfragment.ImageAndVideoDownloadSelectDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.YoutubeWarningDialogFragment;
import app.dialog.PlayVideoTipsDialogFragment;
import app.media.helper.AnalyticsTracker;
import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import androidx.activity.result.ActivityResultLauncher;
import app.util2.BundleUtils;
import com.selsarel.main.business.ConfigHost;

import oneplayer.local.web.video.player.downloader.vault.R;

public class MovableFloatingActionButtonLayout extends DraggableLayout {

	public ConstraintLayout llDetectedImages;
	public FloatingActionButton fabDetectedImages;
	public FloatingActionButton fabDetectedVideos;
	public ConstraintLayout llDetectedIptv;
	public FloatingActionButton fabDetectedIptv;
	public TextView tvDetectedImages;
	public TextView tvDetectedVideos;
	public TextView tvVideoTips;
	public LottieAnimationView lottieAnimation;
	public ImageView ivDetectedVideosError;
	public ConstraintLayout llDetectedVideos;
	/**
	 * Null until setOnFabClickListener runs; while it is null, taps are ignored and isFixed
	 * reports false.
	 */
	public OnFabClickListener fabClickListener;

	public MovableFloatingActionButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initView() {
		// The lookups come after the superclass setup, and the two reset calls come last because
		// each returns early while its views are still null.
		super.initView();

		llDetectedImages = findViewById(R.id.ll_detected_images);
		fabDetectedImages = findViewById(R.id.fab_detected_images);
		tvDetectedImages = findViewById(R.id.tv_detected_images);
		fabDetectedVideos = findViewById(R.id.fab_detected_videos);
		llDetectedVideos = findViewById(R.id.ll_detected_videos);
		tvDetectedVideos = findViewById(R.id.tv_detected_videos);
		llDetectedIptv = findViewById(R.id.ll_detected_iptv);
		fabDetectedIptv = findViewById(R.id.fab_detected_iptv);
		tvVideoTips = findViewById(R.id.tv_video_tips);
		lottieAnimation = findViewById(R.id.lottie_animation);
		ivDetectedVideosError = findViewById(R.id.iv_detected_videos_error);

		resetDetectedImagesFab();
		updateIptvEntry(0);
	}

	@Override
	public final boolean isFixed() {
		// Fixed only while a listener is set and the click tip is visible; a missing tip view
		// counts as not fixed.
		if (fabClickListener == null) {
			return false;
		}

		if (tvVideoTips == null) {
			return false;
		}

		return tvVideoTips.getVisibility() == VISIBLE;
	}

	@Override
	public int getLayoutId() {
		return R.layout.movable_fab_layout;
	}

	@Override
	public final void onTap(float x, float y) {
		// isPointInView compares x and y with getLocationOnScreen, so they must be screen
		// coordinates.
		if (fabClickListener == null) {
			return;
		}

		if (!FabMoveListener.class.isInstance(fabClickListener)) {
			// A plain OnFabClickListener gets the tapped button; the tip counts as the video
			// button.
			if (isPointInView(llDetectedVideos, x, y) || isPointInView(tvVideoTips, x, y)) {
				fabClickListener.onVideoFabClick();
			} else if (isPointInView(llDetectedImages, x, y)) {
				fabClickListener.onImageFabClick();
			}
			return;
		}

		// For a FabMoveListener, a hit on the video layout or the tip runs a chain of checks, and
		// the first that matches ends the tap: page still loading with no count gives a wait
		// toast, a running detection gives a wait toast, a YouTube page gives the warning dialog,
		// no count gives the tips dialog, and otherwise the download select dialog opens.
		boolean isDown = isPointInView(llDetectedVideos, x, y);
		if (isDown || isPointInView(tvVideoTips, x, y)) {
			FabMoveListener listener = (FabMoveListener) fabClickListener;
			BrowserFragment fragment = listener.fragment;
			fragment.onFabClicked();
			// Set right after onFabClicked and before any check, so it is set even when a toast or
			// dialog ends the tap.
			fragment.videoFabClicked = true;
			// The page is still loading and nothing has been detected yet
			if (fragment.pageLoadingView.getVisibility() == VISIBLE && this.tvDetectedVideos.getVisibility() != VISIBLE) {
				Toast.makeText(fragment.getContext(), fragment.getString(R.string.wait_for_page_loaded_tip), Toast.LENGTH_LONG).show();
				return;
			}
			MovableFloatingActionButtonLayout fabLayout = this;
			// A visible animation means detection is still running; this is the same test and
			// toast as checkIfProgress.
			if (fabLayout.lottieAnimation.getVisibility() == VISIBLE) {
				Toast.makeText(fabLayout.getContext(), fabLayout.getContext().getString(R.string.wait_for_detect_finish_tip), Toast.LENGTH_LONG)
						.show();
				return;
			}
			String url = fragment.webView.getUrl();
			// && binds tighter than ||, so this reads (url is non-null and contains youtube.com)
			// or youtubeDetected.
			if (url != null && url.contains("youtube.com") || fragment.youtubeDetected) {
				// An existing dialog under the same tag blocks a second one. Showing only in
				// STARTED or RESUMED keeps the show call away from a stopped fragment, where
				// FragmentManager can refuse the transaction after state is saved.
				if (!(fragment.getParentFragmentManager().findFragmentByTag("YoutubeWarningDialogFragment") instanceof YoutubeWarningDialogFragment)) {
					Lifecycle.State state = fragment.getLifecycle().getCurrentState();
					if (state == Lifecycle.State.RESUMED || state == Lifecycle.State.STARTED) {
						YoutubeWarningDialogFragment warningDialog = new YoutubeWarningDialogFragment();
						warningDialog.setArguments(new Bundle());
						warningDialog.show(fragment.getParentFragmentManager(), "YoutubeWarningDialogFragment");
					}
				}
				// The tap ends here even when no warning is shown.
				return;
			}
			// No count badge means nothing was found, so the tips dialog gets the page URL instead
			// of the select dialog.
			if (this.tvDetectedVideos.getVisibility() != VISIBLE) {
				Bundle tipsArgs = BundleUtils.of("url", fragment.webView.getUrl());
				PlayVideoTipsDialogFragment tipsDialog = new PlayVideoTipsDialogFragment();
				tipsDialog.setArguments(tipsArgs);
				fragment.showDialogFragment(tipsDialog, "PlayVideoTipsDialogFragment");
				// The result key "request_listener" is tied to the fragment's lifecycle, and the
				// FabMoveListener is handed to the handler.
				fragment.getChildFragmentManager().setFragmentResultListener("request_listener", fragment, new FragmentResultHandler(listener));
				return;
			}
			// Tapping while the tip is visible records in ConfigHost that the tip has been shown.
			if (this.tvVideoTips.getVisibility() == VISIBLE) {
				Context context = fragment.getContext();
				ConfigHost.setHasShowVideoFabTip(context, true);
			}
			AnalyticsReporter.getInstance();
			AnalyticsReporter.logger.debug("clickFabInBrowser");
			EventTracker.getInstance().trackEvent("click_video_detect_fab_in_browser_v1", null);
			ImageAndVideoDownloadSelectDialogFragment selectDialog = new ImageAndVideoDownloadSelectDialogFragment();
			Bundle args = new Bundle();
			// Without a context the arguments are never filled and the select dialog is never
			// shown, so the tap does nothing further.
			if (fragment.getContext() != null) {
				args.putBoolean("from_web_browser", true);
				args.putString("referrer_url", fragment.getReferrerUrl());
				// 56 dp is converted to pixels for the dialog's top offset.
				args.putFloat("top_margin", DensityUtils.dpToPx(56.0f));
				args.putInt("display_mode", 0);
				args.putBoolean("play_only", true);
				args.putBoolean("image_select_all", true);
				// The fragment's stored page title wins; the WebView title is the fallback; the
				// title stays null when there is no WebView.
				String title = null;
				WebView webView = fragment.webView;
				if (webView != null) {
					title = fragment.pageTitle;
					if (title == null) {
						title = webView.getTitle();
					}
				}
				args.putString("title", title);
				args.putBoolean("is_guide_mode", fragment.isGuideMode());
				selectDialog.setArguments(args);
				fragment.showDialogFragment(selectDialog, "ImageAndVideoSelectDialog");
			}
			return;
		}

		// Reached only when the tap missed both the video layout and the tip, and only for a
		// FabMoveListener.
		if (isPointInView(llDetectedIptv, x, y)) {
			BrowserFragment fragment = ((FabMoveListener) fabClickListener).fragment;
			fragment.onFabClicked();
			MusicAnalytics.logEvent("source", "browser_detect", EventTracker.getInstance(), "iptv_entry_click");
			// The browser tab takes no result from the playlist screen, so it is simply started.
			Context context = fragment.requireContext();
			fragment.startActivity(new Intent(context, OnlineIptvPlaylistActivity.class));
		}
	}

	/**
	 * Edges are inclusive. For example, a view at screen (100, 200) sized 50×40 accepts x from 100
	 * to 150 and y from 200 to 240. Invisible or GONE views never match, so hidden buttons take no
	 * taps.
	 */
	public static boolean isPointInView(View view, float x, float y) {
		if (view == null || view.getVisibility() != VISIBLE) {
			return false;
		}

		int[] location = new int[2];
		view.getLocationOnScreen(location);

		int viewX = location[0];
		int viewY = location[1];

		return x >= viewX && x <= viewX + view.getWidth() &&
				y >= viewY && y <= viewY + view.getHeight();
	}

	public void setOnFabClickListener(OnFabClickListener listener) {
		fabClickListener = listener;
		// A browser tab's listener ties this layout to the tab, which resets it on each page start.
		if (listener instanceof FabMoveListener) {
			((FabMoveListener) listener).fragment.floatingButtonLayout = this;
		}
	}

	/**
	 * Moves the layout's top so its bottom sits marginBottom pixels above the parent's bottom. For
	 * example, a parent of 1000, a layout of 200 and a margin of 50 give y = 750. Duration 0
	 * applies it at once. The parent must be a View and already measured, or the heights read 0.
	 */
	public void setMarginBottom(int marginBottom) {
		View range = (View) getParent();
		float y = range.getHeight() - getHeight() - marginBottom;
		animate()
				.y(y)
				.setDuration(0)
				.start();
	}

	/**
	 * The disabled look is a fab_disabled tint, alpha 0.8 and a hidden count.
	 */
	public final void resetDetectedImagesFab() {
		if (llDetectedImages == null || tvDetectedImages == null) {
			return;
		}

		fabDetectedImages.setBackgroundTintList(ColorStateList.valueOf(AppContext.AppContext.getColor(R.color.fab_disabled)));
		fabDetectedImages.setAlpha(0.8f);
		tvDetectedImages.setVisibility(GONE);
	}

	/**
	 * Any positive count shows the entry in the primary color; the number itself is not displayed.
	 * Zero or less hides it.
	 */
	public final void updateIptvEntry(int iptvUrlCount) {
		if (llDetectedIptv == null || fabDetectedIptv == null) {
			return;
		}

		if (iptvUrlCount > 0) {
			llDetectedIptv.setVisibility(VISIBLE);
			fabDetectedIptv.setBackgroundTintList(ColorStateList.valueOf(AppContext.AppContext.getColor(R.color.primary_color)));
			fabDetectedIptv.setAlpha(1.0f);
		} else {
			llDetectedIptv.setVisibility(GONE);
		}
	}

	public FloatingActionButton getDetectedVideoFab() {
		return fabDetectedVideos;
	}

	/**
	 * Has no null checks, so it needs initView to have bound every view first.
	 */
	public final void resetDetectedVideosFab() {
		lottieAnimation.setVisibility(GONE);
		fabDetectedVideos.setImageResource(R.drawable.ic_vector_video_floating_button);
		fabDetectedVideos.setBackgroundTintList(ColorStateList.valueOf(AppContext.AppContext.getColor(R.color.fab_disabled)));
		fabDetectedVideos.setAlpha(0.8f);
		tvDetectedVideos.setVisibility(GONE);
		ivDetectedVideosError.setVisibility(GONE);
	}

	public TextView getDetectedVideosCountTv() {
		return tvDetectedVideos;
	}

	public final void showImageLayout() {
		if (llDetectedImages != null) {
			llDetectedImages.setVisibility(VISIBLE);
		}
	}

	public final void hideImageLayout() {
		if (llDetectedImages != null) {
			llDetectedImages.setVisibility(GONE);
		}
	}

	/**
	 * A count above zero shows it on the image button, tinted with the primary color; zero or
	 * less puts the button back to its disabled look.
	 */
	public final void refreshImageStatus(int imageCount) {
		if (imageCount <= 0) {
			resetDetectedImagesFab();
			return;
		}
		// Reached only with a positive count.
		if (fabDetectedImages == null || tvDetectedImages == null) {
			return;
		}
		fabDetectedImages.setBackgroundTintList(ColorStateList.valueOf(AppContext.AppContext.getColor(R.color.primary_color)));
		fabDetectedImages.setAlpha(1.0f);
		tvDetectedImages.setText(String.valueOf(imageCount));
		tvDetectedImages.setVisibility(VISIBLE);
	}

	public final boolean isDetectedImageCountTvShowing() {
		return tvDetectedImages != null && tvDetectedImages.getVisibility() == VISIBLE;
	}

	/**
	 * Detection running: the animation plays over the video button, any count or error mark is
	 * hidden.
	 */
	public final void showVideoDetecting() {
		if (lottieAnimation == null) {
			return;
		}
		lottieAnimation.setVisibility(VISIBLE);
		lottieAnimation.playAnimation();
		tvDetectedVideos.setVisibility(GONE);
		ivDetectedVideosError.setVisibility(GONE);
	}

	/**
	 * Stops the animation and enables the button, but leaves the count badge to
	 * showDetectedVideosCount.
	 */
	public final void showDetectVideoSuccess() {
		if (lottieAnimation == null) {
			return;
		}
		lottieAnimation.cancelAnimation();
		lottieAnimation.setVisibility(GONE);
		ivDetectedVideosError.setVisibility(GONE);
		fabDetectedVideos.setBackgroundTintList(ColorStateList.valueOf(AppContext.AppContext.getColor(R.color.primary_color)));
		fabDetectedVideos.setAlpha(1.0f);
	}

	/**
	 * Detection ended with nothing: the button goes back to its disabled look; a YouTube page
	 * also gets the error mark.
	 */
	public final void showDetectVideoFail(boolean isYoutube) {
		if (lottieAnimation == null) {
			return;
		}
		lottieAnimation.cancelAnimation();
		resetDetectedVideosFab();
		// resetDetectedVideosFab has just hidden the mark, so only the flag decides whether it
		// comes back.
		ivDetectedVideosError.setVisibility(isYoutube ? VISIBLE : GONE);
	}

	/**
	 * The same as a failed detection, minus the error mark.
	 */
	public final void resetDetectVideoStatus() {
		if (lottieAnimation == null) {
			return;
		}
		lottieAnimation.cancelAnimation();
		resetDetectedVideosFab();
	}

	public final void showDetectedVideosCount(int videoCount) {
		if (tvDetectedVideos == null) {
			return;
		}
		// Zero or less hides the badge and keeps its old text.
		if (videoCount <= 0) {
			tvDetectedVideos.setVisibility(GONE);
			return;
		}
		tvDetectedVideos.setText(String.valueOf(videoCount));
		tvDetectedVideos.setVisibility(VISIBLE);
	}

	public final boolean isDetectedVideosCountTvShowing() {
		return tvDetectedVideos != null && tvDetectedVideos.getVisibility() == VISIBLE;
	}

	/**
	 * True while detection is still running, after telling the user to wait.
	 */
	public final boolean checkIfProgress() {
		if (lottieAnimation == null || lottieAnimation.getVisibility() != VISIBLE) {
			return false;
		}
		Toast.makeText(getContext(), getContext().getString(R.string.wait_for_detect_finish_tip), Toast.LENGTH_LONG).show();
		return true;
	}

	/**
	 * While the tip is visible and a listener is set, isFixed returns true, and a tap on the tip
	 * counts as a tap on the video button.
	 */
	public final void showDetectedClickTipView() {
		if (tvVideoTips != null) {
			tvVideoTips.setVisibility(VISIBLE);
		}
	}

	public final void hideDetectedClickTipView() {
		if (tvVideoTips != null) {
			tvVideoTips.setVisibility(GONE);
		}
	}

	public final boolean isDetectedVideosTipShowing() {
		return tvVideoTips != null && tvVideoTips.getVisibility() == VISIBLE;
	}

	/**
	 * The browser tab's FabMoveListener handles taps itself in onTap, so both callbacks default to
	 * doing nothing.
	 */
	public interface OnFabClickListener {
		default void onVideoFabClick() {
		}

		default void onImageFabClick() {
		}
	}
}
