/*
 * Lazily inflates the remote-playback layout into a given container and wraps it in a
 * `RemotePlaybackWidgets` bound to the host fragment and bridge. `show`, `getRemotePlayView` and
 * `showCastLoading` inflate on demand. The other getters and forwarders return null or do nothing
 * until inflation has happened. Visibility is controlled entirely through the container, so `hide`
 * keeps the views alive. `destroy` tears everything down and resets the flags, so that a later
 * `ensureInflated` builds a fresh layout.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.videoplayer.RemotePlaybackUiBridge;
import com.welvelix.thvideoplayer.ui.fragment.ThVideoViewFragment;

/**
 * <p>
 * 远程播放/投屏 播放态（{@code th_view_remote_play}）：顶栏、底栏与投屏大屏展示，布局在首次使用时才加载。
 * </p>
 */
public final class RemotePlaybackPanel {
    private static final ThLog gDebug = ThLog.createCommonLogger(RemotePlaybackPanel.class.getSimpleName());

    private final ThVideoViewFragment<?> mHost;
    private final FrameLayout mContainer;
    private final RemotePlaybackUiBridge mBridge;

    @Nullable
    private View mRootView;
    @Nullable
    private RemotePlaybackWidgets mWidgets;
    /**
     * `ensureInflated` sets `mInflated` to true and `mDestroyed` to false, and `destroy` flips
     * both back. Together they allow one teardown per inflation.
     */
    private boolean mInflated;
    private boolean mDestroyed;

    public RemotePlaybackPanel(@NonNull ThVideoViewFragment<?> host,
                               @NonNull FrameLayout container,
                               @NonNull RemotePlaybackUiBridge bridge) {
        mHost = host;
        mContainer = container;
        mBridge = bridge;
    }

    public void ensureInflated() {
        if (mInflated) {
            return;
        }
        // With attach set to true, `inflate` returns the container itself, so `mRootView` ends up
        // referring to `mContainer`.
        mRootView = LayoutInflater.from(mContainer.getContext())
                .inflate(R.layout.th_view_remote_play, mContainer, true);
        mWidgets = new RemotePlaybackWidgets(mRootView, mHost, mBridge);
        // `setup` runs before the flag is set, so if setup throws, the next `ensureInflated` call
        // inflates again.
        mWidgets.setup();
        mInflated = true;
        mDestroyed = false;
        requestInsetsForRoot();
        gDebug.d("ensureInflated: remote playback layout attached");
    }

    private void requestInsetsForRoot() {
        if (mRootView == null) {
            return;
        }
        final View root = mRootView;
        // Posting defers the inset requests to the view's message queue, after the current inflate
        // or visibility change, so the layout is attached when insets are dispatched again.
        root.post(() -> {
            ViewCompat.requestApplyInsets(root);
            ViewCompat.requestApplyInsets(mContainer);
        });
    }

    @NonNull
    public VideoRemotePlayView getRemotePlayView() {
        // Inflates on first access, so callers always receive a view rather than null.
        ensureInflated();
        if (mWidgets == null) {
            throw new IllegalStateException("RemotePlaybackWidgets null after ensureInflated");
        }
        return mWidgets.getRemotePlayView();
    }

    public void show() {
        ensureInflated();
        mContainer.setVisibility(View.VISIBLE);
        // Insets are requested again because the container may have been `GONE` when they were
        // last dispatched.
        requestInsetsForRoot();
    }

    public void hide() {
        // Only hides the container. The inflated widgets are kept and can be shown again without
        // re-inflating.
        mContainer.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // Reads the container's visibility directly, so the result also reflects visibility
        // changes made outside this class.
        return mContainer.getVisibility() == View.VISIBLE;
    }

    @Nullable
    public TitleBar getTitleBar() {
        return mWidgets != null ? mWidgets.getTitleBar() : null;
    }

    @Nullable
    public FrameLayout getBottomContainer() {
        return mWidgets != null ? mWidgets.getBottomContainer() : null;
    }

    @Nullable
    public VideoBottomBarView getBottomBarView() {
        return mWidgets != null ? mWidgets.getBottomBarView() : null;
    }

    @Nullable
    public RemotePlaybackWidgets getWidgets() {
        return mWidgets;
    }

    /**
     * 转发到 {@link RemotePlaybackWidgets#showCastLoading()}。
     */
    public void showCastLoading() {
        ensureInflated();
        if (mWidgets != null) {
            mWidgets.showCastLoading();
        }
    }

    public void hideCastLoading() {
        if (mWidgets != null) {
            // Unlike `showCastLoading`, this does not inflate, so before inflation it does
            // nothing.
            mWidgets.hideCastLoading();
        }
    }

    public void onOrientationChanged() {
        if (mWidgets != null) {
            mWidgets.onOrientationChanged();
        }
    }

    /**
     * Runs once per inflation. Later calls return early until ensureInflated has run again.
     */
    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        if (mWidgets != null) {
            VideoBottomBarView bb = mWidgets.getBottomBarView();
            if (bb != null) {
                // The bottom bar is torn down before the views are detached.
                bb.destroy();
            }
        }
        // Removes every child of the container, not only the views this panel inflated.
        mContainer.removeAllViews();
        mRootView = null;
        mWidgets = null;
        mInflated = false;
    }
}
