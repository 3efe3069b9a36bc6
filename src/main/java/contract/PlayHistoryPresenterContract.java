package contract;

/**
 * Requests the play history screen sends its presenter; results come back through
 * app.view.callback.PlayHistoryView.
 */
public interface PlayHistoryPresenterContract {
    void deleteHistory(int indexToMove);

    void searchHistory(String searchString);

    void deleteRecord(int id);

    void clearHistory();
}
