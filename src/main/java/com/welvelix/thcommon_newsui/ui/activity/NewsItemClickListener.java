/*
 * Click listener carrying a target and a payload: kind 0 opens the summary of the first news item
 * in a list on the hot daily news activity, and any other value forwards a reply click from a
 * comment reply list to the comments adapter's action listener. Each branch returns quietly when
 * its data or listener is missing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import analytics.EventTracker;
import comment.Comment;
import app.explore.ui.CommentReplyAdapter;
import app.explore.ui.CommentsAdapter;
import app.explore.ui.ReplyExpandListener;
import app.logging.Logger2;

public final class NewsItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public NewsItemClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0: {
                HotDailyNewsActivity hotDailyNewsActivity = (HotDailyNewsActivity) target;
                List list = (List) payload;
                Logger2 logger2 = HotDailyNewsActivity.logger;
                hotDailyNewsActivity.getClass();
                // A null or empty list makes the click a no-op, and only element 0 is opened, so
                // any later items are ignored.
                if (!(list == null || list.isEmpty())) {
                    NewsInfo newsInfo = (NewsInfo) list.get(0);
                    // The analytics event is logged only when there is an item to open, just
                    // before the summary is shown.
                    EventTracker.getInstance().trackEvent("CLK_DailyBriefNews", null);
                    hotDailyNewsActivity.openNewsSummary(newsInfo);
                    return;
                }
                return;
            }
            default: {
                CommentReplyAdapter commentReplyAdapter = (CommentReplyAdapter) target;
                RecyclerView.ViewHolder replyViewHolder = (CommentReplyAdapter.ReplyViewHolder) payload;
                ArrayList arrayList = commentReplyAdapter.items;
                // The position is read when the click happens, not captured at bind time, so it
                // reflects inserts and removals made since binding.
                int bindingAdapterPosition = replyViewHolder.getBindingAdapterPosition();
                // -1 is RecyclerView's NO_POSITION, returned while the holder is unbound or being
                // removed, and the size check stops a position past the end of items.
                if (bindingAdapterPosition != -1 && bindingAdapterPosition < arrayList.size()) {
                    ReplyExpandListener replyExpandListener = commentReplyAdapter.replyListener;
                    if (replyExpandListener != null) {
                        Comment comment = ((CommentReplyAdapter.ReplyItem) arrayList.get(bindingAdapterPosition)).comment;
                        // The reply reaches the comments adapter through the expand listener's
                        // adapter reference, so a null listener at either level drops the click.
                        CommentsAdapter.OnCommentActionListener onCommentActionListener = replyExpandListener.adapter.listener;
                        if (onCommentActionListener != null) {
                            onCommentActionListener.onCommentReply(comment);
                        }
                    }
                }
                return;
            }
        }
    }
}
