/*
 * Builds one row of a list as a vertical LinearLayout. The constructor inflates the layout that
 * the subclass returns from getLayout and looks up the shared icon, comment, red dot and remark
 * views. initData then makes the whole row clickable, reporting the row's position and view id to
 * the listener, unless a subclass turns that off through isWholeViewClickable. A divider view is
 * created on its first show and appended below the content, with horizontal margins that follow
 * the icon when the icon is visible. Divider changes are posted to the view's message queue.
 */
package com.welvelix.common.ui.torvetor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R;
import com.welvelix.common.util.AndroidUtils;

/**
 * The base view of single line in TorveTor.
 */
public abstract class TorveTorItemView extends LinearLayout {

    /**
     * Null until setThinkItemClickListener is called; the click handler checks for null, so clicks
     * before that are ignored.
     */
    protected OnThinkItemClickListener mThinkItemClickListener = null;

    /** 列表项的图标，一般作用在Item的左侧(靠近列表项的左侧) */
    protected ImageView mIconImageView;

    /** 列表项的注释内容，一般作用在Item的右侧(靠近列表项的右侧)*/
    protected TextView mCommentTextView;

    /**
     * 红点
     */
    protected View mRedDotView;

    /** Remark，在列表项右侧部分显示的注释，如:广告*/
    protected AppCompatTextView mRemarkTextView;

    /**
     * 与Item关联的额外需要处理的數據
     */
    private Object mExtraData;

    /**
     * 列表项在ThinkList中的位置
     */
    private int mPosition;

    /**
     * Created on the first showDivider call and appended as the last child, so it sits below the
     * inflated content; hideDivider tolerates it still being null.
     */
    private View mDividerView;

    /**
     * getLayout is called from this superclass constructor, before any subclass field initializers
     * or constructor body run, so an override must return a fixed resource id without reading
     * subclass fields.
     */
    public TorveTorItemView(Context context, int id){
        super(context);
        mPosition = 0;
        setOrientation(LinearLayout.VERTICAL);
        // Passing this as the root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(getLayout(), this);
        // This view id is what the click listener receives as the item id.
        setId(id);

        // findViewById returns null for ids the subclass layout lacks; the red dot and remark are
        // null-checked later, but the icon and comment setters use their views without checks.
        mIconImageView = this.findViewById(R.id.iv_list_item_icon);
        mCommentTextView = this.findViewById(R.id.th_tv_list_item_comment);
        mRedDotView = this.findViewById(R.id.v_red_dot);
        mRemarkTextView = this.findViewById(R.id.tv_remark);
    }

    public void setExtraData(Object extraData){
        mExtraData = extraData;
    }

    public Object getExtraData(){
        return mExtraData;
    }

    public void setThinkItemClickListener(OnThinkItemClickListener clickListener){
        mThinkItemClickListener = clickListener;
    }

    abstract public int getLayout();

    /**
     * 最终ThinkList可以点击的范围
     * 默认整个控件都可以点击
     */
    public boolean isWholeViewClickable(){
        return true;
    }

    /**
     * 初始化数据
     */
    public void initData(){
        // When a subclass returns false, no row listener or ripple background is set, and the
        // subclass must handle clicks itself.
        if(isWholeViewClickable()){
            // The position is read when the click happens, so later setPosition calls are
            // reflected; each initData call replaces the previous listener.
            setOnClickListener(v -> {
                if(mThinkItemClickListener != null){
                    mThinkItemClickListener.onThinkItemClick(TorveTorItemView.this,
                            TorveTorItemView.this.getPosition(), getId());
                }
            });
            setBackgroundResource(R.drawable.th_bg_ripple_select);
        }
    }

    public void setComment(CharSequence comment){
        mCommentTextView.setText(comment);
        mCommentTextView.setVisibility(VISIBLE);
    }

    /**
     * 列表项的图标，一般作用在Item的左侧(靠近列表项的左侧)
     */
    public void setIcon(@DrawableRes int iconResId){
        mIconImageView.setImageResource(iconResId);
        mIconImageView.setVisibility(VISIBLE);
    }

