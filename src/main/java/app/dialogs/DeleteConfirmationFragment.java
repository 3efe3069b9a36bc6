/*
 * Confirmation dialog for deleting one audio file, built on ConfirmationDialogFragment.
 * newInstance turns resource ids into the base class's "args_" texts and adds the path and a flag;
 * onCreate reads the path and flag back. The positive button posts a result to the parent fragment
 * manager under "result_delete_confirmation". The positive button also gets its own background and
 * text colour.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ironsource.adqualitysdk.sdk.R;


public class DeleteConfirmationFragment extends ConfirmationDialogFragment {

    public String path;
    /**
     * False when the argument is missing.
     */
    public boolean alsoDeleteLocalFile;

    @NonNull
    public static DeleteConfirmationFragment newInstance(@NonNull Context context, @NonNull String path,
                                                          int positiveButtonTextRes, int titleRes, int contentRes, boolean alsoDeleteLocalFile) {
        final DeleteConfirmationFragment fragment = new DeleteConfirmationFragment();
        final String title = context.getString(titleRes);
        final String content = context.getString(contentRes);
        final String negativeButtonText = context.getString(R.string.cancel);
        final String positiveButtonText = context.getString(positiveButtonTextRes);

        final Bundle bundle = new Bundle();
        bundle.putString("args_title", title);
        bundle.putString("args_content", content);
        bundle.putString("args_negative_button_text", negativeButtonText);
        bundle.putString("args_positive_button_text", positiveButtonText);
        // These keys differ from the result keys used in onPositiveClick, "audio_path" and
        // "delete_local_file".
        bundle.putString("path", path);
        bundle.putBoolean("also_delete_local_file", alsoDeleteLocalFile);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onPositiveClick() {
        // The listener in the parent receives confirmed true together with the path and the flag
        // read in onCreate.
        Bundle bundle = new Bundle();
        bundle.putBoolean("confirmed", true);
        bundle.putString("audio_path", path);
        bundle.putBoolean("delete_local_file", alsoDeleteLocalFile);

        getParentFragmentManager().setFragmentResult("result_delete_confirmation", bundle);
    }

    @Override
    public Drawable getPositiveButtonBackground() {
        // Returned when the base class sets up the positive button, which overrides its layout
        // background.
        return requireContext().getDrawable(oneplayer.local.web.video.player.downloader.vault.R.drawable.bg_delete_confirmation_positive_button);
    }

    @Override
    public int getPositiveButtonTextColor() {
        // A non-zero colour, so the base class applies it.
        return requireContext().getColor(oneplayer.local.web.video.player.downloader.vault.R.color.delete_confirmation_positive_btn_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            path = args.getString("path");
            alsoDeleteLocalFile = args.getBoolean("also_delete_local_file", false);
        }
    }
}
