/*
 * Extends HostView with a call that shows a raw list of search results.
 */
package app.view.callback;

import java.util.ArrayList;

public interface SearchResultView extends HostView {
    void showSearchResults(ArrayList results);
}
