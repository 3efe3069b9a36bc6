/*
 * Non-cancelable dialog that shows a message passed through its arguments and wires its two
 * buttons to listener objects that each receive this fragment and the code 1. It must be created
 * through newInstance so that the "message" argument exists, because onCreateView reads it with
 * requireArguments, which throws when there are no arguments.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui2.ClickActionListener;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.thcommon_newsui.ui.activity.ModeClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public class ActionSheetDialog extends ThinkDialogFragment {

    @NonNull
    public static ActionSheetDialog newInstance(String content) {
        ActionSheetDialog dialog = new ActionSheetDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", content);
        dialog.setArguments(bundle);
        // Turns off back-press and outside-touch dismissal for this dialog.
        dialog.setCancelable(false);

        return dialog;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container when container is non-null and
        // then returns container; the lookups below still work because they search its subtree.
        View rootView = inflater.inflate(R.layout.fragment_all_files_permission_tip, container);

        TextView contentTv = rootView.findViewById(R.id.tv_all_file_permission_content);
        Bundle bundle = requireArguments();
        String content = bundle.getString("message");
        // A null message leaves whatever text the layout itself defines.
        if (content != null) {
            contentTv.setText(content);
        }

        Button authorizeBtn = rootView.findViewById(R.id.btn_authorize);
        Button cancelButton = rootView.findViewById(R.id.btn_cancel);
        authorizeBtn.setOnClickListener(new ModeClickListener(this, 1));
        cancelButton.setOnClickListener(new ClickActionListener(this, 1));
        return rootView;
    }

}
