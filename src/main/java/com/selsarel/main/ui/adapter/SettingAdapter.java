/*
 * Builds a settings list from item objects. Each item reports a type through getItemType, the
 * constructor maps every type to a layout, and convert binds a row by casting the item to the
 * class for its type. Header, switch, text and end-line rows are filled from their item's fields
 * and wired to the callbacks stored on that item. The two dividing-line types carry no data and
 * only show their layout. Clicks and switch changes reach the host through ItemClickCallBack and
 * ChangeSwitchCallBack.
 */
package com.selsarel.main.ui.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarel.R;

public class SettingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Each id must match what the corresponding item class returns from getItemType and must be
     * registered with a layout in the constructor.
     */
    public final static int ITEM_TYPE_HEADER = 0;
    public final static int ITEM_TYPE_SWITCH = 1;
    public final static int ITEM_TYPE_TEXT = 2;
    public final static int ITEM_TYPE_END_LINE = 3;
    public final static int ITEM_TYPE_DIVIDING_LINE = 4;
    public final static int ITEM_TYPE_DIVIDING_LINE_LIGHT = 5;

    public SettingAdapter() {
        addItemType(ITEM_TYPE_HEADER, R.layout.item_setting_header);
        addItemType(ITEM_TYPE_SWITCH, R.layout.item_setting_switch);
        addItemType(ITEM_TYPE_TEXT, R.layout.item_setting_text);
        addItemType(ITEM_TYPE_END_LINE, R.layout.item_setting_end_line);
        addItemType(ITEM_TYPE_DIVIDING_LINE, R.layout.item_setting_dividing_line);
        addItemType(ITEM_TYPE_DIVIDING_LINE_LIGHT, R.layout.item_setting_dividing_line_light);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        // Each cast relies on the item's getItemType matching its class. The dividing-line types
        // fall to default because their rows need no binding.
        switch (multiItemEntity.getItemType()) {
            case ITEM_TYPE_SWITCH:
                handleSwitchItem(baseViewHolder, (SwitchAdapterItem) multiItemEntity);
                break;
            case ITEM_TYPE_TEXT:
                handleTextItem(baseViewHolder, (TextAdapterItem) multiItemEntity);
                break;
            case ITEM_TYPE_HEADER:
                handleHeaderItem(baseViewHolder, (HeaderAdapterItem) multiItemEntity);
                break;
            case ITEM_TYPE_END_LINE:
                handleEndLineItem(baseViewHolder, (EndLineAdapterItem) multiItemEntity);
            default:

                break;
        }
    }

    private void handleEndLineItem(BaseViewHolder baseViewHolder, EndLineAdapterItem endLineAdapterItem) {
        baseViewHolder.setText(R.id.tv_end_text, endLineAdapterItem.getName());
        AppCompatTextView viewById = (AppCompatTextView) baseViewHolder.findView(R.id.tv_end_text);
        // Returns false so the long press is not consumed, even after the callback has run.
        viewById.setOnLongClickListener(v -> {
            if (endLineAdapterItem.getClickCallBack() != null) {
                endLineAdapterItem.getClickCallBack().onItemLongClick();
            }
            return false;
        });
    }

    private void handleTextItem(BaseViewHolder baseViewHolder, TextAdapterItem textAdapterItem) {
        baseViewHolder.setText(R.id.tv_left, textAdapterItem.getLeftText());
        baseViewHolder.setText(R.id.tv_right, textAdapterItem.getRightText());
        // Clicks and long presses are taken on the whole row container, not on the text views.
        baseViewHolder.getView(R.id.ll_item_text).setOnClickListener(v -> {
            if (textAdapterItem.getClickCallBack() != null) {
                textAdapterItem.getClickCallBack().onItemClick();
            }
        });
        // The long press is consumed only when a callback is set.
        baseViewHolder.getView(R.id.ll_item_text).setOnLongClickListener(v -> {
            if (textAdapterItem.getClickCallBack() != null) {
                textAdapterItem.getClickCallBack().onItemLongClick();
                return true;
            }
            return false;
        });
        // showRightArrow is false unless setShowRightArrow was called, which hides the arrow.
        baseViewHolder.getView(R.id.img_arrow_right).setVisibility(textAdapterItem.showRightArrow ? View.VISIBLE : View.GONE);
        AppCompatTextView viewById = (AppCompatTextView) baseViewHolder.getView(R.id.tv_description_text);
        // TextUtils.isEmpty treats null as empty, so items built without a description hide this
        // line.
        if (TextUtils.isEmpty(textAdapterItem.getDescription())) {
            viewById.setVisibility(View.GONE);
        } else {
            viewById.setVisibility(View.VISIBLE);
            viewById.setText(textAdapterItem.getDescription());
        }
    }

    private void handleSwitchItem(BaseViewHolder baseViewHolder, SwitchAdapterItem switchAdapterItem) {
        baseViewHolder.setText(R.id.tv_item_name, switchAdapterItem.getName());
        AppCompatTextView viewById = (AppCompatTextView) baseViewHolder.getView(R.id.tv_description_text);
        SwitchCompat switchCompat = (SwitchCompat) (baseViewHolder.getView(R.id.sw_function_switch_item_button));
        // The previous item's listener is cleared before setChecked and the new one registered
        // after it, so setting the initial state from the item does not fire updateSwitch.
        switchCompat.setOnCheckedChangeListener(null);
        // The item's isTurnOn is not changed by a toggle here, so a rebind shows whatever
        // setTurnOn last stored.
        switchCompat.setChecked(switchAdapterItem.isTurnOn);
        // After binding, updateSwitch fires on every checked change, including changes made by the
        // click handler below.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (switchAdapterItem.getCallBack() != null) {
                switchAdapterItem.getCallBack().updateSwitch(isChecked, switchCompat);
            }
        });
        // CompoundButton toggles itself before its click listener runs, so by this point the state
        // has already flipped and updateSwitch has run. If shouldChangeStateBeforeHandle returns
        // false, the toggle is undone and updateSwitch fires again with the restored value. The
        // default returns true and keeps the toggle.
        switchCompat.setOnClickListener((view) -> {
            if (switchAdapterItem.getCallBack() != null) {
                if (switchAdapterItem.getCallBack().shouldChangeStateBeforeHandle(switchCompat)) {
                    return;
                } else {
                    switchCompat.setChecked(!switchCompat.isChecked());
                }
            }
        });

        // Plays on every bind while highlight is set, so a rebound row pulses again until
        // setHighlight(false) is called.
        if (switchAdapterItem.highlight) {
            View viewById2 = baseViewHolder.findView(R.id.container);
            highlight(viewById2);
        }

        if (TextUtils.isEmpty(switchAdapterItem.getDescription())) {
            viewById.setVisibility(View.GONE);
        } else {
            viewById.setVisibility(View.VISIBLE);
            viewById.setText(switchAdapterItem.getDescription());
        }
    }

    private void handleHeaderItem(BaseViewHolder baseViewHolder, HeaderAdapterItem headerAdapterItem) {
        baseViewHolder.setText(R.id.tv_function_header_item_name, headerAdapterItem.getName());
        int itemPosition = getItemPosition(headerAdapterItem);
        // Only the first header keeps its layout's own frame size (given back to a recycled one).
        // Every later header is switched to wrap_content in both directions.
        FrameLayout viewById = (FrameLayout) baseViewHolder.findView(R.id.fl_layout);
        if (itemPosition == 0) {
            // A recycled view that was shrunk at a later position gets its saved original params
            // back.
            if (viewById.getTag(R.id.fl_layout) != null) {
                viewById.setLayoutParams((ViewGroup.LayoutParams) viewById.getTag(R.id.fl_layout));
            }
            return;
        }
        // Saved only once, so the tag keeps the inflated params rather than the wrap_content ones
        // set below.
        if (viewById.getTag(R.id.fl_layout) == null) {
            viewById.setTag(R.id.fl_layout, viewById.getLayoutParams());
        }
        viewById.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Scales the view to 98% and back three times (one run plus two repeats) after a 500 ms delay,
     * for about 2 s in all. setDuration on the set overrides the durations of the individual
     * animators.
     */
    private void highlight(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.98f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.98f, 1f);
        scaleX.setRepeatCount(2);
        scaleY.setRepeatCount(2);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setStartDelay(500);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    public static class HeaderAdapterItem implements MultiItemEntity {
        private String name;

        public HeaderAdapterItem(String name) {
            this.name = name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_HEADER;

        }
    }

    /**
     * The adapter reads isTurnOn and highlight directly. isTurnOn is only the state shown when the
     * row is bound.
     */
    public static class SwitchAdapterItem implements MultiItemEntity {
        private String name;
        private boolean isTurnOn;
        private ChangeSwitchCallBack callBack;
        private String description;
        /**
         * Off by default. When set, each bind plays the scale pulse from highlight.
         */
        private boolean highlight = false;


        public SwitchAdapterItem(String name, boolean isTurnOn, String description, ChangeSwitchCallBack callBack) {
            this.name = name;
            this.isTurnOn = isTurnOn;
            this.callBack = callBack;
            this.description = description;
        }

        public void setTurnOn(boolean turnOn) {
            isTurnOn = turnOn;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public ChangeSwitchCallBack getCallBack() {
            return callBack;
        }

        public void setCallBack(ChangeSwitchCallBack callBack) {
            this.callBack = callBack;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public void setHighlight(boolean highlight) {
            this.highlight = highlight;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_SWITCH;
        }
    }

    /**
     * The two-argument constructor leaves description null, so its description line is hidden.
     */
    public static class TextAdapterItem implements MultiItemEntity {
        private String leftText;
        private String rightText;
        private String description;

        private ItemClickCallBack clickCallBack;
        private boolean showRightArrow;

        public TextAdapterItem(String leftText, String rightText) {
            this.leftText = leftText;
            this.rightText = rightText;
        }


        public TextAdapterItem(String leftText, String rightText, String description) {
            this.leftText = leftText;
            this.rightText = rightText;
            this.description = description;
        }

        public String getLeftText() {
            return leftText;
        }

        public void setLeftText(String leftText) {
            this.leftText = leftText;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public ItemClickCallBack getClickCallBack() {
            return clickCallBack;
        }

        public void setClickCallBack(ItemClickCallBack clickCallBack) {
            this.clickCallBack = clickCallBack;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_TEXT;
        }

        public void setShowRightArrow(boolean showRightArrow) {
            this.showRightArrow = showRightArrow;
        }
    }

    public static class EndLineAdapterItem implements MultiItemEntity {
        private String name;
        private ItemClickCallBack clickCallBack;

        public EndLineAdapterItem(String name) {
            this.name = name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public ItemClickCallBack getClickCallBack() {
            return clickCallBack;
        }

        public void setClickCallBack(ItemClickCallBack clickCallBack) {
            this.clickCallBack = clickCallBack;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_END_LINE;
        }
    }

    /**
     * Carries no data, and only its type selects the layout.
     */
    public static class DividingLineAdapterItem implements MultiItemEntity {
        @Override
        public int getItemType() {
            return ITEM_TYPE_DIVIDING_LINE;
        }
    }

    /**
     * Carries no data, and only its type selects the lighter line layout.
     */
    public static class DividingLightLineAdapterItem implements MultiItemEntity {
        @Override
        public int getItemType() {
            return ITEM_TYPE_DIVIDING_LINE_LIGHT;
        }
    }

    /**
     * Both methods do nothing by default, so a host overrides only the one it needs. Text rows
     * call both methods, and the end line calls only onItemLongClick.
     */
    public interface ItemClickCallBack{
        default void onItemClick(){};
        default void onItemLongClick(){};
    }

    public interface ChangeSwitchCallBack {
        /**
         * Receives the new checked state and the switch itself after each change made once the row
         * is bound.
         */
        public void updateSwitch(Boolean isTurnOn, SwitchCompat switchCompat);

        /**
         * Called on each click of a switch that has this callback. Returning true keeps the toggle
         * the switch has already made, and returning false makes the adapter undo it.
         */
        default boolean shouldChangeStateBeforeHandle(SwitchCompat switchCompat) {
            return true;
        }
    }

}
