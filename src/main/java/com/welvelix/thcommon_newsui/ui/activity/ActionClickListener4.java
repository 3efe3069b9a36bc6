/*
 * One click listener class serves several screens: the type code given at construction picks the
 * cast for the target and the action to run. Type 0 toggles the like state of the news shown in
 * NewsSummaryActivity, keeping the local like store, the like icon and count, the server and
 * analytics in step, then posts a CounterBox holding the news id on the default EventBus. Type 1
 * destroys the player held by ControllerHolder and detaches the floating window. Type 2 opens the
 * audio import screen, and any other type dismisses an ItemHolder.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import org.greenrobot.eventbus.EventBus;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import analytics.EventTracker;
import app.listeners.AudioListActivityHolder;
import app.misc.CounterBox;
import app.music.list.AudioListAdapter;
import app.music.ui.MusicAnalytics;
import app.player.fullscreen.DockLayoutState;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayInfoUpdateEvent;
import app.tasks2.NewsRequests;
import com.music.components.activities.ImportAudioActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.manager.NewsOperateLocalDataUtil;
import floatingwindow.ItemHolder;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

public final class ActionClickListener4 implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ActionClickListener4(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        final int type = this.type; Object target = this.target;
        // The target must be of the class the type expects; a mismatched pair throws
        // ClassCastException at the cast.
        switch (type) {
            case 0:
                {
                    NewsSummaryActivity activity = (NewsSummaryActivity) target;

                    // On the unlike path this 0 is shown only if the news info has turned null by
                    // the time the count is read again.
                    int currentLikeCount = 0;
                    if (activity.getNewsInfo() != null) {
                        NewsOperateLocalDataUtil manager = NewsOperateLocalDataUtil.getInstance();
                        // No local record for this id means the news is not liked yet, so this
                        // click likes it; an existing record means this click unlikes it.
                        if (manager.getById(activity.getNewsInfo().getId()) == null) {

                            int i = activity.getNewsInfo().getLikes();
                            // The shown count is the server count plus this like, e.g. 41 likes
                            // shows 42, and that figure is stored in the local record.
                            currentLikeCount = (i + 1);
                            int newsId = activity.getNewsInfo().getId();
                            manager.addItem(new NewsOperateLocalDataUtil.NewsLikeState(newsId, true, currentLikeCount));

                            // The icon and count change before the network request goes out, so
                            // the screen reflects the tap without waiting for the server.
                            activity.getBinding().ivLike.setSelected(true);
                            activity.getBinding().tvLikeCount.setSelected(true);
                            activity.getBinding().tvLikeCount.setText(String.valueOf(currentLikeCount));

                            String period = activity.getNewsInfo().getCategory();
                            NewsRequests.postLikeNews(activity.getNewsInfo().getId(), activity, period, new LikeResponseCallback());
                            MusicAnalytics.logEvent("function", "like", EventTracker.getInstance(), "CLK_NewsDeatilFunction");
                        } else {
                            int id = activity.getNewsInfo().getId();

                            // Removing the record is what makes the next click on this news a like
                            // again.
                            manager.removeById(id);

                            activity.getBinding().ivLike.setSelected(false);
                            activity.getBinding().tvLikeCount.setSelected(false);
                            TextView textView = activity.getBinding().tvLikeCount;
                            NewsInfo newsInfo = activity.getNewsInfo();
                            if (newsInfo != null) {
                                // Unliking shows the plain server count from NewsInfo, which never
                                // included the local +1, so 42 drops back to 41.
                                currentLikeCount = newsInfo.getLikes();
                            }
                            textView.setText(String.valueOf(currentLikeCount));

                            NewsRequests.postDisLikeNews(activity, activity.getNewsInfo().getId(), new DisLikeResponseCallback());
                            MusicAnalytics.logEvent("function", "unlike", EventTracker.getInstance(), "CLK_NewsDeatilFunction");
                        }
                        // Logged on both the like and the unlike path.
                        NewsSummaryActivity.logger.debug("change like state id = " + activity.getNewsInfo().getId());

                        EventBus eventBus = EventBus.getDefault();
                        // Subscribers get the id of the news whose like state changed through the
                        // count field.
                        CounterBox changeLikeEvent = new CounterBox();
                        changeLikeEvent.count = activity.getNewsInfo().getId();
                        eventBus.post(changeLikeEvent);
                    }
                    break;
                }
            case 1:
                {
                    DockLayoutState dockLayoutState = (DockLayoutState) target;
                    VideoPlayerController player = ControllerHolder.getInstance().controller;
                    // A player is destroyed only when the holder has one.
                    if (player != null) {
                        player.destroy();
                    }
                    ControllerHolder.getInstance().takeController();
                    EventBus.getDefault().post(new BackgroundAudioPlayInfoUpdateEvent());
                    dockLayoutState.detachFloating();
                    break;
                }
            case 2:
                {
                    // With no listener on the adapter the click does nothing.
                    AudioListActivityHolder activity = ((AudioListAdapter) target).listener;
                    if (activity != null) {
                        // The result returns to the holder's activity under request code 100.
                        activity.activity.startActivityForResult(new Intent(activity.activity, ImportAudioActivity.class), 100);
                    }
                    break;
                }
            // kind 3 is built nowhere; it named DownloadTaskActions.showDeleteDialog(FragmentManager, long[]) of another version
            default:
                {
                    // Every type other than 0, 1 and 2 lands here.
                    ItemHolder holder = (ItemHolder) target;
                    holder.dismiss();
                    break;
                }
        }
    }

}
