/*
 * When the attached view gains focus, starts the Google Play services account chooser, limited to
 * "com.google" accounts, with request code 32. It then stores a TextSetterConsumer as the
 * activity's accountResultConsumer; that consumer writes a given string into the contact field.
 */
package feedback.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.AccountPicker;
import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import app.logging.Logger2;

import java.util.Collections;

public final class AccountPickerFocusListener implements View.OnFocusChangeListener {
    public final AdvancedFeedbackActivity activity;

    public AccountPickerFocusListener(AdvancedFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Logger2 logger = AdvancedFeedbackActivity.LOG;
        // Only gaining focus acts. Each gain starts a new chooser and replaces the stored
        // consumer, and losing focus does nothing.
        if (hasFocus) {
            final AccountPicker.AccountChooserOptions options = new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(Collections.singletonList("com.google")).build();
            final Intent intent = AccountPicker.newChooseAccountIntent(options);
            final AdvancedFeedbackActivity advancedFeedbackActivity = this.activity;
            advancedFeedbackActivity.startActivityForResult(intent, 32);
            final TextSetterConsumer consumer = new TextSetterConsumer(advancedFeedbackActivity);
            advancedFeedbackActivity.accountResultConsumer = consumer;
        }
    }
}
