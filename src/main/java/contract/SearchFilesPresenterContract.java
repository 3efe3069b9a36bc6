package contract;

/**
 * Requests of the file search screen: a full search, or a filter of what was already found.
 */
public interface SearchFilesPresenterContract {
    void searchFiles(String searchKey);

    void filterFiles(String searchKey);
}
