/*
 * Sends a feedback report in the background. runInBackground builds a one-line subject from the
 * app version, the time, the topics and the optional tag, source and rate, and adds the
 * advertising id and license state. When asked, it also zips the logs. It then splits the contact
 * into email or phone, collects attachments, and appends device info to the body before sending
 * through FeedbackSender. Both the attempt and its result are tracked. onTaskStarted and
 * onTaskFinished forward progress and the Boolean result to the callback only when one is set.
 */
package app.feedback;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import app.license.LicenseManager;
import app.license.identity.GoogleIdUtility;
import app.license.identity.PurchaseController;
import app.logs.ExtraInfoManager;
import app.logs.LogsCollector;
import app.util2.AppUtils;

import analytics.EventTracker;

import com.welvelix.feedback.ui.presenter.FeedbackPresenter;

import feedbackdata.FeedbackRequest;

import feedbackview.FeedbackView;

import com.welvelix.common.ThinkApplication;
import com.welvelix.common.AppContext;
import report.FeedbackSender;

import task.AsyncTaskBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Sends the feedback form together with device info and, if requested,
 * the zipped logs, and tracks the result.
 */
public final class FeedbackSubmitTask extends AsyncTaskBase {

    public final ExtraInfoManager storage;
    @NonNull
    public final FeedbackRequest request;
    /**
     * Public and not final. It is assigned from outside after construction and may still be null
     * when the task runs.
     */
    public FeedbackPresenter.SendCallback callback;
    public LogsCollector fileHelper;
    public final FeedbackSender sender;

    public FeedbackSubmitTask(@NonNull Context context, @NonNull FeedbackRequest request) {
        this.request = request;
        this.storage = ExtraInfoManager.getInstance(context);
        // Replaced at the start of runInBackground. buildDeviceInfo reads fileHelper.context, so
        // it relies on this field being set.
        this.fileHelper = new LogsCollector(context.getApplicationContext());
        this.sender = new FeedbackSender(context);
    }

