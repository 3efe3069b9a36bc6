/*
 * Shows a tip about deleting download records, with an OK button and a "don't remind again"
 * toggle. Tapping the toggle row flips mIsChecked and swaps the check icon. OK dismisses and, only
 * when the toggle is on, stores false through ConfigHost.setIfShowDeleteRecordTip. Closing the
 * dialog any other way leaves that setting unchanged.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.business.ConfigHost;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class DeleteDownloadRecordTipDialogFragment extends ThinkDialogFragment {

    /**
     * Toggle state is held only in this instance and starts unchecked.
     */
    private boolean mIsChecked = false;

    public DeleteDownloadRecordTipDialogFragment() {

    }

    public static DeleteDownloadRecordTipDialogFragment getInstance() {
        return new DeleteDownloadRecordTipDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_download_record_tip, container);
        Button tipOk = view.findViewById(R.id.btn_ok);
        RelativeLayout dontRemindAgain = view.findViewById(R.id.rl_dont_remind_again);
        ImageView ivDontRemindAgain = view.findViewById(R.id.iv_dont_remind_again);

        tipOk.setOnClickListener(v -> {
            dismiss();
            // The setting is written only for a checked toggle; an unchecked toggle never writes
            // true back.
            if (mIsChecked) {
                ConfigHost.setIfShowDeleteRecordTip(requireContext(), false);
            }
        });
        dontRemindAgain.setOnClickListener(v -> {
            mIsChecked = !mIsChecked;
            // ic_vector_select_h marks the checked state and ic_vector_select the unchecked one.
            if (mIsChecked) {
                ivDontRemindAgain.setImageResource(R.drawable.ic_vector_select_h);
            } else {
                ivDontRemindAgain.setImageResource(R.drawable.ic_vector_select);
            }
        });
        return view;
    }
}
