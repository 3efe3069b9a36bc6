/*
 * Runs one of two jobs picked by type. Type 0 casts target to app.callback2.CommentReplyCallback
 * and hands argument to its onQuery. Any other type treats target as an
 * ImageAndVideoDownloadSelectPresenter and argument as a page URL. It fetches that page's entries
 * from the presenter's imageManager, keeps the non-audio ones, sorts and groups them, and posts
 * the groups back through AppContext.post in a DownloadCreateRunnable. If no entries survive the
 * filter, it logs and posts a CommentLikeRunnable with code 2 instead.
 */
package app.news;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter.ItemGroup;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter.DownloadItemHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.download.model.VideoDownloadItem;
import app.media.SourceHelper;
import app.presenter.tasks.DownloadItemTimeComparator;
import app.presenter.tasks.DownloadSelectGroupComparator;
import app.presenter.tasks.DownloadTaskComparator;
import app.presenter.tasks.GroupTimeComparator;
import com.welvelix.common.AppContext;

public final class CommentOrDownloadTask implements Runnable {

    /**
     * Chooses the branch in run and so fixes the runtime types: 0 needs a CommentReplyCallback
     * target, and any other value needs an ImageAndVideoDownloadSelectPresenter; a mismatch fails
     * with ClassCastException.
     */
    public final int type;
    public final Object target;
    public final String argument;

    public CommentOrDownloadTask(int type, Object target, String argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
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

                ArrayList<VideoDownloadItem> videoDownloadItems = imageAndVideoDownloadSelectPresenter.imageManager.getEntries(pageUrl);
                if (videoDownloadItems != null) {

                    // Copies into a new list and drops null and audio entries, so the loops below
                    // can read fields without null checks and the sort never reorders the list
                    // returned by getEntries.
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

                ArrayList<DownloadItemHolder> items = new ArrayList<>();
                // A null from getEntries, or a list that is empty after filtering, falls through
                // to the no-results branch below.
                if (videoDownloadItems != null && videoDownloadItems.size() != 0) {
                    // Sorting by time first matters because the grouping pass below only merges
                    // neighbours.
                    Collections.sort(videoDownloadItems, new DownloadItemTimeComparator());

                    Iterator entryListIterator = videoDownloadItems.iterator();
                    while (entryListIterator.hasNext()) {
                        VideoDownloadItem videoDownloadItem = (VideoDownloadItem) entryListIterator.next();
                        // Entries with a null id are skipped. If every entry lacks one, groups
                        // ends up empty but is still posted through DownloadCreateRunnable rather
                        // than reaching the no-results branch.
                        if (videoDownloadItem.id != null) {
                            DownloadItemHolder videoItem = new DownloadItemHolder();
                            videoItem.item = videoDownloadItem;
                            items.add(videoItem);
                        }
                    }

                    // Consecutive items with the same non-zero duration share a group.
                    ArrayList<ItemGroup> groups = new ArrayList<>();
                    Iterator itemsIterator = items.iterator();
                    // Starting at 0 and never merging zero durations means the first item always
                    // opens a group, so groups.get(groups.size() - 1) never runs on an empty list.
                    // Example: durations 30, 30, 0, 0, 45 give groups [30, 30], [0], [0], [45].
                    long previousDuration = 0;
                    while (itemsIterator.hasNext()) {
                        DownloadItemHolder item = (DownloadItemHolder) itemsIterator.next();
                        VideoDownloadItem videoDownloadItem = item.item;
                        if (videoDownloadItem.duration == previousDuration && videoDownloadItem.duration != 0) {
                            ItemGroup group = groups.get(groups.size() - 1);
                            group.items.add(item);
                        } else {
                            ItemGroup group = new ItemGroup();
                            group.items.add(item);
                            groups.add(group);
                            previousDuration = videoDownloadItem.duration;
                        }
                    }

                    // Stays 0 when pageUrl is null, which selects the id-based group order below.
                    int sourceType = 0;
                    if (pageUrl != null) {
                        sourceType = SourceHelper.detectSourceFromUrl(pageUrl);
                    }
                    // Source codes 1 to 4 sort groups by time, newest first; every other code,
                    // including 0 for a null URL, sorts them by group id, largest first.
                    if (sourceType == 1 || sourceType == 4 || sourceType == 3 || sourceType == 2) {
                        Collections.sort(groups, new GroupTimeComparator());
                    } else {
                        Collections.sort(groups, new DownloadSelectGroupComparator());
                    }

                    // Group order is set above; this pass orders the items inside each group.
                    for (ItemGroup group : groups) {
                        Collections.sort(group.items, new DownloadTaskComparator());
                    }
                    // Hands the groups back via AppContext.post; the break that follows keeps the
                    // no-results branch from also running.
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