    @Override
    public final void onTaskFinished(Object result) {
        // The result is the Boolean returned by runInBackground. With no callback set, the result
        // is only tracked, not reported.
        Boolean success = (Boolean) result;
        FeedbackPresenter.SendCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(success);
        }
    }

    @Override
    public final void onTaskStarted() {
        FeedbackPresenter.SendCallback callback = this.callback;
        if (callback != null) {
            // The presenter's view can be null, for example once it is detached. In that case no
            // progress is shown for this taskId.
            FeedbackView view = (FeedbackView) callback.presenter.view;
            if (view != null) {
                view.showSendingProgress(taskId);
            }
        }
    }

    @Override
    public final Object runInBackground(Object[] params) {
        Void[] voids = (Void[]) params;
        FeedbackRequest request = this.request;
        ExtraInfoManager storage = this.storage;
        // Rebuilt on each run with the ExtraInfoManager's context. This collector is the one used
        // for zipping, for deleting the zip, and by buildDeviceInfo.
        this.fileHelper = new LogsCollector(storage.context);

        // topics must be non-null because its length is read below. attachmentUris may be null.
        String[] topics = request.topics;
        Collection fileUris = request.attachmentUris;

        File zip = null;
        try {
            // Formatting in Locale.US keeps digits and separators fixed whatever the device
            // language is.
            String timestamp = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss",
                    Locale.US).format(new Date());

            Context pkgContext = storage.context;
            AppUtils.VersionInfo2 versionInfo = AppUtils.getPackageVersion(
                    pkgContext, pkgContext.getPackageName());
            // If no package info is found, versionName stays null and is appended as the text
            // "null".
            String versionName = versionInfo == null ? null : versionInfo.versionName;

            StringBuilder subjectBuilder = new StringBuilder();
            subjectBuilder.append("[OnePlayer][");
            subjectBuilder.append(versionName);
            subjectBuilder.append("][");
            subjectBuilder.append(timestamp);
            subjectBuilder.append("]");
            String subject = subjectBuilder.toString();

            String topic;
            // Topics {"Bug","Crash"} add "[Bug,Crash]" to the subject, and no topics add
            // "[Default]".
            if (topics.length > 0) {
                topic = subject + "[" + TextUtils.join(",", topics) + "]";
            } else {
                topic = subject + "[Default]";
            }

            // Tag and source are appended only when non-empty.
            if (!TextUtils.isEmpty(request.tag)) {
                topic = topic + " - [Tag: " + request.tag + "]";
            }

            if (!TextUtils.isEmpty(request.source)) {
                topic = topic + " - [Source: " + request.source + "]";
            }

            // Only a positive rate is appended, so 0 means unrated. Tag "t1" with rate 4 gives
            // "... - [Tag: t1] - [Rate: 4]".
            if (request.rate > 0) {
                int numValue = request.rate;
                StringBuilder rateBuilder = new StringBuilder();
                rateBuilder.append(topic);
                rateBuilder.append(" - [Rate: ");
                rateBuilder.append(numValue);
                rateBuilder.append("]");
                topic = rateBuilder.toString();
            }

            // The instance returned here is unused. The id is read through the static
            // getAdvertisingId with the app-wide context, and it is appended even when null.
            GoogleIdUtility.getInstance();
            ThinkApplication adContext = AppContext.context;
            String gaid = GoogleIdUtility.getAdvertisingId(adContext);

            StringBuilder gaidBuilder = new StringBuilder();
            gaidBuilder.append(topic);
            gaidBuilder.append(" - [Gaid: ");
            gaidBuilder.append(gaid);
            gaidBuilder.append("]");
            topic = gaidBuilder.toString();

            LicenseManager licenseManager = LicenseManager.getInstance();
            // Appends "true" or "false" depending on whether the default license is held.
            boolean isPro = licenseManager.isDefaultLicensed();

            StringBuilder isProBuilder = new StringBuilder();
            isProBuilder.append(topic);
            isProBuilder.append(" - [Is Pro: ");
            isProBuilder.append(isPro);
            isProBuilder.append("]");
            topic = isProBuilder.toString();

            // Only when logs were requested. The app info log is written before the log
            // directories are zipped.
            if (request.includeLogs) {
                LogsCollector logsCollector = this.fileHelper;
                logsCollector.generateAppInfoLog();
                zip = logsCollector.zipLogDirs();
            }

            String contact = request.contact;
            String email = null;
            String phone = null;
            // The email pattern is tested first. A contact matching neither pattern leaves both
            // email and phone null, but the raw contact is still passed to send.
            if (!TextUtils.isEmpty(contact)) {
                if (Patterns.EMAIL_ADDRESS.matcher(contact).matches()) {
                    email = contact;
                } else if (Patterns.PHONE.matcher(contact).matches()) {
                    phone = contact;
                }
            }

            // The zip, if any, comes first, followed by each uri mapped through UriToFileMapper.
            // Uris the mapper resolves to null stay in the list as null entries and count toward
            // attachment_length.
            ArrayList attachments = new ArrayList();
            if (zip != null) {
                attachments.add(zip);
            }
            if (fileUris != null) {
                attachments.addAll((Collection) fileUris.stream()
                        .map(new UriToFileMapper())
                        .collect(Collectors.toList()));
            }

            String body = request.content;
            // Device info is added only when content is non-null. buildDeviceInfo starts with a
            // newline, so a blank line separates it from the user's text.
            if (body != null) {
                body = body + "\n" + buildDeviceInfo();
            }

            EventTracker tracker = EventTracker.getInstance();
            HashMap<String, Object> eventParams = new HashMap<>();
            // An empty topics array is tracked as "empty". The rate is tracked even when it is 0.
            eventParams.put("topics", topics.length > 0 ? TextUtils.join(",", topics) : "empty");
            eventParams.put("source", request.source);
            eventParams.put("tag", request.tag);
            eventParams.put("rate", request.rate);
            eventParams.put("attachment_length", attachments.size());
            tracker.trackEvent("send_feedback", eventParams);

            FeedbackSender sendTask = this.sender;
            // Sending runs synchronously on this background thread. Its Boolean result is both
            // tracked and returned.
            boolean result = sendTask.send(topic, body, email, phone, contact, attachments);

            EventTracker tracker2 = EventTracker.getInstance();
            HashMap<String, Object> resultParams = new HashMap<>();
            resultParams.put("value1", result);
            tracker2.trackEvent("send_feedback_result", resultParams);

            return result;
        } finally {
            // Deleting in finally removes the temporary zip even if building or sending the
            // message throws.
            if (zip != null) {
                this.fileHelper.deleteFile(zip);
            }
        }
    }

    /**
     * Builds a block framed by separator lines with one item per line: OS release and SDK level,
     * language_country with the app's country code, brand@model [manufacturer], advertising id,
     * Firebase id, and purchase data for licensed users. Release 14 on SDK 34 gives "OS: 14(34)".
     */
    public final String buildDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("======================= ");
        sb.append("\n");
        LogsCollector fileHelper = this.fileHelper;

        ArrayList items = new ArrayList();
        String release = Build.VERSION.RELEASE;
        items.add("OS: " + release + "(" + Build.VERSION.SDK_INT + ")");

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        // The context comes from fileHelper, so this must run after runInBackground has set that
        // field.
        Context context = fileHelper.context;
        String countryCode = AppUtils.getCountryCode(context);

        StringBuilder langBuilder = new StringBuilder("Language: ");
        langBuilder.append(language);
        langBuilder.append("_");
        langBuilder.append(country);
        langBuilder.append("(");
        langBuilder.append(countryCode);
        langBuilder.append(")");
        items.add(langBuilder.toString());

        // Brand, model and manufacturer, e.g. "Model: google@Pixel 7 [Google]".
        items.add("Model: " + Build.BRAND + "@" + Build.MODEL + " [" + Build.MANUFACTURER + "]");
        GoogleIdUtility.getInstance();
        String advertisingId = GoogleIdUtility.getAdvertisingId(context);
        items.add("GAID: " + advertisingId);
        GoogleIdUtility googleId2 = GoogleIdUtility.getInstance();
        String firebaseId = googleId2.fetchFirebaseId(context);
        items.add("FirebaseId: " + firebaseId);

        LicenseManager licenseManager = LicenseManager.getInstance();
        // Purchase lines are added only for the default license. getPurchase("default").data is
        // dereferenced, so a licensed state needs a stored purchase. A missing cached value is
        // appended as "null".
        if (licenseManager.isDefaultLicensed()) {
            licenseManager = LicenseManager.getInstance();
            items.add("Purchase Data: " + licenseManager.getPurchase("default").data.toString());
            PurchaseController purchaseController = PurchaseController.getInstance();
            items.add("Cached Purchase Data: "
                    + purchaseController.config.getString(purchaseController.context, "cached_purchase_data", null));
        }

        for (Object item : items) {
            sb.append((String) item);
            sb.append("\n");
        }

        sb.append("======================= ");
        sb.append("\n");

        return sb.toString();
    }

}
