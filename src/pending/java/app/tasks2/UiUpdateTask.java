/*
 * Runs one of five UI updates chosen by kind, casting target and argument to the types that branch
 * needs. Kind 0 delivers a category list. Kind 1 passes an EditText to an InputViewHandler under
 * CrashGuard. Kind 2 fills a storage dialog's usage texts and bars for up to two paths. Kind 3
 * opens a URL with ACTION_VIEW and finishes the redirect activity. Any other kind looks up a
 * tracked task by the download id held in a VideoTaskItem and asks the tracker's listener to
 * update it.
 */
package app.tasks2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvelix.common.ui.activity.MarketUrlRedirectActivity;
import com.welvelix.thcommon_newsui.domain.presenter.NewsCategoryPresenter;

import java.util.ArrayList;

import app.dialog.StorageSpaceDialog;
import app.download.DownloadTaskTracker;
import app.download.TrackedTask;
import app.task3.VideoTaskItem;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import app.media3.StorageUtils;
import guard.CrashGuard;
import input.InputViewHandler;
import news.model.NewsCategoryList;
import app.logging.Logger2;

// Assorted UI updates
public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public UiUpdateTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Deliver category list
                ((NewsCategoryPresenter.CategoryCallback) target).onLoadSuccess((NewsCategoryList) argument, true);
                return;

            case 1:
                // Pass EditText views to the input handler
                View view = (View) target;
                InputViewHandler listener = (InputViewHandler) argument;

                // When CrashGuard has disabled this handler class, the view is ignored. Otherwise
                // only EditText views are handled, and any throwable from handling goes to
                // CrashGuard instead of propagating.
                if (!CrashGuard.isDisabled(InputViewHandler.class)) {
                    try {
                        if (view instanceof EditText) {
                            listener.handleView(view);
                        }
                    } catch (Throwable e) {
                        CrashGuard.onError(InputViewHandler.class, e);
                    }
                }
                return;

            case 2:
                // Show used/total space for each storage path while attached
                StorageSpaceDialog dialog = (StorageSpaceDialog) target;
                ArrayList<String> storagePaths = (ArrayList<String>) argument;
                Logger2 dialogLog = StorageSpaceDialog.LOG;

                // A detached dialog gets no updates, and none of its views are touched.
                if (dialog.isDetached()) {
                    return;
                }

                // First storage path
                if (storagePaths.size() > 0) {
                    FileUtils.StorageInfo info = FileUtils.getStorageInfo(storagePaths.get(0));

                    long total = info.totalSpace;
                    // Used space is total minus usable; for example, a 64 GB total with 16 GB
                    // usable gives 48 GB used.
                    long used = total - info.usableSpace;

                    // A zero total leaves the text and bar unchanged, which also avoids dividing
                    // by zero.
                    if (total != 0L) {
                        dialog.primaryUsageText.setText(
                                FormatUtils.formatFileSize(1, used) +
                                        " / " +
                                        FormatUtils.formatFileSize(1, total)
                        );
                        // Converts the share to a whole percentage: 48 / 64 = 0.75, times 100
                        // gives 75. The int cast truncates any fraction toward zero.
                        dialog.primaryUsageBar.setProgress((int) ((used * 1.0F) / total * 100.0F));
                        dialog.primaryUsageBar.setMax(100);
                        dialog.primaryUsageBar.invalidate();
                    }
                }

                // Second storage path
                if (storagePaths.size() > 1) {
                    FileUtils.StorageInfo info = FileUtils.getStorageInfo(storagePaths.get(1));

                    long total = info.totalSpace;
                    long used = total - info.usableSpace;

                    if (total != 0L) {
                        dialog.secondaryUsageText.setText(
                                FormatUtils.formatFileSize(1, used) +
                                        " / " +
                                        FormatUtils.formatFileSize(1, total)
                        );
                        dialog.secondaryUsageBar.setProgress((int) ((used * 1.0F) / total * 100.0F));
                        dialog.secondaryUsageBar.setMax(100);
                        dialog.secondaryUsageBar.invalidate();
                    }
                }

                dialog.getContext();
                Logger2 storageLog = StorageUtils.LOG;
                return;

            case 3:
                // Open the URL and close the redirect screen
                MarketUrlRedirectActivity.RedirectCallback target2 = (MarketUrlRedirectActivity.RedirectCallback) target;
                String url = (String) argument;

                MarketUrlRedirectActivity activity = target2.outer;

                Logger2 redirectLog = MarketUrlRedirectActivity.LOG22;

                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                );
                intent.addFlags(268435456);

                // A missing handler for the intent is logged, and the activity still finishes
                // below.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MarketUrlRedirectActivity.LOG22.error("Exception when open url", e);
                }

                // finish runs whether or not the launch succeeded.
                activity.finish();
                return;

            case 4:
            default:
                // Notify the listener that the task item changed
                DownloadTaskTracker.TaskListener listener2 = (DownloadTaskTracker.TaskListener) target;
                VideoTaskItem item = (VideoTaskItem) argument;

                DownloadTaskTracker outer = listener2.outer;
                // Nothing happens without a tracker listener, or when extraFile is null or empty.
                if (outer.listener == null) {
                    return;
                }

                if (TextUtils.isEmpty(item.extraFile)) {
                    return;
                }

                // extraFile must hold a decimal long; any other text makes Long.valueOf throw
                // NumberFormatException. For example, "42" looks up key 42 in tasksById.
                Long downloadId = Long.valueOf(item.extraFile);
                TrackedTask selected = outer.tasksById.get(downloadId);

                // An id with no tracked task is ignored.
                if (selected != null) {
                    outer.listener.updateItem(selected.item);
                }
        }
    }
}
