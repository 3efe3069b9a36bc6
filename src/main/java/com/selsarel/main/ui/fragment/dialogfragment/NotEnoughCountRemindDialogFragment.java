/*
 * Shows a dialog telling the user the download count is not enough. It has one OK button that
 * dismisses it through the host activity, and onStart sizes the window to 80% of the screen width.
 * Back cancels the dialog, but a touch outside it does not.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.welvelix.common.ui.activity.BaseActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

/**
 * @Description: 下载次数不足
 */
public class NotEnoughCountRemindDialogFragment extends ThinkDialogFragment.InActivity<BaseActivity> {


    /**
     * The arguments bundle is empty; it is set so the fragment still has arguments.
     */
    public static NotEnoughCountRemindDialogFragment getInstance() {
        NotEnoughCountRemindDialogFragment downloadTipsDialogFragment = new NotEnoughCountRemindDialogFragment();
        Bundle bundle = new Bundle();
        downloadTipsDialogFragment.setArguments(bundle);
        return downloadTipsDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_not_enough_count, container);
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> dismissSafely(getHostActivity()));
        return view;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {

            final DisplayMetrics displayMetrics = new DisplayMetrics();
            // Width comes from the default display; for example 1080 px wide gives 864 px after
            // the 0.8 rate and the int cast.
            getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float dialogWidthRate = 0.8f;
            float dialogWith = displayMetrics.widthPixels * dialogWidthRate;

            dialog.getWindow().setLayout((int) dialogWith, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            super.onStart();
        }
    }

}
