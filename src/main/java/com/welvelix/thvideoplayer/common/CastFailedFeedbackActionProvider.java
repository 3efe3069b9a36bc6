/*
 * Lets the host open a page for reporting a failed cast.
 */
package com.welvelix.thvideoplayer.common;

import android.content.Context;

public interface CastFailedFeedbackActionProvider {
    void openCastFailedFeedbackPage(Context context);
}
