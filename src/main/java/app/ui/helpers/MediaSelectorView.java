/*
 * Header view for the media selection list, holding an icon, count text, size spinner, select-all
 * box, expand panel and loading animation. The constructor inflates nothing, so the child fields
 * must be assigned from outside before the setters that use them without null checks, such as
 * setAllCheckBoxStates, setIsShowExpanded and setShouldShowSpinner. SortSelectListener writes
 * sortType, and SpinnerArrowClickListener lazily creates the size filter popup; both reach this
 * view through MediaSelectorHolder.
 */
package app.ui.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selsarel.main.ui.view.BothSideSpinnerLayout;

import app.callback4.Callback;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class MediaSelectorView extends RelativeLayout {

  public ImageView iconView;
  public TextView countText;
  public BothSideSpinnerLayout sizeSpinner;

  public CheckBox selectAllBox;

  public FrameLayout expandPanel;

  public LottieAnimationView loadingView;

  public SortPopup sortView;

  public int selectedCount;

  public int sortType;

  public int sizeFilter;

  public boolean getIsMixShow() {
    return isMixShow;
  }

  public boolean isMixShow;

  public Callback clickCallback;

  public SizeFilterPopup sortPopup;

  public void setAllCheckBoxStates(boolean states) {
    allChecked = states;
    selectAllBox.setChecked(allChecked);
  }

  public boolean allChecked;

  public boolean isEnabledState;

  @SuppressLint("SetTextI18n")
  public final void updateCountText(int index, int count) {
    // selectedCount keeps the count argument. In mix mode the text reads, for example, '3/10';
    // otherwise the string resource formats index and count.
    selectedCount = count;
    if (countText != null) {
      if (isMixShow) {
        countText.setText(index + "/" + count);
      } else {
        countText.setText(getContext().getString(R.string.image_selected_count, index, count));
      }
    }
  }

  public void setIsMixShow(boolean isMixShow) {
    this.isMixShow = isMixShow;
  }

  public boolean isExpanded;

  public void setClickCallBack(Callback clickCallback1) {
    // A null callback is ignored, keeping the previous one.
    if (clickCallback1 == null) {
      return;
    }
    this.clickCallback = clickCallback1;
  }

  public MediaSelectorView(Context context) {
    super(context);
  }

  public void setIsShowExpanded(boolean show) {
    isExpanded = show;
    expandPanel.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
  }

  public boolean shouldShowSpinner;

  public void setShouldShowSpinner(boolean show) {
    shouldShowSpinner = show;
    if (shouldShowSpinner) {
      sizeSpinner.setVisibility(View.VISIBLE);
    } else {
      sizeSpinner.setVisibility(GONE);
    }
  }

  public void setSizeFilter(int sizeFilter1) {
    // The filter is stored even when the spinner is not yet assigned; only the label waits.
    sizeFilter = sizeFilter1;
    if (sizeSpinner != null) {
      String text = "";
      // Filters 11 and 12 get their own labels; every other value, including 0, shows the
      // all-dimensions label.
      switch (sizeFilter) {
        case 11:
          text = getContext().getString(R.string.over_1000px);
          break;
        case 12:
          text = getContext().getString(R.string.over_500px);
          break;
        default:
          text = getContext().getString(R.string.all_dimensions);
          break;

      }
      sizeSpinner.setRightText(text);
    }
  }

  public void setSortType(int sortType1) {
    sortType = sortType1;
  }
}
