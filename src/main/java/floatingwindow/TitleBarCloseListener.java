/*
 * Click listener that passes a tap on the title bar to its onBackClickListener, read at click
 * time; with no listener set, the tap does nothing.
 */
package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.BottomSheetTitleBar;

/**
 * Forwards title-bar clicks from {@link BottomSheetTitleBar} to its back-click
 * listener.
 */
public final class TitleBarCloseListener implements View.OnClickListener {
    public final BottomSheetTitleBar titleBar;

    public TitleBarCloseListener(BottomSheetTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.onBackClickListener != null) {
            titleBar.onBackClickListener.onBackClick();
        }
    }
}
