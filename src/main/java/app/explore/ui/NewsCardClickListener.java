/*
 * Click handler that picks its action from kind. Kind 0 toggles the like on a news card, 1 shares
 * the items selected in a downloaded list and leaves edit mode, and any other kind hides a player
 * panel. For likes, the local store from NewsOperateLocalDataUtil decides the direction: a stored
 * entry means the card is liked and the click undoes it, otherwise the click likes it. In both
 * cases the server request is sent, an analytics event is tracked and the card row is redrawn.
 */
package app.explore.ui;

import android.content.Context;
import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.manager.NewsOperateLocalDataUtil;

import java.util.HashMap;

import analytics.EventTracker;
import floatingwindow.PlayerListenerHolder;
import app.music.ui.PageLogger;
import app.ui2.DownloadedListFragment;
import app.logging.Logger2;
import app.tasks2.NewsRequests;

public final class NewsCardClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NewsCardClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final android.view.View v) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                final NewsListAdapter2.NewsViewHolder holder = (NewsListAdapter2.NewsViewHolder) target;
                final int adapterPosition = holder.getBindingAdapterPosition();
                final NewsListAdapter2 adapter = holder.adapter;
                final int position = adapter.getRealPosition(adapterPosition);
                final Context context = adapter.context;
                // getRealPosition maps the binding position to a newsList index. Negative or
                // out-of-range indexes, such as one from a detached holder, are ignored.
                if (position >= 0 && position < adapter.newsList.size()) {
                    Logger2 logger = NewsListAdapter2.logger;
                    PageLogger.logIndexed("click position = ", position, logger);
                    NewsInfo entity = adapter.newsList.get(position);
                    NewsOperateLocalDataUtil opLocalData = NewsOperateLocalDataUtil.getInstance();
                    int itemId = entity.getId();
                    // An entry for this id means the card is currently liked locally, so the entry
                    // is removed and a dislike is posted.
                    if (opLocalData.getById(itemId) != null) {
                        final NewsOperateLocalDataUtil opLocalData2 = NewsOperateLocalDataUtil.getInstance();
                        int newId = entity.getId();
                        opLocalData2.removeById(newId);
                        int newsId = entity.getId();
                        final DislikeCallback callback = new DislikeCallback();
                        NewsRequests.postDisLikeNews(context, newsId, callback);
                    } else {
                        // The stored count is the item's count plus one, so a card with 12 likes
                        // is stored with 13 before the like request is sent.
                        NewsOperateLocalDataUtil.NewsLikeState newState =
                                new NewsOperateLocalDataUtil.NewsLikeState(entity.getId(), true, entity.getLikes() + 1);
                        NewsOperateLocalDataUtil opLocalData3 = NewsOperateLocalDataUtil.getInstance();
                        opLocalData3.addItem(newState);
                        int postId = entity.getId();
                        final String source = entity.getCategory();
                        final LikeCallback callback = new LikeCallback();
                        // The news category is passed along with the like as its source.
                        NewsRequests.postLikeNews(postId, context, source, callback);
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    String sceneValue = adapter.sourceTag;
                    // scene comes from the adapter's sourceTag, so the event records which list
                    // the click came from.
                    params.put("scene", sceneValue);
                    params.put("function", "like");
                    EventTracker tracker = EventTracker.getInstance();
                    String eventName = "CLK_NewsCardFunction";
                    tracker.trackEvent(eventName, params);
                    // The like payload lets the adapter rebind only the like part of the row
                    // rather than the whole item.
                    adapter.notifyItemChanged(adapterPosition, "like");
                }
                break;
            }
            case 1: {
                final DownloadedListFragment fragment = (DownloadedListFragment) target;
                final Logger2 logger = DownloadedListFragment.LOG;

                // The adapter's selection is passed to the presenter's share as a long array, and
                // edit mode is switched off after that.
                fragment.presenterHolder.getPresenter().shareItems(fragment.adapter.toLongArray());
                fragment.setEditMode(false);
                break;
            }
            default: {
                // The mask around the panel: a tap outside it closes the playlist.
                ((PlayerListenerHolder) target).hide();
                break;
            }
        }
    }
}
