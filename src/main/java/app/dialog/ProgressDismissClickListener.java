/*
 * Click listener that dismisses the progress dialog fragment directly, without posting any
 * fragment result.
 */
package app.dialog;

import android.view.View;

import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;

public final class ProgressDismissClickListener implements View.OnClickListener{
    public final VDProgressDialogFragment fragment;

    public ProgressDismissClickListener(VDProgressDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
