/*
 * Handles a title-bar button by actionType, and a bottom-sheet back click. Action 0 clears the
 * play history through the activity's presenter. Any other action opens the feedback screen from a
 * downloading-list fragment when the network is up, and shows a network-error toast when it is
 * not. A back click dismisses the subtitle style sheet.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.PlayHistoryActivity;
import com.welvelix.common.ui.mvp.view.PresentableBaseActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.selsarel.main.ui.activity.VDFeedbackActivity;
import com.welvelix.thvideoplayer.ui.view.BottomSheetTitleBar;
import com.welvelix.thvideoplayer.ui.view.SubtitleStyleSheetView;

import app.ui2.DownloadingListFragment;
import app.util2.AppUtils;
import com.selsarel.main.ui.presenter.PlayHistoryPresenter;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Title-bar and close listener. actionType 0 expects a PlayHistoryActivity target, any other value
 * a DownloadingListFragment. onBackClick expects a SubtitleStyleSheetView.
 */
public final class TitleBarActionListener implements TitleBar.TitleButtonClickListener, BottomSheetTitleBar.OnBackClickListener {
    public final int actionType;
    public final Object target;

    public TitleBarActionListener(Object target, int i) {
        this.actionType = i;
        this.target = target;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonItem, int buttonIndex) {
        int i = this.actionType;
        Object targetObject = this.target;
        switch (i) {
            case 0:
                // The presenter is cast to PlayHistoryPresenter, so the activity's presenter
                // holder must hold that type.
                PresentableBaseActivity playHistoryActivity = (PlayHistoryActivity) targetObject;
                ((PlayHistoryPresenter) playHistoryActivity.presenterHolder.getPresenter()).clearHistory();
                return;
            default:
                Fragment fragment = (DownloadingListFragment) targetObject;
                Logger2 logger2 = DownloadingListFragment.LOG;
                FragmentActivity activity = fragment.getActivity();
                // getActivity is null while the fragment is not attached; the click is then
                // dropped without a toast.
                if (activity != null) {
                    // The network check runs at click time, so the feedback screen opens only when
                    // the device is online at that moment.
                    if (AppUtils.isNetworkAvailable(activity)) {
                        fragment.startActivity(new Intent(activity, VDFeedbackActivity.class));
                    } else {
                        Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_LONG).show();
                    }
                }
                return;
        }
    }

    @Override
    public void onBackClick() {
        ((SubtitleStyleSheetView) this.target).dismiss();
    }
}
