/*
 * A list row showing one line of text whose color, size and boldness can be configured. The
 * setters only store values. initData reads them and applies them to the text view, so a change
 * made after a bind shows on the next initData call.
 */
package com.welvelix.common.ui.torvetor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.welvelix.common.ui.R;

public class TorveTorItemViewText extends TorveTorItemView
{
    private final String m_sValue;
    /**
     * These defaults, opaque gray and 16 dip, apply when no setter runs before initData.
     */
    private int m_iTextColor = 0xff666666;
    private float m_fTextSize = 16;
    private boolean m_bBold = false;

    public TorveTorItemViewText(Context context, int id, String value)
    {
        super(context, id);
        m_sValue = value;
    }

    public TorveTorItemViewText(Context context)
    {
        this(context, -1, null);
    }

    @Override
    public int getLayout()
    {
        return R.layout.th_torvetor_item_view_text;
    }

    @Override
    public void initData()
    {
        super.initData();
        TextView textView = (TextView) findViewById(R.id.th_tv_list_item_text);
        textView.setText(m_sValue);
        textView.setTextColor(m_iTextColor);
        // The size is read as dip, so 16 is drawn at 32 pixels on a screen with density 2.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, m_fTextSize);
        if (m_bBold)
        {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
    }

    public void setTextColor(int iTextColor)
    {
        m_iTextColor = iTextColor;
    }

    public void setTextBold(boolean bold)
    {
        m_bBold = bold;
    }

    public void setTextSizeInDip(float sizeInDip)
    {
        m_fTextSize = sizeInDip;
    }

}
