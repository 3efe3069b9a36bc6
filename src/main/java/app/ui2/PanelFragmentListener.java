package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.MainActivity;


/**
 * Edit-mode result of the music tab's child fragments, handed on to MainActivity's tab bar. (The
 * anti-killed guide dialog's view callback and Crashlytics' Remote Config subscriber, merged in
 * here, are created elsewhere: DialogCallbackWrapper, the SDK.)
 */
public final class PanelFragmentListener implements androidx.fragment.app.FragmentResultListener {

    public final Object fragment;

    public PanelFragmentListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(String s, Bundle bundle) {
        FragmentActivity owner = ((Fragment) this.fragment).getActivity();
        if (owner instanceof MainActivity) {
            // Edit mode hides the tab bar; a missing is_enter_edit_mode key reads as false, so the
            // tab bar shows again. Nothing happens unless the host is a MainActivity.
            if (bundle.getBoolean("is_enter_edit_mode")) {
                ((MainActivity) owner).hideTab();
            } else {
                ((MainActivity) owner).showTab();
            }
        }
    }

}
