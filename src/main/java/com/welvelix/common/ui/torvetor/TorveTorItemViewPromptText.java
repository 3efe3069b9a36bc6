/*
 * Shows a row with a prompt and a content text, plus an operation icon when a drawable is
 * supplied. The color, size and bold setters only store values, which take effect at the next
 * initData call. initData also keeps the base whole-row click. getContent reads the content view,
 * which is looked up only in initData.
 */
package com.welvelix.common.ui.torvetor;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.ui.R;

/**
 * A view of TorveTor, which shows prompt and content.
 */
public class TorveTorItemViewPromptText extends TorveTorItemView {

    private final String mPrompt;
    private final String mContent;
    /**
     * Opaque gray in ARGB; the size below is in dip.
     */
    private int mTextColor = 0xff666666;
    private float mTextSize = 16;
    private boolean mIsBold = false;
    private final Drawable mOperationIconDrawable;

    /**
     * Stays null until initData runs, so getContent called before then throws
     * NullPointerException.
     */
    private TextView mContentTextView;

    public TorveTorItemViewPromptText(Context context) {
        this(context, -1, null, null);
    }

    public TorveTorItemViewPromptText(Context context, int id, String prompt, String content) {
        this(context, id, prompt, content, null);
    }

    public TorveTorItemViewPromptText(Context context, int id, String prompt, String content, Drawable operationIconDrawable) {
        super(context, id);
        mPrompt = prompt;
        mContent = content;
        mOperationIconDrawable = operationIconDrawable;
    }

    @Override
    public int getLayout() {
        return R.layout.th_torvetor_item_view_prompt_text;
    }

    @Override
    public void initData() {
        super.initData();
        TextView promptTextView = (TextView) findViewById(R.id.th_tv_list_item_prompt);

        promptTextView.setText(mPrompt);

        mContentTextView = (TextView) findViewById(R.id.th_tv_list_item_text);
        mContentTextView.setText(mContent);
        mContentTextView.setTextColor(mTextColor);
        // Dip units scale the text with screen density but not with the user's font scale setting.
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);

        if (mIsBold) {
            // Keeps the current typeface family and adds bold to it.
            mContentTextView.setTypeface(mContentTextView.getTypeface(), Typeface.BOLD);
        }

        // With a null drawable, the operation image keeps the visibility set in the layout.
        if (mOperationIconDrawable != null) {
            ImageView operationImageView = (ImageView) findViewById(R.id.iv_operation);
            operationImageView.setVisibility(VISIBLE);
            operationImageView.setImageDrawable(mOperationIconDrawable);
        }
    }

    /**
     * 设置文字颜色
     * @param colorResId color
     */
    public void setTextColor(int colorResId) {
        // Stored only; the value applies on the next initData call and must be a color value, not
        // a resource id.
        mTextColor = colorResId;
    }

    /**
     * 设置文字是否为加粗
     * @param bold 是否为加粗
     */
    public void setTextBold(boolean bold) {
        mIsBold = bold;
    }

    /**
     * 设置文字大小
     * @param size 文字大小
     */
    public void setTextSizeInDip(float size) {
        mTextSize = size;
    }

    public String getContent() {
        return mContentTextView.getText().toString();
    }
}
