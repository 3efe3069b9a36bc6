/*
 * Abstract base for a dialog with close and retry buttons; subclasses supply onRetry and may
 * override onDismissed. Every dismissal calls onDismissed with the current closeOnDismiss value,
 * so code that sets the flag before dismissing decides what the hook receives.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.thcommon_newsui.ui.activity.NewsDetailActionClickListener;
import com.welvelix.thcommon_newsui.ui.activity.NewsDetailClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public abstract class AdLoadFailDialog extends ThinkDialogFragment {

    /**
     * Read only at dismissal; stays false unless something sets it before the dialog is dismissed.
     */
    public boolean closeOnDismiss = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_ad_load_fail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new NewsDetailClickListener(this,3));

        Button retryButton = view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new NewsDetailActionClickListener(this,2));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the superclass has handled the dismissal, including when the dialog was
        // cancelled.
        onDismissed(closeOnDismiss);
    }

    public abstract void onRetry();

    /**
     * Empty by default, so subclasses that do not override it ignore dismissals.
     */
    public void onDismissed(boolean isCancel) {

    }

}
