/*
 * Shows a cancelable bottom sheet asking the user to turn on notifications, and reports the answer
 * when it closes. Only the OK button sets mTurnOn to true before dismissing; closing the sheet any
 * other way leaves the flag false. onDismiss then posts the flag under RESULT_TURN_ON with
 * REQUEST_KEY, one result for each dismissal.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public class RequestNotificationDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
    public static final String FRAGMENT_TAG = "RequestNotificationDialogFragment";

    public static RequestNotificationDialogFragment newInstance() {
        RequestNotificationDialogFragment requestNotificationDialogFragment = new RequestNotificationDialogFragment();
        requestNotificationDialogFragment.setCancelable(true);
        return requestNotificationDialogFragment;
    }

    public static final String REQUEST_KEY = "request_key";
    public static final String RESULT_TURN_ON = "turn_on";

    /**
     * Starts false and is read only in onDismiss, so it must be set before dismiss is called, as
     * the OK handler does.
     */
    private boolean mTurnOn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_request_notification, container);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            mTurnOn = true;
            dismiss();
        });
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle bundle = new Bundle();
        bundle.putBoolean(RESULT_TURN_ON, mTurnOn);
        getParentFragmentManager().setFragmentResult(REQUEST_KEY, bundle);
    }
}
