/*
 * Timer step of the image slideshow, posted on the session's handler every intervalMs. A run only
 * acts while the slideshow is playing and not paused. Before the last image it moves forward on a
 * background pool; at the last image it wraps to the first image when loop is set, or else stops
 * the slideshow and tells the presenter and the view. It reposts itself only when it moves or
 * wraps, so a stop or a pause ends the chain until resumeAutoAdvance posts it again.
 */
package app.httpserver;

import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable;
import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

import app.ui.listeners.CastTitleBarListener;

import com.welvelix.common.ThreadPoolExecutors;

import contract.CastImageView;

/**
 * 封装自动轮播逻辑
 */
public final class SlideshowRunnable implements Runnable {

    public final CastMediaController.ImageBrowserSession session;

    public SlideshowRunnable(CastMediaController.ImageBrowserSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // 播放中才继续轮播
        if (this.session.playing && !this.session.paused) {
            // Before the last image the move forward runs as a MultiTaskRunnable on the pool. The
            // step then reposts itself and restarts the progress bar from 0.
            if (this.session.currentIndex < this.session.images.size() - 1) {
                // 在后台线程执行切换到下一张的任务
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(new MultiTaskRunnable(this, 5));

                // 根据播放状态安排下一次执行
                session.handler.postDelayed(this, session.intervalMs);

                // 开始进度动画
                session.startProgressAnimation();
            } else {
                // 达到末尾，根据 loop 设置决定是否回到开头
                if (session.loop) {
                    // 在后台线程执行回到开头的任务
                    // Like MultiTaskRunnable's step: nothing happens if the slideshow stopped or
                    // paused before the task runs.
                    ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                        // The check is repeated on the pool thread because playing or paused can
                        // change before the task runs. setCurrentIndex(0) then replaces the
                        // pending step with a fresh full interval through resumeAutoAdvance.
                        if (session.playing && !session.paused) {
                            session.setCurrentIndex(0);
                        }
                    });

                    // 根据播放状态安排下一次执行
                    session.handler.postDelayed(this, session.intervalMs);

                    // 开始进度动画
                    session.startProgressAnimation();
                } else {
                    // 停止自动播放（不改变当前索引）
                    session.playing = false;
                    session.paused = false;
                    // Removing the pending step and ending the animator leaves nothing to advance.
                    // The index stays on the last image.
                    if (session.handler != null && session.autoAdvanceRunnable != null) {
                        session.handler.removeCallbacks(session.autoAdvanceRunnable);
                    }
                    if (session.progressAnimator != null) {
                        session.progressAnimator.end();
                    }
                    // end() jumps the animator to its final value of 100, so the bar is set back
                    // to 0 afterwards.
                    CastTitleBarListener titleBar = session.presenter;
                    if (titleBar != null) {
                        CastImagePresenter castPresenter = (CastImagePresenter) titleBar.target;
                        CastImageView view = (CastImageView) castPresenter.view;
                        if (view != null) {
                            view.onSlideProgress(0);
                        }
                    }
                    if (session.presenterCallback != null) {
                        session.presenterCallback.notifyPlayState(false);
                    }
                    if (session.presenterCallback != null) {
                        CastImagePresenter ended = session.presenterCallback.presenter;
                        // onSlideshowEnded runs on the presenter's mainHandler2 after
                        // notifyPlayState(false) has been called.
                        ended.mainHandler2.post(() -> {
                            CastImageView endedView = (CastImageView) ended.view;
                            if (endedView != null) {
                                endedView.onSlideshowEnded();
                            }
                        });
                    }
                }
            }
        }
    }

}
