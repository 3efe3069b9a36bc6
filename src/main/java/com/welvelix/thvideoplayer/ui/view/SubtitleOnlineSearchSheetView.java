/*
 * A subtitle search sheet: it prefills a search term from the video file name, lets the user set a
 * search language (also saved to SharedPreferences), and either hands the query to its callback or
 * builds, shows and fills a result sheet itself. show() re-adds the view to the activity's content
 * container, lays it out per orientation and animates it in. In portrait it also switches the
 * window to adjust-resize and, after a post, installs a layout listener that adds the keyboard's
 * height to the sheet's bottom padding. dismiss() undoes the soft input mode, listener and padding
 * before playing the exit animation and detaching. hide() and unhide() map the sheet-stack
 * interface onto suspend() and resume().
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.thcommon_newsui.ui.activity.ExitPasscodeClickListener;

import app.logging.Logger2;
import app.cast.MediaItemFactory;
import app.music.ui.MusicAnalytics;
import analytics.EventTracker;
import app.player.fullscreen.EmptyPlayerCallback;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.VideoPlayManagerImpl;
import app.player.fullscreen.PlaylistCallback;
import app.tasks.OnlineSubtitleSearchTask;
import com.welvelix.thvideoplayer.business.opensubtitle.OpenSubtitleController;
import app.subtitle.ui.SubtitleSearchAdapter;
import app.ui.listeners.IptvPlaylistClickListener;
import app.ui.listeners.OnClickDispatcher;
import app.util2.DensityUtils;
import floatingwindow.BackKeyListener;
import floatingwindow.LayoutHeightAdjuster;
import floatingwindow.SubtitleSearchOwner;
import oneplayer.local.web.video.player.downloader.vault.R;
import subtitle.SubtitleSheetViewManager;

public final class SubtitleOnlineSearchSheetView extends FrameLayout implements SubtitleSheetViewManager.SubtitleSheet,
        com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager.SheetView {
    public static final Logger2 LOG = new Logger2("SubtitleOnlineSearchSheetView");

    /**
     * Target of the enter and exit animations; show() and dismiss() use it without a null check.
     */
    public View rootView;
    public View sheetView;
    public View maskView;
    public EditText searchInput;
    public TextView languageLabel;
    public ImageView searchIcon;

    /**
     * Language code sent with each search and saved by setSearchLanguage(); the text in
     * languageLabel is a separate display name.
     */
    public String language;
    /**
     * Passed on unchanged as the last argument of onSearchClicked and as the extra value given to
     * the search task; the search term itself is always read from searchInput.
     */
    public String keyword;
    public OnlineSearchSheetCallback searchCallback;
    public Context hostContext;
    public SubtitleSheetViewManager.DismissListener dismissListener;
    /**
     * Stores the caller's listener, while the view itself is given a BackKeyListener built on this
     * sheet.
     */
    public View.OnKeyListener keyListener;

    /**
     * The keyboard is hidden and focus cleared before the sheet goes GONE, so the input method is
     * not left targeting a hidden field.
     */
    @Override
    public final void suspend() {
        hideKeyboard();
        if (searchInput != null) {
            searchInput.clearFocus();
        }
        setVisibility(GONE);
    }

    /**
     * sheetView is also made visible, since it may have been hidden separately from this view.
     */
    @Override
    public final void resume() {
        setVisibility(VISIBLE);
        if (sheetView != null) {
            sheetView.setVisibility(VISIBLE);
        }
    }
    public Uri videoUri;
    
    // Keyboard visibility detection and Activity configuration
    public android.view.View keyboardRootView;
    public ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * -1 means nothing is saved. show() saves only while it is -1, so a second show() does not
     * overwrite the original mode with ADJUST_RESIZE, and dismiss() restores it and resets the
     * field to -1.
     */
    public int savedSoftInputMode = -1; // Save original softInputMode
    /**
     * Last keyboard height the listener applied; padding is rewritten only when a new measurement
     * differs from it.
     */
    public int keyboardHeight = 0;
    /**
     * Base bottom padding from layoutSheet() (56dp portrait, 24dp landscape); the keyboard
     * listener pads to this plus the keyboard height, and dismiss() restores exactly this value.
     */
    public int savedBottomPadding = 0; // Save original bottom padding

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
                // Sets visibility again after the current message has been handled, in addition to
                // the immediate call above.
                maskView.post(() -> {
                    if (maskView != null) {
                        maskView.setVisibility(VISIBLE);
                    }
                });
            }

            // Bottom padding
            int normalPadding = DensityUtils.dpToPx(56.0F);
            sheetView.setPadding(
                    sheetView.getPaddingLeft(),
                    sheetView.getPaddingTop(),
                    sheetView.getPaddingRight(),
                    normalPadding);
            // Records the base that the keyboard listener adds to and that dismiss() restores.
            savedBottomPadding = normalPadding;

            sheetView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightAdjuster(this));
        } else {
            // Landscape: right-side sheet, 400dp wide
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(400.0F),
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            sheetView.setLayoutParams(params);
            sheetView.setBackgroundColor(android.graphics.Color.parseColor("#CC000000"));

            // No mask in landscape
            if (maskView != null) {
                maskView.setVisibility(GONE);
            }

            int normalPadding = DensityUtils.dpToPx(24.0F);
            sheetView.setPadding(
                    sheetView.getPaddingLeft(),
                    sheetView.getPaddingTop(),
                    sheetView.getPaddingRight(),
                    normalPadding);
            savedBottomPadding = normalPadding;
        }
    }
    
    /**
     * Uses searchInput's window token, so nothing is hidden while searchInput is null.
     */
    public final void hideKeyboard() {
        if (getContext() == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && searchInput != null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    public SubtitleOnlineSearchSheetView(Context context) {
        super(context);
    }

    /**
     * Window and padding changes from show() are undone first and synchronously, before any
     * animation, so they do not depend on the exit animation finishing.
     */
    @Override
    public final void dismiss() {
        // Restore Activity configuration on dismiss
        hideKeyboard();
        // Removed before the padding reset; otherwise a later layout pass could change the padding
        // back to base plus keyboard height.
        removeKeyboardListener();
        if (savedSoftInputMode != -1 && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            android.view.Window window = activity.getWindow();
            if (window != null) {
                window.setSoftInputMode(savedSoftInputMode);
                // Reset so the next show() saves whatever mode the window has at that time.
                savedSoftInputMode = -1;
            }
        }
        // Restore original state
        if (sheetView != null) {
            sheetView.setPadding(
                    sheetView.getPaddingLeft(),
                    sheetView.getPaddingTop(),
                    sheetView.getPaddingRight(),
                    savedBottomPadding);
        }
        // A new listener then treats any nonzero height as a change. addKeyboardListener() also
        // resets this value.
        keyboardHeight = 0;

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

        rootView.clearAnimation();

        if (animation != null) {
            rootView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    SubtitleOnlineSearchSheetView view = SubtitleOnlineSearchSheetView.this;
                    if (view.getContext() == null) {
                        return;
                    }

                    // A sheet that is already detached still reports the dismissal, so the owner
                    // is always told once the animation ends here.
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
     * isActive(View) reports whether the field is the input method's current target, which is
     * taken here as the keyboard being up; without focus it always returns false.
     */
    public final boolean isKeyboardShown() {
        if (getContext() == null || searchInput == null) return false;
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && searchInput.hasFocus()) {
            return inputMethodManager.isActive(searchInput);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Consume all touch events
        return true;
    }

    /**
     * Whitespace is trimmed before the empty check, so "  Movie  " searches for "Movie", while an
     * input that is blank or only spaces starts nothing.
     */
    public final void startSearch() {
        String keyword;
        if (searchInput.getText() != null) {
            keyword = searchInput.getText().toString().trim();
        } else {
            keyword = "";
        }
        if (!TextUtils.isEmpty(keyword)) {
            // Hide keyboard
            hideKeyboard();
            if (searchInput != null) {
                searchInput.clearFocus();
            }
            // A callback that is not a PlaylistCallback gets the query. A PlaylistCallback makes
            // this sheet build the result sheet itself from the controller and player owner that
            // the callback carries. With no callback, no search runs.
            if (searchCallback != null && !(searchCallback instanceof PlaylistCallback)) {
                // The owner runs the search and shows the results (the third argument is the type).
                searchCallback.onSearchClicked(keyword, this.language, this.videoUri, this.keyword);
            } else if (searchCallback != null) {
                String language = this.language;
                Uri videoUri = this.videoUri;
                // The search controller comes from the callback's listener, and the player
                // controller two owners up supplies the context for inflating and showing the
                // result sheet.
                OpenSubtitleController openSubtitleController = ((PlaylistCallback) searchCallback).listener;
                FullScreenVideoWidgetController _this = ((PlaylistCallback) searchCallback).owner.owner;
                String DEFAULT_VALUE = this.keyword;
                SubtitleSearchResultSheetView searchResultSheet = new SubtitleSearchResultSheetView(_this.context);
                LayoutInflater inflater = LayoutInflater.from(_this.context);
                // With a non-null root, inflate() attaches the layout to the result sheet and
                // returns that root, so rootView is the result sheet itself and findViewById on
                // either finds the same children.
                searchResultSheet.rootView = inflater.inflate(R.layout.th_view_subtitle_search_result_sheet, searchResultSheet);
                searchResultSheet.sheetView = searchResultSheet.rootView.findViewById(R.id.ll_subtitle_content);
                searchResultSheet.rootView.findViewById(R.id.subtitle_mask).setOnClickListener(new ExitPasscodeClickListener(searchResultSheet, 2));
                searchResultSheet.hintText = searchResultSheet.rootView.findViewById(R.id.drag_handle);

                searchResultSheet.titleBar = searchResultSheet.rootView.findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
                if (searchResultSheet.titleBar != null) {
                    searchResultSheet.titleBar.setTitle(R.string.search_results);
                    searchResultSheet.titleBar.setOnBackClickListener(searchResultSheet::dismiss);
                }
                
                searchResultSheet.resultList = searchResultSheet.rootView.findViewById(R.id.rv_search_result);
                searchResultSheet.confirmButton = searchResultSheet.rootView.findViewById(R.id.btn_download);
                searchResultSheet.resultList.setLayoutManager(new LinearLayoutManager(_this.context));
                searchResultSheet.adapter = new SubtitleSearchAdapter();
                searchResultSheet.resultList.setAdapter(searchResultSheet.adapter);
                // This lookup works only because the layout was attached to the result sheet by
                // the inflate call above.
                searchResultSheet.placeholderView = searchResultSheet.findViewById(R.id.empty_view);
                searchResultSheet.resultList.setEmptyView(searchResultSheet.placeholderView);
                Button retryButton = searchResultSheet.placeholderView.findViewById(R.id.btn_retry);
                retryButton.setOnClickListener(new IptvPlaylistClickListener(searchResultSheet, 1));

                searchResultSheet.loadingView = searchResultSheet.rootView.findViewById(R.id.loading_view);
                searchResultSheet.confirmButton.setOnClickListener(new OnClickDispatcher(searchResultSheet, 2));
                searchResultSheet.adapter.owner = new SubtitleSearchOwner(searchResultSheet);
                searchResultSheet.hostContext = _this.context;
                searchResultSheet.setVideoPath(videoUri);
                VideoPlayManagerImpl.PlaybackActions playbackActions = _this.playerCallbacks;
                // The subtitle controller is null when the player has no playback actions.
                searchResultSheet.setSubtitleController(playbackActions != null ? playbackActions.manager.subtitleController : null);
                searchResultSheet.setOpenSubtitleController(openSubtitleController);
                // Set before showSheet() so the sheet first appears in its loading state.
                searchResultSheet.setLoading(true);
                searchResultSheet.setSearchResultSheetCallback(new EmptyPlayerCallback());
                // The result sheet is shown in its loading state before OnlineSubtitleSearchTask starts
                // on a new thread, off the main thread, and the task is given that sheet.
                SubtitleSheetViewManager.getInstance(_this.context).showSheet(searchResultSheet);
                (new Thread(new OnlineSubtitleSearchTask(openSubtitleController, keyword, language, DEFAULT_VALUE, searchResultSheet))).start();
                // Logged as soon as the thread is started, not when the search finishes, with the
                // language as a parameter.
                MusicAnalytics.logEvent("language", language, EventTracker.getInstance(), "start_search_online_subtitle");
            }
        }
    }
    
    /**
     * removeOnGlobalLayoutListener throws on an observer that is no longer alive, hence the check.
     * The field is cleared either way, so addKeyboardListener() starts from nothing.
     */
    public final void removeKeyboardListener() {
        if (keyboardRootView != null && keyboardListener != null) {
            android.view.ViewTreeObserver viewTreeObserver = keyboardRootView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener);
            }
            keyboardListener = null;
        }
    }

    public String getCurrentLanguage() {
        return language;
    }

    /**
     * The display name is underlined across its full length, while only the code is stored and
     * saved; apply() writes the preference in the background.
     */
    public final void setSearchLanguage(String language, String languageName) {
        this.language = language;
        if (languageLabel != null) {
            SpannableString underlined = new SpannableString(languageName);
            underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), 0);
            languageLabel.setText(underlined);
        }
        if (getContext() != null) {
            // Remember the chosen search language
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor;
            if (sharedPreferences == null) {
                editor = null;
            } else {
                editor = sharedPreferences.edit();
            }
            if (editor != null) {
                editor.putString("subtitle_search_language", language);
                editor.apply();
            }
        }
    }

    /**
     * Needs keyboardRootView and sheetView set; any earlier listener is removed first, so at most
     * one is registered through this field.
     */
    public final void addKeyboardListener() {
        if (keyboardRootView != null && sheetView != null) {
            removeKeyboardListener();
            keyboardHeight = 0;
            keyboardListener = () -> {
                // The keyboard height is what the visible frame leaves free at the bottom of the
                // root view; the sheet's bottom padding grows by it so the input stays above.
                if (keyboardRootView == null || sheetView == null) {
                    return;
                }
                android.graphics.Rect visibleFrame = new android.graphics.Rect();
                keyboardRootView.getWindowVisibleDisplayFrame(visibleFrame);
                // With a 2400px root view and a visible frame ending at 1500px, the keyboard
                // height is 900 and the portrait padding becomes 56dp in px plus 900. When the
                // keyboard closes, the frame reaches 2400 and the padding returns to base. The
                // max(0, …) keeps a frame taller than the root view from giving a negative height.
                int height = Math.max(0, keyboardRootView.getRootView().getHeight() - visibleFrame.bottom);
                // setPadding requests another layout, which fires this listener again; updating
                // only on change stops that from repeating without end.
                if (height != keyboardHeight) {
                    keyboardHeight = height;
                    sheetView.setPadding(sheetView.getPaddingLeft(), sheetView.getPaddingTop(),
                            sheetView.getPaddingRight(), savedBottomPadding + height);
                }
            };
            ViewTreeObserver viewTreeObserver = keyboardRootView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(keyboardListener);
                LOG.debug("Keyboard listener added to root view");
            }
        }
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.DismissListener listenerRunnable) {
        this.dismissListener = listenerRunnable;
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        // The caller's listener is kept in keyListener rather than installed directly.
        this.keyListener = l;
        super.setOnKeyListener(new BackKeyListener(this));
    }

    public void setOnlineSearchSheetCallback(OnlineSearchSheetCallback callback) {
        this.searchCallback = callback;
    }

    /**
     * Derives a search term from the file name: "/storage/Movies/My.Film.mkv" becomes "My.Film". A
     * path ending in '/' is kept whole, and a name whose only dot is its first character, such as
     * ".hidden", keeps that dot. The derived term replaces any text already typed. With a null or
     * empty path, only the Uri is stored.
     */
    public void setVideoPath(Uri videoUri) {
        this.videoUri = videoUri;
        if (videoUri != null) {
            String videoPath = videoUri.getPath();
            if (!TextUtils.isEmpty(videoPath)) {
                String videoName = "";
                if (!TextUtils.isEmpty(videoPath)) {
                    int slashIndex = videoPath.lastIndexOf('/');
                    if (slashIndex >= 0 && slashIndex < videoPath.length() - 1) {
                        videoName = videoPath.substring(slashIndex + 1);
                    } else {
                        videoName = videoPath;
                    }
                }

                int dotIndex = videoName.lastIndexOf('.');
                if (dotIndex > 0) {
                    videoName = videoName.substring(0, dotIndex);
                }

                if (searchInput != null) {
                    searchInput.setText(videoName);
                }
            }
        }
    }

    /**
     * Like the other sheets, the context must be an Activity; unlike DelayedVisibilityView, no
     * height clamp is posted.
     */
    @Override
    public final void show() {
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        decorView.removeView((View) this);
        layoutSheet();
        decorView.addView((View) this);

        int orientation = getContext().getResources().getConfiguration().orientation;
        Logger2 logger = MediaItemFactory.LOGGER;

        final Animation animation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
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

        // Portrait only: save and switch the soft input mode
        if (orientation == Configuration.ORIENTATION_PORTRAIT && getContext() instanceof Activity) {
            // Set soft input mode to adjust_resize
            Activity activity = (Activity) getContext();
            android.view.Window window = activity.getWindow();
            if (window != null) {
                // Saved only once, so repeated show() calls keep the mode the window had before
                // the first one.
                if (savedSoftInputMode == -1) {
                    savedSoftInputMode = window.getAttributes().softInputMode;
                }
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            // Once laid out, the keyboard listener watches the window's root view (dismiss() removes it).
            post(() -> {
                keyboardRootView = activity.getWindow().getDecorView();
                addKeyboardListener();
            });
        }
    }

    /**
     * Every method has an empty default, so an implementation overrides only the events it
     * handles.
     */
    public interface OnlineSearchSheetCallback {
        default void onLanguageSelectClicked() {}

        default void onSearchClicked(String searchTerm, String language, Uri videoPath, String season) {}

        default void onOnlineSearchSheetDismissed() {}
    }

    /** Hidden while another sheet of the player's sheet stack is on top (SheetView). */
    @Override
    public void hide() {
        // Delegates to suspend(), which hides the keyboard and clears focus along with the
        // visibility change.
        suspend();
    }

    /** Shown again when the sheet above it is dismissed (SheetView). */
    @Override
    public void unhide() {
        resume();
    }

    @Override
    public void setOnDismissListener(com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager.OnDismissListener listener) {
        // Wraps the stack's listener as this class's DismissListener, so a dismissal through
        // dismiss() reaches it the same way.
        setOnDismissListener((SubtitleSheetViewManager.DismissListener) listener::onDismiss);
    }
}
