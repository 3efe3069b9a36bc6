/*
 * Dispatches one click by actionType to the object captured at construction. Value 0 toggles a
 * news card's more-options panel, refreshes its follow and not-interested labels, logs the click
 * and redraws the rows involved. Value 1 dismisses a main-screen dialog. Value 3 asks the user to
 * confirm deleting the selected downloads. Any other value forwards to the player callback. target
 * must have the runtime type that its case casts to, or the cast throws ClassCastException.
 */
package app.explore.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import analytics.EventTracker;
import app.dialog.DeleteConfirmDialogFragment;
import app.ui2.DeleteConfirmResultListener3;
import app.ui2.DownloadedListFragment;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NotInterestedNewsDataUtil;
import floatingwindow.PlayerListenerHolder;

import java.util.HashMap;


import oneplayer.local.web.video.player.downloader.vault.R;

public final class ActionClickListener4 implements View.OnClickListener {

    public final int actionType;
    public final Object target;

    public ActionClickListener4(Object arg, int type) {
        actionType = type;
        target = arg;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                NewsListAdapter2.NewsViewHolder holder = (NewsListAdapter2.NewsViewHolder) target;
                AppCompatImageView followSourceThumbView = holder.followSourceThumbView;
                TextView followSourceTitleView = holder.followSourceTitleView;
                NewsListAdapter2 adapter = holder.adapter;
                // The previously open row is remembered before moreViewPosition is overwritten, so
                // both the newly tapped row and the earlier one can be redrawn at the end.
                adapter.lastMoreViewPosition = adapter.moreViewPosition;
                adapter.moreViewPosition = holder.getBindingAdapterPosition();

                View moreContainer = holder.moreContainer;
                // This toggles the panel, so a second click on the same card hides it again.
                moreContainer.setVisibility(moreContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (moreContainer.getVisibility() == View.VISIBLE) {
                    // The holder position is mapped through getRealPosition before newsList is
                    // indexed. An out-of-range result returns early, which also skips the
                    // analytics event and the two row refreshes below.
                    int newsPosition = adapter.getRealPosition(holder.getBindingAdapterPosition());
                    if (newsPosition < 0 || newsPosition >= adapter.newsList.size()) {
                        return;
                    }
                    NewsInfo newsInfo = adapter.newsList.get(newsPosition);
                    String doMain = newsInfo.getDomain();
                    NewsListAdapter2.logger.debug("add follow newsInfo.getDomain() = " + doMain);

                    // A null query result means the source domain is not followed, so the follow
                    // label and icon are shown; otherwise the unfollow pair is shown.
                    if (NewsSourceFollowDataUtil.getInstance().query(doMain) == null) {
                        followSourceTitleView.setText(R.string.news_item_more_operate_follow);
                        followSourceThumbView.setImageResource(R.drawable.ic_vector_news_follow);
                    } else {
                        followSourceTitleView.setText(R.string.news_item_more_operate_unfollowing);
                        followSourceThumbView.setImageResource(R.drawable.ic_vector_news_unfollow);
                    }
                    boolean isNotInterested = NotInterestedNewsDataUtil.getInstance().contains(newsInfo.getNewsId());
                    holder.interestedTitleView.setText(isNotInterested ?
                            R.string.news_item_more_operate_remove_not_interested :
                            R.string.news_item_more_operate_not_interested);
                    holder.interestedThumbView.setImageResource(isNotInterested ?
                            R.drawable.ic_vector_news_remove_not_interested :
                            R.drawable.ic_vector_news_not_interested);
                }
                // The event is logged on every click, whether the panel opened or closed.
                HashMap<String, Object> params = new HashMap<>();
                params.put("scene", adapter.sourceTag);
                params.put("function", "more");
                EventTracker.getInstance().trackEvent("CLK_NewsCardFunction", params);
                // RecyclerView passes the "more_view" payload to the adapter's payload-aware bind,
                // so the row can be partly rebound instead of fully redrawn.
                adapter.notifyItemChanged(adapter.moreViewPosition, "more_view");
                adapter.notifyItemChanged(adapter.lastMoreViewPosition, "more_view");
                return;
            case 1:
                ((MainActivity.MainActionDialog) target).dismiss();
                return;
            // (Action 2 was an ad library's close-button lambda merged here; no app code posts
            // it.)
            case 3:
                DownloadedListFragment fragment = (DownloadedListFragment) target;
                // The selected keys are copied before the dialog opens, so the result listener
                // acts on the selection as it was at the moment of the click.
                long[] selectedItemKeys = fragment.adapter.toLongArray();
                fragment.showDialogFragmentSafely(DeleteConfirmDialogFragment.newDefaultInstance(fragment.requireContext()),
                        "DeleteDownloadingTaskDialogFragment");
                // The listener is registered on the child fragment manager with the fragment as
                // lifecycle owner and is matched to the dialog's answer by this request key.
                // Results are only delivered while the fragment is at least started.
                fragment.getChildFragmentManager().setFragmentResultListener("request_key_delete_download_task",
                        fragment,
                        new DeleteConfirmResultListener3(fragment, selectedItemKeys));
                return;
            default:
                // The play-mode button: the listener moves the player to its next mode.
                PlayerListenerHolder.ItemSelectListener listener = ((PlayerListenerHolder) target).callback;
                // With no callback set, the click does nothing.
                if (listener != null) {
                    listener.onCleared();
                    return;
                }
                return;
        }
    }
}
