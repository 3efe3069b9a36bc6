/*
 * Bundles three unrelated callbacks: a selection result check, a provider of the app's target SDK
 * level as text, and an insets listener that pads a view from the window insets.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import action.ActionSource;
import appinfo.AppInfoReader;
import insets.InsetsListener;
import insets.SystemInsets;
import selection.SelectionSource;
import spacing.InsetValues;

public final class WindowInsetsHandler implements InsetsListener, SelectionSource.ResultListener, AppInfoReader.Provider {

    /**
     * The cast throws ClassCastException for anything but an ActionSource, and getClass() throws
     * NullPointerException for null; otherwise nothing happens.
     */
    @Override // selection.SelectionSource.ResultListener
    public void invoke(Object obj) {
        ((ActionSource) obj).getClass();
    }

    @Override // appinfo.AppInfoReader.Provider
    public String provide(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Returns the target SDK level as decimal text, or an empty string when there is no
        // application info.
        if (applicationInfo != null) {
            return String.valueOf(applicationInfo.targetSdkVersion);
        }
        return "";
    }

    @Override // insets.InsetsListener
    public SystemInsets onApplyInsets(View view, SystemInsets windowInsets) {
        SystemInsets.Impl insetsImpl = windowInsets.impl;

        InsetValues topInsets = insetsImpl.getInsets(519);

        InsetValues bottomInsets = insetsImpl.getInsets(2);
        int top = topInsets.top;
        // Padding is set only when the top inset is positive. Left and right are forced to 0, and
        // the bottom comes from the second inset lookup. With a top of 0 the view keeps its
        // current padding.
        if (top > 0) {
            view.setPadding(0, top, 0, bottomInsets.bottom);
        }
        // The same insets object is returned, so the insets are passed on unchanged.
        return windowInsets;
    }
}
