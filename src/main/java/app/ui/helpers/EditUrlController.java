/*
 * Turns an existing title bar view into a selection header with a transparent background, a bold
 * single-line title, a close button on the left and an inflated select-all button on the right.
 * The bar stays hidden until showView fades it in. Button presses go to the optional listener,
 * which is checked for null at click time, so it can be set after construction.
 * updateSelectedCount writes the count into the title and swaps the right button between
 * select-all and deselect-all when the all-selected state flips.
 */
package app.ui.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util2.DensityUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class EditUrlController {
  public final TitleBarViews views;
  /**
   * Tracks which variant the right button shows; it starts false to match the select-all button
   * bound in the constructor.
   */
  public boolean isAllSelected = false;
  public EditUrlCallback listener;

  public interface EditUrlCallback {
    void onBackClick();
    void onSelectAllClick();
    void onDeselectAllClick();
  }

  public EditUrlController(Context context, View view) {
    views = new TitleBarViews();
    views.rootView = view;
    Drawable background = ContextCompat.getDrawable(context, R.color.transparent);
    view.setBackground(background);
    TextView titleTextView = (TextView) view.findViewById(R.id.th_tv_title);
    views.titleView = titleTextView;
    views.titleView.setEllipsize(TextUtils.TruncateAt.END);
    views.titleView.setTextColor(context.getColor(R.color.text_common_color_first));
    views.titleView.getPaint().setFakeBoldText(true);
    views.titleView.setVisibility(View.VISIBLE);
    ImageView leftButton = (ImageView) view.findViewById(R.id.th_btn_title_left_button);
    views.leftButton = leftButton;
    views.leftButton.setVisibility(View.VISIBLE);
    views.leftButton.setImageResource(R.drawable.ic_vector_head_close);
    views.leftButton.setOnClickListener(v -> {
      if (listener != null) {
        listener.onBackClick();
      }
    });

    LinearLayout buttonContainer = (LinearLayout) view.findViewById(R.id.ll_right_button_container);
    View rightButtonView = View.inflate(context, R.layout.th_title_button, null);
    views.rightButton = (ImageView) rightButtonView.findViewById(R.id.ib_right_button);
    View highlightDotView = rightButtonView.findViewById(R.id.iv_highlight_dot);
    highlightDotView.setVisibility(View.GONE);
    // Binds the select-all variant; updateSelectedCount rebinds only on a change of state, so this
    // must agree with the starting value of isAllSelected.
    updateRightButton(context, views.rightButton, false);
    LinearLayout.LayoutParams rightButtonParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    rightButtonParams.setMarginEnd(DensityUtils.dpToPxWithContext(10.0F, context));
    buttonContainer.addView(rightButtonView, rightButtonParams);
    views.rootView.setVisibility(View.GONE);
  }

  public static final class TitleBarViews {
    public View rootView;
    public TextView titleView;
    public ImageView leftButton;
    public ImageView rightButton;
  }

  public final void showView() {
    View view = views.rootView;
    // Alpha is reset before the view becomes visible, so the 200 ms fade always starts from
    // transparent. The property animator starts on its own, and clearing the listener drops any
    // listener left from an earlier animation.
    view.setAlpha(0.0F);
    view.setVisibility(View.VISIBLE);
    view.animate().alpha(1.0F).setDuration(200L).setListener(null);
  }

  public final void hideView() {
    // Hides at once, without a fade.
    views.rootView.setVisibility(View.GONE);
  }

  public final void updateRightButton(Context context, ImageView rightButton, boolean isAllSelected1) {
    // Replaces the image and both the click and long-click listeners each time, so only the
    // handler for the current state stays attached; a long press shows the action's name as a
    // toast.
    if (!isAllSelected1) {
      rightButton.setImageResource(R.drawable.ic_vector_select);
      rightButton.setOnLongClickListener(new LongClickToastListener(context, context.getString(R.string.select_all)));
      rightButton.setOnClickListener(v -> {
        if (listener != null) {
          listener.onSelectAllClick();
        }
      });
    } else {
      rightButton.setImageResource(R.drawable.ic_vector_select_h);
      rightButton.setOnLongClickListener(new LongClickToastListener(context, context.getString(R.string.deselect_all)));
      rightButton.setOnClickListener(v -> {
        if (listener != null) {
          listener.onDeselectAllClick();
        }
      });
    }
  }

  public final void updateSelectedCount(int totalCount, Context context, int selectedCount) {
    String format = context.getString(R.string.selected_count, selectedCount);
    TitleBarViews titleBarViews = views;
    titleBarViews.titleView.setText(format);
    // A count of 5 of 5, or 0 of 0, counts as all selected; the button is rebound only when this
    // result differs from the stored state.
    boolean currentAllSelected = selectedCount >= totalCount;
    if (isAllSelected != currentAllSelected) {
      isAllSelected = currentAllSelected;
      updateRightButton(context, titleBarViews.rightButton, currentAllSelected);
    }
  }
}
