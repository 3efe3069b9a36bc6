/*
 * Controls image showing on a cast target in one of two modes. After startSlideshow, a
 * CastMediaController.ImageBrowserSession owns playback, timing and its own progress animation.
 * After setImages, the presenter runs a local slideshow with its CastController, pageHandler,
 * autoNextTask and progressAnimator. Each play method checks the session first, so the session
 * wins whenever it exists. Both modes keep a copy of the image list and a per-index rotation map,
 * which showImage uses to hand the shown image and its neighbours to RotatedImageCleanupTask.
 */
package com.welvelix.thvideoplayer.ui.presenter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.animation.LinearInterpolator;

import app.mvp.base.BasePresenter;


import contract.CastImagePresenting;
import contract.CastImageView;

import cast.controller.CastController;
import cast.controller.RotatedImageCleanupTask;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.dialog.PositionRunnable;

import app.httpserver.CastMediaController;
import app.httpserver.SlideshowRunnable;
import app.httpserver.WifiNetworkMonitor;

import java.io.File;
import java.util.ArrayList;

import app.ui.listeners.CastTitleBarListener;

import app.mvp.MvpView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.explore.ui.PositionListener;

import cast.tasks.CastImageAnimatorListener;
import cast.tasks.CastImageCacheRunnable;
import cast.tasks.CastImageSelectRunnable;
import cast.tasks.CastImageSlideshowRunnable;

import app.ui2.ActionRunnable;

import wifi.WifiChangedEvent;

public class CastImagePresenter extends BasePresenter implements CastImagePresenting {
    public static final Logger2 LOG = new Logger2("CastImagePresenter");
    /**
     * Set only by setImages; a non-null value selects local mode when slideshow is null.
     */
    public CastController controller;
    /**
     * Set by startSlideshow; when non-null it takes priority over the local fields below.
     */
    public CastMediaController.ImageBrowserSession slideshow;
    /**
     * Used by ProgressCallback to post play-state updates; onDetach clears it, dropping any that
     * are still pending.
     */
    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * Delay between automatic advances in local mode; startAutoPlay sets it to 6000 before the
     * first post.
     */
    public long intervalMillis = 5000;
    public CastImageSlideshowRunnable autoNextTask;
    public ValueAnimator progressAnimator;
    /**
     * started means local auto-play has begun and stays true while paused; paused only has meaning
     * when started is true.
     */
    public boolean started = false;
    public boolean paused = false;
    public PositionListener pendingState;
    public final ArrayList<File> imagePaths = new ArrayList<>();
    /**
     * Rotation per image index; an index never saved reads as 0 in addImageAt.
     */
    public final SparseIntArray rotations = new SparseIntArray();
    public Handler pageHandler; // Main handler / UI handler.
    public int currentIndex = 0;

    @Override
    public void setImages(ArrayList<File> paths) {
        controller = CastController.getInstance();
        // Created together with controller, so in local mode a non-null controller means
        // pageHandler is set.
        this.pageHandler = new Handler(Looper.getMainLooper());
        imagePaths.clear();
        imagePaths.addAll(paths);
        // Rotations belong to the old list's indices, so they are cleared with it.
        rotations.clear();
    }

