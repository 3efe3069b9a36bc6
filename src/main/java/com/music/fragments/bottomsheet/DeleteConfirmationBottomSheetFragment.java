/*
 * Confirmation sheet for deleting one audio item, with a delete-styled positive button. It carries
 * the audio path and a flag for also deleting the local file; only the positive button sets a
 * result on the parent fragment manager, while the negative button just closes the sheet.
 */
package com.music.fragments.bottomsheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.music.R;

public class DeleteConfirmationBottomSheetFragment extends BaseConfirmationBottomSheetFragment {

    public static final String TAG = "DeleteConfirmationBottomSheetFragment";

    public static final String FRAGMENT_RESULT_DELETE_CONFIRMATION = "result_delete_confirmation";

    /**
     * BUNDLE_KEY_CONFIRMED is always true when a result arrives, since cancelling sends none.
     */
    public static final String BUNDLE_KEY_CONFIRMED = "confirmed";
    public static final String BUNDLE_KEY_AUDIO_PATH = "audio_path";
    public static final String BUNDLE_KEY_DELETE_LOCAL_FILE = "delete_local_file";

    /**
     * These keys share the arguments bundle with the base class's "args_" keys and do not collide
     * with them.
     */
    public static final String ARG_KEY_AUDIO_PATH = "path";
    public static final String ARG_KEY_ALSO_DELETE_LOCAL_FILE = "also_delete_local_file";

    private String mAudioPath;
    private boolean mDeleteFile;

    @Override
    public void onPositiveClick() {
        final Bundle result = new Bundle();
        result.putBoolean(BUNDLE_KEY_CONFIRMED, true);
        result.putString(BUNDLE_KEY_AUDIO_PATH, mAudioPath);
        result.putBoolean(BUNDLE_KEY_DELETE_LOCAL_FILE, mDeleteFile);
        getParentFragmentManager().setFragmentResult(FRAGMENT_RESULT_DELETE_CONFIRMATION, result);
    }

    /**
     * The string resources are given as positive, negative, title, content but passed to buildArgs
     * as title, content, negative, positive; each must be a valid resource id.
     */
    public static DeleteConfirmationBottomSheetFragment newInstance(Context context, String audioPath,
                                                                    @StringRes int positiveButtonText, @StringRes int negativeButtonText,
                                                                    @StringRes int title, @StringRes int content,
                                                                    boolean alsoDeleteLocal) {
        final DeleteConfirmationBottomSheetFragment fragment = new DeleteConfirmationBottomSheetFragment();

        final Bundle args = BaseConfirmationBottomSheetFragment.buildArgs(
                context.getString(title),
                context.getString(content),
                context.getString(negativeButtonText),
                context.getString(positiveButtonText)
        );
        args.putString(ARG_KEY_AUDIO_PATH, audioPath);
        args.putBoolean(ARG_KEY_ALSO_DELETE_LOCAL_FILE, alsoDeleteLocal);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            mAudioPath = arguments.getString(ARG_KEY_AUDIO_PATH);
            // Defaults to false when the flag was never stored.
            mDeleteFile = arguments.getBoolean(ARG_KEY_ALSO_DELETE_LOCAL_FILE, false);
        }
    }

    @Override
    public Drawable getPositiveButtonBgDrawable() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.bg_delete_confirmation_positive_button);
    }

    @Override
    public int getPositiveButtonTextColor() {
        return ContextCompat.getColor(requireContext(), R.color.delete_confirmation_positive_btn_text);
    }
}
