/*
 * Pairs a view and presenter for moving stored files from one DownloadLocation to another, with a
 * cancel request. The view gets a start callback with the total size in bytes, progress updates
 * carrying four long values, and an end callback with a result code, a total count, total bytes
 * and the target location.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.model.DownloadLocation;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface SettingContract {
    interface V extends ViewWithPresenter {
        void onTransferEnd(int result, int total, long totalSizeBytes, @DownloadLocation int toLocation);

        void onTransferStart(long totalSizeByte);

        void onTransferProgressUpdate(long transferred, long average, long speed, long now);

        Context getContext();
    }

    interface P extends Presenter {

        void transferFiles(@DownloadLocation int fromLocation, @DownloadLocation int toLocation);

        void cancelTransferFiles();
    }
}
