package app.dialog;

import android.text.TextUtils;
import android.view.View;

import app.util2.FileUtils;
import com.welvelix.common.AppContext;

public final class ChoiceClickListener implements View.OnClickListener{
    public final EditNameDialogFragment dialog;
    public final int choice;

    public ChoiceClickListener(EditNameDialogFragment dialog, int choice) {
        this.dialog = dialog;
        this.choice = choice;
    }

    /**
     * Does nothing when there is no callback. An empty name posts b_2 action 2 and keeps the
     * dialog open; otherwise the sanitized name goes to the callback and the dialog closes.
     */
    @Override
    public void onClick(View v) {
        if (dialog.callback == null) {
            return;
        }

        String editedName = dialog.nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(editedName)) {
            AppContext.post(new com.applovin.mediation.nativeAds.adPlacer.b_2(dialog, 2));
            return;
        }

        editedName = FileUtils.sanitizeFileName(editedName);

        dialog.callback.onNameConfirmed(choice, editedName);
        dialog.dismiss();
    }
}
