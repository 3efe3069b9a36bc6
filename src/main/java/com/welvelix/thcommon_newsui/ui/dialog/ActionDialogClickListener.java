/*
 * Handles a click by its type code, casting the target in each branch. Code 0 dismisses a news
 * recommend dialog after creating the NewsPopupManager singleton if it is absent and logging. Code
 * 1 picks the normal grid display mode. Any other code forwards a setting toggle's checked state.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;

import app.dialog.DisplayModeDialogFragment;
import popup.NewsPopupManager;
import settings.ExpandableSettingItem;

public final class ActionDialogClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ActionDialogClickListener(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                NewsRecommendDialog newsRecommendDialog = (NewsRecommendDialog) this.target;
                // The singleton is created on demand here, so the log calls below never run
                // against a null instance.
                if (NewsPopupManager.instance == null) {
                    NewsPopupManager.instance = new NewsPopupManager();
                }
                NewsPopupManager.instance.getClass();
                NewsPopupManager.logger.debug("==> dialog dismiss");
                NewsPopupManager.logger.error("==> evaluate dialog failed,activeState is false", null);
                // dismissAllowingStateLoss lets the dismissal go through even after the host's
                // state has been saved.
                newsRecommendDialog.dismissAllowingStateLoss();
                break;
            case 1:
                DisplayModeDialogFragment optionPickerDialog = (DisplayModeDialogFragment) this.target;
                optionPickerDialog.onDisplayModeSelected(optionPickerDialog.normalGridButton);
                break;
            default:
                ExpandableSettingItem settingItem = (ExpandableSettingItem) this.target;
                // The toggle's current checked state is passed on as it is, so the listener sees
                // the value the widget already shows. With no listener set, the click does
                // nothing.
                boolean zIsChecked = settingItem.toggle.isChecked();
                if (settingItem.listener != null) {
                    settingItem.listener.onCheckedChanged(zIsChecked);
                }
                break;
        }
    }
}
