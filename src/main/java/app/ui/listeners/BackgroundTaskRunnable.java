/*
 * A Runnable that does one of three jobs, chosen by kind, using two untyped arguments that each
 * branch casts to the types it needs; an argument of the wrong type fails with ClassCastException
 * when run. Kind 0 calls clearAll on the tab controller, resets the saved current tab id and
 * deletes the files in the tab thumbnail and WebView record directories. Kind 1 runs a task and
 * then releases a TaskQueue lock. Any other kind loads the saved security question and passes it
 * to the verification presenter. Only that last branch touches the UI, and it posts that work to
 * the UI thread.
 */
package app.ui.listeners;

import android.content.Context;

import com.selsarel.main.ui.activity.VerifySecurityQuestionActivity;
import com.selsarel.main.ui.presenter.VerifySecurityQuestionPresenter;
import com.selsarel.main.model.SecurityQuestionInfo;

import app.media.FeedbackAnswer;
import app.media.helper.Directories;
import app.media.helper.WebBrowserTabController;
import app.media.helper.AnalyticsTracker;
import app.prefs.SharedPreferencesHelper;
import concurrent.TaskQueue;
import com.selsarel.main.ui.contract.VerifySecurityQuestionContract;
import com.welvelix.common.AppContext;

import java.io.File;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class BackgroundTaskRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 and 1 have their own cases, and every other value, negative
     * ones included, takes the security-question branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public BackgroundTaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind){
            case 0:{
                // first: WebBrowserTabController
                // second: Context
                WebBrowserTabController controller = (WebBrowserTabController) first;
                Context context = (Context) second;

                controller.clearAll();
                // Stores 0 as the current tab id right after the controller is cleared.
                AnalyticsTracker.PreferenceManager.putLong(context, "current_tab_id", 0L);

                File thumbDir = new File(Directories.getTabThumbnailDir(context));
                // listFiles is called before the existence check, but it returns null for a
                // missing path or a non-directory, and the null test below covers that; only plain
                // files are deleted, subdirectories are left, and a failed delete is ignored.
                File[] thumbFiles = thumbDir.listFiles();
                if (thumbDir.exists() && thumbDir.isDirectory() && thumbFiles != null) {
                    for (File thumb : thumbFiles) {
                        if (thumb.isFile()) {
                            thumb.delete();
                        }
                    }
                }

                // The WebView record directory is emptied the same way: only plain files are
                // removed, and a missing directory is skipped.
                File savedDir = new File(Directories.getWebViewRecordDir(context));
                File[] savedFiles = savedDir.listFiles();
                if (savedDir.exists() && savedDir.isDirectory() && savedFiles != null) {
                    for (File saved : savedFiles) {
                        if (saved.isFile()) {
                            saved.delete();
                        }
                    }
                }
                break;
            }
            case 1:{
                // first: TaskQueue.Lock
                // second: Runnable
                TaskQueue.Lock lock = (TaskQueue.Lock) first;
                Runnable task = (Runnable) second;

                // The finally block releases the lock even when the task throws, so the exception
                // still propagates but the lock is not left held.
                try {
                    task.run();
                } finally {
                    lock.release();
                }
                break;
            }
            default:{
                // first: VerifySecurityQuestionPresenter
                // second: VerifySecurityQuestionView
                VerifySecurityQuestionPresenter presenter = (VerifySecurityQuestionPresenter) first;
                VerifySecurityQuestionContract.V view = (VerifySecurityQuestionContract.V) second;

                Context context = view.getContext();
                SharedPreferencesHelper helper = AnalyticsTracker.PreferenceManager;
                // Reads the JSON saved under security_question_info; parseJson fills the
                // FeedbackAnswer whose code picks the question text below.
                String info = helper.getString(context, "security_question_info", "");
                FeedbackAnswer answer = new FeedbackAnswer();
                answer.parseJson(info);

                String questionText = "";
                // The view is cast to the activity to reach getString, so any other implementation
                // of the contract's view fails with ClassCastException here.
                VerifySecurityQuestionActivity activity = (VerifySecurityQuestionActivity) view;
                // Codes 1 to 6 map to the six question strings, for example code 3 to
                // security_question_3; any other code leaves questionText empty.
                switch (answer.code){
                    case 1:{
                        questionText = activity.getString(R.string.security_question_1);
                        break;
                    }
                    case 2:{
                        questionText = activity.getString(R.string.security_question_2);
                        break;
                    }
                    case 3:{
                        questionText = activity.getString(R.string.security_question_3);
                        break;
                    }
                    case 4:{
                        questionText = activity.getString(R.string.security_question_4);
                        break;
                    }
                    case 5:{
                        questionText = activity.getString(R.string.security_question_5);
                        break;
                    }
                    case 6:{
                        questionText = activity.getString(R.string.security_question_6);
                        break;
                    }
                }

                // The resolved text is written into the answer's key before the UI lambda reads
                // it, and the answer is not changed after this point.
                answer.key = questionText;
                // Building the SecurityQuestionInfo and updating the presenter both happen on the
                // UI thread, whichever thread ran this Runnable.
                AppContext.runOnUiThread(() -> {
                    SecurityQuestionInfo stored = new SecurityQuestionInfo(answer.key, answer.code);
                    stored.setAnswerText(answer.answerText);
                    // Kept for checking only while a view is attached, then shown.
                    VerifySecurityQuestionContract.V v = presenter.view;
                    if (v != null) {
                        presenter.securityAnswer = stored;
                        v.showSecurityQuestionInfo(stored);
                    }
                });
                break;
            }
        }
    }
}
