/*
 * Opens a small edit/delete popup over a recommendation row on long press. It looks up the row's
 * HistoryEntry through the holder's adapter and skips entries that are missing or read-only. The
 * edit and delete buttons get click listeners built around the home fragment and the entry. The
 * popup is kept in the fragment's menuPopupWindow, and any earlier popup is dismissed first, so
 * one is open at a time. It is centred under the pressed view and nudged to stay 8 dp inside the
 * screen edges.
 */
package app.download.list;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import app.media.HistoryEntry;
import app.ui2.DeleteRecommendationClickListener;
import app.ui2.EditRecommendationClickListener;
import app.ui2.WebBrowserHomeFragment;
import app.util2.DensityUtils;


import oneplayer.local.web.video.player.downloader.vault.R;

public final class ActionPopupLongClickListener implements View.OnLongClickListener {
    public final RecommendationAdapter.RecommendationViewHolder holder;

    public ActionPopupLongClickListener(RecommendationAdapter.RecommendationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        RecommendationAdapter recommendationAdapter = this.holder.adapter;
        int bindingAdapterPosition = this.holder.getBindingAdapterPosition();
        HistoryEntry itemAt = recommendationAdapter.getItemAt(bindingAdapterPosition);
        // Returning false leaves the long press unconsumed when there is nothing to edit.
        if (itemAt == null || itemAt.readOnly) {
            return false;
        }
        WebBrowserHomeFragment.RecommendationListener onRecommendationClickListener = recommendationAdapter.listener;
        if (onRecommendationClickListener == null) {
            return false;
        }
        WebBrowserHomeFragment webBrowserHomeFragment = onRecommendationClickListener.fragment;
        PopupWindow popupWindow = webBrowserHomeFragment.menuPopupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
            webBrowserHomeFragment.menuPopupWindow = null;
        }
        View inflate = LayoutInflater.from(view.getContext()).inflate(R.layout.view_online_recommendation_action_popup, null, false);
        inflate.findViewById(R.id.ll_edit).setOnClickListener(new EditRecommendationClickListener(webBrowserHomeFragment, itemAt));
        inflate.findViewById(R.id.ll_delete).setOnClickListener(new DeleteRecommendationClickListener(webBrowserHomeFragment, itemAt));
        // -2 is WRAP_CONTENT for both sides; the final true makes the popup focusable, so a back
        // press or outside tap can dismiss it.
        webBrowserHomeFragment.menuPopupWindow = new PopupWindow(inflate, -2, -2, true);
        webBrowserHomeFragment.menuPopupWindow.setTouchable(true);
        webBrowserHomeFragment.menuPopupWindow.setOutsideTouchable(true);
        webBrowserHomeFragment.menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        webBrowserHomeFragment.menuPopupWindow.setElevation(DensityUtils.dpToPx(16.0f));
        webBrowserHomeFragment.menuPopupWindow.setClippingEnabled(false);
        // measure(0, 0) uses UNSPECIFIED specs, giving the popup's natural width before it is
        // shown; width is then the x offset that centres the popup under the view. Example: a 300
        // px view and a 200 px popup give 150 - 100 = 50.
        inflate.measure(0, 0);
        int measuredWidth = inflate.getMeasuredWidth();
        int width = (view.getWidth() / 2) - (measuredWidth / 2);
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        int dpToPx = DensityUtils.dpToPx(8.0f);
        int i = view.getResources().getDisplayMetrics().widthPixels;
        int popupLeft = iArr[0] + width;
        // Clamp to the screen margin. If the view sits at x = 1000 on a 1080 px screen with a 24
        // px margin, popupLeft is 1050 and popupRight is 1250, past maxRight 1056, so the offset
        // drops by 194 to -144. When the left edge is too far left, the offset is instead pushed
        // right by the shortfall.
        if (popupLeft < dpToPx) {
            width += dpToPx - popupLeft;
        } else {
            int popupRight = measuredWidth + popupLeft;
            int maxRight = i - dpToPx;
            if (popupRight > maxRight) {
                width -= popupRight - maxRight;
            }
        }
        webBrowserHomeFragment.menuPopupWindow.showAsDropDown(view, width, DensityUtils.dpToPx(6.0f));
        return true;
    }
}
