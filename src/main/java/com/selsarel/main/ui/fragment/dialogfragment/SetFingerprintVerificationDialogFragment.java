/*
 * Bottom sheet that offers to turn on fingerprint verification and reports the choice as a
 * fragment result on the parent FragmentManager under REQUEST_KEY. Showing it records in
 * ConfigHost that the tip has been shown. The OK button posts a bundle with BUNDLE_RESULT set to
 * BUNDLE_POSITIVE, and every dismissal posts a bundle without that entry.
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
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public class SetFingerprintVerificationDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    public static final String TAG = "SetFingerprintVerificationDialogFragment";

    public static final String REQUEST_KEY = "request_key";

    public static final String BUNDLE_RESULT = "bundle_result";
    public static final String BUNDLE_POSITIVE = "bundle_positive";

    public static SetFingerprintVerificationDialogFragment getInstance() {
        return new SetFingerprintVerificationDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_set_fingerprint_verification, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // Recorded as soon as the view is built, whichever button the user later presses.
        ConfigHost.setHasShowSetFingerprintTip(requireContext(), true);
    }

    private void initView(View view) {
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> dismissAllowingStateLoss());
        // OK does not dismiss; the host's listener gets the positive result and decides what
        // happens next.
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            Bundle result = new Bundle();
            result.putString(BUNDLE_RESULT, BUNDLE_POSITIVE);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // An empty bundle on the same key lets the listener tell a plain dismissal from OK by the
        // missing BUNDLE_RESULT.
        Bundle result = new Bundle();
        getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
        super.onDismiss(dialog);
    }
}
