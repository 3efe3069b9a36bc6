/*
 * Callback holder whose owner type depends on the interface invoked. A title button click opens
 * the playlist sheet on a full-screen widget controller. A fragment result finishes a cast device
 * pick on a cast dialog helper. An activity result closes the battery permission dialog. Each
 * method casts owner to its own type, so an instance works only for the callback that matches the
 * owner it was built with.
 */
package app.player.fullscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;

import androidx.activity.result.ActivityResultCallback;
import analytics.EventTracker;
import app.cast.CastDialogHelper;
import app.cast.CastDispatcher;
import app.cast.DialogDismissCallback;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import app.dialog.BatteryPermissionDialogFragment;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import app.prefs.SharedPreferencesHelper;
import app.media.helper.AnalyticsTracker;
import floatingwindow.PlayerListenerHolder;
import videoplayer.VideoPlayerController;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.model.TvData;

public final class PlayerActionCallbacks implements TitleBar.TitleButtonClickListener, ActivityResultCallback, androidx.fragment.app.FragmentResultListener {
    public final Object owner;

    public PlayerActionCallbacks(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo action, int buttonIndex) {
        FullScreenVideoWidgetController controller = (FullScreenVideoWidgetController) owner;
        EventTracker.getInstance().trackEvent("click_playlist", null);
        // Only one playlist sheet exists at a time. A tap while one is open is still logged, then
        // ignored.
        if (controller.playlistSheet != null) {
            return;
        }
        // Controls are hidden first. The sheet then gets the playlist, the current index and the
        // repeat mode, with RepeatList used when no player controller exists.
        controller.hideControllers(true);
        controller.playlistSheet = new PlayerListenerHolder(controller.context);
        controller.playlistSheet.setPlaylistCallback(new PlaybackControlCallback(controller));
        PlayerListenerHolder sheet = controller.playlistSheet;
        VideoPlayAdapter playlist = controller.playerCallbacks.getPlaylist();
        int currentIndex = controller.playerCallbacks.getCurrentIndex();
        VideoPlayerController ctrl = controller.videoPlayManager.controller;
        sheet.show(playlist, currentIndex, ctrl != null ? ctrl.playMode : VideoPlayRepeatMode.RepeatList);
    }

    @Override
    public void onFragmentResult(String key, Bundle result) {
        CastDialogHelper dialogCb = (CastDialogHelper) owner;
        // Detection stops for every result, so scanning never continues after a device choice
        // comes back.
        if (dialogCb.scanner != null) {
            dialogCb.scanner.stopDetection();
        }
        TvData e = result.getParcelable("tv_data");
        // A missing tv_data entry means no device was chosen, and the helper is released instead.
        if (e == null) {
            dialogCb.release();
            return;
        }
        // When dispatchData returns true, this method stops there. Only a false result reaches
        // notifySuccess here.
        if (CastDispatcher.dispatchData(dialogCb.activity, e, new DialogDismissCallback(dialogCb))) {
            return;
        }
        dialogCb.notifySuccess(e);
    }

    @Override
    public void onActivityResult(Object raw) {
        BatteryPermissionDialogFragment dialogFragment = (BatteryPermissionDialogFragment) owner;
        ActivityResult result = (ActivityResult) raw;
        Context ctx = dialogFragment.requireContext();
        SharedPreferencesHelper prefs = AnalyticsTracker.PREFS;
        // The prompt flag is set to true whatever the result. The dialog is then dismissed with
        // state loss allowed, so it can close even after its state was saved.
        if (!prefs.getBoolean(ctx, "has_auto_shown_battery_permission_prompt", false)) {
            prefs.putBoolean(dialogFragment.requireContext(), "has_auto_shown_battery_permission_prompt", true);
        }
        dialogFragment.dismissAllowingStateLoss();
    }

    // The OnCompleteListener case (Intent owner, intents.IntentHandler) is constructed nowhere in the tree: dropped.
}
