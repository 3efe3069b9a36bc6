package app.news;

import app.ui2.DownloadSheetCallback;
import error.ApiError;
import floatingwindow.AlbumScanner;
import app.news.ForYouNewsCallback;
import app.logging.Logger2;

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
                // Re-renders the sheet from its view model's current state.
                sheet.render(sheet.viewModel.state);
            }
            default -> {
                AlbumScanner scanner = (AlbumScanner) target;
                Logger2 logger = AlbumScanner.logger;
                scanner.refresh();
            }
        }
    }
}
