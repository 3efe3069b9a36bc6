package app.torvetor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.music.components.activities.ImportAudioActivity;
import com.welvelix.common.ui.torvetor.ThinkToggleButton;

import java.util.ArrayList;

import app.dialogs.SongSelectionListener;
import app.music.list.AddToPlaylistAdapter;
import app.player.fullscreen.DockLayoutState;
import cache.VideoRecord;
import ui.dialog.input.TextInputDialog;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

/**
 * Click handler keyed by kind; the target must be the type the kind's branch casts to, or a
 * ClassCastException follows.
 */
public final class ClickRouter implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickRouter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // The toggle flips with its slide animation.
                ThinkToggleButton toggle = (ThinkToggleButton) target;
                if (toggle.checked) {
                    toggle.turnOff(true);
                } else {
                    toggle.turnOn(true);
                }
                return;
            }
            case 1: {
                // Play button of the in-app floating widget: resumes the background player.
                DockLayoutState state = (DockLayoutState) target;
                VideoPlayerController controller = ControllerHolder.getInstance().controller;
                if (controller != null) {
                    controller.playOrPause(true, false);
                }
                state.updateButtonVisibility(controller);
                return;
            }
            case 2: {
                // The "create new playlist" row asks its owner for a name.
                SongSelectionListener listener = ((AddToPlaylistAdapter) target).listener;
                if (listener != null) {
                    listener.owner.showCreatePlaylistDialog();
                }
                return;
            }
            case 3: {
                // Returns the paths of the selected tracks (of the full list, not only the shown
                // ones) to the playlist screen under "path_list".
                ImportAudioActivity activity = (ImportAudioActivity) target;
                ArrayList<String> paths = new ArrayList<>();
                ArrayList<VideoRecord> items = activity.adapter.items;
                if (items != null) {
                    for (VideoRecord record : items) {
                        if (record.flagged && record.filePath != null) {
                            paths.add(record.filePath);
                        }
                    }
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("path_list", paths);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
            default: {
                // Cancel button of the text input dialog.
                ((TextInputDialog) target).dismissAllowingStateLoss();
                return;
            }
        }
    }
}
