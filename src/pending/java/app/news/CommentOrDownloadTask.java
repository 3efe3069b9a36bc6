package app.news;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter.VideoGroup;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.download.model.VideoDownloadItem;
import app.media.SourceHelper;
import app.presenter.tasks.GroupAscComparator;
import app.presenter.tasks.GroupDescComparator;
import app.presenter.tasks.ItemAscComparator;
import app.presenter.tasks.VideoItemComparator;
import listutil.ListUtils;
import com.welvelix.common.AppContext;

/**
 * Runnable whose behaviour depends on type: 0 delivers a comment reply string to a reply callback,
 * and any other value builds grouped video download choices for a page URL.
 */
public final class CommentOrDownloadTask implements Runnable {

    public final int type;
    public final Object target;
    public final String argument;

    public CommentOrDownloadTask(int type, Object obj, String str) {
        this.type = type;
        this.target = obj;
        this.argument = str;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                ((app.callback2.CommentReplyCallback) this.target).onQuery(this.argument);
                break;
            }
            default: {
                ImageAndVideoDownloadSelectPresenter imageAndVideoDownloadSelectPresenter = (ImageAndVideoDownloadSelectPresenter) this.target;
                String pageUrl = this.argument;

                ArrayList<VideoDownloadItem> videoDownloadItems = imageAndVideoDownloadSelectPresenter.videoPreDownloadController.getEntries(pageUrl);
                if (videoDownloadItems != null) {

                    // Audio entries and null entries are dropped, leaving only video items.
                    ArrayList<VideoDownloadItem> videoDownloadItems2 = new ArrayList<>();
                    Iterator videoDownloadItems2Iterator = videoDownloadItems.iterator();
                    while (videoDownloadItems2Iterator.hasNext()) {
                        VideoDownloadItem videoDownloadItem = (VideoDownloadItem) videoDownloadItems2Iterator.next();
                        if (videoDownloadItem != null && !videoDownloadItem.isAudio) {
                            videoDownloadItems2.add(videoDownloadItem);
                        }
                    }
                    videoDownloadItems = videoDownloadItems2;
                }

                ArrayList<VideoItem> items = new ArrayList<>();
                // An empty or null list skips grouping and falls through to the "no results"
                // notification below.
                if (videoDownloadItems != null && videoDownloadItems.size() != 0) {
                    Collections.sort(videoDownloadItems, new VideoItemComparator());

                    Iterator entryListIterator = videoDownloadItems.iterator();
                    while (entryListIterator.hasNext()) {
                        VideoDownloadItem videoDownloadItem = (VideoDownloadItem) entryListIterator.next();
                        // Items without an id are left out, so groups can only hold items that
                        // have an id.
                        if (videoDownloadItem.id != null) {
                            VideoItem videoItem = new VideoItem();
                            videoItem.downloadItem = videoDownloadItem;
                            items.add(videoItem);
                        }
                    }

                    // Consecutive items with the same non-zero duration share a group.
                    ArrayList<VideoGroup> groups = new ArrayList<>();
                    Iterator itemsIterator = items.iterator();
                    long previousDuration = 0;
                    while (itemsIterator.hasNext()) {
                        VideoItem item = (VideoItem) itemsIterator.next();
                        VideoDownloadItem videoDownloadItem = item.downloadItem;
                        // Matching is only against the last group, so equal durations that are not
                        // adjacent after sorting end up in separate groups. Zero duration never
                        // merges: durations 0,0 give two groups, while 30,30,45 give two groups of
                        // sizes 2 and 1.
                        if (videoDownloadItem.duration == previousDuration && videoDownloadItem.duration != 0) {
                            VideoGroup group = (VideoGroup) ListUtils.getFromEnd(1, groups);
                            group.items.add(item);
                        } else {
                            VideoGroup group = new VideoGroup();
                            group.items.add(item);
                            groups.add(group);
                            previousDuration = videoDownloadItem.duration;
                        }
                    }

                    int d = 0;
                    if (pageUrl != null) {
                        d = SourceHelper.detectSourceFromUrl(pageUrl);
                    }
                    // Source codes 1 to 4 sort groups ascending; every other code, including 0 for
                    // a null URL, sorts them descending.
                    if (d == 1 || d == 4 || d == 3 || d == 2) {
                        Collections.sort(groups, new GroupAscComparator());
                    } else {
                        Collections.sort(groups, new GroupDescComparator());
                    }

                    for (VideoGroup group : groups) {
                        Collections.sort(group.items, new ItemAscComparator());
                    }
                    // Breaking here skips the "no results" post, which runs only when no video
                    // entries remain.
                    AppContext.post(new DownloadCreateRunnable(1, imageAndVideoDownloadSelectPresenter, groups));
                    break;
                }

                ImageAndVideoDownloadSelectPresenter.logger.info("No download video results");
                AppContext.post(new CommentLikeRunnable(imageAndVideoDownloadSelectPresenter, 2));

                break;
            }
        }
    }
}
