/*
 * Routes a click to one of three actions chosen by kind, with inst holding the object that action
 * works on: a news list view holder for kind 0, a main action dialog for kind 1, and a downloaded
 * list fragment for any other kind. Each branch casts inst to its expected type, so a kind paired
 * with the wrong object throws ClassCastException only when the click happens.
 */
package app.explore.ui;

import android.content.Context;
import android.view.View;

import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.manager.NotInterestedNewsDataUtil;

import tts.ToastHelper;
import app.ui2.DownloadedListFragment;
import app.logging.Logger2;
import com.selsarel.common.util.FileOperationHelper;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class NewsActionClickListener implements View.OnClickListener {

    // 类型标记，用于区分三种点击处理
    public final int kind;

    // 使用 Object 类型，可接住新闻列表项、对话框或 Fragment
    public final Object inst;

    public NewsActionClickListener(Object inst, int i) {
        this.kind = i;
        this.inst = inst;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NewsListAdapter2.NewsViewHolder holder = (NewsListAdapter2.NewsViewHolder) this.inst;
                NewsListAdapter2 create = holder.adapter;
                // The more container is shown or hidden before the position check, so it flips
                // even when the holder no longer maps to a news entry.
                holder.moreContainer.setVisibility(holder.moreContainer.getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);

                int actualPos = create.getRealPosition(holder.getBindingAdapterPosition());
                // Skips any mapped position outside the list, such as a negative one, which would
                // otherwise make get throw.
                if (actualPos >= 0 && actualPos < create.newsList.size()) {
                    NewsInfo newsInfo = create.newsList.get(actualPos);
                    boolean isLiked = NotInterestedNewsDataUtil.getInstance().contains(newsInfo.getId());
                    // Membership in the not-interested set is toggled: an id already present is
                    // removed without feedback, otherwise the tip toast is shown and the id is
                    // added.
                    if (isLiked) {
                        NotInterestedNewsDataUtil.getInstance().remove(newsInfo.getId());
                    } else {
                        Context ctx = create.context;
                        ToastHelper.showToast(ctx, R.drawable.ic_vector_news_not_interested,
                                ctx.getString(R.string.text_not_interested_tip_content));
                        NotInterestedNewsDataUtil.getInstance().add(newsInfo.getId());
                    }
                    if (create.listener != null) {
                        // The flag is true exactly when the id was just added; for example, an id
                        // not yet in the set is added and reported as true.
                        create.listener.onNewsLike(newsInfo, !isLiked);
                    }
                }
                break;
            case 1:
                MainActivity.MainActionDialog mainActionDialog = (MainActivity.MainActionDialog) this.inst;
                mainActionDialog.dismiss();
                break;
            default:
                // Any kind other than 0 or 1, such as 2 or -1, reaches this branch, so inst must
                // then be the fragment whose adapter supplies the ids as a long array.
                DownloadedListFragment downloadedListFragment = (DownloadedListFragment) this.inst;
                Logger2 logger2 = DownloadedListFragment.LOG;

                // The sync-to-album confirmation for the selected task ids.
                FileOperationHelper.showSyncToSystemAlbumDialog(downloadedListFragment.getChildFragmentManager(),
                        downloadedListFragment.adapter.toLongArray());
                break;
        }
    }
}
