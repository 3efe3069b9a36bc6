/*
 * Renders a settings list of MultiItemEntity rows through BaseMultiItemQuickAdapter. Each nested
 * item class returns a fixed item type: 0 header, 1 switch, 2 text, 3 end text, 4 action and 5
 * divider. registerLayout maps each type to a layout through addItemType, and setItems replaces
 * the list. convert binds types 0 to 3 and leaves types 4 and 5 to their layouts alone. Switch,
 * text and end-text rows get listener objects that carry their item.
 */
package app.download.list;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Objects;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class SettingsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Binds a view type to its item layout.
     */
    public final void registerLayout(int type, int layoutResId) {
        addItemType(type, layoutResId);
    }

    /**
     * Replaces the shown items.
     */
    public final void setItems(List<? extends MultiItemEntity> items) {
        setList(items);
    }

    @Override
    public final void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        MultiItemEntity setting = item;
        // Each cast below relies on the item class returning the matching type constant. A foreign
        // MultiItemEntity with one of these types would throw ClassCastException.
        switch (setting.getItemType()) {
            case 0: {
                HeaderItem functionItem = (HeaderItem) setting;
                helper.setText(R.id.tv_function_header_item_name, functionItem.title);
                List<MultiItemEntity> data = getData();
                boolean first = false;
                if (!data.isEmpty()) {
                    // indexOf uses equals, which HeaderItem does not override, so only the exact
                    // instance at index 0 counts as first. With empty data, no header is first.
                    first = data.indexOf(functionItem) == 0;
                }
                // Any header other than the first in the data gets wrap-content layout params on
                // its frame, replacing those from the layout file; the first header gets them back.
                Object top = helper.findView(R.id.fl_layout);
                if (!first) {
                    // A header other than the first must have the fl_layout frame in its layout,
                    // or requireNonNull throws. The first header only restores params when the
                    // frame and a saved tag both exist.
                    Objects.requireNonNull(top);
                    FrameLayout rl_layout = (FrameLayout) top;
                    // The layout-file params are saved in the tag only once. Later passes
                    // therefore keep the original params rather than the wrap-content ones, and
                    // the first header can restore them after the view is recycled.
                    if (rl_layout.getTag(R.id.fl_layout) == null) {
                        rl_layout.setTag(R.id.fl_layout, rl_layout.getLayoutParams());
                    }
                    ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_layout.setLayoutParams(layoutParams);
                } else if (top != null && ((View) top).getTag(R.id.fl_layout) != null) {
                    ((View) top).setLayoutParams((ViewGroup.LayoutParams) ((View) top).getTag(R.id.fl_layout));
                }
            }
            break;
            case 1: {
                SwitchItem funcSw = (SwitchItem) setting;
                helper.setText(R.id.tv_item_name, funcSw.title);
                AppCompatTextView descriptionText = helper.getView(R.id.tv_description_text);
                SwitchCompat button = helper.getView(R.id.sw_function_switch_item_button);
                // The previous item's listener is cleared before setChecked, so a recycled switch
                // never reports the new item's state to it; both listeners are re-created below.
                button.setOnCheckedChangeListener(null);
                button.setChecked(funcSw.checked);
                button.setOnCheckedChangeListener(new SwitchCheckListener(funcSw, button));
                button.setOnClickListener(new SwitchClickListener(funcSw, button));
                String description = funcSw.description;
                // A null or empty description hides the line. Otherwise it is shown, so a recycled
                // row is reset either way.
                if (TextUtils.isEmpty(description)) {
                    descriptionText.setVisibility(View.GONE);
                } else {
                    descriptionText.setVisibility(View.VISIBLE);
                    descriptionText.setText(description);
                }
            }
            break;
            case 2: {
                TextItem func = (TextItem) setting;
                helper.setText(R.id.tv_left, func.leftText);
                helper.setText(R.id.tv_right, func.rightText);
                helper.getView(R.id.ll_item_text).setOnClickListener(new TextItemClickListener(func));
                helper.getView(R.id.ll_item_text).setOnLongClickListener(new TextItemLongClickListener(func));
                // The right arrow is shown only while the item's arrowVisible flag is true at bind
                // time.
                helper.getView(R.id.img_arrow_right).setVisibility(func.arrowVisible ? View.VISIBLE : View.GONE);
                // The description is fixed at null, so text rows always hide their description
                // line.
                String description = null;
                AppCompatTextView descriptionText = helper.getView(R.id.tv_description_text);
                if (TextUtils.isEmpty(description)) {
                    descriptionText.setVisibility(View.GONE);
                } else {
                    descriptionText.setVisibility(View.VISIBLE);
                    descriptionText.setText(description);
                }
            }
            break;
            case 3: {
                EndTextItem endTextItem = (EndTextItem) setting;
                // The end-text view is given null text. It must exist in the layout, or
                // requireNonNull throws before the long-click listener is attached.
                helper.setText(R.id.tv_end_text, null);
                View textEndView = helper.findView(R.id.tv_end_text);
                Objects.requireNonNull(textEndView);
                ((AppCompatTextView) textEndView).setOnLongClickListener(new ItemLongClickListener(endTextItem));
            }
            break;
        }
    }

    public static final class HeaderItem implements MultiItemEntity {
        public final String title;

        public HeaderItem(String title) {
            this.title = title;
        }

        @Override
        public final int getItemType() {
            return 0;
        }
    }

    public static final class ActionItem implements MultiItemEntity {

        @Override
        public final int getItemType() {
            return 4;
        }
    }

    public static final class DividerItem implements MultiItemEntity {

        @Override
        public final int getItemType() {
            return 5;
        }
    }

    /**
     * checked is final, so every rebind shows the state given at construction, whatever the switch
     * showed before.
     */
    public static final class SwitchItem implements MultiItemEntity {
        public final String title;
        public final boolean checked;
        public final SwitchListener listener;
        public final String description;

        public SwitchItem(String title, boolean checked, String description, SwitchListener listener) {
            this.title = title;
            this.checked = checked;
            this.listener = listener;
            this.description = description;
        }

        @Override
        public final int getItemType() {
            return 1;
        }


    }

    public static final class TextItem implements MultiItemEntity {
        public final String leftText;
        public final String rightText;
        /**
         * Unlike the texts, these can be set after construction. They are read when the row is
         * bound or clicked.
         */
        public boolean arrowVisible;
        public ItemActionCallback callback;

        public TextItem(String leftText, String rightText) {
            this.leftText = leftText;
            this.rightText = rightText;
        }

        @Override
        public final int getItemType() {
            return 2;
        }


    }

    public static final class EndTextItem implements MultiItemEntity {

        @Override
        public final int getItemType() {
            return 3;
        }
    }

    /**
     * Both methods are no-op defaults, so an implementation can handle clicks, long clicks or
     * neither.
     */
    public interface ItemActionCallback {

        default void onItemClick() {
        }

        default void onItemLongClick() {
        }
    }

    public interface SwitchListener {

        void onChecked(Boolean checked);

        /**
         * Allows every change unless an implementation overrides it.
         */
        default boolean canChange(SwitchCompat switchButton) {
            return true;
        }
    }
}
