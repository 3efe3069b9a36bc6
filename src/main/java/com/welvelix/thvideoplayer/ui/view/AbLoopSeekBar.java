/*
 * Draws a seek bar whose progress is counted in whole seconds of a millisecond duration, with an
 * optional A-B loop range and bookmark flags on the track. setTotalMillis sets the max and
 * setAbLoopRange sets the loop points. While both loop points are set, onDraw paints the whole
 * control itself and shows progress only between A and B. Bookmarks are drawn as flag icons above
 * the track. Tapping an icon seeks to that bookmark, and a user drag that lands near a bookmark
 * snaps to it. The wrapper installed by setOnSeekBarChangeListener passes every change on to the
 * caller's listener.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ironsource.adqualitysdk.sdk.R;



import java.util.ArrayList;
import java.util.List;

import com.welvelix.thvideoplayer.model.Bookmark;

import app.logging.Logger2;

import app.cast.MediaItemFactory;

/**
 * Progress, max and every bookmark position share one unit: the value getClampedSeconds returns,
 * measured against getMax(). A position maps to x as paddingLeft + value / max * trackWidth,
 * clamped to the track.
 */
public class AbLoopSeekBar extends AppCompatSeekBar {

    // region Fields
    public final Paint whitePaint;
    public final Paint trackPaint;
    public final Paint textPaint;
    public final float strokeWidth;
    public final float labelOffset;

    /**
     * Zero or less means no duration is known: onDraw falls back to the default drawing, and
     * bookmark hit-testing and snapping are off.
     */
    public long totalMillis = 0;
    /**
     * A value below zero leaves the point unset. The custom drawing in onDraw runs only when both
     * points are zero or more.
     */
    public long loopStartMillis = -1;
    public long loopEndMillis = -1;

    /**
     * Owned by the view. setBookmarks copies entries into it rather than keeping the caller's
     * list.
     */
    public final ArrayList<Bookmark> bookmarks = new ArrayList<>();
    public final Paint markerPaint;
    public final float markerWidth;
    public final Drawable bookmarkIcon;
    public final float iconSize;
    public final float iconGap;
    public final Rect iconBounds;
    public final RectF trackRect;
    public final Rect textBounds;
    public OnBookmarkFlagClickListener bookmarkFlagClickListener;
    /**
     * Set through setOnSeekBarChangeListener and called directly by onTouchEvent, so the caller
     * hears of bookmark taps as user progress changes.
     */
    public SeekBar.OnSeekBarChangeListener externalChangeListener;
    /**
     * Maximum horizontal distance in pixels (10dp) between the dragged thumb and a bookmark for
     * the drag to snap to that bookmark.
     */
    public final float snapThreshold;
    /**
     * True from a down event that hit a bookmark icon until the matching up or cancel, so the rest
     * of that gesture never reaches the seek bar.
     */
    private boolean bookmarkTouchActive;
    // endregion

    // region Constructor
    public AbLoopSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps max at least 1 before any duration arrives, since every position formula divides
        // by getMax().
        setMax(1); // Will be updated with actual duration

