/*
 * Shows a bottom sheet whose Send now button opens the feedback activity with its topic preset to
 * "Crash". The button does not dismiss the sheet, so it remains on screen after the feedback
 * screen is launched and has to be closed separately. The activity is started from
 * requireActivity, so the fragment must be attached to an activity when the button is tapped.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;
import com.welvelix.feedback.model.FeedbackParam;
import com.welvelix.feedback.ui.activity.FeedbackActivity;

public class CrashFeedbackDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_crash_feedback, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button sendNowBtn = (Button) view.findViewById(R.id.btn_send_now);
        sendNowBtn.setOnClickListener((v)->{
            FeedbackActivity.startFeedbackActivity(requireActivity(), new FeedbackParam.Builder()
                    .defaultTopic("Crash")
                    .build());
        });
    }
}
