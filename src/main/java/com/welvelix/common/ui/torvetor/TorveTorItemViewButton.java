/*
 * Shows a row with a title and an action button, whose texts are fixed at construction and applied
 * in initData. initData does not call super.initData, so the row gets no whole-row click or
 * ripple, and only button presses go to the button listener with position and id. The comment sits
 * in a layout that can also hold an icon, and the comment overrides show or hide that whole
 * layout.
 */
package com.welvelix.common.ui.torvetor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelix.common.ui.R;

/**
 * A view of a line in TorveTor, which contains a button in it.
 */
public class TorveTorItemViewButton extends TorveTorItemView {

    private final String mTitle;
    private final String mButtonText;

    /**
     * Looked up after the super constructor has inflated this class's layout.
     */
    private final Button mActionButton;

    private final LinearLayout mCommentLayout;
    private final ImageView mCommentIconView;

    private OnTorveTorButtonClickListener mButtonClickListener;

    public interface OnTorveTorButtonClickListener {

        boolean onButtonClick(View view, int position, int itemId);
    }

    /**
     * Uses id -1 and null title and button text.
     */
    public TorveTorItemViewButton(Context context) {
        this(context, -1, null, null);
    }

    /**
     * TorveTorItemView
     * @param context context
     * @param itemId a unique id
     * @param title title of the item
     * @param buttonText text of the button
     */
    public TorveTorItemViewButton(Context context, int itemId, String title, String buttonText) {
        super(context, itemId);
        mTitle = title;
        mButtonText = buttonText;

        mActionButton = findViewById(R.id.th_btn_list);
        mCommentIconView = findViewById(R.id.th_iv_list_item_comment_icon);
        mCommentLayout = findViewById(R.id.th_ll_list_item_comment);
    }

    @Override
    public int getLayout() {
        return R.layout.th_torvetor_item_view_text_button;
    }

    @Override
    public void initData() {
        // Looked up again on every initData call.
        TextView titleTextView = findViewById(R.id.th_tv_list_item_text);

        titleTextView.setText(mTitle);
        mActionButton.setText(mButtonText);
        // The boolean returned by onButtonClick is ignored, and presses before a listener is set
        // do nothing.
        mActionButton.setOnClickListener(view -> {
            if (mButtonClickListener != null) {
                mButtonClickListener.onButtonClick(view, getPosition(), getId());
            }
        });
    }

    public void setButtonClickListener(OnTorveTorButtonClickListener buttonClickListener) {
        mButtonClickListener = buttonClickListener;
    }

    @Override
    public void setComment(CharSequence comment) {
        mCommentTextView.setText(comment);
        // Hides any icon left by an earlier setComment call that passed an icon.
        mCommentIconView.setVisibility(GONE);
        mCommentLayout.setVisibility(VISIBLE);
    }

    public void setComment(String comment, Drawable commentIcon) {
        mCommentTextView.setText(comment);
        mCommentIconView.setImageDrawable(commentIcon);
        mCommentIconView.setVisibility(VISIBLE);
        mCommentLayout.setVisibility(VISIBLE);
    }

    @Override
    public void hideComment() {
        // Hides the whole comment layout, icon included.
        mCommentLayout.setVisibility(GONE);
    }
}
