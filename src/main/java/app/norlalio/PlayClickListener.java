/*
 * Click listener shared by four screens, with the action number choosing both the behaviour and
 * the target type. Action 0 toggles the floating player through playOrPause and shows pause
 * instead of play. Action 1 finishes a permission request activity, 2 opens the browser navigation
 * screen, and any other value picks the all-sizes row of a size filter popup.
 */
package app.norlalio;

import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import app.ui.helpers.SizeFilterPopup;
import app.ui2.MainResultCallback;
import app.ui2.WebBrowserHomeFragment;
import app.logging.Logger2;
import videoplayer.VideoPlayerController;

public final class PlayClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public PlayClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                FloatingVideoWidget floatingVideoWidget = (FloatingVideoWidget) target;
                FloatingVideoPlayManager controller = floatingVideoWidget.controllerRef.manager;
                VideoPlayerController videoPlayerController = controller.player;
                if (videoPlayerController != null) {
                    videoPlayerController.playOrPause(true, true);
                }
                // The swap below is unconditional: play is hidden and pause shown whatever state
                // playOrPause left.
                controller.refreshControls(false);
                floatingVideoWidget.playButton.setVisibility(View.GONE);
                floatingVideoWidget.pauseButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                RuntimePermissionRequestActivity runtimePermissionRequestActivity = (RuntimePermissionRequestActivity) target;
                Logger2 logger = RuntimePermissionRequestActivity.LOG;
                runtimePermissionRequestActivity.finish();
                break;
            case 2:
                WebBrowserHomeFragment webBrowserHomeFragment = (WebBrowserHomeFragment) target;
                Logger2 logger2 = WebBrowserHomeFragment.logger;
                webBrowserHomeFragment.getClass();
                // Needs the fragment attached to a host, since the intent is built from its
                // context and launched through it.
                Intent intent = new Intent(webBrowserHomeFragment.getContext(), WebBrowserNavigationActivity.class);
                webBrowserHomeFragment.startActivity(intent);
                break;
            default:
                SizeFilterPopup inputDialog = (SizeFilterPopup) target;
                // Resetting first clears the previous row's colour. The all-sizes row and tickOne
                // are then highlighted, and the row's label is reported with code 10 before the
                // popup closes.
                inputDialog.resetTextColors();
                String text = inputDialog.allSizeText.getText().toString();
                inputDialog.highlightOption(inputDialog.allSizeText, inputDialog.tickOne);
                MainResultCallback mainResultCallback = inputDialog.owner;
                if (mainResultCallback != null) {
                    mainResultCallback.showSearchText(10, text);
                }
                inputDialog.dismiss();
                break;
        }
    }
}
