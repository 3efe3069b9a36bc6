/*
 * Routes a view click to one of three targets picked by kind: 0 runs the news source activity's
 * back-press callback, 1 invokes a release-player action, and any other value asks a player bar's
 * action listener to expand. The target is cast on every click, so its type must match the kind
 * given at construction.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import app.iptv.player.ReleasePlayerAction;
import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;

public final class BackClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public BackClickListener2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ((NewsSourceActivity) this.target).backPressCallback.handleOnBackPressed();
                return;
            }
            case 1: {
                ((ReleasePlayerAction) this.target).invoke();
                return;
            }
            default: {
                VideoPlayerBarView.PlayerBarActionListener playerBarListener = ((VideoPlayerBarView) this.target).playerBarActionListener;
                // A player bar with no action listener attached ignores the click.
                if (playerBarListener != null) {
                    playerBarListener.onExpand();
                    return;
                }
                return;
            }
        }
    }
}
