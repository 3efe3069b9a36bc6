/*
 * Builds an alert dialog from info loaded through ConfirmDialogHelper. With info, the title and
 * message are parsed as HTML, and empty button labels fall back to OK and Cancel. The highlighted
 * positive button is handled by OpenUrlDialogListener and the negative button by
 * ClearCacheDialogListener. Without info, a FragmentRunnable in mode 2 is posted to run after this
 * call, and a dialog with no content is still returned, because onCreateDialog must return one.
 */
package app.ui2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.media.helper.ConfirmDialogHelper;
import com.welvelix.common.ui.dialog.AlertDialogFragment;
import tasks.FragmentRunnable;

import com.ironsource.adqualitysdk.sdk.R;

public class ConfirmDialogFragment extends AlertDialogFragment {
    /**
     * A cancel, for example by back press or an outside tap, passes the host activity to the
     * helper's cancel handling.
     */
    public final void onCancel(@NonNull DialogInterface di) {
        FragmentActivity activity = getActivity();
        new ConfirmDialogHelper(activity).handleCancel();
    }

    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ConfirmDialogHelper confirmDialogHelper = new ConfirmDialogHelper(getContext());
        ConfirmDialogHelper.Info loadInfo = confirmDialogHelper.loadInfo();
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
        if (loadInfo != null) {
            builder.title = Html.fromHtml(loadInfo.title);
            builder.message = Html.fromHtml(loadInfo.message);
            String string = TextUtils.isEmpty(loadInfo.positiveLabel) ? getString(R.string.ok) : loadInfo.positiveLabel;
            String string2 = TextUtils.isEmpty(loadInfo.negativeLabel) ? getString(R.string.cancel) : loadInfo.negativeLabel;
            OpenUrlDialogListener openUrlDialogListener = new OpenUrlDialogListener(this, loadInfo);
            builder.positiveButtonText = string;
            builder.positiveButtonListener = openUrlDialogListener;
            builder.positiveButtonHighlighted = true;
            ClearCacheDialogListener clearCacheDialogListener = new ClearCacheDialogListener(this);
            builder.negativeButtonText = string2;
            builder.negativeButtonListener = clearCacheDialogListener;
        } else {
            new Handler().post(new FragmentRunnable(this, 2));
        }
        return builder.create();
    }
}
