/*
 * A slide-in overlay sheet that is added to the activity's content container and laid out as a
 * full-width bottom sheet in portrait or a 400dp side panel in landscape. show() detaches and
 * re-adds the view, applies layoutSheet(), posts clampSheetHeight() so it runs after a layout pass
 * has given the sheet a height, then starts the enter animation on rootView. dismiss() plays the
 * exit animation and, when it ends, removes the view from the content container and notifies the
 * dismiss listener; if no animation loads, it does both at once. suspend() and resume() only
 * toggle visibility, so the view keeps its place in the container between them. rootView is
 * dereferenced without a check in show() and dismiss(), so it must be assigned before either runs.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger2;
import app.cast.MediaItemFactory;
import app.subtitle.ui.LanguageAdapter;
import app.util2.DensityUtils;
import floatingwindow.LayoutReadyListener;
import floatingwindow.ShowViewRunnable;
import oneplayer.local.web.video.player.downloader.vault.R;
import subtitle.SubtitleSheetViewManager;

public final class DelayedVisibilityView extends FrameLayout implements SubtitleSheetViewManager.SubtitleSheet {
    public static final Logger2 LOG = new Logger2("SubtitleLanguageSelectSheetView");

    /**
     * Panel whose layout params, background and bottom padding layoutSheet() rewrites; while it is
     * null, layoutSheet() and clampSheetHeight() return without doing anything.
     */
    public View sheetView;

    /**
     * Target of both the enter and exit animations, which is why show() and dismiss() clear its
     * current animation before starting a new one.
     */
    public View rootView;
    /**
     * Backdrop behind the sheet, made visible in portrait and hidden in landscape by
     * layoutSheet().
     */
    public View maskView;
    public Button confirmButton;
    public RecyclerView languageList;
    public LanguageAdapter languagePresenter;
    public LanguageSelectSheetCallback languageSelectSheetCallback;
    /**
     * Kept even before an adapter exists, so the value set here is not lost when languagePresenter
     * is still null.
     */
    public String selectedLanguage;
    /**
     * Context used only to load the enter and exit animations, separate from the view's own
     * getContext().
     */
    public Context hostContext;
    public SubtitleSheetViewManager.DismissListener dismissListener;

    /**
     * Hides with GONE but leaves the view attached, so resume() can show it again without
     * re-running show().
     */
    @Override
    public final void suspend() {
        setVisibility(GONE);
    }

    @Override
    public final void resume() {
        setVisibility(VISIBLE);
    }

    /**
     * Builds new RelativeLayout params on every call, so rules from the previous orientation are
     * dropped rather than piled onto the old params.
     */
    public final void layoutSheet() {
        if (sheetView == null || getContext() == null) return;

        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: bottom sheet
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            sheetView.setLayoutParams(params);
            sheetView.setBackgroundResource(R.drawable.bg_subtitle_bottom_sheet);
            if (maskView != null) {
                maskView.setVisibility(VISIBLE);
                maskView.post(new ShowViewRunnable(this));
            }

            // Bottom padding
            sheetView.setPadding(
                    sheetView.getPaddingLeft(),
                    sheetView.getPaddingTop(),
                    sheetView.getPaddingRight(),
                    DensityUtils.dpToPx(56.0F));

            sheetView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        } else {
            // Landscape: right-side sheet, 400dp wide
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(400.0F),
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // ALIGN_PARENT_END pins the panel to the right edge in left-to-right layouts and to
            // the left edge in right-to-left ones.
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            sheetView.setLayoutParams(params);
            // Semi-opaque black, with alpha 0xCC of 0xFF (about 80%), instead of the portrait
            // drawable.
            sheetView.setBackgroundColor(android.graphics.Color.parseColor("#CC000000"));
            
            // No mask in landscape
            if (maskView != null) {
                maskView.setVisibility(GONE);
            }

            sheetView.setPadding(
                    sheetView.getPaddingLeft(),
                    sheetView.getPaddingTop(),
                    sheetView.getPaddingRight(),
                    DensityUtils.dpToPx(24.0F));
        }
    }

    /**
     * Limit sheet height to max/min bounds.
     */
    public final void clampSheetHeight() {
        if (sheetView == null || getContext() == null) return;
        
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int maxHeightPx = DensityUtils.dpToPx(600.0F);
            int minHeightPx = DensityUtils.dpToPx(240.0F);

            ViewGroup.LayoutParams lp = sheetView.getLayoutParams();
            if (lp == null) return;
            int measuredHeight = sheetView.getHeight();
            // getHeight() is 0 until the sheet has been laid out, which is why show() posts this
            // method instead of calling it directly.
            if (measuredHeight <= 0) {
                return;
            }

            if (measuredHeight > maxHeightPx) {
                lp.height = maxHeightPx;
                sheetView.setLayoutParams(lp);
            } else if (measuredHeight < minHeightPx) {
                lp.height = minHeightPx;
                sheetView.setLayoutParams(lp);
            }
        }
    }

    public DelayedVisibilityView(Context context) {
        super(context);
    }

    @Override
    public final void dismiss() {
        if (getContext() == null) {
            return;
        }
        Logger2 logger = MediaItemFactory.LOGGER;
        boolean isPortrait = getContext().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_PORTRAIT;

        final Animation animation;
        if (isPortrait) {
            // Portrait: slide down from bottom
            animation = AnimationUtils.loadAnimation(hostContext, R.anim.slide_down);
        } else {
            // Landscape: slide right (to the right edge)
            animation = AnimationUtils.loadAnimation(hostContext, R.anim.slide_right);
        }

        // Cancels any enter animation that is still running, so the exit starts from where the
        // sheet is now.
        rootView.clearAnimation();

        if (animation != null) {
            rootView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    DelayedVisibilityView view = DelayedVisibilityView.this;
                    if (view.getContext() == null) {
                        return;
                    }

                    // If the sheet is already detached, there is nothing to remove, but the
                    // listener is still told the sheet is gone.
                    if ((ViewGroup) view.getParent() == null) {
                        // Not attached to window, just call callback
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        return;
                    }

                    if (view.getContext() instanceof Activity) {
                        Activity activity = (Activity) view.getContext();
                        Window window = activity.getWindow();
                        if (window == null) {
                            return;
                        }

                        // android.R.id.content is the same container show() adds the sheet to.
                        ViewGroup decorView = (ViewGroup) window.findViewById(android.R.id.content);
                        if (decorView == null) {
                            return;
                        }

                        // Remove from parent if attached
                        if (view.getParent() != null) {
                            decorView.removeView(view);
                        }
                        
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // No animation (fallback), dismiss directly
            if ((ViewGroup) getParent() != null && getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                Window window = activity.getWindow();
                if (window != null) {
                    ViewGroup decorView = (ViewGroup) window.findViewById(android.R.id.content);
                    if (decorView != null && getParent() != null) {
                        decorView.removeView(this);
                    }
                }
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    /**
     * Returning true consumes touches that reach the sheet without being handled by a child, so
     * they do not fall through to the views beneath it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Consume all touch events
        return true;
    }

    public void setLanguageSelectSheetCallback(LanguageSelectSheetCallback callback) {
        this.languageSelectSheetCallback = callback;
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.DismissListener listenerRunnable) {
        this.dismissListener = listenerRunnable;
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
    }

    public void setSelectedLanguage(String language) {
        this.selectedLanguage = language;
        if (this.languagePresenter != null) {
            this.languagePresenter.selectLanguage(language);
        }
    }

    /**
     * The context must be an Activity, because it is cast without a check. removeView() does
     * nothing when the view is not a child, and calling it first lets a repeated show() re-add the
     * sheet instead of adding a view that already has a parent.
     */
    @Override
    public final void show() {
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        decorView.removeView(this);
        layoutSheet();
        decorView.addView(this);

        // Runs after the next layout pass, when getHeight() in clampSheetHeight() is no longer 0.
        post(this::clampSheetHeight);

        Logger2 logger = MediaItemFactory.LOGGER;
        boolean isPortrait = getContext().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_PORTRAIT;

        Animation animation;
        if (isPortrait) {
            // Portrait: slide up from bottom
            animation = AnimationUtils.loadAnimation(hostContext, com.ironsource.adqualitysdk.sdk.R.anim.slide_up);
        } else {
            // Landscape: slide left (from right edge)
            animation = AnimationUtils.loadAnimation(hostContext,
                    R.anim.slide_left);
        }

        // A pending exit listener would remove the re-added sheet when the animation is cleared.
        if (rootView.getAnimation() != null) {
            rootView.getAnimation().setAnimationListener(null);
        }
        rootView.clearAnimation();

        if (animation != null) {
            rootView.startAnimation(animation);
        }
    }

    public interface LanguageSelectSheetCallback {
    }
}
