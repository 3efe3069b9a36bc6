/*
 * Presents a casting image viewer that runs in one of two modes. initSlideshow creates a
 * SlideshowSession that holds its own timer, progress animator and notifier. initLocalPlayback
 * instead uses the ElleTiaController singleton with this presenter's own handler, AutoSlideTask
 * and progressAnimator. The playback methods check slideshowSession first and fall back to
 * controller mode only when the session is null, so the mode follows from which init ran. Loading
 * and casting work is handed to BackgroundExecutor, and onDropView clears pending main-thread work
 * and the animator when the view goes away.
 */
package com.welvelix.cast.ui.presenter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import castcore.AutoSlideRunnable;
import castcore.ImageSlideshow.SlideshowSession;
import castcore.SlideshowAction;
import castcore.WifiSsidMonitor;

import castevent.WifiNetworkChangedEvent;

import callbacks.LoadingCallbackAdapter;

import com.applovin.impl.ab_2;

import listeners.ShowLoadingCallback;

import tasks.PositionTask;

import contract.CastImagePresenterContract;
import contract.CastImageView;

import presenterkit.AutoSlideTask;
import presenterkit.CastActionCallback;
import presenterkit.LoadImageTask;
import presenterkit.LoadImageWithHeightTask;
import presenterkit.ProgressUpdateListener;

import java.io.File;
import java.util.ArrayList;

import common.AppLogger;
import common.BackgroundExecutor;

import eventhub.EventHub;
import eventhub.EventSubscriber;

import org.greenrobot.eventbus.ThreadMode;

import app.mvp.base.BasePresenter;

import mvpview.PresenterView;

import elletia.ElleTiaController;
import elletia.LocalImageCastCallback;

public class CastImagePresenter extends BasePresenter implements CastImagePresenterContract {

    public static final AppLogger LOGGER = new AppLogger("CastImagePresenter");

    /**
     * Main-looper handler used for posted UI work; its queue is emptied in onDropView, and
     * ImageProgressNotifier posts play-state updates to it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null only after initLocalPlayback, which is what selects controller mode in the methods
     * below when no slideshowSession exists.
     */
    public ElleTiaController elleTiaController;
    public ShowLoadingCallback callback;
    /**
     * Non-null only after initSlideshow; getCurrentIndex and setImageWidth read it without a null
     * check, so they need that call first.
     */
    public SlideshowSession slideshowSession;

    public Handler autoSlideHandler;
    public AutoSlideTask autoSlideRunnable;
    public ValueAnimator progressAnimator;
    /**
     * Controller-mode slide interval in milliseconds. startSlideshow sets it to 6000 before
     * anything reads it, so the 5000 default is replaced on first start.
     */
    public long intervalMillis = 5000;
    /**
     * playing and paused together describe controller mode: playing && !paused means the timer and
     * progress bar are running, and playing && paused means both are halted and resume can restart
     * them.
     */
    public boolean playing = false;
    public boolean paused = false;
    public final ArrayList imageList = new ArrayList<>();
    /**
     * Set by castLocalImage to the position just cast.
     */
    public int currentIndex = 0;

    @Override
    public final void onStart() {
        LOGGER.debug("==> onStart");

        CastImageView view = (CastImageView) this.view;
        if (view != null) {
            WifiSsidMonitor wifiSsidMonitor = WifiSsidMonitor.getInstance(view.getContext());
            // An SSID change closes the view and returns before subscribing to EventHub.
            if (wifiSsidMonitor.ssidChanged) {
                LOGGER.debug("finish due to ssid change");
                view.finish();
                return;
            }
        }

        if (!EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().register(this);
        }
    }

    @Override
    public final void onStop() {
        if (EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().unregister(this);
        }
    }

    @Override
    public final void onTakeView(PresenterView view) {
    }

