/*
 * Binds a multi-type list of option rows and separators. OptionItem rows report type 0 and get an
 * icon, a label and a row click handler. SeparatorItem reports type 1, and convert binds nothing
 * for it.
 */
package app.download.list;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import adapters.MultiTypeAdapter;
import items.MultiTypeItem;

import com.applovin.impl.ca_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class OptionItemAdapter extends MultiTypeAdapter {

    public interface OptionClickListener {
        void onClick();
    }

    public static final class OptionItem implements MultiTypeItem {
        public final int iconRes;
        public final String text;
        /**
         * Callback for the row; the constructor does not set it, so callers assign it after
         * building the item.
         */
        public OptionClickListener listener;

        public OptionItem(int iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }

        @Override
        public final int getItemType() {
            return 0;
        }
    }

    public static final class SeparatorItem implements MultiTypeItem {
        @Override
        public final int getItemType() {
            return 1;
        }
    }

    @Override
    public final void convert(@NonNull BaseViewHolder holder, Object item) {
        int layoutRes = ((MultiTypeItem) item).getItemType();
        if (layoutRes == 0) {   // option row item
            int iconRes = ((OptionItem) item).iconRes;
            holder.setBackgroundResource(R.id.iv_icon, iconRes);
            String text = ((OptionItem) item).text;
            // The icon is applied as the view's background, and a null or empty label shows as
            // blank text.
            holder.setText(R.id.tv_option, TextUtils.isEmpty(text) ? "" : text);
            holder.getView(R.id.container_ll).setOnClickListener(new ca_2((OptionItem) item, 2));
        }
    }
}
