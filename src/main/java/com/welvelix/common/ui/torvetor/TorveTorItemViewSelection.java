/*
 * A list row showing a title and a check mark whose visibility reflects a selected state. The
 * title is kept in a field and written to the view in initData, or at once by setTitleText.
 * setChecked and setCheckColorFilter act on the check image immediately.
 */
package com.welvelix.common.ui.torvetor;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.ui.R;

public class TorveTorItemViewSelection extends TorveTorItemView
{
    private final TextView mTitleTextView;
    private final ImageView mCheckedImageView;
    private String mTitle;


    public TorveTorItemViewSelection(Context context)
    {
        this(context, -1, null);
    }

    public TorveTorItemViewSelection(Context context, int id, String title)
    {
        super(context, id);
        this.mTitle = title;
        // These lookups come right after super(), so they rely on the base constructor having
        // already built the view tree from getLayout().
        mTitleTextView = (TextView) findViewById(R.id.th_tv_list_item_text);
        mCheckedImageView = (ImageView) findViewById(R.id.th_iv_checked);
        mCheckedImageView.setColorFilter(0xff9e9c99);
    }

    @Override
    public int getLayout()
    {
        return R.layout.th_torvetor_item_view_text_selection;
    }

    @Override
    public void initData()
    {
        super.initData();
        mTitleTextView.setText(mTitle);
        setBackgroundResource(R.drawable.th_bg_ripple_select);
    }

    public void setTitleText(String text)
    {
        this.mTitle = text;
        mTitleTextView.setText(text);
    }

    public void setChecked(boolean checked)
    {
        // INVISIBLE rather than GONE keeps the image's space, so the title does not shift when the
        // state changes.
        mCheckedImageView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public void setCheckColorFilter(int colorFilterId)
    {
        // The argument is handed to setColorFilter as a color value and replaces the gray tint set
        // in the constructor.
        mCheckedImageView.setColorFilter(colorFilterId);
    }

}
