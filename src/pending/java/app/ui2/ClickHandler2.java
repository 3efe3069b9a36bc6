package app.ui2;

import android.view.View;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import app.iptv.ui.TimerSheetCallback;
import com.welvelix.thvideoplayer.ui.dialog.VideoPlayerInfoProvider;
import floatingwindow.SleepTimerSheet;
import app.logging.Logger2;

/**
 * One click listener shared by two screens. kind selects the screen, and target must have the
 * matching type or the cast fails.
 */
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
                // Option 2 is the option this button opens on the download sheet.
                sheetFragment.showOption(2);
                break;
            }
            default: {
                ThAudioPlayActivity activity = (ThAudioPlayActivity) target;
                // With no sleep timer controller the click is ignored.
                if (activity.sleepTimerController != null) {
                    // The sheet is built and wired once, then reused. The controller is set again
                    // on every show so the sheet always uses the current one.
                    if (activity.sleepTimerSheet == null) {
                        activity.sleepTimerSheet = new SleepTimerSheet(activity);
                        VideoPlayerInfoProvider provider = new VideoPlayerInfoProvider();
                        provider.activity = activity;
                        activity.sleepTimerSheet.setVideoPlayerInfoProvider(provider);
                        activity.sleepTimerSheet.setTimerSheetCallback(new TimerSheetCallback(activity));
                    }
                    activity.sleepTimerSheet.setSleepTimerController(activity.sleepTimerController);
                    activity.sleepTimerSheet.show();
                    break;
                }
                break;
            }
        }
    }
}
