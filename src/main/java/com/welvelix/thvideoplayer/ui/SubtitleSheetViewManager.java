package com.welvelix.thvideoplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.ui.view.SubtitleFileBrowserSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleLanguageSelectSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleSettingSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleStyleSheetView;

import java.util.Stack;

/**
 * Manages the stack of subtitle sheet views for video player
 * Ensures proper show/hide and only one sheet is visible at a time
 * Handles the back key to close the top-most view
 */
public class SubtitleSheetViewManager {
    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleSheetViewManager");

    /**
     * Base interface for all sheet views that can be shown/hidden
     */
    public interface SheetView {
        void show();
        void hide();
        void unhide();
        void dismiss();
        void setOnKeyListener(View.OnKeyListener listener);
        void setOnDismissListener(SubtitleSheetViewManager.OnDismissListener listener);
    }

    /**
     * Callback interface for sheet view dismissal
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    // Stack to store the currently visible sheet views (only top-most is visible, others are hidden)
    private final Stack<SheetViewWrapper> mSheetViewStack = new Stack<>();

    // Content top layer for showing sheet views
    private ViewGroup mContentTopLayer;

    /**
     * Process-wide instance; the context passed on the first call decides the initial content
     * layer, and an Activity context passed on a later call replaces it once the old layer has
     * been detached (its activity destroyed).
     */
    private static SubtitleSheetViewManager sInstance;

    /**
     * A non-Activity context leaves the content layer null until a sheet view supplies one from
     * its own Activity.
     */
    private SubtitleSheetViewManager(Context context) {
        if (context instanceof Activity) {
            mContentTopLayer = ((Activity) context).getWindow().findViewById(android.R.id.content);
        }
    }

