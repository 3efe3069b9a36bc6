/*
 * Drives a bottom menu list of option rows and divider rows with the BaseMultiItemQuickAdapter
 * library. Each item reports its own type, the constructor maps each type to a layout, and convert
 * binds option rows while divider rows need no data.
 */
package com.selsarel.main.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarel.R;

public class BottomMenuAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int ITEM_TYPE_NORMAL_OPTIONS = 0;
    public static final int ITEM_TYPE_DIVISION = 1;

    public BottomMenuAdapter() {
        super();
        addItemType(ITEM_TYPE_NORMAL_OPTIONS, R.layout.item_normal_bottom_option);
        addItemType(ITEM_TYPE_DIVISION, R.layout.item_dividing_line_white);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MultiItemEntity item) {
        // An item reporting ITEM_TYPE_NORMAL_OPTIONS must be a NormalAdapterItem, or the cast
        // below throws.
        switch (item.getItemType()) {
            case ITEM_TYPE_NORMAL_OPTIONS:
                handleNormalItem(holder, (NormalAdapterItem) item);
                break;
            case ITEM_TYPE_DIVISION:

                break;
        }
    }

    private void handleNormalItem(BaseViewHolder holder, NormalAdapterItem item) {
        // The icon is applied as the view's background, not as its image content.
        holder.setBackgroundResource(R.id.iv_icon, item.getIconResId());
        String text = item.getOptionMessage();
        // A null or empty message shows as an empty string.
        holder.setText(R.id.tv_option, TextUtils.isEmpty(text) ? "" : text);

        // The listener is set again on every bind and reads the callback only when tapped. A
        // callback set after binding is therefore still used, and with no callback the tap does
        // nothing.
        holder.getView(R.id.container_ll).setOnClickListener(view -> {
            if (item.callback != null) {
                item.callback.onClick();
            }
        });
    }

    public static class NormalAdapterItem implements MultiItemEntity {

        private int iconResId;
        private String optionMessage;
        /**
         * Null until setCallback is called; the constructor does not take one.
         */
        private ClickCallBack callback;

        public NormalAdapterItem(int iconResId, String optionMessage) {
            this.iconResId = iconResId;
            this.optionMessage = optionMessage;

        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_NORMAL_OPTIONS;
        }

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public String getOptionMessage() {
            return optionMessage;
        }

        public void setOptionMessage(String optionMessage) {
            this.optionMessage = optionMessage;
        }

        public ClickCallBack getCallback() {
            return callback;
        }

        public void setCallback(ClickCallBack callback) {
            this.callback = callback;
        }
    }

    public static class DividingLineAdapterItem implements MultiItemEntity {
        @Override
        public int getItemType() {
            return ITEM_TYPE_DIVISION;
        }
    }

    public interface ClickCallBack {
        void onClick();
    }
}
