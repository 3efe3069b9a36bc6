/*
 * A list row that shows a key and a value and is not clickable, because isSelectable excludes this
 * class. The setters only store text and style in fields. Nothing reaches the views until bind()
 * finds the two text views and applies the stored state. A colour or size of 0 means the layout's
 * own value is kept.
 */
package app.torvetor;

import android.util.TypedValue;
import android.graphics.Typeface;
import android.widget.TextView;

import com.welvelix.common.ui.activity.BaseActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class KeyValueListItemView extends TorveTorItemView
{
    public String key;
    public int keyTextColor = 0;
    public String value;
    public boolean valueTextBold = false;
    public int valueTextColor = 0;
    public float valueTextSize = 0.0F;

    public KeyValueListItemView(BaseActivity activity, String s, String s2)
    {
        // Id 0 is passed to the base, so these rows all share view id 0.
        super(activity, 0);
        this.key = s;
        this.value = s2;
    }

    public final void bind()
    {
        super.bind();

        TextView keyTextView = (TextView)this.findViewById(R.id.th_tv_list_item_text_key);
        keyTextView.setText(this.key);
        // 0 counts as unset, so a fully transparent black colour cannot be chosen here.
        if (this.keyTextColor != 0) {
            keyTextView.setTextColor(this.keyTextColor);
        }

        TextView valueTextView = (TextView)this.findViewById(R.id.th_tv_list_item_text_value);
        valueTextView.setText(this.value);
        if (this.valueTextColor != 0) {
            valueTextView.setTextColor(this.valueTextColor);
        }
        if (this.valueTextSize != 0.0F) {
            // The size is in dp: 14 means 14 density-independent pixels, scaled by the screen
            // density. 0 keeps the layout's size.
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.valueTextSize);
        }
        if (this.valueTextBold) {
            // Bold is removed again on a later bind if valueTextBold becomes false.
            Typeface typeface = valueTextView.getTypeface();
            valueTextView.setTypeface(typeface, Typeface.BOLD);
        } else {
            Typeface typeface = valueTextView.getTypeface();
            // The current typeface's family is kept and only its style drops to normal.
            valueTextView.setTypeface(Typeface.create(typeface, Typeface.NORMAL), Typeface.NORMAL);
        }
    }

    public final int getLayout()
    {
        return R.layout.th_torvetor_item_view_text_key_value;
    }

    /**
     * Only stores the key; the view changes on the next bind.
     */
    public final void setKey(String key)
    {
        this.key = key;
    }

    public final void setKeyTextColor(int color)
    {
        this.keyTextColor = color;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }

    public final void setValueTextBold(boolean valueTextBold)
    {
        this.valueTextBold = valueTextBold;
    }

    public final void setValueTextColor(int color)
    {
        this.valueTextColor = color;
    }

    public final void setValueTextSizeInDip(float f)
    {
        this.valueTextSize = f;
    }
}
