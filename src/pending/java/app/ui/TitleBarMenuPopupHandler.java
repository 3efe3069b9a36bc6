/*
 * Builds and shows the title bar's overflow popup each time its menu item is clicked. It inflates
 * a fresh container, sets padding, header and elevation from TitleBar fields, adds one row per
 * item from startIndex to the list's end, then wraps the container in a PopupWindow stored in
 * titleBar.popupWindow. Row clicks go to TitleBarItemClickListener with the item's list index, and
 * closing the popup runs TitleBarMenuDismissListener. The presenter of titleBar.titleBarListener,
 * when present, hears onMenuPopupShown once the window is set up.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelix.common.ui.view.TitleBar;

import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;
import resources.DrawableLoader;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.music.ui.TitleBarListener;

public final class TitleBarMenuPopupHandler implements TitleBar.MenuItemClickListener {
    public final List items;
    public final TitleBar titleBar;
	/**
	 * First list index shown in the popup; items before it get no row.
	 */
	public final int startIndex;

    public TitleBarMenuPopupHandler(TitleBar titleBar, List items, int startIndex) {
        this.titleBar = titleBar;
        this.items = items;
		this.startIndex = startIndex;
    }

    @Override
    public final void onMenuItemClick(View view, TitleBar.MenuItem menuItem) {
        Logger2 logger = TitleBar.LOGGER;
		View contentView = (FrameLayout) View.inflate(titleBar.getContext(), R.layout.th_popup_actionbar, null);
		LinearLayout linearLayout = contentView.findViewById(R.id.popup_view_container);
		if (titleBar.popupBackground != null) {
			linearLayout.setBackground(titleBar.popupBackground);
		} else {
			// Without a custom background, any padding field at zero or below is filled from the
			// layout's own padding and kept on titleBar, so later popups reuse it.
			if (titleBar.popupPaddingStart <= 0) {
				titleBar.popupPaddingStart = linearLayout.getPaddingStart();
			}
			if (titleBar.popupPaddingTop <= 0) {
				titleBar.popupPaddingTop = linearLayout.getPaddingTop();
			}
			if (titleBar.popupPaddingEnd <= 0) {
				titleBar.popupPaddingEnd = linearLayout.getPaddingEnd();
			}
			if (titleBar.popupPaddingBottom <= 0) {
				titleBar.popupPaddingBottom = linearLayout.getPaddingBottom();
			}
		}
		// Empties the inflated container so it holds only the header and rows added below.
		linearLayout.removeAllViewsInLayout();
		linearLayout.setPadding(titleBar.popupPaddingStart, titleBar.popupPaddingTop, titleBar.popupPaddingEnd, titleBar.popupPaddingBottom);
		if (titleBar.popupHeaderView != null) {
			ViewParent parent = titleBar.popupHeaderView.getParent();
			// The header is reused across popups, so it is detached from any earlier container
			// first; addView throws if it still has a parent.
			if (parent != null) {
				((ViewGroup) parent).removeView(titleBar.popupHeaderView);
			}
			linearLayout.addView(titleBar.popupHeaderView);
		}
		if (titleBar.popupElevation > 0) {
			ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
			// The margin on every side is twice popupElevation in dp: elevation 4 gives dpToPx(8).
			int dpToPx = DensityUtils.dpToPx(titleBar.popupElevation * 2);
			layoutParams.setMargins(dpToPx, dpToPx, dpToPx, dpToPx);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setElevation((float) titleBar.popupElevation);
		}
		LayoutInflater inflater = LayoutInflater.from(titleBar.getContext());
		int size = items.size();
		for (int i = startIndex; i < size; i++) {
			TitleBar.MenuItem popupMenuItem = (TitleBar.MenuItem) items.get(i);
			LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.th_popup_action_menu_item, linearLayout, false);
			if (titleBar.popupMinWidth >= 0) {
				itemView.setMinimumWidth(titleBar.popupMinWidth);
			}
			ImageView imageView = itemView.findViewById(R.id.iv_menu_item_icon);
			// The icon shows only when the item has one with a non-zero resId that loads;
			// otherwise the icon view is hidden.
			if (popupMenuItem.icon != null) {
				Drawable drawable;
				Context context = titleBar.getContext();
				TitleBar.IconRes icon = popupMenuItem.icon;
				if (icon.resId != 0) {
					drawable = DrawableLoader.getDrawable(icon.resId, context);
				} else {
					drawable = null;
				}
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
				} else {
					imageView.setVisibility(View.GONE);
				}
			} else {
				imageView.setVisibility(View.GONE);
			}
			// Tinting uses the item's color resource, or the default popup tint when that is 0.
			if (popupMenuItem.tintEnabled) {
				if (popupMenuItem.tintColorRes != 0) {
					imageView.setColorFilter(titleBar.getResources().getColor(popupMenuItem.tintColorRes));
				} else {
					imageView.setColorFilter(titleBar.getResources().getColor(R.color.th_popup_menu_icon_tint));
				}
			}
			TextView textView = itemView.findViewById(R.id.tv_menu_item_name);
			TitleBar.Label label = popupMenuItem.title;
			Context context = titleBar.getContext();
			String itemName = label.text;
			// Literal text wins; the string resource is read only when text is null.
			if (itemName == null) {
				itemName = context.getString(label.resId);
			}
			textView.setText(itemName);
			if (popupMenuItem.tintEnabled) {
				if (popupMenuItem.tintColorRes != 0) {
					textView.setTextColor(titleBar.getResources().getColor(popupMenuItem.tintColorRes));
				} else {
					textView.setTextColor(titleBar.getResources().getColor(R.color.th_popup_menu_text_color));
				}
			}
			if (popupMenuItem.disabled) {
				textView.setAlpha(0.3f);
				imageView.setAlpha(0.3f);
				// A disabled row is dimmed to 30% and, being disabled, does not fire the click
				// listener set below.
				itemView.setEnabled(false);
			}
			itemView.setOnClickListener(new TitleBarItemClickListener(titleBar, popupMenuItem, i));

			// Highlight text takes precedence; the dot appears only when there is no text.
			if (!TextUtils.isEmpty(popupMenuItem.highlightText)) {
				TextView tvHighlightText = itemView.findViewById(R.id.tv_highlight_text);
				tvHighlightText.setVisibility(View.VISIBLE);
				tvHighlightText.setText(popupMenuItem.highlightText);
			} else if (popupMenuItem.showHighlightDot) {
				View highlightDot = itemView.findViewById(R.id.iv_highlight_dot);
				highlightDot.setVisibility(View.VISIBLE);
			}
			linearLayout.addView(itemView, new LinearLayout.LayoutParams(-1, -2));
		}
		// Measuring with two zero specs, both UNSPECIFIED, gives the content's natural width,
		// which fixes the popup's width; the height wraps content.
		contentView.measure(0, 0);
		titleBar.popupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), -2);
		titleBar.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		boolean isRtlLayout = AppUtils.isRtlLayout(titleBar.getContext());
		// One row or none selects the single-item animation: 5 items from index 4 give 1 row.
		if (size - startIndex <= 1) {
			titleBar.popupWindow.setAnimationStyle(isRtlLayout ? R.style.th_title_bar_menu_popup_animation_single_rtl : R.style.th_title_bar_menu_popup_animation_single);
		} else {
			titleBar.popupWindow.setAnimationStyle(isRtlLayout ? R.style.th_title_bar_menu_popup_animation_rtl : R.style.th_title_bar_menu_popup_animation);
		}
		// Offsetting by minus the anchor's height lifts the popup so its top lines up with the
		// anchor's top.
		int height = -view.getHeight();
		int offsetX = 0;
		if (titleBar.popupElevation > 0) {
			if (isRtlLayout) {
				offsetX = 0 - (DensityUtils.dpToPx(titleBar.popupElevation * 2) * 2);
			} else {
				offsetX = DensityUtils.dpToPx(titleBar.popupElevation * 2) * 2;
			}
			// With elevation the popup moves by twice the margin, up and toward the end side
			// (negative x in RTL): elevation 4 at density 2 gives a 16 px margin and a 32 px
			// shift.
			height -= DensityUtils.dpToPx(titleBar.popupElevation * 2) * 2;
		}
		titleBar.popupWindow.showAsDropDown(view, offsetX, height, 8388693);
		titleBar.popupWindow.setFocusable(true);
		titleBar.popupWindow.setTouchable(true);
		titleBar.popupWindow.setOutsideTouchable(true);
		// update() applies the focusable, touchable and outside-touch settings to the window that
		// is already showing.
		titleBar.popupWindow.update();
		titleBar.popupWindow.setOnDismissListener(new TitleBarMenuDismissListener(titleBar));
		TitleBarListener titleBarListener = titleBar.titleBarListener;
		if (titleBarListener != null) {
			titleBarListener.presenter.onMenuPopupShown();
		}
    }
}
