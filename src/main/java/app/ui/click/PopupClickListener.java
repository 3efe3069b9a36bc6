/*
 * Handles three click kinds: closing a PlayBar after resetting its progress, opening a sort-option
 * popup under a CommentDialog's sort button, and finishing a CastSolutionActivity for any other
 * kind. The popup case keeps its window in the dialog's sortPopup field, so the next tap can close
 * the old one first.
 */
package app.ui.click;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.view.PlayBar;
import com.welvelix.thvideoplayer.ui.activity.CastSolutionActivity;
import com.welvelix.thcommon_newsui.ui.dialog.SortOptionAdapter;
import com.welvelix.thcommon_newsui.ui.dialog.CommentDialog;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.util.DensityUtils;

/**
 * Target type depends on kind: 0 PlayBar, 1 CommentDialog (its sort popup), anything else a
 * CastSolutionActivity.
 */
public final class PopupClickListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;

    public PopupClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PlayBar playBar = (PlayBar) this.target;
                // Progress is reset before the callback runs, so onClose sees the bar at 0.
                playBar.progressBar.setProgress(0);
                PlayBar.Callback callback = playBar.callback;
                if (callback != null) {
                    callback.onClose();
                    return;
                }
                return;
            case 1:
                CommentDialog translateDialogFragment = (CommentDialog) this.target;
                // Any earlier popup still held in sortPopup is dismissed first, so repeated taps
                // don't leave an older popup showing. The field is then overwritten with the new
                // window.
                PopupWindow popupWindow = translateDialogFragment.sortPopup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The layout is inflated with a null root, so its size comes from the PopupWindow
                // dimensions set below.
                View popupView = LayoutInflater.from(translateDialogFragment.requireContext()).inflate(R.layout.layout_popup_window_translate_languages, null);
                RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.rv_indices);
                recyclerView.setLayoutManager(new LinearLayoutManager(translateDialogFragment.requireContext()));
                // The options are added in the fixed order ALL, NEW, POPULAR and passed, together
                // with the dialog, to SortOptionAdapter.
                ArrayList arrayList = new ArrayList();
                arrayList.add(CommentDialog.SortOption.ALL);
                arrayList.add(CommentDialog.SortOption.NEW);
                arrayList.add(CommentDialog.SortOption.POPULAR);
                recyclerView.setAdapter(new SortOptionAdapter(translateDialogFragment, arrayList));
                // The popup is a fixed 200 by 160 dp, converted to pixels. The true focusable flag
                // lets the window take focus while it is shown.
                int popupWidth = DensityUtils.dpToPx(200.0f);
                int popupHeight = DensityUtils.dpToPx(160.0f);
                PopupWindow popupWindow2 = new PopupWindow(popupView, popupWidth, popupHeight, true);
                translateDialogFragment.sortPopup = popupWindow2;
                // Outside touches are enabled, and a fully transparent background (color 0) is set
                // so the popup adds no visible frame around its layout.
                popupWindow2.setOutsideTouchable(true);
                translateDialogFragment.sortPopup.setBackgroundDrawable(new ColorDrawable(0));
                // An x offset of button width minus popup width lines up the popup's right edge
                // with the button's right edge. For example, a 300 px button and a 400 px popup
                // give -100, shifting the popup 100 px left. The y offset drops it 8 dp below the
                // button.
                translateDialogFragment.sortPopup.showAsDropDown(translateDialogFragment.binding.sortButton, translateDialogFragment.binding.sortButton.getWidth() - popupWidth, DensityUtils.dpToPx(8.0f));
                return;
            default:
                ((CastSolutionActivity) this.target).finish();
                return;
        }
    }
}
