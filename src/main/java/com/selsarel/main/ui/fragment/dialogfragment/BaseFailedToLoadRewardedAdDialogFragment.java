/*
 * Dialog shown when a rewarded ad failed to load, offering Close and Retry. Both buttons dismiss
 * it through dismissSafely. Retry also sets mIsRetrying and calls onRetryButtonClicked. Every
 * dismissal ends in the overridable onDismiss(boolean), which tells subclasses whether the close
 * came from Retry.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public abstract class BaseFailedToLoadRewardedAdDialogFragment extends ThinkDialogFragment {

    /**
     * Set only by the Retry button and never reset in this class.
     */
    private boolean mIsRetrying = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_ad_load_fail, container, false);
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        onDismiss(mIsRetrying);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                dismissSafely(getActivity());
            }
        });
        Button retryButton = view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(v -> {
            // The flag is set before the dismiss, so onDismiss(boolean) reads true for this close.
            mIsRetrying = true;
            if (getActivity() != null) {
                dismissSafely(getActivity());
                onRetryButtonClicked();
            }
        });
    }


    /**
     * Empty hook that runs after every dismissal; for Close, back press or an outside tap, isRetry
     * is false.
     */
    public void onDismiss(boolean isRetry) {

    }

    public abstract void onRetryButtonClicked();
}
