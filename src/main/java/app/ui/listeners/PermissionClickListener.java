package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.selsarel.common.Constants;
import com.selsarel.common.util.StorageAccessPermissionUtil;

import app.ui2.CastPickGridFragment;

/**
 * "Grant" button of a page that cannot read storage. Kind 2 is the cast picker grid: it opens the
 * all-files access settings where the system has them, otherwise asks for the storage
 * permissions.
 */
public final class PermissionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PermissionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CastPickGridFragment fragment = (CastPickGridFragment) target;
        Context context = fragment.requireContext();
        if (StorageAccessPermissionUtil.doesSupportManageAppAllFilesAccessPermission(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            fragment.startActivity(intent);
        } else {
            fragment.requestPermissions(Constants.getStoragePermission(), kind);
        }
    }
}
