/*
 * Bottom-sheet dialog that asks the user to confirm deleting a video. The host is taken as the
 * Listener if the attaching context implements it, and it is dropped again on detach. The cancel
 * and delete buttons hand this dialog to their own click listeners. Closing the sheet calls
 * onDismissed unless deleted has been set.
 */
package player.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog3.BaseBottomSheetDialogFragment;

import com.welvelix.thcommon_newsui.ui.activity.ClickCallbackListener;
import com.welvelix.thcommon_newsui.ui.activity.ModeClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public class DeleteVideoDialog extends BaseBottomSheetDialogFragment {

    public interface Listener {
        void onDeleteConfirmed();

        void onDismissed();
    }

    public Listener listener;
    /**
     * While true, dismissal does not report onDismissed to the listener.
     */
    public boolean deleted;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement Listener leaves listener null, so no callbacks are
        // made.
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.th_dialog_delete_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new ClickCallbackListener(this, 1));

        view.findViewById(R.id.btn_delete).setOnClickListener(new ModeClickListener(this, 2));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops a detached context from being called or kept alive by this
        // fragment.
        listener = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!deleted && listener != null) {
            listener.onDismissed();
        }
    }
}
