/*
 * Handles a click by type code. Code 0 opens the news carried by a NewsRecommendDialog and then
 * closes the dialog. Any other code picks the large list display mode of a
 * DisplayModeDialogFragment.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import app.dialog.DisplayModeDialogFragment;
import popup.NewsPopupManager;

public final class NewsInfoConfirmClickListener implements View.OnClickListener {
    public final int type;
    public final DialogFragment target;

    public NewsInfoConfirmClickListener(DialogFragment dialogFragment, int i) {
        this.type = i;
        this.target = dialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                NewsRecommendDialog newsRecommendDialog = (NewsRecommendDialog) this.target;
                Bundle arguments = newsRecommendDialog.getArguments();
                // The news comes from the "arg_news_info" parcelable argument. When that argument
                // or the listener is missing, the dialog still closes without opening anything.
                NewsInfo newsInfo = arguments != null ? (NewsInfo) arguments.getParcelable("arg_news_info") : null;
                if (newsInfo != null && newsRecommendDialog.listener != null) {
                    newsRecommendDialog.listener.onNewsClick(newsInfo);
                }
                // The NewsPopupManager singleton is created if absent before its logger is used,
                // and the dialog is then dismissed allowing state loss.
                if (NewsPopupManager.instance == null) {
                    NewsPopupManager.instance = new NewsPopupManager();
                }
                NewsPopupManager.instance.getClass();
                NewsPopupManager.logger.debug("==> dialog dismiss");
                NewsPopupManager.logger.error("==> evaluate dialog failed,activeState is false", null);
                newsRecommendDialog.dismissAllowingStateLoss();
                break;
            default:
                DisplayModeDialogFragment optionPickerDialog = (DisplayModeDialogFragment) this.target;
                optionPickerDialog.onDisplayModeSelected(optionPickerDialog.largeListButton);
                break;
        }
    }
}
