/*
 * Keeps a stack of sheets shown over an activity's content view so that only the top sheet is
 * active. Showing a sheet suspends the previous top. Closing one, by the back key or through its
 * own dismiss callback, resumes the sheet beneath. One shared instance holds both the content
 * layer and the stack. showSheet must resolve a content layer before it pushes anything.
 */
package subtitle;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.Stack;

import app.logging.Logger2;

import floatingwindow.WebSheet;

public final class SubtitleSheetViewManager {
    /**
     * Shared instance, created and updated only through getInstance.
     */
    public static SubtitleSheetViewManager instance;
    public static final Logger2 log = new Logger2("SubtitleSheetViewManager");
    /**
     * Null when the instance was built from a non-Activity context; showSheet then tries to
     * resolve it from the sheet's own context.
     */
    public ViewGroup contentLayer;
    /**
     * The top entry is the active sheet, and every entry below it has been suspended.
     */
    public final Stack<SheetEntry> sheetStack = new Stack<>();

    public static final class SheetEntry {

        public final FrameLayout sheet;

        public SheetEntry(SubtitleSheet subtitleSheet) {
            // This cast requires each SubtitleSheet implementation to be a FrameLayout; any other
            // type throws ClassCastException here.
            this.sheet = (FrameLayout) subtitleSheet;
        }
    }

    // closes the top sheet when the back key is released
    public final View.OnKeyListener keyListener = (view, keyCode, event) -> {
        // Acting only on ACTION_UP closes one sheet per press, since a press also delivers
        // ACTION_DOWN. Returning false when nothing was closed lets the back key reach other
        // handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return dismissTop();
        }
        return false;
    };

    public SubtitleSheetViewManager(Context context) {
        if (context instanceof Activity) {
            this.contentLayer = (ViewGroup) ((Activity) context).getWindow().findViewById(android.R.id.content);
        }
    }

    /**
     * The first caller's context decides the content layer; a later Activity context replaces it,
     * and drops the stacked sheets, once the old layer has been detached (its activity destroyed).
     */
    public static synchronized SubtitleSheetViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new SubtitleSheetViewManager(context);
        } else if (context instanceof Activity) {
            ViewGroup content = (ViewGroup) ((Activity) context).getWindow().findViewById(android.R.id.content);
            // Replacement needs a different content view and an old layer that is missing or
            // detached. For example, while the first activity is still attached, a second
            // activity's call keeps the old layer and stack.
            if (content != instance.contentLayer && (instance.contentLayer == null || !instance.contentLayer.isAttachedToWindow())) {
                // Stacked sheets belong to the detached layer, so they are dropped without being
                // dismissed.
                instance.sheetStack.clear();
                instance.contentLayer = content;
            }
        }
        return instance;
    }


    @Nullable
    public final WebSheet findTopWebSheet() {
        // Scans from the top down, so the WebSheet nearest the top wins; returns null on an empty
        // stack or when none is a WebSheet.
        for (int size = this.sheetStack.size() - 1; size >= 0; size--) {
            FrameLayout frameLayout = this.sheetStack.get(size).sheet;
            if (frameLayout instanceof WebSheet) {
                return (WebSheet) frameLayout;
            }
        }
        return null;
    }

    public final boolean dismissTop() {
        if (this.sheetStack.isEmpty()) {
            return false;
        }
        this.sheetStack.size();
        // The sheet is popped before dismiss. If dismiss calls the listener installed in
        // showSheet, that callback finds no entry for it and resumes nothing a second time.
        SheetEntry sheetEntry = this.sheetStack.pop();
        FrameLayout frameLayout = sheetEntry.sheet;
        ((SubtitleSheet) frameLayout).suspend();
        ((SubtitleSheet) frameLayout).dismiss();
        // Still returns true on an empty stack, so the back key counts as consumed.
        if (this.sheetStack.isEmpty()) {
            return true;
        }
        ((SubtitleSheet) this.sheetStack.peek().sheet).resume();
        return true;
    }

    public final void showSheet(SubtitleSheet subtitleSheet) {
        Context context;
        // Lazy fallback for an instance created without an Activity context.
        if (this.contentLayer == null) {
            context = ((View) subtitleSheet).getContext();
            if (context instanceof Activity) {
                ViewGroup viewGroup = (ViewGroup) ((Activity) context).getWindow().findViewById(android.R.id.content);
                if (viewGroup != null) {
                    this.contentLayer = viewGroup;
                    log.info("ensureContentTopLayerFromSheet: resolved from sheet context");
                }
            }
        }
        if (this.contentLayer == null) {
            log.warn("showSheetView: mContentTopLayer is null, skip (instance may have been created with non-Activity context)", null);
            return;
        }
        // The current top is suspended before the new sheet covers it.
        if (!this.sheetStack.isEmpty()) {
            SheetEntry sheetEntry = this.sheetStack.peek();
            ((SubtitleSheet) sheetEntry.sheet).suspend();
        }
        this.sheetStack.push(new SheetEntry(subtitleSheet));
        // Ties the sheet's own dismissal back to this stack, so a sheet closed without the back
        // key is still removed and the sheet below it resumed.
        subtitleSheet.setOnDismissListener(new SubtitleUpdateCallback(this, subtitleSheet));
        subtitleSheet.show();
        subtitleSheet.setOnKeyListener(this.keyListener);
    }

    public static interface DismissListener {
        void onDismiss();
    }

    /**
     * Implementations must also be FrameLayouts, which the casts here and in
     * SubtitleUpdateCallback require, and Views for getContext in showSheet.
     */
    public static interface SubtitleSheet {
        void dismiss();

        void resume();

        void setOnDismissListener(DismissListener listener);

        void setOnKeyListener(View.OnKeyListener onKeyListener);

        void show();

        void suspend();
    }
}
