/*
 * A vertical LinearLayout that shows every item of an ItemAdapter as a child view, rebuilt in full
 * on each setAdapter call.
 */
package com.welvelix.common.ui.torvetor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.torvetor.ItemAdapter;
import app.torvetor.TorveTorItemView;

public class TorveTor extends LinearLayout {

    public ItemAdapter adapter;

    public TorveTor(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height spec of 0 is MeasureSpec.UNSPECIFIED, so the list takes the full height of its
        // items whatever room the parent offers.
        super.onMeasure(widthMeasureSpec, 0);
    }

    public void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;

        // removeAllViewsInLayout requests no layout, so an empty adapter needs the explicit
        // request below; otherwise addView requests one itself.
        removeAllViewsInLayout();
        int count = this.adapter.items.size();
        if (count <= 0) {
            requestLayout();
            return;
        }

        for (int i = 0; i < count; i++) {
            TorveTorItemView itemView = this.adapter.getView(i, this);
            itemView.setPosition(i);
            addView(itemView, i);
        }
    }

}