    /**
     * 列表项的图标，一般作用在Item的左侧(靠近列表项的左侧)
     */
    public void setIcon(Drawable drawable){
        mIconImageView.setImageDrawable(drawable);
        mIconImageView.setVisibility(VISIBLE);
    }

    /**
     * 设置列表项图标的颜色
     */
    public void setIconColorFilter(@ColorInt int color){
        mIconImageView.setColorFilter(color);
    }

    public void hideComment(){
        mCommentTextView.setVisibility(GONE);
    }

    public void showRedDot() {
        if (mRedDotView != null) {
            mRedDotView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedDot() {
        if (mRedDotView != null) {
            mRedDotView.setVisibility(View.GONE);
        }
    }

    public void setRedDot(boolean visible) {
        if(visible) {
            showRedDot();
        } else {
            hideRedDot();
        }
    }

    /**
     * 在最右侧展示一段文字注释，如:广告
     *
     * @param remarkText 文字注释
     * @param colorResId 背景颜色
     */
    public void setRemarkText(String remarkText, @ColorInt int colorResId) {
        if (mRemarkTextView == null) {
            return;
        }

        // Null or empty text hides the remark and leaves the earlier text and tint untouched.
        if (TextUtils.isEmpty(remarkText)) {
            mRemarkTextView.setVisibility(GONE);
        } else {
            mRemarkTextView.setVisibility(View.VISIBLE);
            mRemarkTextView.setText(remarkText);
            mRemarkTextView.setBackgroundTintList(ColorStateList.valueOf(colorResId));
        }
    }

    public void setDividerVisible(boolean visible) {
        // The change is deferred through post, so it runs later on the UI thread rather than
        // inside the caller, and successive calls apply in the order they were made.
        post(() -> {
            if (visible) {
                showDivider();
            } else {
                hideDivider();
            }

            // The divider's margins or visibility may have changed, so a new layout pass and
            // redraw are requested.
            requestLayout();
            invalidate();
        });
    }

    /**
     * Show divider.
     */
    private void showDivider() {
        Resources resources = getResources();
        // Reusing the single divider stops repeated show calls from stacking extra views; its
        // height comes from the divider height dimension.
        if(mDividerView == null){
            mDividerView = new View(getContext());
            mDividerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.th_list_divider));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen.th_list_item_divider_height));
            mDividerView.setLayoutParams(layoutParams);
            addView(mDividerView);
        }

        // LayoutParams here is LinearLayout.LayoutParams, a MarginLayoutParams subclass, so the
        // cast succeeds for the params set at creation.
        MarginLayoutParams dividerLayoutParams = (LayoutParams)mDividerView.getLayoutParams();
        // The divider is indented past the icon only when the icon is visible and the resource
        // flag is true. For example, a 16px side margin, 12px after-icon margin and 48px icon
        // width give 76px on the icon side and 16px on the other.
        if(mIconImageView != null && mIconImageView.getVisibility() == View.VISIBLE
                && resources.getBoolean(R.bool.th_list_item_divider_after_icon)){
            // setMargins takes left, top, right, bottom, so in right-to-left layouts the icon
            // offset moves to the right margin.
            if(AndroidUtils.isRTL(getContext())){
                dividerLayoutParams.setMargins(resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal),
                        0,
                        resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal)
                                + resources.getDimensionPixelSize(R.dimen.th_list_item_divider_margin_after_icon)
                                + mIconImageView.getWidth(),
                        0);
            } else {
                dividerLayoutParams.setMargins(resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal)
                                + resources.getDimensionPixelSize(R.dimen.th_list_item_divider_margin_after_icon)
                                + mIconImageView.getWidth(),
                        0,
                        resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal),
                        0);
            }
        }else{
            dividerLayoutParams.setMargins(resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal),
                    0,
                    resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal),
                    0);
        }

        // The params are set again so the margin change is applied to the view.
        mDividerView.setLayoutParams(dividerLayoutParams);
        mDividerView.setVisibility(VISIBLE);
    }

    private void hideDivider(){
        if(mDividerView != null){
            mDividerView.setVisibility(GONE);
        }
    }

    /**
     * Starts at 0 from the constructor; the caller keeps it in step with the row's place in the
     * list.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public interface OnThinkItemClickListener {
        void onThinkItemClick(TorveTorItemView view, int position, int id);
    }
}
