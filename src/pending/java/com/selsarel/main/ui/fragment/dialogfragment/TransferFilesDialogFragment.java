/*
 * Confirmation bottom sheet that asks whether to move downloaded files from one download location
 * to another. newInstance fills the base dialog's arguments with the message naming the
 * destination and with the cancel and transfer labels. It then adds the file count and both
 * locations to the same bundle. On confirm, the locations are read back and passed to a
 * SettingActivity host.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.common.util.DownloadLocationUtils;
import com.selsarel.main.model.DownloadLocation;
import com.selsarel.main.ui.activity.SettingActivity;

public class TransferFilesDialogFragment extends ConfirmBottomDialogFragment {
    public static final String FRAGMENT_TAG = "TransferFilesDialogFragment";

    private static final String KEY_FILE_COUNT_AT_FROM = "file_count_at_from";
    private static final String KEY_FROM = "from";
    private static final String KEY_TO = "to";

    public static TransferFilesDialogFragment newInstance(Context context, long fileCount, @DownloadLocation int from, @DownloadLocation int to) {
        TransferFilesDialogFragment fragment = new TransferFilesDialogFragment();

        Bundle bundle = buildArgs(context.getString(R.string.transfer_files_to, DownloadLocationUtils.getDownloadLocationString(context, to)),
                null,
                context.getString(R.string.cancel),
                context.getString(R.string.transfer));
        // These keys share the bundle built for the base class, so they sit beside its own
        // entries.
        bundle.putLong(KEY_FILE_COUNT_AT_FROM, fileCount);
        bundle.putInt(KEY_FROM, from);
        bundle.putInt(KEY_TO, to);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPositiveClick() {
        Bundle args = getArguments();
        if (args != null) {
            // getInt yields 0 for a missing key.
            @DownloadLocation int from = args.getInt(KEY_FROM);
            @DownloadLocation int to = args.getInt(KEY_TO);

            // Only a SettingActivity host acts on the choice; elsewhere, confirming has no effect
            // here.
            if (getActivity() instanceof SettingActivity) {
                ((SettingActivity) getActivity()).confirmTransferFiles(from, to);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView contentTv = view.findViewById(R.id.tv_content);
        // Hides tv_content, so the dialog shows no second text line.
        contentTv.setVisibility(View.GONE);
    }

    @Override
    public void onNegativeClick() {
    }
}
