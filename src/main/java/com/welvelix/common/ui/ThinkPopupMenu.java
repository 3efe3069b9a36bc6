/*
 * Builds a dropdown menu anchored to a view from an item list and settings given through chained
 * setters, then shows it when show() is called. show() takes one of two paths. One is a platform
 * PopupMenu that carries only item ids, titles and order. The other is a PopupWindow inflated from
 * a layout that also renders a header view, icons, a checkbox column, dividers and caller-made
 * item views. One callback serves both paths for item clicks and dismissal, and the custom path
 * also asks it for item views. The window or menu last shown is kept so dismissPopupMenu() can
 * close it.
 */
package com.welvelix.common.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.welvelix.common.util.DensityUtils;

import java.util.List;

public class ThinkPopupMenu {
    /**
     * Items in display order; entries that are neither ThinkMenuItem nor ThinkMenuDivider are
     * skipped by both paths, and a null list makes show() do nothing.
     */
    private List<BaseMenuItem> mData;
    private ThinkPopupMenuCallback mCallback;
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private PopupMenu mSystemPopupMenu;
    private View mHeaderView;
    private final View mPositionView;
    /**
     * Applied to all four sides of the item container, but only when a background drawable has
     * been set.
     */
    private int padding;
    /**
     * Gravity is passed only to the platform PopupMenu; the custom window is placed by
     * showAsDropDown alone.
     */
    private int mGravity = Gravity.END;
    /**
     * -1 leaves item widths alone; any value of 0 or more becomes the minimum width of each item
     * view, custom views included.
     */
    private int mMinWidth = -1;
    private boolean mUseSystemPopupMenu = false;
    private boolean mUseCheckFilterColors = true;
    /**
     * -1 selects the default checked drawable in bindMenuItem; the unchecked id below follows the
     * same rule.
     */
    private int mCheckedResId = -1;
    private int mUnCheckedResId = -1;
    private Drawable mBackgroundRes = null;

    public ThinkPopupMenu(Context context, View positionView) {
        mContext = context;
        mPositionView = positionView;
    }

    /**
     * Anchors the menu to the given view and takes the context from it.
     */
    public ThinkPopupMenu(View viewInsideWindow) {
        mContext = viewInsideWindow.getContext();
        mPositionView = viewInsideWindow;
    }

    public ThinkPopupMenu setCallback(ThinkPopupMenuCallback callback){
        mCallback = callback;
        return this;
    }

    public ThinkPopupMenu setData(List<BaseMenuItem> data){
        mData = data;
        return this;
    }

    public ThinkPopupMenu setUseCheckFilterColors(boolean useCheckFilterColors){
        mUseCheckFilterColors = useCheckFilterColors;
        return this;
    }

    public ThinkPopupMenu setHeaderView(View headerView){
        mHeaderView = headerView;
        return this;
    }

    public ThinkPopupMenu setCheckedResId(int resId){
        mCheckedResId = resId;
        return this;
    }

    public ThinkPopupMenu setUnCheckedResId(int resId){
        mUnCheckedResId = resId;
        return this;
    }

    public ThinkPopupMenu setBackgroundResId(Drawable resId) {
        mBackgroundRes = resId;
        return this;
    }

    public ThinkPopupMenu setPadding( int padding) {
        this.padding = padding;
        return this;
    }

    public ThinkPopupMenu setGravity(int gravity){
        mGravity = gravity;
        return this;
    }

    /**
     * All settings are read at call time, so setters called after show() only affect the next
     * show.
     */
    public void show(){
        if (mData == null) {
            return;
        }

        if( mUseSystemPopupMenu )
            showSystemPopupMenu();
        else
            showThinkPopupMenu();
    }

    public ThinkPopupMenu setUseSystemPopupMenu(boolean useSystemPopupMenu) {
        mUseSystemPopupMenu = useSystemPopupMenu;
        return this;
    }

    public ThinkPopupMenu setMinWidth( int minWidth ){
        mMinWidth = minWidth;
        return this;
    }

    /**
     * Replaces any click listener already on the view; each click builds a fresh menu from the
     * current settings.
     */
    public void showWhenClick(View view){
        view.setOnClickListener(v -> show());
    }