    @Override
    public final void onDropView() {
        // Passing null removes every pending callback and message, so nothing queued here runs
        // against a dropped view.
        mainHandler.removeCallbacksAndMessages(null);
        if (autoSlideHandler != null) {
            autoSlideHandler.removeCallbacksAndMessages(null);
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    @Override
    public final void initLocalPlayback(ArrayList images) {
        elleTiaController = ElleTiaController.getInstance();
        autoSlideHandler = new Handler(Looper.getMainLooper());
        // Clear then addAll replaces the contents, because the final field keeps the same list
        // instance.
        imageList.clear();
        imageList.addAll(images);
    }

    @Override
    public final void initSlideshow(ArrayList imageList) {
        slideshowSession = new SlideshowSession(imageList);
        slideshowSession.autoPlay = true;
        this.imageList.clear();
        this.imageList.addAll(imageList);
    }

    @Override
    public final int getCurrentIndex() {
        return slideshowSession.currentIndex;
    }

    @Override
    public final void setImageWidth(int position, int width) {
        slideshowSession.imageWidths.put(position, width);
        // Each width is stored by position, and the session is refreshed after every single width
        // update.
        slideshowSession.refresh();
    }

    @Override
    public final void refreshCast() {
        // Runs on the shared background executor with this presenter passed in, keeping the
        // caller's thread free.
        BackgroundExecutor.EXECUTOR.execute(new ab_2(this, 2));
    }

    @Override
    public final void loadImageWithHeight(int position, int height) {
        BackgroundExecutor.EXECUTOR.execute(new LoadImageWithHeightTask(this, position, height));
    }

    @Override
    public final void castImageAt(int position) {
        BackgroundExecutor.EXECUTOR.execute(new PositionTask(this, position, 1));
    }

    @Override
    public final void loadImage(int position) {
        CastImageView castImageView = (CastImageView) view;
        if (castImageView == null) {
            return;
        }
        
        // Only scheduled when a view is attached; the load itself runs on the background executor.
        BackgroundExecutor.EXECUTOR.execute(new LoadImageTask(this, position));
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onWifiUpdate(WifiNetworkChangedEvent event) {
        LOGGER.debug("==> WifiNetworkChangedEvent");

        CastImageView view = (CastImageView) this.view;
        if (view == null) {
            return;
        }
        view.finish();
    }

    @Override
    public final void stopCasting() {
        CastImageView castImageView = (CastImageView) view;
        if (castImageView == null) {
            return;
        }

        // Uses elleTiaController without a null check, so initLocalPlayback must have run before
        // this.
        elleTiaController.stop(castImageView.getContext(), new CastActionCallback());
    }

    @Override
    public final void castLocalImage(File imageFile, int currentPosition) {
        CastImageView castImageView = (CastImageView) view;
        if (castImageView == null) {
            return;
        }

        ElleTiaController elleTiaController = this.elleTiaController;
        Context context = castImageView.getContext();
        Uri uri = Uri.fromFile(imageFile);
        CastActionCallback castCallback = new CastActionCallback();
        AppLogger controllerLogger = ElleTiaController.LOGGER;
        // Checked before the URI is inspected, so calling this with no playing device set throws
        // and leaves currentIndex and the animator untouched.
        if (elleTiaController.playingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }
        if (uri == null) {
            controllerLogger.error("Parameter error, uri is null", null);
        } else if (uri.toString().trim().startsWith("file") && uri.getPath() != null) {
            File localFile = new File(uri.getPath());
            controllerLogger.debug("==> showLocalImage, " + elleTiaController.playingCastDevice.getName() + ", " + localFile.getAbsolutePath() + ", orientation: 0");
            // The outcome is handled by LocalImageCastCallback, which receives the controller, the
            // file, the action callback and the context.
            elleTiaController.castFile(context, localFile, new LocalImageCastCallback(elleTiaController, localFile, castCallback, context));
        }

        currentIndex = currentPosition;
        // Restarts the bar from 0 for the new image, but only if controller-mode playback is
        // running and not paused.
        resetProgressAnimator();
    }

    @Override
    public final void setLoadingCallback(ShowLoadingCallback showLoadingCallback) {
        // In slideshow mode the callback is wrapped in a LoadingCallbackAdapter tied to this
        // presenter. In controller mode it is stored as is, and with neither mode set up it is
        // dropped.
        SlideshowSession slideshowSession = this.slideshowSession;
        if (slideshowSession != null) {
            slideshowSession.loadingCallback = new LoadingCallbackAdapter(this, showLoadingCallback);
        } else if (elleTiaController != null) {
            this.callback = showLoadingCallback;
        }
    }

    @Override
    public final boolean isPlaying() {
        SlideshowSession slideshowSession = this.slideshowSession;
        if (slideshowSession != null) {
            return slideshowSession.playing;
        }
        if (elleTiaController != null) {
            return playing;
        }
        // With neither mode initialised, nothing can be playing.
        return false;
    }

    @Override
    public final boolean startSlideshow() {
        SlideshowSession slideshowSession = this.slideshowSession;
        if (slideshowSession != null) {
            // Starts when idle or when paused; if already playing and not paused it falls through
            // to return false.
            if (!slideshowSession.playing || slideshowSession.paused) { // Check if it's not already playing
                // The interval is set before posting, so the first slide advance comes 6000 ms
                // after this call.
                slideshowSession.intervalMillis = 6000;
                slideshowSession.playing = true;
                slideshowSession.paused = false;

                if (slideshowSession.slideHandler == null) {
                    slideshowSession.slideHandler = new Handler(Looper.getMainLooper());
                }
                if (slideshowSession.slideRunnable == null) {
                    slideshowSession.slideRunnable = new AutoSlideRunnable(slideshowSession);
                }
                slideshowSession.slideHandler.postDelayed(slideshowSession.slideRunnable, slideshowSession.intervalMillis);
                
                slideshowSession.startProgressAnimator();
                if (slideshowSession.progressNotifier != null) {
                    slideshowSession.progressNotifier.notifyPlayStateChanged(true);
                }
                return true;
            }
        } else if (elleTiaController != null) {
            // Unlike the session branch, this branch returns true even when playback was already
            // running.
            intervalMillis = 6000;
            if (!playing || paused) {
                this.playing = true;
                this.paused = false;

                // Start the image slide timer
                if (autoSlideRunnable == null) {
                    // Created once and reused, so pause and resume can remove and repost the same
                    // runnable.
                    autoSlideRunnable = new AutoSlideTask(this);
                }
                autoSlideHandler.postDelayed(autoSlideRunnable, intervalMillis);

                // Start animating the progress bar
                startProgressAnimator();

                // Notify the view of the play state
                CastImageView view = (CastImageView) this.view;
                if (view != null) {
                    view.showPlayState(true);
                }
            }
            return true;
        }
        
        return false;
    }

    @Override
    public final void pause() {
        SlideshowSession slideshowSession = this.slideshowSession;
        if (slideshowSession != null) {
            // Only a running, unpaused slideshow is paused; otherwise this does nothing.
            if (slideshowSession.playing && !slideshowSession.paused) {
                slideshowSession.paused = true;
                if (slideshowSession.slideHandler != null && slideshowSession.slideRunnable != null) {
                    // Removing the runnable stops the next advance; the animator is paused rather
                    // than cancelled, so it keeps its position.
                    slideshowSession.slideHandler.removeCallbacks(slideshowSession.slideRunnable);
                }
                if (slideshowSession.progressAnimator != null) {
                    slideshowSession.progressAnimator.pause();
                }
                if (slideshowSession.progressNotifier != null) {
                    slideshowSession.progressNotifier.notifyPlayStateChanged(false);
                }
            }
        } else if (elleTiaController != null && playing && !paused) {
            paused = true;
            // As in the session branch, the pending advance is dropped and the progress bar is
            // paused in place.
            if (autoSlideHandler != null && autoSlideRunnable != null) {
                autoSlideHandler.removeCallbacks(autoSlideRunnable);
            }
            if (progressAnimator != null) {
                progressAnimator.pause();
            }
            CastImageView view = (CastImageView) this.view;
            if (view != null) {
                view.showPlayState(false);
            }
        }
    }

    @Override
    public final void resume() {
        SlideshowSession slideshowSession = this.slideshowSession;
        if (slideshowSession != null) {
            if (slideshowSession.playing && slideshowSession.paused) {
                slideshowSession.paused = false;
                if (slideshowSession.slideHandler != null && slideshowSession.slideRunnable != null) {
                    // The next advance gets a full interval again, not the time that was left when
                    // pause was called.
                    slideshowSession.slideHandler.postDelayed(slideshowSession.slideRunnable, slideshowSession.intervalMillis);
                }
                if (slideshowSession.mainHandler != null) {
                    // The session's main handler is created if it is missing, so the
                    // SlideshowAction is always posted.
                    slideshowSession.mainHandler.post(new SlideshowAction(slideshowSession, 0));
                } else {
                    slideshowSession.mainHandler = new Handler(Looper.getMainLooper());
                    slideshowSession.mainHandler.post(new SlideshowAction(slideshowSession, 0));
                }
                if (slideshowSession.progressNotifier != null) {
                    slideshowSession.progressNotifier.notifyPlayStateChanged(true);
                }
            }
        } else if (elleTiaController != null && playing && paused) {
            paused = false;
            if (autoSlideHandler != null && autoSlideRunnable != null) {
                // paused is cleared first, so the block below always runs. It removes the runnable
                // just posted and posts it again, leaving one pending advance a full
                // intervalMillis away.
                autoSlideHandler.postDelayed(autoSlideRunnable, intervalMillis);
            }
            if (playing && !paused) {
                if (autoSlideHandler != null && autoSlideRunnable != null) {
                    autoSlideHandler.removeCallbacks(autoSlideRunnable);
                    autoSlideHandler.postDelayed(autoSlideRunnable, intervalMillis);
                }
                // The paused animator is cancelled and restarted from 0 over intervalMillis, so
                // the bar lines up with the newly posted advance. Example: at 6000 ms, a pause at
                // 4000 ms followed by resume gives a new 6000 ms bar and the next slide 6000 ms
                // later.
                resetProgressAnimator();
            }
            CastImageView view = (CastImageView) this.view;
            if (view != null) {
                view.showPlayState(true);
            }
        }
    }

    public final void startProgressAnimator() {
        // Built once with the interval current at that moment; later interval changes reach it
        // only through resetProgressAnimator. Example: after startSlideshow sets 6000 ms, it
        // counts from 0 to 100 linearly, about one step every 60 ms.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.setDuration(intervalMillis);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
        }
        // start() runs the animation from the beginning each time it is called.
        progressAnimator.start();
    }

    public final void resetProgressAnimator() {
        // Does nothing before the animator exists. Once it exists it is always cancelled and reset
        // to 0 to 100 with the current interval, but it is restarted only while playing and not
        // paused, so during a pause it stays stopped.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.setIntValues(0, 100);
            progressAnimator.setDuration(intervalMillis);
            if (playing && !paused) {
                progressAnimator.start();
            }
        }
    }
}
