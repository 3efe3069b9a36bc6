package app.download.list;

import android.content.Context;
import android.view.View;

import com.selsarel.main.ui.view.BothSideSpinnerLayout;

import app.dialog.DeleteRecordTipDialogFragment;
import app.util2.DensityUtils;
import app.media.helper.AnalyticsTracker;
import oneplayer.local.web.video.player.downloader.vault.R;
import spinner.PopupItemClickListener;
import spinner.SpinnerClickHandler;
import spinner.SpinnerLayout;
import spinner.SpinnerPopupWindow;

/**
 * One click listener type for three targets; actionType decides how target is cast, so the type
 * and the target must match.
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
                if (listener != null) {
                    // The returned position is not used; the tap only clears the selection.
                    holder.getDataPosition();
                    listener.clearSelection();
                }
            }
            break;
            case 1: {
                DeleteRecordTipDialogFragment fragment = (DeleteRecordTipDialogFragment) this.target;
                fragment.dismiss();
                // The tip-disabling preference is only written if the dialog's option was
                // selected, and only after the dialog is dismissed.
                if (fragment.selected) {
                    Context context = fragment.requireContext();
                    AnalyticsTracker.PREFS.putBoolean(context, "if_show_delete_record_tip", false);
                }
            }
            break;
            default: {
                BothSideSpinnerLayout spinner = (BothSideSpinnerLayout) this.target;
                spinner.arrowView.setImageResource(R.drawable.ic_vector_arrow_up);
                SpinnerClickHandler clickListener = spinner.spinnerClickHandler;
                if (clickListener != null) {
                    SpinnerLayout linearLayout = clickListener.layout;
                    if (linearLayout.dropDownMode == 0) {
                        linearLayout.spinnerView.showDropDown();
                    } else {
                        // The popup is created lazily on first use and reused after that, so its
                        // item list is fixed at creation time.
                        if (linearLayout.popupWindow == null) {
                            SpinnerPopupWindow popupWindow = new SpinnerPopupWindow(linearLayout.getContext(), linearLayout.items);
                            linearLayout.popupWindow = popupWindow;
                            popupWindow.itemClickListener = new PopupItemClickListener(clickListener);
                        }
                        SpinnerPopupWindow popupWindow = linearLayout.popupWindow;
                        popupWindow.showAsDropDown(linearLayout.spinnerView, DensityUtils.dpToPxWithContext(8, linearLayout.getContext()), 0);
                    }
                }
            }
            break;
        }
    }
}