    /**
     * Platform path: each ThinkMenuItem becomes a menu entry whose order is its index in mData, so
     * a divider uses up an index without adding an entry (items at 0 and 2 around a divider get
     * orders 0 and 2). Icons, checkboxes, the header and custom views are not shown here.
     */
    private void showSystemPopupMenu(){
        mSystemPopupMenu = new PopupMenu(mContext, mPositionView, mGravity);
        for (int i = 0, size = mData.size(); i < size; i++) {
            BaseMenuItem item = mData.get(i);
            if (item instanceof ThinkMenuItem) {

                ThinkMenuItem menuItem = (ThinkMenuItem) item;
                mSystemPopupMenu.getMenu().add(Menu.NONE, menuItem.itemId, i, menuItem.name);
            }
        }

        mSystemPopupMenu.setOnMenuItemClickListener(menuItem -> {
            if (mCallback != null) {
                // The callback receives a new item holding only the id and title, so the icon,
                // checkbox state and extra Bundle of the original item are not passed back.
                ThinkMenuItem thinkMenuItem = new ThinkMenuItem( menuItem.getItemId(), menuItem.getTitle().toString() );
                mCallback.onItemClick( thinkMenuItem );
            }
            // Returning true marks the click as handled.
            return true;
        });

        mSystemPopupMenu.show();
        mSystemPopupMenu.setOnDismissListener ( popupMenu -> {
            if (mCallback != null) {
                mCallback.onDismiss();
            }

        } );
    }

