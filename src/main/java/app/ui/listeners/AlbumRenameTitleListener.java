package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsarel.main.ui.activity.AlbumActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.dialog.RenameFileDialog;

/**
 * Rename button of AlbumActivity's title bar (the title-click job formerly in BillingPurchaseListener).
 */
public final class AlbumRenameTitleListener implements TitleBar.TitleButtonClickListener {

    public final AlbumActivity target;

    public AlbumRenameTitleListener(AlbumActivity target) {
        this.target = target;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
        AlbumActivity that = this.target;
        RenameFileDialog renameFileDialog = RenameFileDialog.createWithFileName(that.albumName);
        FragmentManager supportFragmentManager = that.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        transaction.add(0, renameFileDialog, "RenameFileDialogFragment");
        transaction.commit();

        // The rename result comes back under "request_key", bound to the activity's lifecycle.
        // A confirmed, non-empty name renames the album (the dialog dismisses itself).
        that.getSupportFragmentManager().setFragmentResultListener("request_key", that, (requestKey, result) -> {
            String newName = result.getString("args_file_name");
            if ("result_positive".equals(result.getString("request_code", "")) && !TextUtils.isEmpty(newName)) {
                that.presenterHolder.getPresenter().onRenameNameConflict(that.albumId, newName);
            }
        });
    }
}
