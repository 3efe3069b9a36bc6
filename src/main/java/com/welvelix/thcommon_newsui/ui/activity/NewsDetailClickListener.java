/*
 * Dispatches clicks by action code. Code 0 reports the detail item to the presenter. Code 1 opens
 * the news source screen from the follow fragment. Code 2 finishes the cast media picker. Code 3
 * dismisses the ad-failure dialog. Every other code sets the reverb popup to plate.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.CastMediaPickActivity;

import app.dialog.AdLoadFailDialog;
import app.callbacks.FollowNewsFragment;
import player.dialog.ReverbSelectorPopup;
import com.welvelix.thvideoplayer.model.ReverbMode;

// Shared click listener; the action selects which handler runs on the target
public final class NewsDetailClickListener implements android.view.View.OnClickListener
{
    public final int action;
    public final Object target;

    public NewsDetailClickListener(Object targetObject, int i)
    {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action)
        {
        case 0: // '\0'
        {
            VideoNewsDetailActivity videonewsdetailactivity = (VideoNewsDetailActivity)target;
            // Any non-null item is reported here, unlike action 0 of
            // NewsDetailActionClickListener, which also requires the item to be liked.
            if (videonewsdetailactivity.currentNews != null)
            {
                videonewsdetailactivity.getPresenter().onVideoStarted(videonewsdetailactivity.currentNews);
            }
            return;
        }

        case 1: // '\001'
        {
            FollowNewsFragment follownewsfragment = (FollowNewsFragment)target;
            // The intent is built from the fragment's own context field.
            follownewsfragment.startActivity(new Intent(follownewsfragment.context, NewsSourceActivity.class));
            return;
        }

        case 2: // '\002'
        {
            CastMediaPickActivity castmediapickactivity = (CastMediaPickActivity)target;
            castmediapickactivity.finish();
            return;
        }

        case 3: // '\003'
        {
            AdLoadFailDialog guidedialogfragment = (AdLoadFailDialog)target;
            // This only dismisses the dialog. It neither sets closeOnDismiss nor retries, unlike
            // action 2 of NewsDetailActionClickListener.
            if (guidedialogfragment.getActivity() != null)
            {
                guidedialogfragment.dismissSafely(guidedialogfragment.getActivity());
            }
            return;
        }

        default:
        {
            ReverbSelectorPopup platestylepicker = (ReverbSelectorPopup)target;
            platestylepicker.applyRoomType(ReverbMode.PLATE);
            return;
        }
        }
    }
}
