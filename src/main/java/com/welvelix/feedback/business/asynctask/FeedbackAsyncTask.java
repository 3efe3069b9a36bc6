/*
 * Sends one feedback report to the ticket API in the background. The constructor reads ticket
 * settings from the controller's callback, so init must already have run and the settings must be
 * non-null. runInBackground builds a bracketed subject, optionally collects and zips logs, and
 * sorts the contact text into email or phone. It then gathers attached files, appends device info
 * to the message, records analytics events around the ticket call, and deletes the log zip even
 * when an exception occurs. The optional listener is told the task id at start and the boolean
 * result at completion.
 */
package com.welvelix.feedback.business.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;
import com.welvelix.common.FreshdeskApi;
import com.welvelix.common.business.ManagedAsyncTask;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.feedback.business.FeedbackController;
import com.welvelix.feedback.business.FileChooserUtils;
import com.welvelix.feedback.business.ThLogCollector;
import com.welvelix.feedback.model.FeedbackData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class FeedbackAsyncTask extends ManagedAsyncTask<Void, Void, Boolean> {

    private FeedbackAsyncTaskListener mFeedbackAsyncTaskListener;

    @NonNull
    private final FeedbackData mFeedbackData;
    private final FreshdeskApi mFreshdeskApi;
    private final FeedbackController mFeedbackController;

    private ThLogCollector mLogCollector;

    /**
     * Requires init on the controller and non-null settings from its callback; null settings raise
     * IllegalStateException.
     */
    public FeedbackAsyncTask(@NonNull Context appContext, @NonNull FeedbackData feedbackData) {
        mFeedbackData = feedbackData;
        mFeedbackController = FeedbackController.getInstance(appContext);
        // This collector is replaced in runInBackground by the one the callback supplies.
        mLogCollector = new ThLogCollector(appContext.getApplicationContext());
        FeedbackController.FreshDeskParameters freshDeskParameters = mFeedbackController.getInitCallback().getFreshDeskParameters();
        if (freshDeskParameters == null) throw new IllegalStateException("freshDeskParameters shouldn't be null");
        mFreshdeskApi = new FreshdeskApi(appContext, freshDeskParameters.freshDeskDomain, freshDeskParameters.freshDeskApiKey, freshDeskParameters.freshDeskProductId);
    }

    public void setFeedbackAsyncTaskListener(FeedbackAsyncTaskListener feedbackAsyncTaskListener) {
        mFeedbackAsyncTaskListener = feedbackAsyncTaskListener;
    }

    @Override
    public void onPreRun() {
        if (mFeedbackAsyncTaskListener != null) {
            mFeedbackAsyncTaskListener.onFeedbackStart(getTaskId());
        }
    }

    @Override
    public Boolean runInBackground(Void... voids) {
        // A null collector from the callback ends the task with false before anything is sent.
        mLogCollector = mFeedbackController.getInitCallback().getAppLogCollector();
        if (mLogCollector == null) return false;
        boolean shouldSendSuccess;
        File tempsFile = null;
        try {
            //Create Subject
            String subject = "[%s][%s][%s]";

            String date = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.US).format(new Date());

            // For example, app name Foo and version 1.2 give [Foo][1.2][stamp]; topics a and b
            // then add [a,b], otherwise [Default] is added, followed by optional parts such as " -
            // [Tag: t]" and " - [Rate: 4]".
            subject = String.format(subject, mFeedbackController.getInitCallback().getInternalAppName(), mFeedbackController.getAppVersionName(), date);

            if (mFeedbackData.getTopics().length > 0) {
                String topics = "[" + TextUtils.join(",", mFeedbackData.getTopics()) + "]";
                subject = subject + topics;
            } else {
                subject += "[Default]";
            }
            if (!TextUtils.isEmpty(mFeedbackData.getTag())) {
                subject += " - [Tag: " + mFeedbackData.getTag() + "]";
            }

            if (!TextUtils.isEmpty(mFeedbackData.getSource())) {
                subject += " - [Source: " + mFeedbackData.getSource() + "]";
            }

            // Rates of zero or below are left out of the subject.
            if (mFeedbackData.getRate() > 0) {
                subject += " - [" + "Rate" + ": " + mFeedbackData.getRate() + "]";
            }

            // printExtraInfo must run first so the zip holds the fresh app info file; tempsFile
            // stays null if zipping fails.
            if (mFeedbackData.isUploadLogs()) {
                mLogCollector.printExtraInfo();
                tempsFile = mLogCollector.packageLogs();
            }

            //user contact info
            String contactMethod = mFeedbackData.getContactMethod();
            String email = null;
            String phone = null;

            if (!TextUtils.isEmpty(contactMethod)) {
                // The email pattern is tested before the phone pattern; text that matches neither
                // still reaches createTicket as the raw contact value.
                if (Patterns.EMAIL_ADDRESS.matcher(contactMethod).matches()) {
                    email = contactMethod;
                } else if (Patterns.PHONE.matcher(contactMethod).matches()) {
                    phone = contactMethod;
                }
            }

            List<File> sendFiles = new ArrayList<>();
            if (tempsFile != null) {
                sendFiles.add(tempsFile);
            }

            if (mFeedbackData.getAttachFileUris() != null) {
                // Each attachment Uri is turned into a File through the global app context.
                sendFiles.addAll(mFeedbackData.getAttachFileUris()
                        .stream()
                        .map(uri -> FileChooserUtils.getFile(AppContext.get(), uri))
                        .collect(Collectors.toList()));
            }
            String description = mFeedbackData.getContent();
            // Device info is appended only when the content is non-null.
            if (mFeedbackData.getContent() != null) {
                description += "\n" + getFeedbackAppInfo();
            }

            EasyTracker.getInstance().sendEvent("send_feedback", new EasyTracker.EventParamBuilder()
                    .add("topics", mFeedbackData.getTopics().length > 0 ? TextUtils.join(",", mFeedbackData.getTopics()) : "empty")
                    .add("source", mFeedbackData.getSource())
                    .add("tag", mFeedbackData.getTag())
                    .add("rate", mFeedbackData.getRate())
                    .add("attachment_length", sendFiles.size())
                    .build());

            // An exception thrown here skips the result event but still runs the finally block.
            shouldSendSuccess = mFreshdeskApi.createTicket(subject, description, email, phone, contactMethod, sendFiles);

            EasyTracker.getInstance().sendEvent("send_feedback_result", new EasyTracker.EventParamBuilder()
                    .add("value1", shouldSendSuccess)
                    .build());
        } finally {
            //delete temp files
            if (tempsFile != null) {
                // Runs on both success and exception, so the zip and the extra info folder are
                // removed.
                mLogCollector.clearTempFiles(tempsFile);
            }
        }
        return shouldSendSuccess;
    }

    /**
     * Places the collector's lines, one per row, between two separator rows.
     */
    private String getFeedbackAppInfo() {
        StringBuilder feedbackInfo = new StringBuilder();
        feedbackInfo.append("\n======================= \n");

        for (String basicInfo : mLogCollector.getFeedbackBasicAppInfo()) {
            feedbackInfo.append(basicInfo);
            feedbackInfo.append("\n");
        }

        feedbackInfo.append("======================= \n");

        return feedbackInfo.toString();
    }

    @Override
    public void onPostRun(Boolean result) {
        // The result comes from runInBackground, so false covers both a missing collector and a
        // failed ticket.
        if (mFeedbackAsyncTaskListener != null) {
            mFeedbackAsyncTaskListener.onFeedbackComplete(result);
        }
    }

    public interface FeedbackAsyncTaskListener {
        void onFeedbackStart(String taskId);

        void onFeedbackComplete(boolean isSuccess);
    }
}
