package app.news;

import app.ui2.DownloadSheetCallback;
import error.ApiError;
import app.news.ForYouNewsCallback;

/**
 * Shared runnable; type picks the action and target must match that case's class.
 */
public final class ForYouActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public ForYouActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0 -> {
                // Error code 10005 marks a parse failure of the For You response.
                ApiError apiError = new ApiError(10005, "forYou response parse json error");
                ((app.callback2.ForYouNewsCallback) target).onToggled(apiError, false);
            }
            case 1 -> {
                DownloadSheetCallback sheet = (DownloadSheetCallback) target;
                // Re-renders the sheet from its current state, as DownloadSheetCallback.onRefresh
                // does (ActionRunnable kind 0).
                // detectCount holds the app type being detected (the twin's showResult(mAppType)).
                sheet.onPositionCleared(sheet.fragment.detectCount);
            }
            default -> {
                // Kinds 0 and 1 only are created (ForYouNewsCallback, DownloadSheetCallback). (An
                // album scanner refresh merged in as the other kinds is created nowhere: dropped,
                // as in ActionRunnable.)
            }
        }
    }
}
