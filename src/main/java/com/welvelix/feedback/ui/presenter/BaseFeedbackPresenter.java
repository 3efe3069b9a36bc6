/*
 * Keeps the screenshot list and the draft for a feedback screen, and sends its feedback.
 * loadFeedbackTypes gives the screen the topic list and the current screenshots. addScreenshots
 * and removeScreenshot change the list, and each passes it back through showScreenshots. submit or
 * sendFeedback run a FeedbackAsyncTask whose start and completion are forwarded to
 * showProgressDialog and onSubmitResult. The draft lives in the private "feedback" shared
 * preferences, so it outlasts the presenter; most public methods return early, or return null,
 * when no view is attached.
 */
package com.welvelix.feedback.ui.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.MvpView;
import app.mvp.base.BasePresenter;
import app.util2.VideoUriUtils;

import com.selsarel.main.business.FeedbackHelper;
import com.welvelix.feedback.business.FeedbackController;
import com.welvelix.feedback.business.asynctask.FeedbackAsyncTask;
import com.welvelix.feedback.model.FeedbackData;
import com.welvelix.feedback.model.FeedbackTopicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the feedback screens: offers the feedback types, keeps the chosen screenshots and
 * the unsent draft, and sends the feedback through FeedbackAsyncTask.
 */
public class BaseFeedbackPresenter extends BasePresenter<BaseFeedbackPresenter.View> {

    private static final String PREFS_NAME = "feedback";
    private static final String KEY_DRAFT_CONTENT = "draft_content";
    private static final String KEY_DRAFT_CONTACT = "draft_contact";

    /**
     * Owned here and handed to the view as is; a successful send clears it, while a failed one
     * keeps it for a retry.
     */
    private final ArrayList<File> screenshots = new ArrayList<>();

    public interface View extends MvpView {
        Context getContext();

        int getMaxScreenshotCount();

        void showFeedbackTypes(int typeId, @Nullable ArrayList<FeedbackTopicInfo> types);

        void showScreenshots(@Nullable ArrayList<File> screenshots);

        void showProgressDialog(@Nullable String message);

        void onSubmitResult(boolean success);
    }

    /**
     * Shows the feedback topics of FeedbackHelper; the topic named by preselected (if any) is
     * selected.
     */
    public void loadFeedbackTypes(@Nullable String preselected) {
        View view = this.view;
        if (view == null) {
            return;
        }
        String[] topics = {
                FeedbackHelper.FEEDBACK_TOPIC_SUGGESTION,
                FeedbackHelper.FEEDBACK_TOPIC_DOWNLOAD_ISSUE,
                FeedbackHelper.FEEDBACK_TOPIC_CAST_FAILED,
                FeedbackHelper.FEEDBACK_TOPIC_CRASH_OR_ERRORS,
                FeedbackHelper.FEEDBACK_TOPIC_TOO_MANY_ADS,
                FeedbackHelper.FEEDBACK_TOPIC_PURCHASE_ISSUE,
                FeedbackHelper.FEEDBACK_TOPIC_TYPE_OTHER
        };
        ArrayList<FeedbackTopicInfo> types = new ArrayList<>();
        int selected = -1;
        for (String topic : topics) {
            // The index is taken before the add, so it is the topic's position; e.g. a match on
            // the third topic gives 2. A null or unknown name leaves -1.
            if (topic.equals(preselected)) {
                selected = types.size();
            }
            types.add(new FeedbackTopicInfo(topic, topic));
        }
        view.showFeedbackTypes(selected, types);
        // The current screenshots are sent too, so a recreated screen shows what was already
        // chosen.
        view.showScreenshots(screenshots);
    }

    /**
     * Adds the picked images as files, up to the view's limit; uris that are no local file are
     * skipped.
     */
    public void addScreenshots(@NonNull List<Uri> uris) {
        View view = this.view;
        if (view == null) {
            return;
        }
        for (Uri uri : uris) {
            // Checked before each uri, so once the limit is reached the remaining uris are
            // ignored.
            if (screenshots.size() >= view.getMaxScreenshotCount()) {
                break;
            }
            String path = VideoUriUtils.getPathFromUri(view.getContext(), uri);
            // Uris that VideoUriUtils cannot turn into a path are skipped and do not count toward
            // the limit.
            if (path == null) {
                continue;
            }
            File file = new File(path);
            // File equality is by path, so picking the same image twice keeps one entry; files
            // that no longer exist are dropped.
            if (file.exists() && !screenshots.contains(file)) {
                screenshots.add(file);
            }
        }
        view.showScreenshots(screenshots);
    }

