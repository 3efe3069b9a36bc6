/*
 * Drives PIN recovery by security question under Robolectric. The settings screen is switched to
 * question mode and an answer is saved, with no recovery e-mail set, so the forgot link on a
 * failed unlock opens the question activity. A wrong answer must leave that activity open with its
 * error shown. The right answer finishes it with RESULT_OK, which is passed back to the lock
 * screen so a new PIN can be set.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.start.Screens;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PasswordUtils;
import com.selsarel.main.model.SecurityMode;

import java.util.function.BooleanSupplier;

import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Vault: a forgotten PIN is recovered by the security question chosen in the security settings (no recovery e-mail):
 * a wrong answer is refused, the right one lets a new PIN be set.
 */
@RunWith(StartTestRunner.class)
public class VerifySecurityQuestionActivityTest {

    @Test
    public void forgottenPinIsResetByTheSecurityAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PasswordUtils(app).savePassword("2468");
        ConfigHost.setLockEnabled(app, true);

        SetSecurityActivity security = Robolectric.buildActivity(SetSecurityActivity.class).setup().get();
        // One tap on the switch text moves the screen from its starting mode to question mode, as
        // the assertion after it requires.
        Screens.tap(security.switchWayText);
        assertEquals(SecurityMode.Question, security.securityType);
        security.answerInput.setText("Rex");
        security.onFinishClicked();
        // The answer is stored asynchronously, so the lock is opened only after the saved question
        // info is non-empty.
        waitFor(() -> !TextUtils.isEmpty(ConfigHost.getSecurityQuestionInfo(app)));

        Intent verify = new Intent().putExtra("type", PasscodeLockActivity.LockActionType.Verify.getValue());
        PasscodeLockActivity lock = Robolectric.buildActivity(PasscodeLockActivity.class, verify).setup().get();
        ((EditText) lock.findViewById(R.id.passwordEntry)).setText("1111");
        View forgot = lock.findViewById(R.id.btn_forgot);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        Screens.tap(forgot);
        Intent questionIntent = shadowOf(lock).getNextStartedActivity();
        assertEquals(VerifySecurityQuestionActivity.class.getName(), questionIntent.getComponent().getClassName());

        VerifySecurityQuestionActivity question =
                Robolectric.buildActivity(VerifySecurityQuestionActivity.class, questionIntent).setup().get();
        // The question is loaded after the activity starts, so its text is read only once the
        // field is set.
        waitFor(() -> question.question != null);
        assertFalse(question.questionTextView.getText().toString().isEmpty());
        question.answerEditText.setText("Max");
        Screens.tap(question.verifyButton);
        // With the wrong answer the activity stays open and shows its error; the same field is
        // then reused for the right answer.
        assertFalse(question.isFinishing());
        assertEquals(View.VISIBLE, question.errorTextView.getVisibility());
        question.answerEditText.setText("Rex");
        Screens.tap(question.verifyButton);
        assertTrue(question.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());

        shadowOf(lock).receiveResult(questionIntent, Activity.RESULT_OK, null);
        EditText entry = lock.findViewById(R.id.passwordEntry);
        // Typed twice, the new PIN finishes the lock and replaces 2468.
        entry.setText("8642");
        entry.setText("8642");
        assertTrue(lock.isFinishing());
        assertTrue(PasswordUtils.checkPassword(lock, "8642"));
    }

    /**
     * Polls up to 50 times at 50 ms and runs main-looper work each round; unlike the e-mail test's
     * helper, it fails the test if the condition still doesn't hold.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
