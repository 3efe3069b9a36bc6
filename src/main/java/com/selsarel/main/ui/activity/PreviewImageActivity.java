/*
 * Shows a caller's list of images as a full-screen swipeable pager, with a header, a bottom bar
 * with page number, image size and selection, and a download button whose label counts the
 * selected items. The caller builds the launch intent with startForResult, which parks the data
 * source in PendingObjectStore. onCreate takes the source back, and finish puts it under a second
 * key and sets the UPDATED and download flags, which the caller reads through isDataUpdated and
 * getUpdatedDetailFileInfoSource. For each page the adapter creates a GIF view or a zoomable view
 * and starts an ImageLoadTask that loads the image off the UI thread. The pendingLoads map, keyed
 * by ImageItem.getKey, links those loads to the spinner for the current page, and the gesture
 * listeners pan and settle zoom on the current page's ZoomImageView through shared fields such as
 * currentScale and stopped.
 */
package com.selsarel.main.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import androidx.viewpager.widget.ViewPager;

import gif.GifImageView;

import app.zoom.RotatedBitmap;
import androidx.viewpager.widget.PagerAdapter;
import app.zoom.TouchGestureDetector;
import app.zoom.EmptyAnimationListener;
import app.zoom.ZoomGestureDetector;
import app.zoom.ZoomImageView;

import app.media3.BitmapUtils;

import androidx.core.view.WindowInsetsControllerCompat;

import app.ui.listeners.ImagePreviewTouchListener;
import app.ui.listeners.PreviewBackClickListener;
import app.ui.listeners.PreviewCloseClickListener;
import app.ui.listeners.PreviewUpgradeClickListener;

import com.selsarel.main.model.FileType;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

