/*
 * Shares one file from a more-options fragment when clicked. It builds a URI for the path, hands
 * it to the share action, calls passLockForNextGoForeground on the lock controller, and dismisses
 * the fragment.
 */
package app.ui2;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import app.util2.AppUtils;
import app.media3.DownloadTaskActions;
import com.selsarel.common.business.LockController;

import java.io.File;
import java.util.ArrayList;

public final class ShareFileClickListener implements View.OnClickListener {
    public final MoreSingleFragment dialog;
    public final String filePath;
    public final View anchor;

    public ShareFileClickListener(MoreSingleFragment dialog, String filePath, View anchor) {
        this.dialog = dialog;
        this.filePath = filePath;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view) {
        MoreSingleFragment moreFragment = dialog;
        View v = anchor;
        String path = filePath;
        ArrayList<Uri> uris = new ArrayList<>();
        // The URI is built with the anchor view's context, while sharing and the lock call use the
        // fragment's context.
        uris.add(AppUtils.getFileUri(v.getContext(), new File(path)));
        DownloadTaskActions.shareUris(moreFragment.getContext(), uris);
        LockController am = LockController.getInstance();
        Context ctx = moreFragment.getContext();
        // Runs after the share has started and before dismissal, while the fragment still returns
        // its context.
        am.passLockForNextGoForeground(ctx);
        moreFragment.dismiss();
    }
}
