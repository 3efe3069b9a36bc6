package contract;

import app.view.callback.HostView;

/**
 * View of the file search screen; the search results reach it through HostView.
 */
public interface SearchFilesView extends HostView {
}
