package listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selsarel.main.ui.activity.SearchActivity;
import com.selsarel.main.ui.contract.BaseLocalBottomMenuContract;

/**
 * Back from the share chooser of the search screen: the shared file is handed to the presenter's
 * postShare (which restores a vault file renamed for sharing), whatever the chooser returned.
 */
public final class ShareResultCallback implements ActivityResultCallback<ActivityResult> {
    public final SearchActivity activity;

    public ShareResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The screen is bound to SearchFilesPresenter, whose share calls are the bottom menu
        // contract's.
        BaseLocalBottomMenuContract.P presenter = (BaseLocalBottomMenuContract.P) activity.presenterHolder.getPresenter();
        if (presenter != null) {
            presenter.postShare(activity.sharedTitle);
        }
    }
}
