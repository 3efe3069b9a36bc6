package app.audio.view;

import java.util.List;

import app.mvp.base.Presenter;

/**
 * Presenter callbacks for task results, renames, selection changes and added or removed paths.
 */
public interface PlaybackController extends Presenter {
    void onTaskResult(int requestId, String tag, String resultKey, String resultValue);

    void onFolderChanged(String newName, List oldList, boolean isTrash);

    void onNameChanged(String oldName, String newName);

    void onSelectionChanged(List<String> oldList, boolean isTrash);

    void onPathsAdded(List<String> paths);

    void onPathsRemoved(List<String> paths);
}
