/*
 * Bottom-sheet prompt with a single button, btn_view. Pressing it posts a fragment result under
 * REQUEST_KEY_DOWNLOAD_PROMPT to the parent fragment manager and then closes the sheet. A listener
 * registered for that key on the same manager receives it.
 */
package com.selsarel.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public class DownloadVideosPromptDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {


    public static final String REQUEST_KEY_DOWNLOAD_PROMPT = "download_prompt";
    public static final String ARGUMENTS_FRAGMENT_TAG = "DownloadVideosPromptDialogFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_videos_prompt, container);
        view.findViewById(R.id.btn_view).setOnClickListener(v -> {
            // The empty Bundle carries no data, and the result only signals that the button was
            // pressed.
            getParentFragmentManager().setFragmentResult(REQUEST_KEY_DOWNLOAD_PROMPT, new Bundle());

            DownloadVideosPromptDialogFragment.this.dismiss();
        });

        return view;
    }


}
