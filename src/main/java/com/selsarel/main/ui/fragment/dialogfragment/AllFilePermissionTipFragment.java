/*
 * Non-cancelable tip dialog that shows an optional message and reports the user's choice to the
 * parent fragment manager under REQUEST_KEY. Authorize sends two tracking events and an empty
 * result bundle. Cancel sends a bundle with KEY_IS_CANCEL set to true, so a listener tells the two
 * apart by that boolean, which reads as false when absent. Either button then dismisses the
 * dialog.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.selsarel.R;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class AllFilePermissionTipFragment extends ThinkDialogFragment {

    private static final String KEY_MESSAGE = "message";

    public static final String REQUEST_KEY = "AllFilePermissionTipFragmentResult";

    public static final String KEY_IS_CANCEL = "is_cancel";

    public static AllFilePermissionTipFragment getInstance(String message) {
        AllFilePermissionTipFragment fragment = new AllFilePermissionTipFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        // With cancelable off, back press and outside taps do not close the dialog, so it closes
        // only through the two buttons, and each of them posts a result.
        fragment.setCancelable(false);
        return fragment;
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_files_permission_tip, container);
        TextView textView = view.findViewById(R.id.tv_all_file_permission_content);
        // requireArguments throws if the fragment was created without arguments, as it would be
        // without getInstance.
        Bundle args = requireArguments();
        String message = args.getString(AllFilePermissionTipFragment.KEY_MESSAGE);
        // A null message keeps whatever text the layout defines.
        if (message != null) {
            textView.setText(message);
        }
        Button authorizeBtn = view.findViewById(R.id.btn_authorize);
        Button cancelBtn = view.findViewById(R.id.btn_cancel);
        authorizeBtn.setOnClickListener(v -> {
            EasyTracker.getInstance().sendEvent("request_media", null);
            EasyTracker.getInstance().sendEvent("request_all_file", null);
            getParentFragmentManager().setFragmentResult(AllFilePermissionTipFragment.REQUEST_KEY, new Bundle());
            dismiss();
        });

        // The is_cancel flag is the only difference from the Authorize result.
        cancelBtn.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_IS_CANCEL, true);
            getParentFragmentManager().setFragmentResult(AllFilePermissionTipFragment.REQUEST_KEY, bundle);
            dismiss();
        });
        return view;
    }

}
