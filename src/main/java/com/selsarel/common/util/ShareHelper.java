/*
 * Starts system share choosers for plain text, a single file, or several files. File paths become
 * URIs through AndroidUtils.getFileUri. The list variant delegates to the single-file variant for
 * one entry and otherwise merges the entries' MIME types with combineMimeTypes into one type for
 * the multiple-send intent. Both file variants add FLAG_ACTIVITY_NEW_TASK when the context is not
 * an Activity and turn any exception from startActivity into a false result.
 */
package com.selsarel.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selsarel.R;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    /**
     * Pairs a file path with the MIME type to share it as; the type may be null.
     */
    public static class ShareInfo {
        public String path;
        public String mimeType;

        public ShareInfo(String path, String mimeType) {
            this.path = path;
            this.mimeType = mimeType;
        }
    }

    private static ThLog gDebug = ThLog.fromClass(ShareHelper.class);

    /**
     * Sends subject and body as plain text; does nothing on a null activity.
     */
    public static void share(Activity activity, String subject, String body) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.share)));
    }

    public static boolean shareFile(Context context, String filePath, String mimeType) {
        File file = new File(filePath);
        // A missing file returns false before any intent is built.
        if (!file.exists()) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, AndroidUtils.getFileUri(context, file));

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The chooser is a new intent, so the new-task flag has to be set on it again for a
        // non-Activity context.
        intent = Intent.createChooser(intent, context.getString(R.string.share));
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            gDebug.e(e);
            return false;
        } catch (Exception e) {
            gDebug.e(e);
            return false;
        }
    }


    public static boolean shareFile(Context context, List<ShareInfo> shareInfos) {
        if (shareInfos == null || shareInfos.size() <= 0) {
            return false;
        }

        // A single entry goes through the single-file path with that entry's own type, including
        // its existence check.
        if (shareInfos.size() == 1) {
            return shareFile(context, shareInfos.get(0).path, shareInfos.get(0).mimeType);
        }

        ArrayList<Uri> fileUriList = new ArrayList<>();
        for (ShareInfo shareInfo : shareInfos) {
            fileUriList.add(AndroidUtils.getFileUri(context, new File(shareInfo.path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(combineMimeTypes(shareInfos));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUriList);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent = Intent.createChooser(intent, context.getString(R.string.share));
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            gDebug.e(e);
            return false;
        } catch (Exception e) {
            gDebug.e(e);
            return false;
        }
    }

    private static String combineMimeTypes(List<ShareInfo> shareInfos) {
        String commonMimeTypes = null;
        for (ShareInfo shareInfo : shareInfos) {
            if (shareInfo.mimeType == null) {
                continue;
            }

            if (commonMimeTypes == null) {
                commonMimeTypes = shareInfo.mimeType;
            } else {
                if (commonMimeTypes.equals(shareInfo.mimeType)) {
                    // same type, nothing to merge
                } else {
                    String supperMimeType1 = commonMimeTypes.split("/")[0];
                    String supperMimeType2 = shareInfo.mimeType.split("/")[0];
                    if (supperMimeType1.equals(supperMimeType2)) {
                        commonMimeTypes = supperMimeType1 + "/*";
                    } else {
                        commonMimeTypes = "*/*";
                    }

                    if (commonMimeTypes.equals("*/*")) {
                        return commonMimeTypes;
                    }
                }
            }
        }
        return commonMimeTypes;
    }

}
