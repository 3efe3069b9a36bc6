/*
 * Serves two callbacks from one object. The dialog view-inflate hook tints the background panel
 * and clears the app icon. The fragment result listener reacts to a confirmed delete result by
 * asking the search screen's presenter to delete that single audio path, passing along whether the
 * local file should be removed too.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentResultListener;

import com.music.components.activities.MUSearchActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import java.util.Collections;

import oneplayer.local.web.video.player.downloader.vault.R;
import com.music.presenters.MUSearchPresenter;

public final class DeleteConfirmationListener implements FragmentResultListener, ThinkDialogFragment.Builder.ViewInflateCallback {
    public final Object target;

    public DeleteConfirmationListener(Object target) {
        this.target = target;
    }

    @Override
    public void onViewInflated(View view) {
        // -16776961 is opaque blue
        ((ImageView) view.findViewById(R.id.iv_background_panel)).setColorFilter(-16776961);
        ((ImageView) view.findViewById(R.id.iv_app)).setImageDrawable(null);
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        // The cast runs before the key check, so results with any key need an MUSearchActivity
        // target. onViewInflated never uses the target.
        MUSearchActivity mUSearchActivity = (MUSearchActivity) this.target;
        if (requestKey.equals("result_delete_confirmation")) {
            // Missing booleans read as false, so an absent confirmed flag means no deletion and an
            // absent delete_local_file keeps the file.
            boolean confirmed = bundle.getBoolean("confirmed");
            String string = bundle.getString("audio_path");
            boolean deleteLocalFile = bundle.getBoolean("delete_local_file");
            if (confirmed) {
                ((MUSearchPresenter) mUSearchActivity.presenterHolder.getPresenter()).deleteAudios(Collections.singletonList(string), deleteLocalFile);
            }
        }
    }
}
