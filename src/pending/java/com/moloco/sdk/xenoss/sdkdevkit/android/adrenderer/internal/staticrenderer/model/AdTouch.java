/*
 * Immutable record of a touch on an ad view: the view's position and size, plus the touch
 * coordinates. All six values take part in equality, hashing and the text form.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.model;

import d.b_2;

import m0.h1_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdTouch {

    public final int touchX;

    public final int touchY;

    public final int viewPositionX;

    public final int viewPositionY;

    public final int viewSizeHeight;

    public final int viewSizeWidth;

    /**
     * The size is given height first, then width, and the touch point comes last. Positional
     * callers that swap width and height get a different, non-equal AdTouch.
     */
    public AdTouch(int viewPositionX, int viewPositionY, int viewSizeHeight, int viewSizeWidth, int touchX, int touchY) {
        this.viewPositionX = viewPositionX;
        this.viewPositionY = viewPositionY;
        this.viewSizeHeight = viewSizeHeight;
        this.viewSizeWidth = viewSizeWidth;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdTouch)) {
            return false;
        }
        AdTouch adTouch = (AdTouch) obj;
        // Two touches are equal only when all six integers match; for example, the same view
        // touched at (10, 20) and at (20, 10) gives unequal objects.
        return this.viewPositionX == adTouch.viewPositionX
                && this.viewPositionY == adTouch.viewPositionY
                && this.viewSizeHeight == adTouch.viewSizeHeight
                && this.viewSizeWidth == adTouch.viewSizeWidth
                && this.touchX == adTouch.touchX
                && this.touchY == adTouch.touchY;
    }

    @Override
    public final int hashCode() {
        // The hash folds the fields in constructor order, starting from viewPositionX, and adds
        // touchY's hash last. Every field used by equals feeds it.
        return Integer.hashCode(this.touchY)
                + h1_2.a(
                        this.touchX,
                        h1_2.a(
                                this.viewSizeWidth,
                                h1_2.a(
                                        this.viewSizeHeight,
                                        h1_2.a(
                                                this.viewPositionY,
                                                Integer.hashCode(this.viewPositionX) * 31,
                                                31),
                                        31),
                                31),
                        31);
    }

    @Override
    @NotNull
    public final String toString() {
        // The text lists the fields in constructor order, ending with touchY and a closing
        // parenthesis.
        return b_2.b(
                new StringBuilder("AdTouch(viewPositionX=").append(this.viewPositionX)
                        .append(", viewPositionY=").append(this.viewPositionY)
                        .append(", viewSizeHeight=").append(this.viewSizeHeight)
                        .append(", viewSizeWidth=").append(this.viewSizeWidth)
                        .append(", touchX=").append(this.touchX)
                        .append(", touchY="),
                this.touchY,
                ')');
    }
}
