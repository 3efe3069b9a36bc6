/*
 * Runs one of three click actions, picked by the action type given at construction, on a target
 * whose expected type depends on that action. Action 0 acts on a search-directories row holder,
 * action 1 on the delete-record tip dialog, and any other value on a two-sided spinner bar whose
 * left side opens a sort popup. The constructor pairs the target with its action code, and onClick
 * casts the target to match that code.
 */
package app.download.list;

import android.content.Context;
import android.view.View;

import com.selsarel.main.ui.view.BothSideSpinnerLayout;

import app.dialog.DeleteRecordTipDialogFragment;
import app.util2.DensityUtils;
import app.media.helper.AnalyticsTracker;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.ui.helpers.MediaSelectorHolder;
import app.ui.helpers.MediaSelectorView;
import app.ui.helpers.SortPopup;
import app.ui.helpers.SortSelectListener;

/**
 * The target and the action type must match. A target of another class makes the cast in onClick
 * throw ClassCastException on the first click.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public ActionClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0: {
                LocalVideoFolderAdapter.SearchDirectoriesHolder holder = (LocalVideoFolderAdapter.SearchDirectoriesHolder) this.target;
                DownloadItemActionListener listener = holder.actionListener;
                // With no action listener on the holder, the click does nothing. Otherwise the
                // listener's selection is cleared.
                if (listener != null) {
                    holder.getDataPosition();
                    listener.clearSelection();
                }
            }
            break;
            case 1: {
                DeleteRecordTipDialogFragment fragment = (DeleteRecordTipDialogFragment) this.target;
                // The dialog is dismissed whatever its state. The preference is changed only
                // afterwards, and only when the fragment's selected flag is true; it then stores
                // false under the tip key so the tip is not offered again.
                fragment.dismiss();
                if (fragment.selected) {
                    Context context = fragment.requireContext();
                    AnalyticsTracker.PREFS.putBoolean(context, "if_show_delete_record_tip", false);
                }
            }
            break;
            default: {
                BothSideSpinnerLayout spinner = (BothSideSpinnerLayout) this.target;
                // The left (sort) side of the selector bar; the right side is
                // SpinnerArrowClickListener's size filter.
                spinner.leftSpinnerIcon.setImageResource(R.drawable.ic_vector_arrow_up);
                // The callback is optional. The arrow icon changes before the callback runs,
                // whether or not a callback is set.
                if (spinner.clickCallback != null) {
                    spinner.clickCallback.onLeftClick();
                }
                MediaSelectorHolder holder = spinner.spinnerListener;
                if (holder != null) {
                    MediaSelectorView selectorView = holder.selectorView;
                    // The popup is created lazily on first use and reused after that, so its
                    // selected row is fixed at creation time.
                    if (selectorView.sortView == null) {
                        SortPopup popupWindow = new SortPopup(selectorView.getContext(), selectorView.sortType);
                        selectorView.sortView = popupWindow;
                        popupWindow.listener = new SortSelectListener(holder);
                    }
                    SortPopup popupWindow = selectorView.sortView;
                    // The popup is anchored below the size spinner, shifted 8dp to the right and
                    // not shifted vertically. The offset is converted to pixels with the selector
                    // view's context.
                    popupWindow.showAsDropDown(selectorView.sizeSpinner, DensityUtils.dpToPxWithContext(8, selectorView.getContext()), 0);
                }
            }
            break;
        }
    }
}
