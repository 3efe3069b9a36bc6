package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;

import app.player2.ResumeResultCallback;
import app.tasks.DialogUiTask;

import app.player2.ResultCallback2;

import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.welvelix.common.ui.view.TitleBar;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.AppContext;
import androidx.activity.result.ActivityResultCallback;

/**
 * One listener shape for three hosts; each callback casts target to a different type, so the
 * constructor argument must match the callback it will receive.
 */
public final class WebBrowserCallback implements ActivityResultCallback, TitleBar.TitleButtonClickListener, ResultCallback2 {
    public final Object target;

    public WebBrowserCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void onResult(Object result) {
        ((ResumeResultCallback) target).onResult(Boolean.TRUE.equals((Boolean) result));
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
        Fragment fragment = (BrowserFragment) target;
        fragment.startActivity(new Intent(fragment.requireContext(), WebBrowserNavigationActivity.class));
    }
    @Override
    public final void onActivityResult(Object o) {
        // Only valid when target is an AllLocalVideoFolderFragment.
        final AllLocalVideoFolderFragment fragment = (AllLocalVideoFolderFragment) target;
        ActivityResult result = (ActivityResult) o;

        fragment.showDeleteDialog();

        // -1 is the standard success result code; anything else, including a cancel, shows the
        // error toast.
        if (result.getResultCode() == -1) {
            // Both branches wait 300 ms before the follow-up task runs on the main thread.
            AppContext.postDelayed(new com.applovin.impl.adview.v_2(fragment, 2), 300);
        } else {
            AppContext.postDelayed(new DialogUiTask(fragment, 2), 300);

            Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.error),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
