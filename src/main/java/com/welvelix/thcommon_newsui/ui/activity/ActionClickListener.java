/*
 * Toggles whether the topic shown in a TopicFollowingActivity is followed. Each click flips the
 * activity's isFollowing flag, adds or removes topicName in its followedTopics set, and swaps the
 * follow button text. It also shows a toast, then saves the whole set through
 * FuidProvider.saveSelectTopics as one comma-joined string. The set and the flag belong to the
 * activity and are changed here directly.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import java.util.HashSet;

import app.date.FuidProvider;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Click listener for topic follow toggling (kind 0).
 * activity must be the matching type.
 */
public final class ActionClickListener implements View.OnClickListener
{
    public final ThemedBaseActivity activity;
    public final int kind;

    public ActionClickListener(ThemedBaseActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Kinds other than 0 fall through the switch and have no effect.
        switch (this.kind)
        {
            case 0:

                TopicFollowingActivity topicActivity = (TopicFollowingActivity) this.activity;
                HashSet<String> set = topicActivity.followedTopics;
                // Nothing changes, including the flag, unless the topic has a non-empty name and
                // its info is present.
                if (!TextUtils.isEmpty(topicActivity.topicName) && topicActivity.topicInfo != null)
                {
                    if (!topicActivity.isFollowing)
                    {
                        set.add(topicActivity.topicName);
                        // The button now offers the reverse action, so after following it shows
                        // the unfollow text.
                        topicActivity.getBinding().tvSourceFollow.setText(R.string.news_item_more_operate_unfollowing);
                        ToastUtils.showShort(R.string.text_following_successful);
                    }
                    else
                    {
                        set.remove(topicActivity.topicName);
                        topicActivity.getBinding().tvSourceFollow.setText(R.string.news_item_more_operate_follow);
                        ToastUtils.showShort(R.string.text_unfollowing_successful);
                    }
                    topicActivity.isFollowing =!topicActivity.isFollowing;

                    // The saved string is rebuilt from the full set on every click. HashSet order
                    // is unspecified, so a set of "tech" and "news" may be saved as "tech,news" or
                    // as "news,tech".
                    StringBuilder builder = new StringBuilder();
                    for (String item : set)
                    {
                        if (builder.length() > 0) builder.append(",");
                        builder.append(item);
                    }
                    FuidProvider.saveSelectTopics(topicActivity, builder.toString());
                }
                break;
            // the bookmarks kind is built nowhere; it named BookmarksContract.editBookmark(Long) of another version
        }
    }
}
