/*
 * Click handler for the spinner's right side. It points the arrow up and notifies the spinner's
 * own callback, then opens the size filter popup under the selector's size spinner when a
 * MediaSelectorHolder is attached.
 */
package app.ui.helpers;

import android.view.Gravity;
import android.view.View;

import com.selsarel.main.ui.view.BothSideSpinnerLayout;

import app.util2.DensityUtils;
import app.ui2.MainResultCallback;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SpinnerArrowClickListener implements View.OnClickListener {
  public final BothSideSpinnerLayout spinnerLayout;

  public SpinnerArrowClickListener(BothSideSpinnerLayout layout) {
    spinnerLayout = layout;
  }

  @Override
  public final void onClick(View v) {
    spinnerLayout.rightSpinnerIcon.setImageResource(R.drawable.ic_vector_arrow_up);
    if (spinnerLayout.clickCallback != null) {
      spinnerLayout.clickCallback.onRightClick();
    }
    MediaSelectorHolder holder = spinnerLayout.spinnerListener;
    if (holder != null) {
      MediaSelectorView sv = holder.selectorView;
      // The popup is created once, with the filter current at that moment, and reused on later
      // clicks.
      if (sv.sortPopup == null) {
        sv.sortPopup =
            new SizeFilterPopup(sv.getContext(), sv.sizeFilter);
        sv.sortPopup.owner =
            new MainResultCallback(holder);
      }
      // Negative, so the popup, aligned to the end edge, shifts 8 dp toward the start.
      int offsetX = -DensityUtils.dpToPxWithContext(8.0f, sv.getContext());
      sv.sortPopup.showAsDropDown(sv.sizeSpinner, offsetX, 0, Gravity.END);
    }
  }
}
