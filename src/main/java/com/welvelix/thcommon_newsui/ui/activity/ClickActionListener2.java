/*
 * Click listener that either opens the news source screen from the news search activity or closes
 * the guide activity, depending on kind.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Intent;
import android.view.View;

import com.welvelix.thvideoplayer.ui.guide.GuideActivity;

import app.logging.Logger2;

/**
 * Click handler whose target type is fixed by kind: 0 is NewsSearchActivity, anything else is
 * GuideActivity.
 */
public final class ClickActionListener2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickActionListener2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        // Kind is compared only with 0, so every other value, negatives included, takes the guide
        // branch.
        switch (kind) {
            case 0: {
                NewsSearchActivity newsSearchActivity = (NewsSearchActivity) target;
                Logger2 logger2 = NewsSearchActivity.LOG;
                newsSearchActivity.getClass();
                // The search activity itself is the intent's context, so the news source screen
                // starts from an Activity and needs no new-task flag.
                newsSearchActivity.startActivity(new Intent(newsSearchActivity, NewsSourceActivity.class));
                return;
            }
            default: {
                GuideActivity guideActivity = (GuideActivity) target;
                // The click only closes the guide.
                guideActivity.finish();
                return;
            }
        }
    }
}