import app.util2.AppUtils;
import app.util2.IoUtils;
import app.util2.PendingObjectStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class PreviewImageActivity extends VDBaseActivity {

    /**
     * A mutable record of one image. ImageLoadTask may write width and height back into it from
     * the file when both are unset.
     */
    public static final class ImageItem {
        /**
         * When set, the path is tried before url for loading, and when it is non-null it is also
         * used as the key.
         */
        public String path;
        /**
         * Degrees, applied modulo 360 when the bitmap reaches ZoomImageView, so 450 becomes 90.
         */
        public int rotation;
        public String url;
        /**
         * A width or height of 0 or less means unknown; updateSelectionUi then reads the size from
         * the file.
         */
        public int width;
        public int height;
        public FileType mediaType;

        public ImageItem() {
        }

        @Override
        @NonNull
        public final String toString() {
            // Returns the key, so a logged item shows its path or url.
            return this.getKey();
        }

        /**
         * Items without a path are keyed by their url. Items with neither share the key "0", so
         * their pendingLoads entries overwrite each other.
         */
        public final String getKey() {
            String itemPath = this.path;
            if (itemPath == null) {
                return this.url != null ? this.url : String.valueOf(0L);
            }
            return itemPath;
        }
    }

    /**
     * The list the preview pages through, with positions 0 to getSize()-1. The three selection
     * methods supply the state that the select icon and the download button show.
     */
    public interface PreviewDataSource<T> {
        List<T> getItems();

        PreviewImageActivity.ImageItem getItem(int position);

        int getSize();

        void setSelected(int position, boolean selected);

        int getSelectedCount();

        boolean isSelected(int position);
    }

    /**
     * The intent that opens the preview at position; the source travels through the shared store
     * (taken back in onCreate), not the intent.
     */
    public static Intent startForResult(Activity activity, PreviewDataSource<?> source, int position, boolean showDetailInfo) {
        PendingObjectStore.getInstance().put(source, "image_select_detail://data");
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        // onCreate reads these back with defaults of 0 and false.
        intent.putExtra("CURRENT_POSITION", position);
        intent.putExtra("SHOW_DETAIL_INFO", showDetailInfo);
        return intent;
    }

    /** Whether the preview's result says the selection changed (set by finish). */
    public static boolean isDataUpdated(Intent data) {
        // A null result intent or a missing extra counts as unchanged.
        return data != null && data.getBooleanExtra("UPDATED", false);
    }

    /** Takes the source finish() left in the shared store. */
    @SuppressWarnings("unchecked")
    public static <T> PreviewDataSource<T> getUpdatedDetailFileInfoSource() {
        // The cast is unchecked: the caller picks T, and a wrong type only fails when items are
        // read.
        return (PreviewDataSource<T>) PendingObjectStore.getInstance().take("image_select_detail://updated_data");
    }

    @SuppressLint("StaticFieldLeak")
    public final class ImageLoadTask extends AsyncTask<Void, Object, Object> {
        /**
         * Held weakly so a destroyed page's view can be collected while the load runs;
         * onPostExecute then finds null and applies nothing.
         */
        public final WeakReference<View> viewRef;
        public final ImageItem item;

        public ImageLoadTask(AppCompatImageView view, ImageItem item) {
            this.viewRef = new WeakReference<>(view);
            this.item = item;
        }

        @Override
        public final Object doInBackground(Void... params) {
            // A null item gives a null result and leaves the view blank.
            if (item == null) {
                return null;
            }
            if (!TextUtils.isEmpty(item.path)) {
                View view = viewRef.get();
                pagerAdapter.getClass();
                // GIF pages get the whole file as bytes rather than a decoded bitmap, so
                // GifImageView can animate it.
                if (view instanceof GifImageView) {
                    FileInputStream is = null;
                    byte[] gifBytes = null;
                    try {
                        File file = new File(item.path);
                        is = new FileInputStream(file);
                        // The buffer is sized from the file length, but one read may return fewer
                        // bytes, so the array is trimmed to what was read. For example, a length
                        // of 1000 with 800 bytes read gives an 800-byte copy.
                        gifBytes = new byte[(int) file.length()];
                        int len = is.read(gifBytes);
                        if (len < file.length()) {
                            byte[] bs = new byte[len];
                            System.arraycopy(gifBytes, 0, bs, 0, len);
                            gifBytes = bs;
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        // The error is logged and gifBytes is still returned; it stays null when
                        // the file could not be opened.
                        LOG.error(null, e);
                    } finally {
                        IoUtils.closeQuietly(is);
                    }
                    return gifBytes;
                } else {
                    pagerAdapter.getClass();
                    View currentView = viewRef.get();
                    // A view that is neither a GIF view nor zoomable, or one already collected (a
                    // null reference fails instanceof), still gets a bitmap, only without the size
                    // lookup.
                    if (!(currentView instanceof ZoomImageView)) {
                        try {
                            // The target size is the screen size taken in onCreate or
                            // onConfigurationChanged; get() blocks this worker thread until Glide
                            // is done.
                            return Glide.with(PreviewImageActivity.this)
                                    .asBitmap()
                                    .load(item.path)
                                    .submit(screenWidth, screenHeight)
                                    .get();
                        } catch (InterruptedException | ExecutionException e) {
                            LOG.error("Exception occurs", e);
                        }
                    } else {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Glide.with(PreviewImageActivity.this)
                                    .asBitmap()
                                    .load(item.path)
                                    .submit(screenWidth, screenHeight)
                                    .get();
                        } catch (InterruptedException | ExecutionException e) {
                            LOG.error("Exception occurs", e);
                        }
                        // Only absolute local paths with both dimensions unknown are probed. The
                        // size is stored on the shared item, so later updateSelectionUi calls use
                        // it without reading the file again.
                        if (item.path.startsWith("/") && item.width <= 0 && item.height <= 0) {
                            BitmapUtils.ImageSize size = BitmapUtils.readImageSize(item.path);
                            item.width = size.width;
                            item.height = size.height;
                        }
                        return bitmap;
                    }
                }
            } else if (!TextUtils.isEmpty(item.url)) {
                pagerAdapter.getClass();
                View view = viewRef.get();
                if (view instanceof GifImageView) {
                    try {
                        return Glide.with(PreviewImageActivity.this)
                                .asGif()
                                .load(item.url)
                                .submit(screenWidth, screenHeight)
                                .get();
                    } catch (InterruptedException | ExecutionException e) {
                        LOG.error("Exception occurs", e);
                    }
                } else {
                    pagerAdapter.getClass();
                    view = viewRef.get();
                    if (view instanceof ZoomImageView) {
                        try {
                            return Glide.with(PreviewImageActivity.this)
                                    .asBitmap()
                                    .load(item.url)
                                    .submit(screenWidth, screenHeight)
                                    .get();
                        } catch (InterruptedException | ExecutionException e) {
                            LOG.error("Exception occurs", e);
                        }
                    } else {
                        try {
                            return Glide.with(PreviewImageActivity.this)
                                    .asBitmap()
                                    .load(item.url)
                                    .submit(screenWidth, screenHeight)
                                    .get();
                        } catch (InterruptedException | ExecutionException e) {
                            LOG.error("Exception occurs", e);
                        }
                    }
                }
            }
            // Also reached when both path and url are empty. onPostExecute then sets no image but
            // still clears the pending flag.
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            HashMap<String, Boolean> pendingLoads = PreviewImageActivity.this.pendingLoads;
            View view = viewRef.get();
            // The page was collected: nothing is applied, and the pending flag stays as
            // destroyItem left it.
            if (view == null) {
                return;
            }
            pagerAdapter.getClass();
            if (view instanceof ZoomImageView) {
                ZoomImageView imageView = (ZoomImageView) view;
                if (o != null) {
                    Bitmap bitmap = (Bitmap) o;
                    RotatedBitmap imageData = new RotatedBitmap(0);
                    imageData.bitmap = bitmap;
                    imageData.rotation = item.rotation % 360;
                    imageView.setImageData(imageData);
                }
            } else {
                pagerAdapter.getClass();
                if (view instanceof GifImageView) {
                    GifImageView imageView = (GifImageView) view;
                    if (o != null) {
                        // The bytes are handed over and the animation starts at once; onResume
                        // starts the current GIF again after the activity returns.
                        imageView.setBytes(((byte[]) o));
                        imageView.start();
                    }
                }
            }
            // The flag is already false once destroyItem has run for this item, so a stale task
            // does not hide the spinner.
            final Boolean current = pendingLoads.get(item.getKey());
            if (current == null || !current) {
                return;
            }
            pendingLoads.put(item.getKey(), false);
            // The spinner is hidden only when the finished item is the one on screen. For example,
            // on page 3 a finished load for page 4 has a different key and leaves the spinner
            // showing.
            Object data = dataSource.getItem(currentPosition);
            if (TextUtils.equals(item.getKey(), ((ImageItem) data).getKey())) {
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * views maps each pager position to its live page view; getCurrentPageView, destroyItem and
     * onDestroy read it.
     */
    public final class PreviewPagerAdapter extends PagerAdapter {

        public final SparseArray<View> views = new SparseArray<>();

        @Override
        public final int getCount() {
            return dataSource.getSize();
        }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so identity is the whole
            // test.
            return view == object;
        }

        /**
         * A local GIF file gets a GIF view fed with its bytes; every other item a zoomable view fed
         * with a bitmap. The load runs in the background and is marked pending until it ends.
         */
        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageItem item = dataSource.getItem(position);
            AppCompatImageView view;
            // The extension check ignores case, so "A.GIF" counts. Items with only a url always
            // get a ZoomImageView here.
            if (!TextUtils.isEmpty(item.path) && item.path.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                view = new GifImageView(PreviewImageActivity.this);
            } else {
                view = new ZoomImageView(PreviewImageActivity.this);
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            views.put(position, view);
            // The item is marked pending before its task starts, so onPageSelected can show the
            // spinner if the user swipes to it mid-load.
            pendingLoads.put(item.getKey(), true);
            // ViewPager also builds neighbouring pages; only the page on screen raises the
            // spinner.
            if (position == currentPosition) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
            ImageLoadTask task = new ImageLoadTask(view, item);
            // The task is kept on the view so destroyItem can find and cancel it for GIF pages.
            view.setTag(R.id.image_view_tag, task);
            task.execute();
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Anything other than a View is ignored, leaving the container, views and pendingLoads
            // unchanged.
            if (!(object instanceof View)) {
                return;
            }
            View view = (View) object;
            if (view instanceof ZoomImageView) {
                ((ZoomImageView) view).setImageData(new RotatedBitmap());
            } else if (view instanceof GifImageView) {
                // cancel(true) lets AsyncTask interrupt the worker thread, and the tag is cleared
                // so the view no longer refers to the task.
                ImageLoadTask task = (ImageLoadTask) view.getTag(R.id.image_view_tag);
                if (task != null) {
                    task.cancel(true);
                    view.setTag(R.id.image_view_tag, null);
                }
                // Stops the GIF: both flags are set, the animation thread is interrupted and
                // dropped, and the clear task is posted to the view's handler. onDestroy runs the
                // same steps.
                GifImageView gifImageView = (GifImageView) view;
                gifImageView.animating = false;
                gifImageView.clearRequested = true;
                gifImageView.animating = false;
                Thread animationThread = gifImageView.animationThread;
                if (animationThread != null) {
                    animationThread.interrupt();
                    gifImageView.animationThread = null;
                }
                gifImageView.handler.post(gifImageView.clearTask);
            }
            container.removeView(view);
            views.remove(position);
            // Resetting the flag means a late result for this item leaves the spinner alone. A new
            // instantiateItem for the item sets the flag again.
            PreviewImageActivity.this.pendingLoads.put(dataSource.getItem(position).getKey(), false);
        }
    }
    
    /**
     * Scroll and tap listener for the TouchGestureDetector created in onCreate.
     */
    public final class ImageScrollGesture extends TouchGestureDetector.Listener {

        @Override
        public final boolean onScroll(float dx, float dy) {
            // A locked scroll is consumed without moving the image.
            if (scrollLocked) {
                return true;
            }
            // Between onStop and onStart, scrolls are reported as not handled.
            if (stopped) {
                return false;
            }
            View select = PreviewImageActivity.this.getCurrentPageView();
            pagerAdapter.getClass();
            if (select instanceof ZoomImageView) {
                ZoomImageView imageView = (ZoomImageView) select;
                // suppMatrix is shifted by the negated deltas, and the combined view matrix is
                // then set and applied.
                imageView.suppMatrix.postTranslate(-dx, -dy);
                imageView.setImageMatrix(imageView.getImageViewMatrix());
                imageView.applyMatrix();
                return true;
            }
            // GIF pages and missing pages return false, so the scroll is not treated as consumed.
            return false;
        }

        /** A single tap shows or hides the header and bottom bars. */
        @Override
        public final boolean onSingleTapConfirmed() {
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
            }
            return true;
        }
    }
    
    /**
     * When a pinch ends, clamps currentScale into minZoom..maxZoom with a 300 ms animation and
     * folds the final ratio into suppMatrix. pivotX and pivotY are the focus for both the
     * animation and the matrix scale.
     */
    public final class ZoomToggleGesture extends ZoomGestureDetector.NoOpListener {

        public float pivotX;

        public float pivotY;

        public final void onScaleEnd() {
            View select = PreviewImageActivity.this.getCurrentPageView();
            pagerAdapter.getClass();
            if (!(select instanceof ZoomImageView)) {
                return;
            }
            ZoomImageView imageView = (ZoomImageView) select;
            Matrix suppMatrix = imageView.suppMatrix;
            LOG.debug("currentScale: " + currentScale + ", maxZoom: " + imageView.maxZoom);
            if (currentScale > imageView.maxZoom) {
                // Above the limit, the view animates back from the overshoot ratio to 1. For
                // example, with currentScale 6 and maxZoom 4 it animates from 1.5 to 1, then
                // scales the matrix by 4 / getScale().
                float scale = currentScale / imageView.maxZoom;
                Animation animation = new ScaleAnimation(scale, 1, scale, 1, pivotX, pivotY);
                animation.setDuration(300);
                animation.setAnimationListener(new EmptyAnimationListener());
                imageView.startAnimation(animation);
                currentScale = imageView.maxZoom;
                scale = currentScale / imageView.getScale();
                suppMatrix.postScale(scale, scale, pivotX,
                        pivotY);
                imageView.getImageViewMatrix();
            } else if (currentScale < imageView.minZoom) {
                // Below the limit, it animates from currentScale up to minZoom; for example, 0.5
                // grows to 1 when minZoom is 1.
                Animation animation = new ScaleAnimation(currentScale,
                        imageView.minZoom, currentScale, imageView.minZoom, pivotX,
                        pivotY);
                animation.setDuration(300);
                animation.setAnimationListener(new EmptyAnimationListener());
                imageView.startAnimation(animation);
                currentScale = imageView.minZoom;
                float scale = currentScale / imageView.getScale();
                suppMatrix.postScale(scale, scale, pivotX,
                        pivotY);
                imageView.getImageViewMatrix();
            } else {
                // Inside the range, only the ratio to the shown scale is applied. For example,
                // with currentScale 2 and getScale() 1.6 the matrix is scaled by 1.25.
                float scale = currentScale / imageView.getScale();
                suppMatrix.postScale(scale, scale, pivotX, pivotY);
                imageView.setImageMatrix(imageView.getImageViewMatrix());
            }
            imageView.applyMatrix();
            // isScaling is cleared after 300 ms, the length of the settle animation.
            imageView.postDelayed(() -> isScaling = false, 300);
        }

    }

    public static final Logger2 LOG = Logger2.forClass(PreviewImageActivity.class);

    public ViewPager viewPager;
    public ViewGroup headerLayout;
    public ViewGroup bottomLayout;
    public TextView pageText;

    public ImageView selectButton;

    public Button downloadButton;

    public TextView sizeText;

    /**
     * Index of the page on screen. onPageSelected updates it, and the spinner checks and the
     * bottom bar read it.
     */
    public int currentPosition;

    /**
     * Runs hideControlsTask; showControls and hideControls both remove any queued run first.
     */
    public final Handler uiHandler = new Handler();

    public boolean scrollLocked = false;

    /** True while a two-finger zoom is in progress; cleared once its settle animation ends. */
    public boolean isScaling;

    /**
     * The running pinch scale, which onScaleEnd clamps and writes back.
     */
    public float currentScale;

    public PreviewPagerAdapter pagerAdapter;

    /**
     * Used as the Glide target size; onConfigurationChanged refreshes it.
     */
    public int screenWidth;

    public int screenHeight;

    /**
     * True from onStop until onStart. While set, dispatchTouchEvent swallows every touch and
     * onScroll refuses to scroll.
     */
    public boolean stopped;

    public boolean hasPendingLoad = false;

    /**
     * Flipped by single taps through showControls and hideControls.
     */
    public boolean controlsVisible = false;

    /**
     * Makes onResume show the bars on the first resume only.
     */
    public boolean firstResume = true;

    public boolean showDetailInfo;

    public PreviewDataSource<ImageItem> dataSource;

    public ZoomGestureDetector zoomGesture;
    public TouchGestureDetector scrollGesture;

    public ProgressBar loadingProgress;

    public final Runnable hideControlsTask = this::hideControls;
    
    /**
     * onDestroy removes every callback and message posted to it.
     */
    public Handler handler;

    public int lastPosition = -1;

    /**
     * Returned to the caller as the UPDATED extra.
     */
    public boolean dataUpdated = false;

    /**
     * Returned to the caller as the key_if_download extra.
     */
    public boolean downloadRequested = false;

    /**
     * Maps an item key to whether its load is still running; only UI-thread code reads or writes
     * it.
     */
    public final HashMap<String, Boolean> pendingLoads = new HashMap<>();

    /** True while the pager is dragged or settles; the touch listener then leaves the image alone. */
    public boolean pagerScrolling;

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // True both while the pager is dragged and while it settles.
            pagerScrolling = state != ViewPager.SCROLL_STATE_IDLE;
        }

        @Override
        public void onPageSelected(int position) {
            // The spinner follows the shown page: visible while that page's image is loading.
            currentPosition = position;
            // A missing entry, for a page never instantiated, counts as not loading.
            Boolean loading = pendingLoads.get(dataSource.getItem(position).getKey());
            loadingProgress.setVisibility(loading != null && loading ? View.VISIBLE : View.GONE);
            updateSelectionUi();
        }
    };

    public final View getCurrentPageView() {
        // Null when the current page has not been instantiated or has been destroyed.
        return this.pagerAdapter.views.get(this.viewPager.getCurrentItem());
    }

    public final void hideControls() {
        // A queued auto-hide is dropped so it cannot fire after the user's own toggle.
        this.uiHandler.removeCallbacks(this.hideControlsTask);
        // One fade animation is shared by both bars.
        Animation hiddenAnim = new AlphaAnimation(1.0f, 0.0f);
        hiddenAnim.setDuration(500L);
        this.headerLayout.startAnimation(hiddenAnim);
        this.bottomLayout.startAnimation(hiddenAnim);
        this.controlsVisible = false;
        this.headerLayout.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        // inset types: 1 = status bars, 2 = navigation bars
        WindowInsetsControllerCompat statusBarsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        statusBarsController.hide(1);
        // Hidden bars come back briefly on a swipe from the edge.
        statusBarsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        WindowInsetsControllerCompat navigationBarsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        navigationBarsController.hide(2);
        navigationBarsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public final void showControls() {
        this.uiHandler.removeCallbacks(this.hideControlsTask);
        Animation vi = new AlphaAnimation(0.0f, 1.0f);
        vi.setDuration(500L);
        this.headerLayout.startAnimation(vi);
        this.bottomLayout.startAnimation(vi);
        this.controlsVisible = true;
        this.headerLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
        // inset types: 1 = status bars, 2 = navigation bars
        WindowInsetsControllerCompat statusBarsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        statusBarsController.show(1);
        WindowInsetsControllerCompat navigationBarsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        navigationBarsController.show(2);
    }

    @SuppressLint("StringFormatInvalid")
    public final void updateSelectionUi() {
        // With no source or an empty one, the bar is left untouched; onStart relies on this when
        // onCreate has finished early.
        if (dataSource == null || dataSource.getSize() <= 0) {
            return;
        }
        // The page number is 1-based: position 0 of 5 passes 1 and 5.
        pageText.setText(getString(R.string.page_number, currentPosition + 1, dataSource.getSize()));
        int selected = dataSource.getSelectedCount();
        // With nothing selected the button stops taking clicks and gets the disabled background.
        downloadButton.setClickable(selected != 0);
        Drawable bg = selected == 0 ? getApplicationContext().getDrawable(R.drawable.shape_bg_button_primary_disabled) : getApplicationContext().getDrawable(R.drawable.shape_bg_button_primary);
        downloadButton.setBackground(Objects.requireNonNull(bg));
        downloadButton.setText(getString(R.string.select_download_count, selected));
        ImageItem current = dataSource.getItem(currentPosition);
        // The stored size is used first, then a size read from the file on the UI thread; if
        // neither gives both dimensions, the size text is hidden.
        if (current.width > 0 && current.height > 0) {
            sizeText.setText(getString(R.string.image_size, current.width, current.height));
            sizeText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(current.path)) {
            BitmapUtils.ImageSize imgSize = BitmapUtils.readImageSize(current.path);
            if (imgSize.width > 0 && imgSize.height > 0) {
                sizeText.setText(getString(R.string.image_size, imgSize.width, imgSize.height));
                sizeText.setVisibility(View.VISIBLE);
            } else {
                sizeText.setVisibility(View.GONE);
            }
        } else {
            sizeText.setVisibility(View.GONE);
        }
        selectButton.setImageResource(dataSource.isSelected(currentPosition) ? R.drawable.ic_vector_circle_selected : R.drawable.ic_vector_circle_selector);
    }

    @Override
    public final boolean isPortraitLocked() {
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Once stopped, every touch is reported as handled and none reaches the views.
        if (stopped) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void finish() {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putBoolean("UPDATED", dataUpdated);
        extras.putBoolean("key_if_download", downloadRequested);
        PendingObjectStore.getInstance()
                .put(dataSource, "image_select_detail://updated_data");
        intent.putExtras(extras);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        // Called after super.finish to replace the exit transition with a fade-out and no enter
        // animation.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Refreshes the screen size so later loads target the new orientation; images already
        // loaded keep their old size.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The pager re-checks its pages against the adapter (ViewPager.dataSetChanged, which
        // repopulates only when fewer than three pages are held and the adapter has more).
        pagerAdapter.notifyDataSetChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLightStatusBarLegacy(getWindow(), false);
        AppUtils.setNavigationBarLight(getWindow(), false);
        setContentView(R.layout.activity_image_detail_select);

        // Created before the early return so onDestroy can always clear it.
        handler = new Handler();

        Intent intent = getIntent();
        dataSource = (PreviewDataSource<ImageItem>) PendingObjectStore.getInstance()
                .take("image_select_detail://data");
        // Without a source there is nothing to page through, so the activity closes before any
        // view is set up.
        if (dataSource == null || dataSource.getSize() <= 0) {
            finish();
            return;
        }
        // The position is not range-checked here; it defaults to 0.
        currentPosition = intent.getIntExtra("CURRENT_POSITION", 0);
        showDetailInfo = intent.getBooleanExtra("SHOW_DETAIL_INFO", false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        loadingProgress = findViewById(R.id.pb_loading);
        viewPager = findViewById(R.id.viewPager);
        headerLayout = findViewById(R.id.rl_header);
        bottomLayout = findViewById(R.id.rl_bottom);
        pageText = findViewById(R.id.tv_page);
        downloadButton = findViewById(R.id.btn_download);
        sizeText = findViewById(R.id.tv_size);
        selectButton = findViewById(R.id.btn_select);
        selectButton.setOnClickListener(new PreviewUpgradeClickListener(this, 0));
        downloadButton.setOnClickListener(new PreviewCloseClickListener(this));
        ImageView back = findViewById(R.id.ic_exit);
        // All pager setup sits inside this check, so without a back button in the layout
        // pagerAdapter stays null.
        if (back != null) {
            back.setOnClickListener(new PreviewBackClickListener(this));
            // add page gap
            viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 40 + 0.5f));
            this.viewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
            // set pager adapter
            pagerAdapter = new PreviewPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            // set callbacks
            viewPager.setOnPageChangeListener(pageChangeListener);
            zoomGesture = new ZoomGestureDetector(this, new ZoomToggleGesture());
            scrollGesture = new TouchGestureDetector(this,
                    new ImageScrollGesture());
            viewPager.setOnTouchListener(new ImagePreviewTouchListener(this));
            // set current image
            viewPager.setCurrentItem(currentPosition, false);
            // In detail mode the select and download buttons are hidden, so the preview is
            // view-only.
            if (showDetailInfo) {
                selectButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
            }
        }
        // cl_2 exists nowhere and nothing shows what it did
        updateSelectionUi();
    }

    @Override
    public final void onDestroy() {
        // release image view memory
        if (pagerAdapter != null) {
            SparseArray<View> views = pagerAdapter.views;
            // Frees each live page: zoom views get an empty bitmap, and GIF views are stopped the
            // same way destroyItem stops them.
            for (int i = 0, size = views.size(); i < size; i++) {
                View contentView = views.valueAt(i);
                if (contentView == null) {
                    continue;
                }
                if (contentView instanceof ZoomImageView) {
                    ((ZoomImageView) contentView).setImageData(new RotatedBitmap());
                } else if (contentView instanceof GifImageView) {
                    GifImageView gifImageView = (GifImageView) contentView;
                    gifImageView.animating = false;
                    gifImageView.clearRequested = true;
                    gifImageView.animating = false;
                    Thread animationThread = gifImageView.animationThread;
                    if (animationThread != null) {
                        animationThread.interrupt();
                        gifImageView.animationThread = null;
                    }
                    gifImageView.handler.post(gifImageView.clearTask);
                }
            }
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume up goes back one page and volume down goes forward; ViewPager clamps
                // requests past either end.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // The matching key-ups are consumed as well, so both halves of the press stay in the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The bars are shown on the first resume only; later resumes keep the user's last choice.
        if (firstResume) {
            this.firstResume = false;
            this.showControls();
        }
        View select = this.getCurrentPageView();
        this.pagerAdapter.getClass();
        // The current page's GIF is started again on every resume.
        if (select instanceof GifImageView) {
            ((GifImageView) select).start();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Refreshes the bottom bar on each start so it shows the source's current selection when
        // the user comes back.
        updateSelectionUi();
        stopped = false;
    }

    @Override
    public final void onStop() {
        stopped = true;
        super.onStop();
    }
}
