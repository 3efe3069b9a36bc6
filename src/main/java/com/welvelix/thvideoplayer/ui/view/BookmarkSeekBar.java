/*
 * Draws bookmark poles and flag icons over a seek bar whose progress is in seconds, and lets a tap
 * on a flag jump to that bookmark. setTotalDuration sets the maximum from a millisecond duration.
 * setBookmarks supplies the list that onDraw, the hit test and the snap logic all read, each
 * placing a bookmark at progress / max × usable width plus left padding. The wrapper installed by
 * setOnSeekBarChangeListener snaps user drags to a nearby bookmark before forwarding them.
 * onTouchEvent consumes a down on a flag and the rest of that gesture.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import app.cast.MediaItemFactory;

import java.util.ArrayList;
import java.util.List;

import com.welvelix.thvideoplayer.model.Bookmark;

import oneplayer.local.web.video.player.downloader.vault.R;

public class BookmarkSeekBar extends AppCompatSeekBar {

    // 书签旗帜点击回调
    public OnBookmarkFlagClickListener bookmarkFlagClickListener;

    /**
     * Duration in milliseconds; while it is zero or less, drawing, flag hits and snapping are all
     * skipped.
     */
    public long totalDuration = 0;
    /**
     * Order matters: the flag hit test returns the first match in this order, and snapping keeps
     * the earlier of two equally close bookmarks because it only replaces on a strictly smaller
     * distance.
     */
    public final ArrayList<Bookmark> bookmarks = new ArrayList<>();

    public final Paint linePaint;

    /**
     * flagSize, flagGap, snapDistance, strokeWidth and lineHeight are pixel values converted from
     * dp once in the constructor, so a density change after construction is not picked up.
     */
    public final float flagSize;
    public final float flagGap;
    public final Rect flagBounds;

    /**
     * Compared against on-screen pixel distance, not progress units, so how many seconds it covers
     * depends on the view width and the duration.
     */
    public final float snapDistance;

    // 书签旗帜Drawable
    public final Drawable flagDrawable;

    // SeekBar 进度变化监听
    public OnSeekBarChangeListener seekBarChangeListener;

    /**
     * Stroke width of the bookmark pole; the paint's FILL style does not affect drawLine, which
     * uses this width.
     */
    public final float strokeWidth;

    /**
     * Extra pole length, split half above and half below the 3dp band around the vertical centre.
     */
    public final float lineHeight;

    /**
     * Set when an ACTION_DOWN landed on a flag; it stays set until that gesture's UP or CANCEL so
     * those events never reach the base class.
     */
    private boolean flagTouchActive;

    public BookmarkSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // 默认 max=1，避免未初始化时除零
        setMax(1);

        this.strokeWidth = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
        this.lineHeight = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());

        // 旗帜尺寸与行间距（可入参化）
        this.flagSize = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());
        this.flagGap = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());

        // 吸附距离：手指离书签多近时自动吸附（可入参化）
        this.snapDistance = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getContext().getColor(R.color.primary_color)); // 旗杆颜色
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(this.strokeWidth);

        // Bounds set here are only a starting size; drawBookmark resets them to each flag's
        // position before every draw.
        flagDrawable = getContext().getDrawable(R.drawable.ic_vector_small_bookmark);
        if (flagDrawable != null) {
            int fs = (int) flagSize;
            flagDrawable.setBounds(0, 0, fs, fs);
        }
        flagBounds = new Rect();
    }

    // ---- 对外 API ----

    public void setTotalDuration(long durationMs) {
        this.totalDuration = durationMs;
        // 毫秒转秒，超出 int 范围时截断
        int seconds;
        // Progress is in whole seconds: 90_500 ms gives max 90, while 500 ms or any value at or
        // below zero leaves max at 1.
        if (durationMs <= 0) {
            seconds = 0;
        } else {
            long totalSeconds = durationMs / 1000;
            // Durations past Integer.MAX_VALUE seconds are capped there instead of wrapping
            // negative on the int cast.
            seconds = totalSeconds > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) totalSeconds;
        }
        // Keeps max at least 1 because getMax is used as a divisor when placing bookmarks.
        setMax(seconds <= 0 ? 1 : seconds);

        this.invalidate();
    }

    /**
     * Copies the given bookmarks into this view's own list; null just empties it, which hides all
     * flags.
     */
    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks.clear();
        if (bookmarks != null) this.bookmarks.addAll(bookmarks);
        invalidate();
    }

    public void setOnBookmarkFlagClickListener(OnBookmarkFlagClickListener listener) {
        this.bookmarkFlagClickListener = listener;
    }

    /**
     * 拦截原有 OnSeekBarChangeListener，注入吸附书签的逻辑
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Snapping exists only inside the wrapper registered here, so it is active only after this
        // method has been called at least once, even with a null listener.
        this.seekBarChangeListener = listener;

        // 内部包一层，在 onProgressChanged 中做书签吸附
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user-driven changes are snapped; programmatic changes pass straight through
                // to the caller's listener.
                if (fromUser && totalDuration > 0 && !bookmarks.isEmpty()) {
                    // 检查是否靠近某个书签，如果是则吸附
                    int snapped = progress;
                    if (totalDuration > 0 && !bookmarks.isEmpty()) {
                        int w = getWidth();
                        int pl = getPaddingLeft();
                        int pr = getPaddingRight();
                        Drawable thumb = getThumb();
                        int thumbW = thumb != null ? thumb.getIntrinsicWidth() : 0;
                        // Usable width here also subtracts the thumb width and offsets by half of
                        // it. Example: width 1000 px, no padding or thumb, max 100, progress 50
                        // gives x = 500.
                        int usable = w - pl - pr - thumbW;
                        float horizontalPadding = thumbW / 2f + pl;
                        float progressX = progress / (float) getMax() * usable + horizontalPadding;
                        // Only bookmarks strictly closer than snapDistance qualify. At density 2,
                        // snapDistance is 20 px, so with the numbers above a bookmark at 52 (x =
                        // 520, 20 px away) is not snapped to, while one at 51 (10 px) is.
                        float closest = snapDistance;

                        Bookmark nearest = null;
                        for (Object o : bookmarks) {
                            Bookmark bookmark = (Bookmark) o;
                            float bx = MediaItemFactory.getClampedSeconds(bookmark.getMarkPosition(), totalDuration) / (float) getMax() * usable + horizontalPadding;
                            float dist = Math.abs(progressX - bx);
                            if (dist < closest) {
                                closest = dist;
                                nearest = bookmark;
                            }
                        }
                        if (nearest != null) {
                            snapped = MediaItemFactory.getClampedSeconds(nearest.getMarkPosition(), totalDuration);
                        }
                    }
                    if (snapped != progress) {
                        // 程序性移动 thumb 到书签
                        setProgress(snapped);
                        if (seekBarChangeListener != null) {
                            // The caller sees the snapped value with the original fromUser flag,
                            // then the raw progress is not forwarded.
                            seekBarChangeListener.onProgressChanged(seekBar, snapped, fromUser);
                        }
                        return;
                    }
                }
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekBarChangeListener != null) seekBarChangeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBarChangeListener != null) seekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    // ---- 绘制 ----

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // super.onDraw has already drawn the bar, so returning early leaves a plain seek bar.
        if (bookmarks.isEmpty() || totalDuration <= 0) return;

        int w = getWidth();
        int h = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // Unlike the snap logic, drawing and hit testing use the full width between the paddings,
        // with x starting at paddingLeft.
        int usable = w - paddingLeft - paddingRight;

        Drawable thumb = getThumb();
        int thumbW = thumb != null ? thumb.getIntrinsicWidth() : 0;
        float horizontalPadding = paddingLeft;

        // 旗杆绘制范围：进度条中心上下各 1.5dp
        float lineTop = h / 2f - android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()) / 2f;
        float lineBottom = h / 2f + android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()) / 2f;

        // 画书签旗杆和旗帜
        int maxP = getMax();
        for (Bookmark bookmark : bookmarks) {
            float x = MediaItemFactory.getClampedSeconds(bookmark.getMarkPosition(), totalDuration) / (float) maxP * usable + horizontalPadding;
            // 夹紧到有效范围
            x = Math.max(paddingLeft, Math.min(paddingLeft + usable, x));
            drawBookmark(canvas, x, lineTop, lineBottom);
        }
    }

    public void drawBookmark(Canvas canvas, float x, float lineTop, float lineBottom) {
        // 画旗杆
        canvas.drawLine(x, lineTop - lineHeight / 2, x, lineBottom + lineHeight / 2, linePaint);

        // 画旗帜图标
        if (flagDrawable != null) {
            // The flag sits flagGap above the pole's top: for h = 48dp, flagTop = 22.5 − 2 − 16 −
            // 4 = 0.5dp, and it ends at 16.5dp.
            float flagTop = lineTop - lineHeight / 2 - flagSize - flagGap;
            float flagLeft = x - flagSize / 2;
            flagBounds.set((int) flagLeft, (int) flagTop, (int) (flagLeft + flagSize), (int) (flagTop + flagSize));
            // The clip keeps the drawable inside its flag square; restore removes the clip so
            // later drawing is not cut off.
            canvas.save();
            canvas.clipRect(flagBounds);
            flagDrawable.setBounds(flagBounds);
            flagDrawable.draw(canvas);
            canvas.restore();
        }
    }

    // ---- 触摸事件 ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves and releases that follow a down consumed on a flag are also consumed.
        if (flagTouchActive && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // Every non-down event of a flag gesture is swallowed, so the base seek bar never gets
            // a move or up without its own down.
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                flagTouchActive = false;
            }
            return true;
        }
        // A new down always ends any earlier flag gesture before it is tested again.
        flagTouchActive = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN && !bookmarks.isEmpty() && totalDuration > 0) {
            float touchX = event.getX();
            float touchY = event.getY();

            // 检查是否点击了书签旗帜（只检查上方范围）
            Bookmark hitBookmark = findBookmarkFlagAt(touchX, touchY);
            if (hitBookmark != null) {
                int timePosition = MediaItemFactory.getClampedSeconds(hitBookmark.getMarkPosition(), totalDuration);

                // 移动 thumb 到书签位置
                setProgress(timePosition);

                if (bookmarkFlagClickListener != null) {
                    bookmarkFlagClickListener.onBookmarkFlagClick(hitBookmark);
                }

                // 通知监听器
                if (seekBarChangeListener != null) {
                    // Called directly with fromUser true so the caller's listener treats the jump
                    // as a user seek.
                    seekBarChangeListener.onProgressChanged(this, timePosition, true);
                }
                flagTouchActive = true;
                return true;
            }
        }
        // Downs that miss every flag, and all events while there is no duration or no bookmarks,
        // go to normal seek bar handling.
        return super.onTouchEvent(event);
    }

    // ---- 辅助方法 ----

    /**
     * 查找给定坐标下是否点击了书签旗帜
     */
    private Bookmark findBookmarkFlagAt(float touchX, float touchY) {
        if (bookmarks.isEmpty() || totalDuration <= 0) return null;

        int w = getWidth();
        int h = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int usable = w - paddingLeft - paddingRight;

        Drawable thumb = getThumb();
        int thumbW = thumb != null ? thumb.getIntrinsicWidth() : 0;
        float horizontalPadding = paddingLeft;

        // 旗帜的垂直范围（只在上方，与drawBookmark中的范围一致）
        float lineTop = h / 2f - android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()) / 2f;
        // Uses the same vertical maths as onDraw and drawBookmark, so the hit box lines up with
        // the drawn flag icon.
        float flagTop = lineTop - lineHeight / 2 - flagSize - flagGap;
        float flagBottom = flagTop + flagSize;

        // 点击检测容差（扩大点击区域，提高触摸体验）
        float flagHitTolerance = flagSize * 2f;

        int maxP = getMax();
        for (Bookmark bookmark : bookmarks) {
            // 计算书签位置
            float bx = MediaItemFactory.getClampedSeconds(bookmark.getMarkPosition(), totalDuration) / (float) maxP * usable + horizontalPadding;
            bx = Math.max(paddingLeft, Math.min(paddingLeft + usable, bx));

            // 检查是否在书签旗帜范围内
            boolean hitX = touchX >= bx - flagHitTolerance / 2 && touchX <= bx + flagHitTolerance / 2;
            boolean hitY = touchY >= flagTop && touchY <= flagBottom;
            if (hitX && hitY) {
                // The first bookmark in list order whose box contains the touch wins, even if a
                // later one is closer.
                return bookmark;
            }
        }
        return null;
    }

    // ---- 监听器接口 ----

    public interface OnBookmarkFlagClickListener {
        /**
         * 书签旗帜被点击
         */
        void onBookmarkFlagClick(Bookmark bookmark);
    }
}
