/*
 * Singleton that keeps an in-app floating mini player over whichever activity is resumed while the
 * player controller plays in the background. When registered, the lifecycle callbacks track the
 * resumed activity and call attachFloating on each resume. attachFloating inflates the panel and
 * adds it as a panel window bound to that activity's window token. It then restores the remembered
 * position and dock side and refreshes the buttons and the cover thumbnail. detachFloating removes
 * the window and drops every view reference, and the EventBus subscriber re-runs attachFloating
 * when background play info changes. Position and dock side survive a detach and reattach in the
 * saved fields.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayInfoUpdateEvent;

import android.app.Activity;
import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.cast.MediaItemFactory;
import app.torvetor.ActionClickListener;
import app.torvetor.ClickRouter;
import app.news.DeleteCommentLikeRunnable;
import app.download.list.MediaCursor;
import org.greenrobot.eventbus.Subscribe;
import app.handler.AppInitDelegate;
import app.handler.DispatcherHolder;
import app.handler.VideoThumbnailLoader;
import app.logging.Logger2;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import app.player.config.AudioSettings;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;
import com.welvelix.thvideoplayer.ui.view.UniformShadowCardBackgroundView;

import java.util.Collections;
import java.util.Set;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.ThreadMode;

public final class DockLayoutState {
    public static final Logger2 logger = new Logger2("BgAudioInAppFloating");

    /**
     * All panel state lives in this one shared instance, so every callback and subscriber works on
     * the same fields.
     */
    public static final DockLayoutState instance = new DockLayoutState();

    /**
     * Checked first in attachFloating. While false, attachFloating returns at once, and it does
     * not remove a panel that is already shown.
     */
    public boolean enabled;

    /**
     * Root of the floating window. It is non-null only between a build in attachFloating and the
     * next detachFloating. A null parent means the window manager no longer holds it, and that
     * forces a rebuild on the next attach.
     */
    @Nullable
    public BackgroundAudioInAppFloatingRootLayout floatingLayout;

    /**
     * These view references are looked up in the freshly inflated layout and cleared by
     * detachFloating. applyColors and updateButtonVisibility skip any that are null.
     */
    @Nullable
    public ImageView coverImage;

    @Nullable
    public ImageView playImage;

    @Nullable
    public ImageView pauseImage;

    @Nullable
    public ImageView closeImage;

    @Nullable
    public ImageView dockArrowImage;

    @Nullable
    public ImageView thumbnailNoteImage;

    @Nullable
    public View dockedView;

    public LinearLayout contentLayout;

    @Nullable
    public CardView cardView;

    @Nullable
    public UniformShadowCardBackgroundView shadowBackground;

    @Nullable
    public CardView thumbnailBgCard;

    /**
     * Used with savedX and savedY when a rebuilt panel is placed. It becomes top-start the first
     * time a panel is added.
     */
    public int gravity = Gravity.TOP | Gravity.START;

    /**
     * Stays -1 until the first placement writes it. hasSavedPosition, not this value, decides
     * whether the saved coordinates are used.
     */
    public int savedY = -1;

    /**
     * Copied into the root layout's dockSide after the window is added. Any value other than 1 or
     * 2 restores the expanded, undocked state.
     */
    public int savedDock = 0; // 0=NONE, 1=LEFT, 2=RIGHT

    public int savedX;

    /**
     * Set once the first panel is placed and not cleared by detachFloating. Later attaches
     * therefore reuse savedX, savedY and gravity instead of the default margins.
     */
    public boolean hasSavedPosition;

    /**
     * Cleared on pause only if it is still the same activity, so a late pause of an earlier
     * activity cannot wipe a newer resume. The EventBus handler uses it as the attach target.
     */
    @Nullable
    public Activity resumedActivity;

    /**
     * Activity whose window manager holds the panel. Removal has to go through this same window
     * manager.
     */
    @Nullable
    public Activity floatingActivity;

    /**
     * Key of the media item whose cover was last requested, in the form index:id:uri. It is reset
     * on detach so a rebuilt panel loads its cover again.
     */
    @Nullable
    public String lastKey;

    /**
     * Only resume, pause and destroy do anything. Resume moves the panel to the new activity, and
     * destroy removes it if it belongs to the dying activity so it does not outlive its host
     * window.
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            resumedActivity = activity;
            attachFloating(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @Nullable Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            if (floatingLayout != null && floatingActivity == activity) {
                detachFloating();
            }
        }
    };

    // -------------------- 公开方法 --------------------

    public void attachFloating(@NonNull Activity activity) {
        // A finishing activity gets no panel, and this early return leaves any existing panel in
        // place.
        if (!enabled || activity.isFinishing()) {
            return;
        }

        VideoPlayerController controller = ControllerHolder.getInstance().controller;

        // 以下场景下不显示挂件：
        // 1. 已设置 dispatcherHolder，或当前 Activity 在排除列表中
        // 2. 播放器不在后台播放
        DispatcherHolder dispatcherHolder = AudioSettings.holder.volumeListener;
        Set hiddenActivities = Collections.EMPTY_SET;
        // Any of these conditions also removes a panel that is already shown, so each attach while
        // background play is off takes the panel down.
        if (dispatcherHolder != null || hiddenActivities.contains(activity.getClass().getName())
                || controller == null || !controller.isBackground) {
            detachFloating();
            return;
        }

        // 当前 Activity 正是控制器所在的 Activity 时不显示挂件
        Class<?> activeController = ControllerHolder.getInstance().controllerClass;
        // The check compares exact classes, so a subclass of the controller's activity still shows
        // the panel.
        if (activeController != null && activeController == activity.getClass()) {
            detachFloating();
            return;
        }

        // Without a window token the panel cannot be added yet. The build is skipped, but the
        // refresh below still runs on any existing views.
        if (activity.getWindow() != null && activity.getWindow().getDecorView().getWindowToken() != null) {
            // A rebuild happens when there is no layout, when the layout belongs to another
            // activity, or when it has lost its window. Otherwise the existing panel is reused and
            // only refreshed.
            if (floatingLayout == null || floatingActivity != activity || floatingLayout.getParent() == null) {
                // 需要新建（或者切换到新 Activity）
                detachFloating(); // 先移除旧的

                LayoutInflater inflater = LayoutInflater.from(activity);
                // Inflated with no parent because it goes into its own window, not into the
                // activity's view tree.
                BackgroundAudioInAppFloatingRootLayout rootLayout = (BackgroundAudioInAppFloatingRootLayout) inflater.inflate(R.layout.th_background_audio_in_app_floating, null, false);
                floatingLayout = rootLayout;

                // 获取内部 View 引用
                contentLayout = rootLayout.findViewById(R.id.ll_background_audio_floating_content);
                cardView = rootLayout.findViewById(R.id.card_background_audio_floating);
                shadowBackground = rootLayout.findViewById(R.id.view_background_audio_floating_shadow);
                thumbnailBgCard = rootLayout.findViewById(R.id.card_background_audio_floating_thumbnail_bg);
                thumbnailNoteImage = rootLayout.findViewById(R.id.iv_background_audio_floating_thumbnail_note);
                coverImage = rootLayout.findViewById(R.id.iv_background_audio_floating_cover);
                playImage = rootLayout.findViewById(R.id.iv_background_audio_floating_play);
                pauseImage = rootLayout.findViewById(R.id.iv_background_audio_floating_pause);
                closeImage = rootLayout.findViewById(R.id.iv_background_audio_floating_close);
                dockedView = rootLayout.findViewById(R.id.fl_background_audio_floating_docked);
                dockArrowImage = rootLayout.findViewById(R.id.iv_background_audio_floating_dock_arrow);

                // 设置边缘吸附所需数据
                rootLayout.setWindowManagerForDrag(activity.getWindowManager());
                // The end margin serves both as the default x offset and as the expanded edge
                // distance, and the top margin gives the default y.
                int floatingMarginEnd = activity.getResources().getDimensionPixelSize(R.dimen.th_background_audio_in_app_floating_margin_end);
                int floatingMarginTop = activity.getResources().getDimensionPixelSize(R.dimen.th_background_audio_in_app_floating_margin_top);

                // 展开态吸边距离
                rootLayout.setDefaultExpandedEdgeMarginPx(floatingMarginEnd);

                rootLayout.setOnFloatingLayoutStateChangeListener(new CastImageProgressListener(this));

                // Each listener is attached only if the layout contains that view. The cover's
                // listener receives the activity, and the play, pause and close listeners receive
                // this instance.
                if (coverImage != null) {
                    coverImage.setOnClickListener(new ActionClickListener(activity, 1));
                }
                if (playImage != null) {
                    playImage.setOnClickListener(new ClickRouter(this, 1));
                }
                if (pauseImage != null) {
                    pauseImage.setOnClickListener(new controls.PauseClickListener(this, 1));
                }
                if (closeImage != null) {
                    closeImage.setOnClickListener(new com.welvelix.thcommon_newsui.ui.activity.ActionClickListener4(this, 1));
                }

                applyColors();

                // TYPE_APPLICATION_PANEL binds the window to the activity's window through the
                // token set below. FLAG_NOT_FOCUSABLE leaves focus and key input with the
                // activity.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT
                );

                // A panel window needs its parent's token, taken from the decor view that was
                // checked above.
                params.token = activity.getWindow().getDecorView().getWindowToken();

                // Example of a first attach with a 16px end margin and a 24px top margin: the
                // window sits at x=16, y=24 from top-start. Those values are stored so later
                // attaches reuse them.
                if (hasSavedPosition) {
                    params.gravity = gravity;
                    params.x = savedX;
                    params.y = savedY;
                } else {
                    // 初始位置：左上角，留出边距
                    params.gravity = Gravity.TOP | Gravity.START;
                    params.x = floatingMarginEnd;
                    params.y = floatingMarginTop;

                    // 保存初始位置
                    gravity = params.gravity;
                    savedX = params.x;
                    savedY = params.y;
                    savedDock = 0;
                    hasSavedPosition = true;
                }

                // 记录归属 Activity 后添加视图
                floatingActivity = activity;
                activity.getWindowManager().addView(floatingLayout, params);

                // 恢复保存的吸边状态
                int restoredDock = savedDock;
                // The dock side is applied only when the layout has its expanded view, docked view
                // and arrow. Side 2 uses the right-edge background with a left arrow, and side 1
                // uses the mirror image. Each docked case hides the expanded view and shows the
                // docked tab.
                if (rootLayout.expandedView != null && rootLayout.dockedView != null && rootLayout.dockArrow != null) {
                    rootLayout.dockSide = restoredDock;
                    if (restoredDock == 2) {
                        rootLayout.dockedView.setBackgroundResource(R.drawable.th_background_audio_in_app_floating_dock_bg_right);
                        rootLayout.dockArrow.setImageResource(R.drawable.ic_vector_background_audio_in_app_floating_dock_arrow_left);
                        rootLayout.resetExpandedView();
                        rootLayout.expandedView.setVisibility(View.GONE);
                        rootLayout.updateDockGravity(2);
                        rootLayout.resetDockedView();
                        rootLayout.dockedView.setVisibility(View.VISIBLE);
                    } else if (restoredDock == 1) {
                        rootLayout.dockedView.setBackgroundResource(R.drawable.th_background_audio_in_app_floating_dock_bg_left);
                        rootLayout.dockArrow.setImageResource(R.drawable.ic_vector_background_audio_in_app_floating_dock_arrow_right);
                        rootLayout.resetExpandedView();
                        rootLayout.expandedView.setVisibility(View.GONE);
                        rootLayout.updateDockGravity(1);
                        rootLayout.resetDockedView();
                        rootLayout.dockedView.setVisibility(View.VISIBLE);
                    } else {
                        // 未吸边 — 展开态
                        rootLayout.dockSide = 0;
                        rootLayout.dockedView.setVisibility(View.GONE);
                        rootLayout.resetDockedView();
                        rootLayout.resetExpandedView();
                        rootLayout.expandedView.setVisibility(View.VISIBLE);
                    }
                }

                // Queued on the view's message queue, so it runs after the current attach work
                // finishes.
                rootLayout.post(new DeleteCommentLikeRunnable(rootLayout, 2));
            }
        }

        // 刷新一次
        VideoPlayerController current = ControllerHolder.getInstance().controller;
        // The refresh runs on every call, including when the panel was reused or no token was
        // available.
        applyColors();

        updateButtonVisibility(current);

        // Cover loading needs a live background controller and a cover view. The buttons were
        // already updated above.
        if (current == null || current.destroyed || !current.isBackground || coverImage == null) {
            return;
        }
        int i = current.currentIndex;
        VideoPlayAdapter playlist = current.playlistAdapter;
        // The index must lie in [0, count). With 3 items, index 3 or -1 yields no item.
        MediaItemData currentMediaItem = playlist == null || i < 0 || i >= playlist.getCount() ? null : MediaItemFactory.buildItemInfo(playlist, i);

        // 生成当前视频的唯一标识，只有标识改变时才重新加载缩略图
        String key = currentMediaItem == null ? null : (i + ":" + currentMediaItem.getId() + ":" + currentMediaItem.getUri());
        if (key == null) {
            // With lastKey cleared, the next valid item always triggers a load.
            lastKey = null;
            return;
        }
        if (key.equals(lastKey)) {
            return;
        }
        lastKey = key;

        if (coverImage == null) {
            return;
        }

        MediaItemData currentUri = current.playlistAdapter != null && current.currentIndex >= 0 && current.currentIndex < current.playlistAdapter.getCount() ? MediaItemFactory.buildItemInfo(current.playlistAdapter, current.currentIndex) : null;
        if (currentUri == null) {
            return;
        }

        // The loader comes from the shared audio settings. lastKey has already been advanced, so
        // with no loader the same item is not retried until the key changes or is reset.
        VideoThumbnailLoader thumbnailLoader = AudioSettings.holder.stateListener;
        if (thumbnailLoader == null) {
            return;
        }
        thumbnailLoader.loadThumbnail(activity, currentUri, coverImage);
    }

    public void detachFloating() {
        lastKey = null;

        if (floatingLayout != null) {
            // removeView runs only when the layout still has a parent and an owner. An
            // IllegalArgumentException, which the window manager throws when the view is not
            // attached to it, is logged instead of propagated so the state is always cleared.
            if (floatingLayout.getParent() != null && floatingActivity != null) {
                try {
                    floatingActivity.getWindowManager().removeView(floatingLayout);
                } catch (IllegalArgumentException e) {
                    logger.warnWithException("detachFloating: removeView", e);
                }
            }
            floatingLayout = null;
            floatingActivity = null;
        }

        // The views are dropped even when no layout existed, so applyColors and
        // updateButtonVisibility do nothing until the next build.
        coverImage = null;
        playImage = null;
        pauseImage = null;
        closeImage = null;
        dockArrowImage = null;
        thumbnailNoteImage = null;
        dockedView = null;
        contentLayout = null;
        thumbnailBgCard = null;
        cardView = null;
        shadowBackground = null;
    }

    public void applyColors() {
        // Without the dispatcher holder no themed color can be resolved, so every view keeps the
        // colors it was inflated with.
        DispatcherHolder h = AudioSettings.holder.volumeListener;
        if (h == null) {
            return;
        }
        AppInitDelegate dispatcher = h.dispatcher;
        int backgroundColor = AppInitDelegate.getThemedColor(dispatcher, R.color.primary_bg_color_for_table);

        int iconColor = AppInitDelegate.getThemedColor(dispatcher, R.color.text_common_color_first);
        int dockedColor = AppInitDelegate.getThemedColor(dispatcher, R.color.white_transparency_20);
        int arrowColor = AppInitDelegate.getThemedColor(dispatcher, R.color.text_common_color_second);
        if (contentLayout != null) {
            // The tint is removed rather than set, so the layout's own background drawable shows.
            contentLayout.setBackgroundTintList(null);
        }
        int e = AppInitDelegate.getThemedColor(dispatcher, R.color.th_content_bg);
        int g = AppInitDelegate.getThemedColor(dispatcher, R.color.white_transparency_100);

        // The card and its shadow share one fill color, and play, pause and close share one icon
        // tint.
        if (cardView != null) {
            cardView.setCardBackgroundColor(backgroundColor);
        }
        if (shadowBackground != null) {
            shadowBackground.setFillColor(backgroundColor);
        }
        ColorStateList colorStateList = ColorStateList.valueOf(iconColor);
        if (playImage != null) {
            playImage.setImageTintList(colorStateList);
        }
        if (pauseImage != null) {
            pauseImage.setImageTintList(colorStateList);
        }
        if (closeImage != null) {
            closeImage.setImageTintList(colorStateList);
        }
        if (dockedView != null) {
            dockedView.setBackgroundTintList(ColorStateList.valueOf(dockedColor));
        }
        if (dockArrowImage != null) {
            dockArrowImage.setImageTintList(ColorStateList.valueOf(arrowColor));
        }
        if (thumbnailBgCard != null) {
            thumbnailBgCard.setCardBackgroundColor(e);
        }
        if (thumbnailNoteImage != null) {
            thumbnailNoteImage.setImageTintList(ColorStateList.valueOf(g));
        }
    }

    public void updateButtonVisibility(@Nullable VideoPlayerController controller) {
        // Both buttons are needed. If either is missing, nothing changes.
        if (playImage == null || pauseImage == null) {
            return;
        }
        // 控制器不可用、已销毁或不在后台播放，隐藏按钮
        if (controller == null || controller.destroyed || !controller.isBackground) {
            playImage.setVisibility(View.GONE);
            pauseImage.setVisibility(View.GONE);
            return;
        }
        // Exactly one button is shown: the Pause state shows play, and every other state shows
        // pause.
        boolean isPaused = controller.playbackState
                == VideoPlayState.Pause;
        playImage.setVisibility(isPaused ? View.VISIBLE : View.GONE);
        pauseImage.setVisibility(isPaused ? View.GONE : View.VISIBLE);
    }

    // -------------------- EventBus (委托) --------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundAudioPlayInfoUpdate(BackgroundAudioPlayInfoUpdateEvent event) {
        // EventBus delivers this on the main thread. With no resumed activity the event is ignored
        // and the panel is left as it is.
        if (resumedActivity != null) {
            attachFloating(resumedActivity);
        }
    }
}
