/*
 * A dialog of actions for one download task: rename, open with, open website, change storage
 * location and show details. It inflates the layout and wires each row to a listener that gets
 * this dialog and an action code. The storage-location row uses ActionClickListener, which reads
 * taskData back from this instance. Two rows change visibility: one depends on the task's URL, the
 * other on which fragment hosts the dialog.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.mvp.base.Presenter;
import app.ui.listeners.DialogActionClickListener;
import app.ui.listeners.DialogClickListener;
import app.ui.listeners.PermissionOpenClickListener;
import app.ui.listeners.SecurityFeedbackClickListener;
import app.ui.sheet.BaseDialogFragment;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public class DownloadTaskDetailDialogFragment extends BaseDialogFragment<Presenter> {
    public static final Logger2 logger = new Logger2("DownloadTaskDetailDialogFragment");
    public DownloadTaskData taskData;

    /**
     * The framework rebuilds fragments through this constructor. In that case taskData stays null,
     * and onCreateView returns the rows without click handlers.
     */
    public DownloadTaskDetailDialogFragment() {}

    public DownloadTaskDetailDialogFragment(DownloadTaskData taskData) {
        this.taskData = taskData;
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_dialog_downloaded_bottom_bar_more, viewGroup);
        LinearLayout llRename = view.findViewById(R.id.ll_rename);
        LinearLayout llOpenWith = view.findViewById(R.id.ll_open_with);
        LinearLayout llOpenWebsite = view.findViewById(R.id.ll_open_website);
        LinearLayout llChangeStoragePosition = view.findViewById(R.id.ll_change_storage_position);
        // Shown by default; hidden below unless the parent is a DownloadedListFragment.
        llChangeStoragePosition.setVisibility(View.VISIBLE);
        LinearLayout llDownloadDetail = view.findViewById(R.id.ll_download_detail);

        DownloadTaskData data = this.taskData;
        if (data == null) {
            return view;
        }

        llRename.setOnClickListener(new DialogActionClickListener(this, 1));
        llOpenWith.setOnClickListener(new PermissionOpenClickListener(this, 2));
        // The bundled guide page has no website to open, so its row is hidden. Its click listener
        // is still attached below.
        if ("file:///android_asset/guide/index.html".equals(data.url)) {
            llOpenWebsite.setVisibility(View.GONE);
        }
        llOpenWebsite.setOnClickListener(new SecurityFeedbackClickListener(this, 2));

        // Only a DownloadedListFragment parent can receive onChooseLocation, which matches the
        // same parent check in ActionClickListener.
        if (!(getParentFragment() instanceof DownloadedListFragment)) {
            llChangeStoragePosition.setVisibility(View.GONE);
        }

        llChangeStoragePosition.setOnClickListener(new ActionClickListener(this, 0));
        llDownloadDetail.setOnClickListener(new DialogClickListener(this, 1));
        return view;
    }
}