    public void removeScreenshot(@NonNull File file) {
        screenshots.remove(file);
        View view = this.view;
        if (view != null) {
            view.showScreenshots(screenshots);
        }
    }

    /**
     * Sends the feedback; the screenshots go as attachments and uploadLogs adds the zipped logs.
     * Without an initialised FeedbackController there is nowhere to send it, so it fails.
     */
    public void submit(@NonNull String content, @NonNull String contact,
                       @Nullable FeedbackTopicInfo type, boolean uploadLogs) {
        View view = this.view;
        if (view == null) {
            return;
        }
        Context context = view.getContext().getApplicationContext();
        if (!FeedbackController.getInstance(context).isInit()) {
            view.onSubmitResult(false);
            return;
        }
        ArrayList<Uri> attachments = new ArrayList<>();
        for (File file : screenshots) {
            attachments.add(Uri.fromFile(file));
        }
        // A null type sends an empty topic array rather than failing.
        String[] topics = type == null ? new String[0] : new String[]{type.topicName};
        FeedbackData data = new FeedbackData.Builder(topics)
                .setContent(content)
                .setContactMethod(contact)
                .setAttachFileUris(attachments)
                .setUploadLogs(uploadLogs)
                .build();
        sendFeedback(data);
    }

    /**
     * Sends feedback built by the screen itself (topics, rate, source and attachments already
     * set); fails without an initialised FeedbackController.
     */
    public void sendFeedback(@NonNull FeedbackData data) {
        View view = this.view;
        if (view == null) {
            return;
        }
        // The task gets the application context, so a running send does not hold on to the screen.
        Context context = view.getContext().getApplicationContext();
        if (!FeedbackController.getInstance(context).isInit()) {
            view.onSubmitResult(false);
            return;
        }
        FeedbackAsyncTask task = new FeedbackAsyncTask(context, data);
        task.setFeedbackAsyncTaskListener(new FeedbackAsyncTask.FeedbackAsyncTaskListener() {
            @Override
            public void onFeedbackStart(String taskId) {
                // The view is read again at callback time, since the screen may have gone while
                // the send ran; with no view the event is dropped.
                View v = BaseFeedbackPresenter.this.view;
                if (v != null) {
                    v.showProgressDialog(null);
                }
            }

            @Override
            public void onFeedbackComplete(boolean isSuccess) {
                if (isSuccess) {
                    // Cleared even when no view is attached, so a later screen starts without the
                    // sent screenshots.
                    screenshots.clear();
                }
                View v = BaseFeedbackPresenter.this.view;
                if (v != null) {
                    v.onSubmitResult(isSuccess);
                }
            }
        });
        task.execute();
    }

    /**
     * The draft saved by saveDraft, as (content, contact); null before any draft was saved.
     */
    @Nullable
    public Pair<String, String> loadDraft() {
        View view = this.view;
        if (view == null) {
            return null;
        }
        SharedPreferences prefs = prefs(view.getContext());
        // Returns null only when neither key exists; with just one saved, the other half of the
        // pair is null.
        if (!prefs.contains(KEY_DRAFT_CONTENT) && !prefs.contains(KEY_DRAFT_CONTACT)) {
            return null;
        }
        return new Pair<>(prefs.getString(KEY_DRAFT_CONTENT, null), prefs.getString(KEY_DRAFT_CONTACT, null));
    }

    public void saveDraft(@NonNull String content, @NonNull String contact) {
        View view = this.view;
        if (view == null) {
            return;
        }
        prefs(view.getContext()).edit()
                .putString(KEY_DRAFT_CONTENT, content)
                .putString(KEY_DRAFT_CONTACT, contact)
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