        // Paint for A/B points: white, thickness 1dp
        float dividerStrokePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
        float textSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        labelOffset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        float markerThicknessPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
        markerWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
        iconSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());
        iconGap = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
        snapThreshold = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(getContext().getColor(R.color.white));
        whitePaint.setStrokeWidth(dividerStrokePx);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(getContext()
                .getColor(oneplayer.local.web.video.player.downloader.vault.R.color.th_video_player_dark_gray));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getContext().getColor(R.color.white));
        textPaint.setTextSize(textSizePx);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(getContext()
                .getColor(oneplayer.local.web.video.player.downloader.vault.R.color.primary_color));
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setStrokeWidth(markerThicknessPx);

        bookmarkIcon = getContext()
                .getDrawable(oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_small_bookmark);
        // Gives the icon a starting size. drawBookmarks sets fresh bounds for each flag before
        // drawing it.
        if (bookmarkIcon != null) bookmarkIcon.setBounds(0, 0, (int) iconSize, (int) iconSize);

        trackRect = new RectF();
        textBounds = new Rect();
        iconBounds = new Rect();
    }
    // endregion

    // region Drawing and touch handling
    @Override
    public final synchronized void onDraw(Canvas canvas) {
        // With no duration, nothing extra is drawn, not even bookmarks.
        if (totalMillis <= 0) {
            super.onDraw(canvas);
            return;
        }

        // Draw SeekBar background (track + progress)
        if (loopStartMillis >= 0 && loopEndMillis >= 0) {
            // Both loop points are set, so super.onDraw is not called. The track, the clipped
            // progress, the thumb, the A/B marks, the labels and the bookmarks are all painted
            // here.
            int w = getWidth();
            int h = getHeight();
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int trackWidth = w - paddingLeft - paddingRight;

            float centerY = paddingTop + (h - paddingTop - paddingBottom) / 2f;
            float trackHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());
            float top = centerY - trackHeight / 2;
            float bottom = centerY + trackHeight / 2;

            Drawable thumb = getThumb();
            int thumbW = thumb != null ? thumb.getIntrinsicWidth() : 0;

            int max = getMax();
            int startSeconds = MediaItemFactory.getClampedSeconds(loopStartMillis, totalMillis);
            int endSeconds = MediaItemFactory.getClampedSeconds(loopEndMillis, totalMillis);
            // Example: paddingLeft 16, trackWidth 400, max 200 and startSeconds 50 give 16 +
            // 50/200 * 400 = 116.
            float startX = paddingLeft + (float) startSeconds / max * trackWidth;
            float endX = paddingLeft + (float) endSeconds / max * trackWidth;
            // Keeps the A and B marks on the track even if a point maps past either end.
            startX = Math.max(paddingLeft, Math.min(paddingLeft + trackWidth, startX));
            endX = Math.max(paddingLeft, Math.min(paddingLeft + trackWidth, endX));

            // Draw the background of the track (gray)
            trackRect.set(paddingLeft, top, paddingLeft + trackWidth, bottom);
            canvas.drawRoundRect(trackRect, 2, 2, trackPaint);

            // Draw progress area (can set gradient color)
            canvas.save();
            // The clip limits the progress drawable to the region between A and B, so filled
            // progress shows only inside the loop.
            canvas.clipRect(startX, 0, endX, h);
            Drawable progressDrawable = getProgressDrawable();
            if (progressDrawable != null) {
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                int left = getPaddingLeft(), right = getPaddingRight();
                int top2 = getPaddingTop(), bottom2 = getPaddingBottom();

                progressDrawable.setBounds(left, top2, viewWidth - right, viewHeight - bottom2);

                int max2 = getMax();
                // Drawable levels run from 0 to 10000. For example, progress 50 of max 200 gives
                // level 2500.
                double progressF = getProgress() * 10000.0 / max2;
                int level = (int) progressF;
                progressDrawable.setLevel(level);

                progressDrawable.draw(canvas);
            }
            canvas.restore();

            // Draw thumb
            Drawable thumbDrawable = getThumb();
            if (thumbDrawable != null) {
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                int left = getPaddingLeft(), right = getPaddingRight();
                int trackWidth3 = viewWidth - left - right;

                int thumbW3 = thumbDrawable.getIntrinsicWidth();
                int thumbH = thumbDrawable.getIntrinsicHeight();

                float progressF = (float) getProgress() / getMax();
                // The thumb is centred on the progress x, which is clamped to the track and then
                // shifted left by half the thumb width. It is centred vertically in the full view
                // height.
                int x = (int) (Math.max(left, Math.min(left + trackWidth3, left + progressF * trackWidth3))
                        - thumbW3 / 2f);

                int thumbY = (viewHeight - thumbH) / 2;

                thumbDrawable.setBounds(x, thumbY, x + thumbW3, thumbY + thumbH);
                thumbDrawable.draw(canvas);
            }

            // Draw A/B points: white vertical lines
            canvas.drawLine(startX, top - strokeWidth / 2, startX, bottom + strokeWidth / 2, whitePaint);
            // Each mark line reaches strokeWidth/2 beyond the track top and bottom so it stands
            // out from the 3dp track.
            canvas.drawLine(endX, top - strokeWidth / 2, endX, bottom + strokeWidth / 2, whitePaint);
            // Draw labels
            drawLabel(canvas, "A", startX, top - strokeWidth / 2);
            // The labels are centred over their lines. drawLabel raises them labelOffset above the
            // top of the line.
            drawLabel(canvas, "B", endX, top - strokeWidth/2);

            // Draw bookmarks
            if (!bookmarks.isEmpty() && totalMillis > 0) {
                // Bookmarks are drawn last, so their flags sit over the loop marks.
                drawBookmarks(canvas, top, bottom, paddingLeft, trackWidth);
            }
        } else {
            // Without a full loop the stock drawing is kept, and only the bookmark flags are added
            // on top.
            super.onDraw(canvas);
            if (!bookmarks.isEmpty()) {
                int w = getWidth();
                int h = getHeight();
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                int trackWidth = w - paddingLeft - paddingRight;
                Drawable thumb = getThumb();
                int thumbW = thumb != null ? thumb.getIntrinsicWidth() : 0;
                // The vertical centre here ignores padding, matching the geometry the touch
                // hit-test in onTouchEvent uses.
                float centerY = h / 2f;
                float trackHeight = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());
                float top = centerY - trackHeight / 2;
                float bottom = centerY + trackHeight / 2;
                drawBookmarks(canvas, top, bottom, paddingLeft, trackWidth);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Moves and releases that follow a down consumed on a bookmark icon are also consumed.
        if (bookmarkTouchActive && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                bookmarkTouchActive = false;
            }
            return true;
        }
        // Any new down event starts a fresh gesture, so an earlier flag tap no longer swallows
        // events.
        bookmarkTouchActive = false;
        // Only a down event with bookmarks and a known duration is tested against the flags.
        // Everything else is ordinary seek bar handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN
                || bookmarks.isEmpty()
                || totalMillis <= 0) {
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();

        // Check if clicked on a bookmark
        Bookmark target = null;
        if (!bookmarks.isEmpty() && totalMillis > 0) {
            int w = getWidth();
            int h = getHeight();
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int trackWidth = w - paddingLeft - paddingRight;

            Drawable thumb = getThumb();
            int thumbW = thumb != null ? thumb.getIntrinsicWidth() : 0;

            // Rebuilds the icon rectangle that drawBookmarks uses: an iconSize square whose bottom
            // edge is iconGap above the marker top.
            float centerY = h / 2f;
            float trackHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());
            float top = centerY - trackHeight / 2;
            float markerTop = top - markerWidth / 2;
            float iconTop = markerTop - iconSize - iconGap;
            float iconBottom = iconTop + iconSize;
            // The hit box spans iconSize to each side of the marker x, so a 16dp icon is clickable
            // over 32dp horizontally but only over its own height.
            float hitWidth = iconSize * 2; // Clickable area is twice the icon size

            int max = getMax();
            for (Bookmark bookmark : bookmarks) {
                int seconds = MediaItemFactory.getClampedSeconds(bookmark.getMarkPosition(), totalMillis);
                float pos = seconds / (float) max;
                float centerX = paddingLeft + pos * trackWidth;
                centerX = Math.max(paddingLeft, Math.min(paddingLeft + trackWidth, centerX));

                // The first bookmark in list order whose box contains the touch wins, even if
                // flags overlap.
                if (x >= centerX - hitWidth / 2
                        && x <= centerX + hitWidth / 2
                        && y >= iconTop
                        && y <= iconBottom) {
                    target = bookmark;
                    break;
                }
            }
        }
        if (target != null) {
            int seconds = MediaItemFactory.getClampedSeconds(target.getMarkPosition(), totalMillis);
            // The seek happens before the listeners are told, so they read the new progress.
            this.setProgress(seconds);
            if (bookmarkFlagClickListener != null) {
                bookmarkFlagClickListener.onBookmarkFlagClick(target);
            }
            if (externalChangeListener != null) {
                externalChangeListener.onProgressChanged(this, seconds, true);
            }
            // The down is consumed, and the flag makes the rest of this gesture be consumed too,
            // so the thumb does not follow the finger.
            bookmarkTouchActive = true;
            return true;
        }

        // The touch missed every flag, so the seek bar handles it normally.
        return super.onTouchEvent(event);
    }

    public final void drawLabel(Canvas canvas, String text, float centerX, float baselineY) {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // textBounds.top is negative (above the baseline), so this baseline puts the text's
        // vertical centre exactly labelOffset above baselineY.
        float textY = baselineY - labelOffset - textBounds.height() / 2f - textBounds.top;
        canvas.drawText(text, centerX, textY, textPaint);
    }
    // endregion

    // region Public methods
    public final void drawBookmarks(Canvas canvas, float top, float bottom, int paddingLeft,
                                    int trackWidth) {
        int max = getMax();
        for (Bookmark bookmark : bookmarks) {
            int seconds = MediaItemFactory.getClampedSeconds(bookmark.getMarkPosition(), totalMillis);
            float pos = seconds / (float) max;
            float x = paddingLeft + pos * trackWidth;
            // Clamping keeps markers at the track ends for positions beyond the duration.
            x = Math.max(paddingLeft, Math.min(paddingLeft + trackWidth, x));

            // Draw small vertical line
            float lineTop = top - markerWidth / 2;
            float lineBottom = bottom + markerWidth / 2;
            canvas.drawLine(x, lineTop, x, lineBottom, markerPaint);

            // Draw icon
            if (bookmarkIcon != null) {
                float iconTop = lineTop - iconSize - iconGap;
                float iconLeft = x - iconSize / 2;
                iconBounds.set((int) iconLeft, (int) iconTop,
                        (int) (iconLeft + iconSize), (int) (iconTop + iconSize));
                // save/restore pairs the clip with this icon only, so later drawing is not cut to
                // its rectangle.
                canvas.save();
                canvas.clipRect(iconBounds);
                bookmarkIcon.setBounds(iconBounds);
                bookmarkIcon.draw(canvas);
                canvas.restore();
            }
        }
    }

    public void setBookmarks(List<Bookmark> newBookmarks) {
        // A null list just clears the bookmarks.
        bookmarks.clear();
        if (newBookmarks != null) {
            bookmarks.addAll(newBookmarks);
        }
        invalidate();
    }

    public void setTotalMillis(long millis) {
        totalMillis = millis;
        Logger2 logger = MediaItemFactory.LOGGER;
        int max;
        if (millis <= 0) {
            max = 0;
        } else {
            // Milliseconds are truncated to seconds. For example, 125500 ms gives max 125.
            long seconds = millis / 1000;
            // Durations longer than Integer.MAX_VALUE seconds are capped so the cast cannot
            // overflow.
            if (seconds > Integer.MAX_VALUE) {
                max = Integer.MAX_VALUE;
            } else {
                max = (int) seconds;
            }
        }
        // A zero or sub-second duration (for example 999 ms, which is 0 s) still yields max 1, so
        // the divisions by getMax() stay defined.
        if (max <= 0) max = 1; // Ensure valid range
        setMax(max);
        invalidate();
    }

    /** A-B loop points in milliseconds; -1 leaves a point unset. */
    public void setAbLoopRange(long startMillis, long endMillis) {
        // Values are stored as given. onDraw clamps them to the duration through
        // getClampedSeconds.
        loopStartMillis = startMillis;
        loopEndMillis = endMillis;
        invalidate();
    }

    public void setOnBookmarkFlagClickListener(OnBookmarkFlagClickListener l) {
        this.bookmarkFlagClickListener = l;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // The caller's listener is kept aside, and the seek bar gets a wrapper that may snap the
        // progress before passing it on.
        this.externalChangeListener = l;

        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                List<Bookmark> bookmarkList = bookmarks;
                // Programmatic changes, and drags with no duration or bookmarks, are forwarded
                // unchanged. If the nested setProgress below reports back through here with
                // fromUser false, it takes this branch, so snapping cannot recurse.
                if (!fromUser || totalMillis <= 0 || bookmarkList.isEmpty()) {
                    if (externalChangeListener != null) {
                        externalChangeListener.onProgressChanged(seekBar, progress, fromUser);
                    }
                    return;
                }

                int newProgress = progress;

                if (totalMillis > 0 && !bookmarkList.isEmpty()) {
                    int w = getWidth();
                    int paddingLeft = getPaddingLeft();
                    int paddingRight = getPaddingRight();
                    int trackWidth = w - paddingLeft - paddingRight;

                    Drawable thumb = getThumb();
                    int thumbW = thumb != null ? thumb.getIntrinsicWidth() : 0;

                    int max = getMax();
                    // Snapping compares pixel distances, so the same threshold covers more seconds
                    // on a narrow bar. For example, 400px for 200s is 2px per second, and at
                    // density 2 a 20px threshold spans under 10 s.
                    float currentX = paddingLeft + ((float) progress / max) * trackWidth;
                    Bookmark closestBookmark = null;
                    // Starting at snapThreshold means a bookmark qualifies only when it is
                    // strictly closer than the threshold. The nearest such bookmark wins, and on a
                    // tie the earlier one in the list.
                    float minDistance = snapThreshold;

                    for (Bookmark bookmark : bookmarkList) {
                        int seconds = MediaItemFactory.getClampedSeconds(bookmark.getMarkPosition(), totalMillis);
                        float pos = seconds / (float) max;
                        float bookmarkX = paddingLeft + pos * trackWidth;

                        float distance = Math.abs(currentX - bookmarkX);
                        if (distance < minDistance) {
                            minDistance = distance;
                            closestBookmark = bookmark;
                        }
                    }

                    if (closestBookmark != null) {
                        newProgress =
                                MediaItemFactory.getClampedSeconds(closestBookmark.getMarkPosition(), totalMillis);
                    }
                }

                // After a snap the listener gets the bookmark's progress, still marked as from the
                // user, instead of the raw drag value.
                if (newProgress != progress) {
                    AbLoopSeekBar.this.setProgress(newProgress);
                    if (externalChangeListener != null) {
                        externalChangeListener.onProgressChanged(seekBar, newProgress, fromUser);
                    }
                } else if (externalChangeListener != null) {
                    externalChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            // Start and stop tracking pass straight through to the caller's listener, if one is
            // set.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (externalChangeListener != null) {
                    externalChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (externalChangeListener != null) {
                    externalChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }
    // endregion

    // region Callback interface
    public interface OnBookmarkFlagClickListener {
        void onBookmarkFlagClick(Bookmark bookmark);
    }

}
