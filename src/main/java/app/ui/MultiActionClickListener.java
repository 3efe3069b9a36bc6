/*
 * Dialog button listener whose action is picked by kind: 0 confirms a JavaScript dialog's
 * JsResult, and any other kind starts Google account selection from an AdvancedFeedbackActivity.
 * secondaryData must be the type its kind expects.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsResult;

import com.google.android.gms.common.AccountPicker;
import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;
import feedback.ui.listeners.TextSetterConsumer;

import app.logging.Logger2;

import java.util.Collections;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object secondaryData;

    public MultiActionClickListener(Object secondaryData, int kind) {
        this.kind = kind;
        this.secondaryData = secondaryData;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ((JsResult) this.secondaryData).confirm();
                return;
            default:
                AdvancedFeedbackActivity advancedFeedbackActivity = (AdvancedFeedbackActivity) this.secondaryData;
                Logger2 logger = AdvancedFeedbackActivity.LOG;
                // The picker offers only accounts of type com.google.
                Intent chooseAccountIntent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(Collections.singletonList("com.google")).build());
                // Request code 32 tags the picker's result; after starting it, a
                // TextSetterConsumer built on the activity is stored in accountResultConsumer.
                advancedFeedbackActivity.startActivityForResult(chooseAccountIntent, 32);
                advancedFeedbackActivity.accountResultConsumer = new TextSetterConsumer(advancedFeedbackActivity);
                return;
        }
    }
}
