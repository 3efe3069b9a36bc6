/*
 * Pairs a full layout resource with a placeholder resource. The full layout is handed to an
 * AdSize, while both inflate methods use only the placeholder.
 */
package app.ads2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ads2.AdSize;

/**
 * Container for native ad layout and placeholder resources.
 */
public final class AdLayout {

    public final int layoutRes;
    public final int placeholderRes;

    public AdLayout(int layoutRes, int placeholderRes) {
        this.layoutRes = layoutRes;
        this.placeholderRes = placeholderRes;
    }

    public final AdSize toNativeAdSpec() {
        return new AdSize(layoutRes);
    }

    @Nullable
    public final View inflateLayout(Context context) {
        return View.inflate(context, placeholderRes, null);
    }

    public final boolean inflateInto(Context context, ViewGroup container) {
        View inflated = View.inflate(context, placeholderRes, null);
        if (inflated != null) {
            // Existing children are removed only after inflation succeeds, so a null result leaves
            // the container untouched and returns false.
            container.removeAllViews();
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the placeholder spans
            // the container's width.
            container.addView(inflated, new ViewGroup.LayoutParams(-1, -2));
            return true;
        }
        return false;
    }
}
