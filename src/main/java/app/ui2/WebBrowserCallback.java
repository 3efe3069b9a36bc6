package app.ui2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.player2.ResumeResultCallback;

import app.player2.ResultCallback2;

import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.welvelix.common.ui.view.TitleBar;


/**
 * One listener shape for two hosts; each callback casts target to a different type, so the
 * constructor argument must match the callback it will receive.
 */
public final class WebBrowserCallback implements TitleBar.TitleButtonClickListener, ResultCallback2 {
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
    // (The AllLocalVideoFolderFragment delete-request result merged in here is registered nowhere;
    // that fragment handles the result in its own lambda.)
}
