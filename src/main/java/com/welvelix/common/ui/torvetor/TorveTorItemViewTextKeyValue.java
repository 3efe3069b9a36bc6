/*
 * A list row showing a key label beside a value label. Setters store text, colors, value size and
 * boldness in fields, and initData applies them to the two text views. A zero color or size means
 * "keep the layout's own value", so only styling set explicitly overrides the layout. Boldness is
 * applied on every bind in both directions.
 */
package com.welvelix.common.ui.torvetor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.welvelix.common.ui.R;

public class TorveTorItemViewTextKeyValue extends TorveTorItemView
{
    private String mKey;
    private String mValue;

    /**
     * Zero means "not set" here, so a color value of 0 (fully transparent black) cannot be applied
     * through setKeyTextColor or setValueTextColor.
     */
    private int mKeyTextColor = 0;
    private int mValueTextColor = 0;
    private float mValueTextSize = 0;
    private boolean mValueBold = false;

    /**
     * Key and value stay null until setKey and setValue are called, so initData shows empty text
     * for them until then.
     */
    public TorveTorItemViewTextKeyValue(Context context, int id)
    {
        super(context, id);
    }

    public TorveTorItemViewTextKeyValue(Context context, int id, String key, String value)
    {
        super(context, id);
        mKey = key;
        mValue = value;
    }

    public TorveTorItemViewTextKeyValue(Context context)
    {
        this(context, -1, null, null);
    }

    @Override
    public int getLayout()
    {
        return R.layout.th_torvetor_item_view_text_key_value;
    }

    @Override
    public void initData()
    {
        super.initData();

        TextView keyTextView = (TextView) findViewById(R.id.th_tv_list_item_text_key);
        keyTextView.setText(mKey);

        if (mKeyTextColor != 0)
        {
            keyTextView.setTextColor(mKeyTextColor);
        }

        TextView valueTextView = (TextView) findViewById(R.id.th_tv_list_item_text_value);
        valueTextView.setText(mValue);

        if (mValueTextColor != 0)
        {
            valueTextView.setTextColor(mValueTextColor);
        }

        // For example, 0 keeps the layout's size, while 14 sets 14 dip.
        if (mValueTextSize != 0)
        {
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mValueTextSize);
        }

        if (mValueBold)
        {
            valueTextView.setTypeface(valueTextView.getTypeface(), Typeface.BOLD);
        }
        else
        {
            // Bold is removed again on a later bind if mValueBold becomes false.
            valueTextView.setTypeface(Typeface.create(valueTextView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
        }
    }

    public void setKeyTextColor(int keyTextColor)
    {
        mKeyTextColor = keyTextColor;
    }

    public void setValueTextColor(int valueTextColor)
    {
        mValueTextColor = valueTextColor;
    }

    public void setValueTextBold(boolean valueTextBold)
    {
        mValueBold = valueTextBold;
    }

    public void setValueTextSizeInDip(float sizeInDip)
    {
        mValueTextSize = sizeInDip;
    }

    public void setKey(String mKey)
    {
        this.mKey = mKey;
    }

    public void setValue(String mValue)
    {
        this.mValue = mValue;
    }

    /**
     * Overrides the base class to report that the row as a whole is not clickable.
     */
    @Override
    public boolean isWholeViewClickable()
    {
        return false;
    }
}