    @Override
    public void onStart() {
        LOG.debug("==> onStart");

        CastImageView mvpView = (CastImageView) view;
        if (mvpView != null && WifiNetworkMonitor.getInstance(mvpView.getContext()).ssidChanged) {
            LOG.debug("finish due to ssid change");
            mvpView.finish();
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public final void onViewBound(MvpView view) {
    }

    /**
     * Cancels pending callbacks and the progress animation.
     */
    @Override
    public final void onDetach() {
        // Removes every pending post on both handlers, including queued advances and play-state
        // notifications.
        mainHandler2.removeCallbacksAndMessages(null);
        if (pageHandler != null) {
            pageHandler.removeCallbacksAndMessages(null);
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        CastImageView mvpView = (CastImageView) view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiUpdate(WifiChangedEvent event) {
        LOG.debug("==> WifiNetworkChangedEvent");

        CastImageView mvpView = (CastImageView) view;
        if (mvpView == null) {
            return;
        }

        mvpView.finish();
    }

    @Override
    public void resumeAutoAdvance() {
        if (slideshow != null) {
            slideshow.resumeAutoAdvance();
        } else if (controller != null) {
            scheduleAutoNext();
        }
    }

    @Override
    public final boolean startAutoPlay() {
        if (slideshow != null) {
            if (!slideshow.playing || slideshow.paused) {
                slideshow.intervalMs = 6000;
                slideshow.playing = true;
                slideshow.paused = false;
                if (slideshow.handler == null) {
                    slideshow.handler = new Handler(Looper.getMainLooper());
                }
                if (slideshow.autoAdvanceRunnable == null) {
                    slideshow.autoAdvanceRunnable = new SlideshowRunnable(slideshow);
                }
                slideshow.handler.postDelayed(slideshow.autoAdvanceRunnable, slideshow.intervalMs);
                slideshow.startProgressAnimation();
                if (slideshow.presenterCallback != null) {
                    slideshow.presenterCallback.notifyPlayState(true);
                }
                return true;
            }
            return false;
        } else if (controller != null) {
            intervalMillis = 6000;
            if (!started || paused) {
                started = true;
                paused = false;
                if (autoNextTask == null) autoNextTask = new CastImageSlideshowRunnable(this);
                pageHandler.postDelayed(autoNextTask, intervalMillis);
                // On first use the animator is built with the current interval: 0 to 100 over 6000
                // ms is about one step every 60 ms.
                startProgressAnimator();
                CastImageView mvpView = (CastImageView) view;
                if (mvpView != null) mvpView.setPlayState(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void pauseAutoPlay() {
        if (slideshow != null) {
            if (slideshow.playing && !slideshow.paused) {
                slideshow.paused = true;
                // Only the pending advance is removed, so resuming posts a fresh full interval.
                if (slideshow.handler != null && slideshow.autoAdvanceRunnable != null) {
                    slideshow.handler.removeCallbacks(slideshow.autoAdvanceRunnable);
                }
                if (slideshow.progressAnimator != null) slideshow.progressAnimator.pause();
                if (slideshow.presenterCallback != null) {
                    slideshow.presenterCallback.notifyPlayState(false);
                }
            }
        } else if (controller != null) {
            if (started && !paused) {
                paused = true;
                if (pageHandler != null && autoNextTask != null) {
                    pageHandler.removeCallbacks(autoNextTask);
                }
                // pause() keeps the animator's position, but resumeAutoPlay restarts it from 0
                // through scheduleAutoNext.
                if (progressAnimator != null) progressAnimator.pause();
                CastImageView mvpView = (CastImageView) view;
                if (mvpView != null) mvpView.setPlayState(false);
            }
        }
    }

    @Override
    public final void resumeAutoPlay() {
        if (slideshow != null) {
            if (slideshow.playing && slideshow.paused) {
                slideshow.paused = false;
                if (slideshow.handler != null && slideshow.autoAdvanceRunnable != null) {
                    slideshow.handler.postDelayed(slideshow.autoAdvanceRunnable, slideshow.intervalMs);
                }
                if (slideshow.mainHandler == null) {
                    slideshow.mainHandler = new Handler(Looper.getMainLooper());
                }
                // As scheduleAutoNext in local mode: the advance was posted with a full interval,
                // so the progress animation starts again from 0.
                slideshow.mainHandler.post(slideshow::startProgressAnimation);
                if (slideshow.presenterCallback != null) {
                    slideshow.presenterCallback.notifyPlayState(true);
                }
            }
        } else if (controller != null) {
            if (started && paused) {
                paused = false;
                if (pageHandler != null && autoNextTask != null) {
                    // scheduleAutoNext removes this post and posts again, so after resuming
                    // exactly one advance is pending, a full interval away.
                    pageHandler.postDelayed(autoNextTask, intervalMillis);
                }
                scheduleAutoNext();
                CastImageView mvpView = (CastImageView) view;
                if (mvpView != null) mvpView.setPlayState(true);
            }
        }
    }

    /**
     * Schedule an auto-play task.
     */
    public final void scheduleAutoNext() {
        // Does nothing while stopped or paused; otherwise it replaces any pending advance with one
        // a full interval away, so repeated calls never stack advances.
        if (!started || paused) return;
        if (pageHandler != null && autoNextTask != null) {
            pageHandler.removeCallbacks(autoNextTask);
            pageHandler.postDelayed(autoNextTask, intervalMillis);
        }
        // Reanimate from the beginning, maintaining the same duration.
        resetProgressAnimator();
    }

    /**
     * Re-animate without modifying the interval.
     */
    public final void resetProgressAnimator() {
        // Does nothing until startProgressAnimator has created the animator. Otherwise it rewinds
        // to 0..100 with the current intervalMillis as duration, and starts only while playing, so
        // a paused show keeps the bar reset but still.
        if (progressAnimator == null) return;
        progressAnimator.cancel();
        progressAnimator.setIntValues(0, 100);
        progressAnimator.setDuration(intervalMillis);
        if (started && !paused) progressAnimator.start();
    }

    /**
     * Animate without modifying the interval.
     */
    public final void startProgressAnimator() {
        // The duration is set only here; later interval changes reach the animator through
        // resetProgressAnimator.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.setDuration(intervalMillis);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new CastImageAnimatorListener(this));
        }
        progressAnimator.start();
    }

    @Override
    public int getCurrentIndex() {
        // Reads the session's index, so it needs startSlideshow first; the local currentIndex set
        // by showImage is not used here.
        return slideshow.currentIndex;
    }

    @Override
    public void selectImage(int index) {
        Runnable runnable = new CastImageSelectRunnable(this, index);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void startSlideshow(ArrayList<File> paths) {
        slideshow = new CastMediaController.ImageBrowserSession(paths);
        // The local image list and rotations are replaced as in setImages, but controller is left
        // as it is.
        slideshow.loop = true;
        imagePaths.clear();
        imagePaths.addAll(paths);
        rotations.clear();
    }

    @Override
    public void setOrientation(int index, int orientation) {
        // Records the orientation in the session, so startSlideshow must come first, then restarts
        // the session's automatic advance.
        slideshow.orientations.put(index, orientation);
        slideshow.resumeAutoAdvance();
    }

    @Override
    public void setPositionListener(PositionListener listener) {
        if (slideshow != null) {
            // The session reaches this presenter (and its view) through the holder's target.
            slideshow.presenter = new CastTitleBarListener(this);
        } else if (controller != null) {
            // In local mode the listener is only stored.
            pendingState = listener;
        }
    }

    @Override
    public boolean isPlaying() {
        // A paused show still reports true in both modes, since pausing clears neither playing nor
        // started.
        if (slideshow != null) {
            return slideshow.playing;
        } else if (controller != null) {
            return started;
        }
        return false;
    }

    @Override
    public void performAction() {
        Runnable runnable = new ActionRunnable(this, 2);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    /**
     * Adds the image at the index and its saved rotation, if the index is in range and the image is not listed yet.
     */
    public final void addImageAt(ArrayList<File> paths, ArrayList<Integer> rotations, int index) {
        // Example: with five images and index 3, showImage calls this for 3, 4, 5, 6 and 2; 5 and
        // 6 are out of range, giving paths [3, 4, 2] with their rotations. A file listed twice in
        // imagePaths is added only once.
        if (index < 0 || index >= imagePaths.size()) return;
        if (paths.contains(imagePaths.get(index))) return;
        paths.add(imagePaths.get(index));
        rotations.add(this.rotations.get(index, 0));
    }

    @Override
    public void showImage(File file, int index, int orientationSaved) {
        CastImageView mvpView = (CastImageView) view;
        if (mvpView == null) {
            return;
        }
        // Stored before the list is built, so addImageAt gives the current image this rotation.
        rotations.put(index, orientationSaved); // Save rotation (synchronous).

        // The cast result is ignored; currentIndex and the neighbour list are updated whether or
        // not the cast succeeds.
        controller.showImage(mvpView.getContext(), Uri.fromFile(file), orientationSaved, result -> {});
        currentIndex = index;

        final Context context = mvpView.getContext();
        final ArrayList<File> paths = new ArrayList<>();
        final ArrayList<Integer> rotateList = new ArrayList<>();

        // Scheme: Current image
        addImageAt(paths, rotateList, index);

        // The next three images of the current image.
        for (int i = 1; i <= 3; i++) {
            addImageAt(paths, rotateList, index + i);
        }

        // The image on the previous one of the current image.
        addImageAt(paths, rotateList, index - 1);

        // Runs on the pool with the current image first, then up to three following images and the
        // one before it.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new RotatedImageCleanupTask(controller, context, paths, rotateList));

        // Reanimate from the beginning, maintaining the same duration.
        resetProgressAnimator();
    }

    @Override
    public void cacheRotation(int index, int rotation) {
        Runnable runnable = new CastImageCacheRunnable(this, index, rotation);
        // The rotation goes to CastImageCacheRunnable on the pool rather than being stored here
        // directly.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void dispatchTask(int taskType) {
        CastImageView mvpView = (CastImageView) view;
        if (mvpView == null) {
            return;
        }
        // Kind 1 of PositionRunnable starts the image session of this presenter at that index.
        Runnable runnable = new PositionRunnable(taskType, 1, this);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void stopImage() {
        CastImageView mvpView = (CastImageView) view;
        if (mvpView == null) {
            return;
        }
        controller.stopPlay(mvpView.getContext(), result -> {});
    }
}
