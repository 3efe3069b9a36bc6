/*
 * Turns user drags on a seek bar into seeks for a BookmarkSheetView. The bar's progress is read as
 * whole seconds, stored in the sheet's currentPosition as milliseconds, shown in the sheet's
 * position text and passed to the sheet callback's onSeek.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.widget.SeekBar;
import android.widget.TextView;

import app.cast.MediaItemFactory;
import app.player.fullscreen.PlayProgressListener;
import app.util2.FormatUtils;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final BookmarkSheetView sheetView;

    public ProgressSeekListener(BookmarkSheetView view) {
        this.sheetView = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code is ignored, so moving the bar programmatically never triggers a
        // seek.
        if (fromUser) {
            // The long multiplication avoids int overflow; for example, progress 75 becomes 75000
            // ms.
            long position = progress * 1000L;
            sheetView.currentPosition = position;
            TextView positionView = sheetView.positionText;
            if (positionView != null) {
                positionView.setText(FormatUtils.formatDurationHms(MediaItemFactory.toWholeSeconds(position)));
            }
            // A non-null callback must be a PlayProgressListener, since it is cast before onSeek
            // is called.
            BookmarkSheetView.BookmarkSheetCallback seekListener = sheetView.sheetCallback;
            if (seekListener != null) {
                ((PlayProgressListener) seekListener).onSeek(position);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