    /**
     * Custom path: inflates the container, adds the optional header, then one view per item or
     * divider, and shows everything in a focusable PopupWindow that overlaps its anchor.
     */
    private void showThinkPopupMenu(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = View.inflate(mContext, R.layout.th_popup_menu, null);

        LinearLayout itemViewContainer = contentView.findViewById(R.id.popup_view_container);
        if (mBackgroundRes != null) {
            itemViewContainer.setBackground(mBackgroundRes);
            itemViewContainer.setPadding(padding, padding, padding, padding);
        }

        itemViewContainer.removeAllViews();

        // First pass: if any item shows a checkbox, every default item view reserves the checkbox
        // slot, so names stay aligned even on items without one.
        boolean showCheckbox = false;
        for (BaseMenuItem data : mData) {
            if (data instanceof ThinkMenuItem) {
                if (((ThinkMenuItem) data).showCheckbox) {
                    showCheckbox = true;
                    break;
                }
            }
        }

        // A View can have only one parent, so the header is detached from wherever it was, such as
        // the window of an earlier show(), before being added; addView would otherwise throw.
        if (mHeaderView != null) {
            ViewParent viewParent = mHeaderView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mHeaderView);
            }
            itemViewContainer.addView(mHeaderView);
        }

        for (int i = 0, size = mData.size(); i < size; i++) {
            BaseMenuItem item = mData.get(i);
            if (item instanceof ThinkMenuItem) {
                ThinkMenuItem menuItem = (ThinkMenuItem) item;
                View itemView = null;
                // A non-null view from the callback replaces the default layout and skips
                // bindMenuItem, leaving its content to the caller; the click handler and minimum
                // width are still attached.
                if (mCallback != null) {
                    itemView = mCallback.createCustomItemView(i, menuItem);
                }
                if (itemView == null) {
                    itemView = inflater.inflate(R.layout.th_popup_action_menu_item, itemViewContainer, false);
                    bindMenuItem(menuItem, itemView, showCheckbox);
                }

                if (mMinWidth >= 0) {
                    itemView.setMinimumWidth(mMinWidth);
                }

                // The callback runs before the window closes, and dismissPopupMenu() then leads to
                // onDismiss through the listener set below.
                itemView.setOnClickListener(v -> {
                    if (mCallback != null) {
                        mCallback.onItemClick(menuItem);
                    }
                    dismissPopupMenu();
                });

                itemViewContainer.addView(itemView);
            } else if (item instanceof ThinkMenuDivider) {
                // Dividers are a 1dp coloured strip with 2dp above and below, stretched to the
                // container width.
                FrameLayout divider = new FrameLayout(mContext);
                divider.setBackgroundColor(ContextCompat.getColor(
                        mContext, R.color.th_title_bar_popup_menu_item_splitter));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1));
                layoutParams.setMargins(0, DensityUtils.dpToPx(2), 0, DensityUtils.dpToPx(2));

                itemViewContainer.addView(divider, layoutParams);
            }
        }

        // The last argument makes the window focusable, so it takes key events and closes on back.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable is set so the outside-touch dismissal configured next
        // takes effect.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(() -> {
            if (mCallback != null) {
                mCallback.onDismiss();
            }
        });
        // With overlap on, the window is drawn over the anchor starting at its top edge, rather
        // than below it.
        mPopupWindow.setOverlapAnchor(true);
        mPopupWindow.showAsDropDown(mPositionView);

    }

    /**
     * Fills the default item layout with icon, name and checkbox. The hasShowCheckboxInAllItems
     * flag picks GONE when no item in the menu has a checkbox, and INVISIBLE for items without one
     * when others have it, so the slot keeps its width.
     */
    private void bindMenuItem(ThinkMenuItem menuItem, View itemView, boolean hasShowCheckboxInAllItems) {
        ImageView iconImageView = itemView.findViewById(R.id.iv_menu_item_icon);
        // An icon id of 0 means no icon and removes the icon view from layout; set icons are
        // tinted with the menu front colour.
        if (menuItem.iconResId != 0) {
            iconImageView.setImageResource(menuItem.iconResId);
            iconImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.th_menu_front_color));
        } else {
            iconImageView.setVisibility(View.GONE);
        }
        TextView nameTextView = itemView.findViewById(R.id.tv_menu_item_name);
        nameTextView.setText(menuItem.name);

        ImageView checkboxIv = itemView.findViewById(R.id.iv_checkbox);
        if (mUseCheckFilterColors) {
            checkboxIv.setColorFilter(ContextCompat.getColor(mContext, R.color.th_menu_front_color));
        }
        if (hasShowCheckboxInAllItems) {
            if (menuItem.showCheckbox) {
                checkboxIv.setVisibility(View.VISIBLE);
                // Example: with both ids left at -1 and checkboxChecked true, the default checked
                // drawable is shown; setting only a custom unchecked id changes only unchecked
                // items.
                int checkedResId = mCheckedResId == -1 ? R.drawable.th_ic_vector_menu_checkbox_checked : mCheckedResId;
                int unCheckedResId = mUnCheckedResId == -1 ? R.drawable.th_ic_vector_menu_checkbox_unchecked : mUnCheckedResId;
                int imageResId = menuItem.checkboxChecked ? checkedResId : unCheckedResId;
                checkboxIv.setImageResource(imageResId);
            } else {
                checkboxIv.setVisibility(View.INVISIBLE);
            }
        } else {
            checkboxIv.setVisibility(View.GONE);
        }
    }

    /**
     * Can be called when nothing is shown; the window reference is cleared so a second call skips
     * it, while the platform menu reference is kept.
     */
    public void dismissPopupMenu(){
        if(mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        if( mSystemPopupMenu != null ){
            mSystemPopupMenu.dismiss();
        }
    }

    public interface ThinkPopupMenuCallback{
        /**
         * Returning null, the default, makes the menu inflate and bind its standard item layout.
         */
        default View createCustomItemView(int itemPosition, ThinkMenuItem itemData  ){ return null; }

        default void onItemClick(ThinkMenuItem item){}

        default void onDismiss(){}
    }

    /**
     * Plain data item; iconResId 0 means no icon, and showCheckbox and checkboxChecked are used
     * only by the custom path.
     */
    public static class ThinkMenuItem extends BaseMenuItem {
        public ThinkMenuItem() {}
        public ThinkMenuItem(int itemId, String name) {
            this.itemId = itemId;
            this.name = name;
        }
        public ThinkMenuItem(int itemId, @DrawableRes int iconId, String name) {
            this.itemId = itemId;
            this.iconResId = iconId;
            this.name = name;
        }
        public ThinkMenuItem(int itemId, String name, Bundle extra) {
            this.itemId = itemId;
            this.name = name;
            this.extra = extra;
        }

        public int itemId;
        public @DrawableRes int iconResId;
        public String name;
        public boolean showCheckbox;
        public boolean checkboxChecked;
        public Bundle extra;
    }

    /**
     * Marker type: drawn as a line in the custom path and skipped by the platform menu.
     */
    public static class ThinkMenuDivider extends BaseMenuItem {
    }

    /**
     * Common supertype so items and dividers can share one list.
     */
    public static class BaseMenuItem {
    }
}
