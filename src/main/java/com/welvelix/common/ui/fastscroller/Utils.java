/*
 * Resolves theme color attributes into a ColorStateList or a single color, and loads drawables
 * through AppCompatResources. getColorFromAttrRes builds on getColorStateListFromAttrRes by taking
 * the list's default color.
 */
package com.welvelix.common.ui.fastscroller;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

class Utils {

    public Utils() {}

    @ColorInt
    public static int getColorFromAttrRes(@AttrRes int attrColor, @NonNull Context context) {
        ColorStateList colorStateList = getColorStateListFromAttrRes(attrColor, context);
        if (colorStateList != null) {
            return colorStateList.getDefaultColor();
        }
        // Transparent is the fallback when the attribute yields no color state list.
        return Color.TRANSPARENT;
    }

    @Nullable
    public static ColorStateList getColorStateListFromAttrRes(@AttrRes int attrColor, @NonNull Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attrColor});
        try {
            // A nonzero id means the attribute points at a color resource, possibly a selector,
            // which AppCompatResources inflates; id 0 means an inline value, read straight from
            // the array.
            int id = ta.getResourceId(0, 0);
            if (id != 0) {
                return AppCompatResources.getColorStateList(context, id);
            } else {
                return ta.getColorStateList(0);
            }
        } finally {
            // Recycling in finally releases the TypedArray on both return paths and when
            // resolution throws.
            ta.recycle();
        }
    }

    @Nullable
    public static Drawable getGradientDrawableWithTintAttr(@DrawableRes int drawableResId,
                                                    @AttrRes int tintAttrResId,
                                                    @NonNull Context context) {
        return AppCompatResources.getDrawable(context, drawableResId);
    }
}
