/*
 * Shows a clickable row with a title, an optional value, a large left icon, a remark image and an
 * arrow. initData keeps the base whole-row click and ripple, then applies the stored title.
 * setTitleText updates both the stored and the displayed title, so a later initData call shows the
 * same text. The value, big icon and remark image become visible only when their setters are
 * called.
 */
package com.welvelix.common.ui.torvetor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.welvelix.common.ui.R;

/**
 * A view of TorveTor which responds to be clicked.
 */
public class TorveTorItemViewOperation extends TorveTorItemView {

    private final TextView mTitleTextView;
    private final TextView mValueTextView;

    /** 最右侧的Icon*/
    private final ImageView mArrowImageView;
    /** Remark，在列表项右侧部分显示的小标志*/
    private final ImageView mRemarkImageView;

    /**列表项左侧的大图标*/
    private final ImageView mBigIconImageView = findViewById(R.id.iv_list_item_big_icon);

    /** 列表项标题 */
    private String mTitle;

    /**
     * Uses id -1 and a null title.
     */
    public TorveTorItemViewOperation(Context context) {
        this(context, -1, null);
    }

    public TorveTorItemViewOperation(Context context, int id, String title){
        super(context, id);
        mTitle = title;
        mTitleTextView = findViewById(R.id.th_tv_list_item_text);
        mValueTextView = findViewById(R.id.th_tv_list_item_value);
        mRemarkImageView = findViewById(R.id.iv_remark);
        mArrowImageView = findViewById(R.id.iv_arrow);
    }

    @Override
    public int getLayout() {
        return R.layout.th_torvetor_item_view_text_operation;
    }

    @Override
    public void initData(){
        // Calling super first sets up the row click listener and ripple background.
        super.initData();

        mTitleTextView.setText(mTitle);
    }

    /**
     * 设置标题
     * @param titleText 标题
     */
    public void setTitleText(String titleText){
        // Storing the title keeps a later initData call from restoring the constructor title.
        mTitle = titleText;
        mTitleTextView.setText(mTitle);
    }

    /**
     * 设置值
     */
    public void setValue(CharSequence value){
        mValueTextView.setText(value);
        mValueTextView.setVisibility(VISIBLE);
    }

    public void setValueTextColor(int color) {
        mValueTextView.setTextColor(color);
    }

    /**
     * 设置列表项左侧的大图标
     */
    public void setBigIcon(@DrawableRes int iconResId){
        mBigIconImageView.setImageResource(iconResId);
        mBigIconImageView.setVisibility(VISIBLE);
    }

    /**
     * 设置列表项左侧的大图标
     */
    public void setBigIcon(Drawable drawable){
        mBigIconImageView.setImageDrawable(drawable);
        mBigIconImageView.setVisibility(VISIBLE);
    }

    /**
     * 设置列表项左侧大图标的颜色滤镜
     */
    public void setBigIconFilter(@ColorInt int colorResId) {
        // Expects a resolved ARGB color, not a resource id.
        mBigIconImageView.setColorFilter(colorResId);
    }

    /**
     * 设置列表右侧的Remark小图标
     */
    public void setRemarkImageView(@DrawableRes int remarkResId) {
        mRemarkImageView.setImageResource(remarkResId);
        mRemarkImageView.setVisibility(VISIBLE);
    }

    /**
     * Arrow设置Hidden时，可以隐藏，右侧布局会自动调整
     * @param visible 可见性
     */
    public void setArrowVisibility(boolean visible) {
        // GONE frees the arrow's space, so the rest of the right-hand layout can take it.
        mArrowImageView.setVisibility(visible ? VISIBLE : GONE);
    }
}
