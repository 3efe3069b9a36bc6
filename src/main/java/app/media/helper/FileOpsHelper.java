package app.media.helper;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ThreadPoolExecutors;

import java.util.List;

/**
 * Opens a list of local media items: the files are checked off the main thread (FileListTask),
 * then played or cast from the main thread.
 */
public final class FileOpsHelper {

    private FileOpsHelper() {
    }

    /**
     * position is the tapped item's index in items (MediaUriInfo); mimeType may be null.
     * castAllowed is passed through to the launcher.
     */
    public static void showItems(int position, FragmentActivity activity, String mimeType, List items, boolean castAllowed) {
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new FileListTask(position, activity, mimeType, items, castAllowed));
    }
}
