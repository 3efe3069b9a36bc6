/*
 * A bottom bar that inflates its own layout and shows a row of icon buttons plus an optional menu
 * button that opens a drop-down list. Callers set lists and flags through the chained Configure
 * object, whose setters only write this view's fields. Nothing changes on screen until
 * Configure.apply() or refresh() rebuilds every button from the current lists. The menu popup is
 * built anew from the menu list each time the entrance button is tapped, and it is placed relative
 * to that button's top edge.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.util.List;

public class BottomBar extends FrameLayout {
    /**
     * The single builder instance returned by getConfigure; it writes directly into the fields
     * below.
     */
    private Configure mConfigure;
    private View mRootView;
    private View mTopLine;
    private ImageButton mMenuEntranceButton;
    private LinearLayout mBarButtonsContainer;
    /**
     * Held by reference, so edits to the list or to its ButtonInfo objects appear only after the
     * next refresh.
     */
    private List<ButtonInfo> mBarButtonInfos;
    private List<ButtonInfo> mMenuButtonInfos;
    private boolean mShowMenuEntrance;
    /**
     * Popup opened from the menu entrance; it is replaced on each opening and cleared by
     * dismissPopupMenu.
     */
    private PopupWindow mPopupWindow;
    /**
     * Replaced by the th_bottom_bar_bg resource colour on every refresh unless a colour was given
     * through Configure.
     */
    @ColorInt
    private int mBarBgColor = Color.WHITE;
    // Whether a background color was given through the configure
    private boolean mBarBgColorSet;
    /**
     * Shown by default; Configure only offers a way to hide it.
     */
    private boolean mShowTopLine = true;

    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mConfigure = new Configure();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout as a child and returns the
        // root, so mRootView is this bar itself.
        mRootView = inflater.inflate(R.layout.th_bottom_bar, this);
        mTopLine = mRootView.findViewById(R.id.v_top_line);
        mBarButtonsContainer = mRootView.findViewById(R.id.ll_bar_buttons);
        mMenuEntranceButton = mRootView.findViewById(R.id.btn_menu_entrance);
        // The menu list is read when the button is tapped, so a later setMenuButtons takes effect
        // without a refresh.
        mMenuEntranceButton.setOnClickListener(v -> showDropDownMenu(v, mMenuButtonInfos));
        AndroidUtils.applyWindowsInsetsType(13, mRootView.findViewById(R.id.bottom_bar_root_view));
    }

    /**
     * Only stores the flag; the entrance button's visibility changes at the next refresh.
     */
    public void setShowMenuEntrance(boolean show) {
        mShowMenuEntrance = show;
    }

    public void refresh() {
        // Clears the buttons built earlier so that repeated refreshes don't add duplicates.
        mBarButtonsContainer.removeAllViews();

        if (mBarButtonInfos != null && !mBarButtonInfos.isEmpty()) {
            for (final ButtonInfo info : mBarButtonInfos) {
                // Hidden entries are left out entirely rather than kept as empty slots.
                if (!info.visible) {
                    continue;
                }

                RelativeLayout buttonItemContainer = (RelativeLayout) View.inflate(getContext(), R.layout.th_bottom_bar_button, null);
                ImageButton button = buttonItemContainer.findViewById(R.id.img_btn);
                View highLightDot = buttonItemContainer.findViewById(R.id.iv_highlight_dot);
                highLightDot.setVisibility(info.highLightDot ? VISIBLE : GONE);

                TextView textView = buttonItemContainer.findViewById(R.id.tv_highlight_text);

                if (!TextUtils.isEmpty(info.highlightText)) {
                    textView.setText(info.highlightText);
                    textView.setVisibility(VISIBLE);
                } else {
                    textView.setVisibility(GONE);
                }
                // Each bar button is a fixed 50dp square showing only its icon; nameResId is used
                // only by the drop-down menu.
                button.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dpToPx(50f), DensityUtils.dpToPx(50f)));
                button.setImageResource(info.iconResId);
                button.setColorFilter(ContextCompat.getColor(getContext(), R.color.th_bottom_bar_button));
                button.setBackgroundResource(R.drawable.th_bg_ripple_select);
                button.setOnClickListener(info.onClickListener);
                mBarButtonsContainer.addView(buttonItemContainer);
            }
        }

        mMenuEntranceButton.setVisibility(mShowMenuEntrance ? VISIBLE : GONE);
        mTopLine.setVisibility(mShowTopLine ? VISIBLE : GONE);
        // Without a colour from Configure, the resource colour is loaded here, so it follows the
        // current theme resources on each refresh.
        if (!mBarBgColorSet) {
            mBarBgColor = ContextCompat.getColor(getContext(), R.color.th_bottom_bar_bg);
        }
        mRootView.setBackgroundColor(mBarBgColor);
    }

    private void showDropDownMenu(View v, List<ButtonInfo> menuButtonInfos) {
        // No popup opens when the menu list is null or empty; a list whose entries are all hidden
        // still opens an empty popup.
        if (menuButtonInfos == null || menuButtonInfos.isEmpty()) {
            return;
        }

        FrameLayout popupView = (FrameLayout) View.inflate(getContext(), R.layout.th_popup_actionbar, null);
        LinearLayout popupViewContainer = popupView.findViewById(R.id.popup_view_container);
        popupViewContainer.removeAllViewsInLayout();

        int num = menuButtonInfos.size();
        for (int i = 0; i < num; i++) {
            final ButtonInfo info = menuButtonInfos.get(i);
            if (!info.visible) {
                continue;
            }
            LinearLayout menuItem = (LinearLayout) View.inflate(getContext(), R.layout.th_popup_action_menu_item, null);
            ImageView menuItemIcon = menuItem.findViewById(R.id.iv_menu_item_icon);
            menuItemIcon.setImageResource(info.iconResId);
            menuItemIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.th_menu_front_color));

            TextView menuItemName = menuItem.findViewById(R.id.tv_menu_item_name);
            menuItemName.setText(info.nameResId);

            View highLightDot = menuItem.findViewById(R.id.iv_highlight_dot);
            highLightDot.setVisibility(info.highLightDot ? VISIBLE : GONE);

            TextView textView = menuItem.findViewById(R.id.tv_highlight_text);

            if (!TextUtils.isEmpty(info.highlightText)) {
                textView.setText(info.highlightText);
                textView.setVisibility(VISIBLE);
            } else {
                textView.setVisibility(GONE);
            }

            // Closes the menu before calling the item's listener, which receives the tapped item
            // view; with a null listener the tap only closes the menu.
            menuItem.setOnClickListener(v1 -> {
                dismissPopupMenu();
                if (info.onClickListener != null) {
                    info.onClickListener.onClick(v1);
                }
            });

            popupViewContainer.addView(menuItem);
        }

        // Measuring with two 0 specs (UNSPECIFIED) gives the popup's natural height before it is
        // shown, which showMenu needs to place it.
        popupView.measure(0, 0);
        int height = popupView.getMeasuredHeight();

        // A new window is created on every tap, and it replaces the previous reference.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        showMenu(height, v);
        // These flags are set after the window is shown, so update() is needed to apply them to
        // the visible popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    private void showMenu(int menuHeight, View v) {
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        int topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.th_menu_top_margin);

        int[] location = new int[2];
        v.getLocationInWindow(location);
        int x;
        // x is the display width in pixels unless AndroidUtils.isRTL is true, in which case it is
        // 0.
        if (!AndroidUtils.isRTL(getContext())) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            x = metrics.widthPixels;
        } else {
            x = 0;
        }
        // For example, with the anchor's top at 1800px in the window, a menu height of 400 and a
        // margin of 16, y = 1416, so the menu's bottom sits 16px below the anchor's top edge.
        int y = location[1] - menuHeight + topMargin;

        // With NO_GRAVITY, x and y are offsets from the top-left of the window.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
    }

    private void dismissPopupMenu() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public Configure getConfigure() {
        return mConfigure;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Describes one bar button or menu entry: an icon, an optional name, a highlight dot or text,
     * and a click listener. After construction only the visibility and the highlight values can
     * change.
     */
    public static class ButtonInfo {
        @DrawableRes
        private final int iconResId;

        @StringRes
        private final int nameResId;

        private boolean highLightDot;
        private String highlightText;

        private final OnClickListener onClickListener;
        /**
         * Entries with visible set to false are skipped by both the bar and the menu.
         */
        public boolean visible = true;

        public ButtonInfo(@DrawableRes int iconResId, View.OnClickListener onClickListener) {
            // The shorter constructors forward to the full one, using nameResId 0, no dot and no
            // highlight text unless these are given.
            this(iconResId, 0, false, null, onClickListener);
        }

        public ButtonInfo(@DrawableRes int iconResId, boolean highLightDot, View.OnClickListener onClickListener) {
            this(iconResId, 0, highLightDot, null, onClickListener);
        }

        public ButtonInfo(@DrawableRes int iconResId, String highlightText, View.OnClickListener onClickListener) {
            this(iconResId, 0, false, highlightText, onClickListener);
        }

        public ButtonInfo(@DrawableRes int iconResId, @StringRes int nameResId, View.OnClickListener onClickListener) {
            this(iconResId, nameResId, false, null, onClickListener);
        }

        public ButtonInfo(@DrawableRes int iconResId, @StringRes int nameResId, boolean highLightDot, String highLightText, View.OnClickListener onClickListener) {
            this.iconResId = iconResId;
            this.nameResId = nameResId;
            this.highLightDot = highLightDot;
            this.highlightText = highLightText;
            this.onClickListener = onClickListener;
        }

        public void setHighlightDotVisibility(boolean visible) {
            this.highLightDot = visible;
        }

        public void setHighlightText(String text) {
            highlightText = text;
        }
    }

    /**
     * A non-static inner class, so its setters write the enclosing bar's fields; each returns this
     * so calls can be chained.
     */
    public class Configure {

        public Configure setBarButtons(List<ButtonInfo> barButtonInfos) {
            mBarButtonInfos = barButtonInfos;
            return this;
        }

        public Configure setMenuButtons(List<ButtonInfo> menuButtonInfos) {
            mMenuButtonInfos = menuButtonInfos;
            return this;
        }

        public Configure showMenuEntrance() {
            mShowMenuEntrance = true;
            return this;
        }

        public Configure hideMenuEntrance() {
            mShowMenuEntrance = false;
            return this;
        }

        public Configure hideTopLine() {
            mShowTopLine = false;
            return this;
        }

        public Configure setBarBackgroundColor(@ColorInt int bgColor) {
            mBarBgColor = bgColor;
            mBarBgColorSet = true;
            return this;
        }

        /**
         * Rebuilds the bar from the stored settings and returns the bar.
         */
        public BottomBar apply() {
            refresh();
            return BottomBar.this;
        }
    }
}
