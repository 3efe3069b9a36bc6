/*
 * Routes a click by the kind fixed at construction. Kind 0 opens a download sheet's choose dialog
 * with argument 2. Every other kind opens the audio player's sleep-timer sheet.
 */
package app.ui2;

import android.view.View;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import app.iptv.ui.AudioTimerClickListener;
import app.logging.Logger2;

public final class ClickHandler2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                DownloadSheetFragment sheetFragment = (DownloadSheetFragment) target;
                Logger2 logger = DownloadSheetFragment.LOG;
                sheetFragment.showChooseDialog(2);
                break;
            }
            default: {
                // The sleep-timer sheet of the audio player, opened as its timer button does.
                new AudioTimerClickListener((ThAudioPlayActivity) target).onClick(v);
                break;
            }
        }
    }
}