    /**
     * Get the singleton instance of SubtitleSheetViewManager
     */
    public static synchronized SubtitleSheetViewManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SubtitleSheetViewManager(context);
        } else if (context instanceof Activity) {
            ViewGroup content = ((Activity) context).getWindow().findViewById(android.R.id.content);
            if (content != sInstance.mContentTopLayer && (sInstance.mContentTopLayer == null
                    || !sInstance.mContentTopLayer.isAttachedToWindow())) {
                sInstance.mSheetViewStack.clear();
                sInstance.mContentTopLayer = content;
            }
        }
        return sInstance;
    }

    /**
     * Resolve the content layer from the sheet view's activity when it has not been set yet.
     */
    private void ensureContentTopLayerFromSheet(SheetView sheetView) {
        if (mContentTopLayer != null) {
            return;
        }
        if (!(sheetView instanceof View)) {
            return;
        }
        Context viewContext = ((View) sheetView).getContext();

        if (viewContext instanceof Activity) {
            Activity activity = (Activity) viewContext;
            ViewGroup content = activity.getWindow().findViewById(android.R.id.content);
            if (content != null) {
                mContentTopLayer = content;
                gDebug.d("ensureContentTopLayerFromSheet: resolved from sheet context");
            }
        }
    }

    /**
     * Show a sheet view on top of the stack
     * Only the top-most view is shown, all others are hidden
     */
    public void showSheetView(SheetView sheetView) {
        // A null sheet is ignored without touching the stack.
        if (sheetView == null) {
            return;
        }

        ensureContentTopLayerFromSheet(sheetView);
        // Without a content layer nothing is pushed, so the stack never holds a sheet that could
        // not be shown.
        if (mContentTopLayer == null) {
            gDebug.w("showSheetView: mContentTopLayer is null, skip (instance may have been created with non-Activity context)");
            return;
        }

        // Hide current top view if exists
        if (!mSheetViewStack.isEmpty()) {
            SheetViewWrapper currentTop = mSheetViewStack.peek();
            currentTop.sheetView.hide();
        }

        // Add to stack
        SheetViewWrapper wrapper = new SheetViewWrapper(sheetView);
        mSheetViewStack.push(wrapper);

        // Setup dismiss listener
        sheetView.setOnDismissListener(() -> handleSheetDismissed(sheetView));

        // Show the new view
        sheetView.show();

        // Setup key listener for back key handling
        sheetView.setOnKeyListener(mOnKeyListener);
    }

    /**
     * Handle sheet view dismissed
     * Remove it from stack and unhide the top view if exists
     */
    private void handleSheetDismissed(SheetView sheetView) {
        // Find and remove the dismissed view from stack
        for (int i = mSheetViewStack.size() - 1; i >= 0; i--) {
            SheetViewWrapper wrapper = mSheetViewStack.get(i);
            if (wrapper.sheetView == sheetView) {
                mSheetViewStack.remove(i);
                // Unhide the new top if exists
                if (!mSheetViewStack.isEmpty()) {
                    SheetViewWrapper newTop = mSheetViewStack.peek();
                    newTop.sheetView.unhide();
                }
                break;
            }
        }
    }

    /**
     * Handle back key press
     * Close the top-most view
     * @return true if a view was closed, false if stack is empty
     */
    public boolean handleBackPress() {
        if (mSheetViewStack.isEmpty()) {
            return false;
        }

        // Pop and dismiss the top-most view
        SheetViewWrapper top = mSheetViewStack.pop();
        top.sheetView.hide();
        top.sheetView.dismiss();

        // Unhide the new top view if exists
        if (!mSheetViewStack.isEmpty()) {
            SheetViewWrapper newTop = mSheetViewStack.peek();
            newTop.sheetView.unhide();
        }

        return true;
    }

    // Key listener for back key handling
    private final View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacts only to ACTION_UP so that one press closes one sheet instead of two, one for
            // each of the down and up events.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                return handleBackPress();
            }
            return false;
        }
    };

    /**
     * Dismiss all views and clear the stack
     */
    public void dismissAll() {
        // Without a content layer nothing was ever pushed, so there is nothing to clear.
        if (mContentTopLayer == null) {
            return;
        }

        // Remove all views from the container
        while (!mSheetViewStack.isEmpty()) {
            SheetViewWrapper wrapper = mSheetViewStack.pop();
            wrapper.sheetView.hide();
            // Remove view from container immediately instead of using dismiss()
            if (wrapper.sheetView instanceof View) {
                View view = (View) wrapper.sheetView;
                view.clearAnimation();
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            } else {
                wrapper.sheetView.dismiss();
            }
        }
    }

    /**
     * Dismiss all sheet views above the SubtitleSettingSheetView
     * Returns the SubtitleSettingSheetView if found, otherwise dismisses all and returns null
     */
    @Nullable
    public SubtitleSettingSheetView dismissAllSubtitleViewsExceptMain() {

        // First, find the SubtitleSettingSheetView (main view)
        SubtitleSettingSheetView mainView = null;
        int mainViewIndex = -1;
        for (int i = mSheetViewStack.size() - 1; i >= 0; i--) {
            SheetViewWrapper wrapper = mSheetViewStack.get(i);
            if (wrapper.sheetView instanceof SubtitleSettingSheetView) {
                mainView = (SubtitleSettingSheetView) wrapper.sheetView;
                mainViewIndex = i;
                break;
            }
        }

        // Dismiss all views from top to bottom until we reach the SubtitleSettingSheetView
        while (!mSheetViewStack.isEmpty() && mSheetViewStack.size() > mainViewIndex + 1) {
            SheetViewWrapper wrapper = mSheetViewStack.pop();
            // Hide the view first
            wrapper.sheetView.hide();
            // Remove view from container immediately instead of using dismiss()
            if (wrapper.sheetView instanceof View) {
                View view = (View) wrapper.sheetView;
                view.clearAnimation();
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            } else {
                wrapper.sheetView.dismiss();
            }
        }

        // Show the main view if found
        if (mainView != null) {
            // Unhide first
            SheetViewWrapper mainWrapper = mSheetViewStack.get(mainViewIndex);
            mainWrapper.sheetView.unhide();
            // Switch to the main page
            mainView.showMainView();
            return mainView;
        } else {
            // The stack is already empty at this point; this call only repeats the clearing when
            // the content layer is set.
            dismissAll();
            return null;
        }
    }

    /**
     * Get the SubtitleSettingSheetView from the stack, if exists
     * Returns null if not found
     */
    @Nullable
    public SubtitleSettingSheetView getSubtitleSettingSheetView() {
        for (int i = mSheetViewStack.size() - 1; i >= 0; i--) {
            SheetViewWrapper wrapper = mSheetViewStack.get(i);
            if (wrapper.sheetView instanceof SubtitleSettingSheetView) {
                return (SubtitleSettingSheetView) wrapper.sheetView;
            }
        }
        return null;
    }

    /**
     * Wrapper class to store sheet view reference
     */
    public static class SheetViewWrapper {
        private final SheetView sheetView;

        public SheetViewWrapper(SheetView sheetView) {
            this.sheetView = sheetView;
        }
    }

    /**
     * Handle orientation change for all views in the stack
     */
    public void onOrientationChanged() {
        // Update all views in the stack
        for (SheetViewWrapper wrapper : mSheetViewStack) {
            if (wrapper.sheetView instanceof SubtitleSettingSheetView) {
                ((SubtitleSettingSheetView) wrapper.sheetView).onOrientationChanged();
            } else if (wrapper.sheetView instanceof SubtitleFileBrowserSheetView) {
                ((SubtitleFileBrowserSheetView) wrapper.sheetView).updateLayout();
            } else if (wrapper.sheetView instanceof SubtitleStyleSheetView) {
                ((SubtitleStyleSheetView) wrapper.sheetView).updateLayoutForOrientation();
            } else if (wrapper.sheetView instanceof SubtitleOnlineSearchSheetView) {
                ((SubtitleOnlineSearchSheetView) wrapper.sheetView).layoutSheet();
            } else if (wrapper.sheetView instanceof SubtitleLanguageSelectSheetView) {
                ((SubtitleLanguageSelectSheetView) wrapper.sheetView).onOrientationChanged();
            } else if (wrapper.sheetView instanceof SubtitleSearchResultSheetView) {
                ((SubtitleSearchResultSheetView) wrapper.sheetView).updateLayoutForOrientation();
            }
        }
    }
}
