package tts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.news.AppRouter;
import app.news.NewsConfig;

import app.logging.Logger2;

import java.util.ArrayList;

/**
 * News-specific: report news content (copyright / inappropriate) via email.
 * <p>
 * This utility class builds a structured report body containing user-selected
 * tags, the user description and the news URL, then launches
 * the system email client via an implicit {@code ACTION_SENDTO} intent.
 * </p>
 */
public final class ReportEmailSender {

    public static final Logger2 LOG = new Logger2(ReportEmailSender.class.getSimpleName());

    /**
     * Build the report email body from structured input.
     * <p>
     * The body includes the user-selected copyright/content tags,
     * the user's description, the user's email, the news URL
     * and app and device info.
     * </p>
     *
     * @param selectedCopyrightList list of user-selected copyright issue tags
     * @param selectedContentList   list of user-selected content issue tags
     * @param description           user's description
     * @param userIdentification    user's email
     * @param newsUrl               URL of the target news article
     * @return formatted plain-text email body
     */
    @NonNull
    public static String buildReportBody(
            @NonNull ArrayList<String> selectedCopyrightList,
            @NonNull ArrayList<String> selectedContentList,
            @NonNull String description,
            @NonNull String userIdentification,
            @Nullable String newsUrl) {

        // Empty tag lists still produce their headings, with no "- " lines under them. Description
        // and email are inserted verbatim, with no escaping.
        StringBuilder body = new StringBuilder();
        body.append("Content Report\n\n");

        // --- Copyright issues ---
        body.append("Copyright Tags:\n");
        for (String tag : selectedCopyrightList) {
            body.append("- ").append(tag).append("\n");
        }
        body.append("\n");

        // --- Content issues ---
        body.append("Content Tags:\n");
        for (String tag : selectedContentList) {
            body.append("- ").append(tag).append("\n");
        }
        body.append("\n");

        // --- User description ---
        body.append("Description:\n").append(description).append("\n\n");

        // --- User email ---
        body.append("User Email:\n").append(userIdentification).append("\n\n");

        // --- News URL ---
        body.append("News URL:\n").append(newsUrl != null ? newsUrl : "").append("\n\n");

        // --- App and device info ---
        body.append("App Info:\n");
        // Reads the app info from AppRouter on every call.
        body.append("Package Name: ").append(AppRouter.Singleton.instance.routes.info.name).append("\n");
        body.append("App Version Code: ").append(AppRouter.Singleton.instance.routes.info.key).append("\n");
        body.append("News Lib Version: ").append("2100").append("\n");
        body.append("Android Version: ").append(Build.VERSION.RELEASE).append("\n");
        body.append("Device Model: ").append(Build.MODEL).append("\n");
        body.append("Brand: ").append(Build.BRAND).append("\n");

        return body.toString();
    }

    /**
     * Send a report email for the given news.
     * <p>
     * Builds the email body via {@link #buildReportBody(ArrayList, ArrayList, String, String, String)},
     * then launches the system email client via an implicit {@code ACTION_SENDTO} intent
     * with {@code mailto:} scheme. Nothing is sent when no report address is configured.
     * </p>
     * <p>
     * If no email client is available, shows a toast to inform the user.
     * </p>
     *
     * @param activity              host activity used to start the intent
     * @param selectedCopyrightList list of user-selected copyright issue tags
     * @param selectedContentList   list of user-selected content issue tags
     * @param description           user's description
     * @param userIdentification    user's email
     * @param newsUrl               URL of the target news article
     */
    public static void sendReport(
            @NonNull FragmentActivity activity,
            @NonNull ArrayList<String> selectedCopyrightList,
            @NonNull ArrayList<String> selectedContentList,
            @NonNull String description,
            @NonNull String userIdentification,
            @Nullable String newsUrl) {
        // Returns quietly, with no toast, when there is no news config or the report address is
        // empty.
        try {
            NewsConfig newsConfig = AppRouter.Singleton.instance.routes.info.launcher;
            if (newsConfig == null) {
                return;
            }
            String recipient = newsConfig.label;
            if(TextUtils.isEmpty(recipient)){
                return;
            }

            String subject = "News Content Report";
            String body = buildReportBody(
                    selectedCopyrightList,
                    selectedContentList,
                    description,
                    userIdentification,
                    newsUrl);

            // ACTION_SENDTO with a bare "mailto:" URI limits matches to email apps. The address
            // goes in EXTRA_EMAIL instead of the URI.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);

            // Only ActivityNotFoundException shows the toast. Any other failure falls to the outer
            // catch and is only logged.
            try {
                activity.startActivity(Intent.createChooser(intent, "Send Email"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "No email app found", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LOG.debug("report news failed, error message: " + e.getMessage());
        }
    }
}
