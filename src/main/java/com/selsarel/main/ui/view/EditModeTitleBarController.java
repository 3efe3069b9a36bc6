/*
 * Runs an edit-mode title bar inside a given root view: a close button, a title showing the
 * selected count, and one select toggle added to the right button container. The bar starts
 * hidden; enterEditMode fades it in and exitEditMode hides it at once. updateSelectedCount
 * rewrites the title and switches the toggle between select-all and deselect-all. It rebinds the
 * toggle's icon, long-press hint and click action only when the all-selected state actually
 * changes. Button presses go to the registered EditModeTitleBarCallback and are dropped while none
 * is set.
 */
package com.selsarel.main.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.selsarel.R;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

public class EditModeTitleBarController {

    public interface EditModeTitleBarCallback {
        void onSelectAllButtonClicked();

        void onUnSelectAllButtonClicked();

        void onExitEditModeButtonClicked();
    }

    private final ViewHolder mViewHolder = new ViewHolder();

    /**
     * Starts false to match the select-all setup done in initViewHolder, so the first update with
     * every item selected triggers a rebind.
     */
    private boolean mIsAllSelected = false;
    private EditModeTitleBarCallback mEditModeTitleBarCallback;

    public EditModeTitleBarController(Context context, View rootView) {
        initViewHolder(context, mViewHolder, rootView);
    }


    private void initViewHolder(final Context context, ViewHolder viewHolder, View rootView) {
        viewHolder.containerView = rootView;

        // A color resource is loaded as a drawable to give the root a transparent background.
        rootView.setBackground(AppCompatResources.getDrawable(context,R.color.transparent));

        viewHolder.titleTextView = (TextView) rootView.findViewById(R.id.th_tv_title);
        viewHolder.titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.titleTextView.setTextColor(ContextCompat.getColor(context,R.color.text_common_color_first));
        viewHolder.titleTextView.getPaint().setFakeBoldText(true);
        viewHolder.titleTextView.setVisibility(View.VISIBLE);

        viewHolder.leftButton = (ImageView) rootView.findViewById(R.id.th_btn_title_left_button);
        viewHolder.leftButton.setVisibility(View.VISIBLE);
        viewHolder.leftButton.setImageResource(R.drawable.ic_vector_head_close);
        viewHolder.leftButton.setOnClickListener(view -> {
            if (mEditModeTitleBarCallback != null) {
                mEditModeTitleBarCallback.onExitEditModeButtonClicked();
            }
        });

        LinearLayout rightContainer = (LinearLayout) rootView.findViewById(R.id.ll_right_button_container);
        // Inflated without a parent, so its layout params come only from llParams below; the
        // highlight dot from this shared button layout is hidden.
        View selectAllButtonView = View.inflate(context, R.layout.th_title_button, null);
        mViewHolder.rightButton = (ImageView) selectAllButtonView.findViewById(R.id.ib_right_button);
        View highlightDot = selectAllButtonView.findViewById(R.id.iv_highlight_dot);
        highlightDot.setVisibility(View.GONE);
        // false binds the select-all variant, which matches the initial mIsAllSelected.
        setupRightButton(context, mViewHolder.rightButton, false);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMarginEnd(DensityUtils.dpToPx(context, 10));
        rightContainer.addView(selectAllButtonView, llParams);

        // The bar stays hidden until enterEditMode. Every holder field is already set here, so
        // updateSelectedCount and exitEditMode work right after construction.
        mViewHolder.containerView.setVisibility(View.GONE);
    }

    public void setEditModeTitleBarCallback(EditModeTitleBarCallback callback) {
        this.mEditModeTitleBarCallback = callback;
    }

    /**
     * Each call replaces both the click and the long-click listener, so only one action is bound
     * at a time. true shows the highlighted icon and fires onUnSelectAllButtonClicked; false fires
     * onSelectAllButtonClicked.
     */
    private void setupRightButton(Context context, ImageView rightButton, boolean selectAll) {
        if (!selectAll) {
            rightButton.setImageResource(R.drawable.ic_vector_select);
            setLongClick(context, rightButton, context.getString(R.string.select_all));
            rightButton.setOnClickListener(v -> {
                if (mEditModeTitleBarCallback!=null){
                    mEditModeTitleBarCallback.onSelectAllButtonClicked();
                }
            });
        } else {
            rightButton.setImageResource(R.drawable.ic_vector_select_h);
            setLongClick(context, rightButton, context.getString(R.string.deselect_all));
            rightButton.setOnClickListener(v -> {
                if (mEditModeTitleBarCallback!=null){
                    mEditModeTitleBarCallback.onUnSelectAllButtonClicked();
                }
            });
        }
    }

    private void setLongClick(Context context, View rightButton, CharSequence message) {
        // Returning true consumes the long press, so no click follows. The toast shows the
        // action's label and AndroidUtils.vibratePhone is called with 50.
        rightButton.setOnLongClickListener(v -> {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            AndroidUtils.vibratePhone(context, 50);
            return true;
        });
    }

    public void enterEditMode() {
        fadeIn(mViewHolder.containerView);
    }

    public void exitEditMode() {
        mViewHolder.containerView.setVisibility(View.GONE);
    }

    public void updateSelectedCount(Context context, int itemCount, int selectedCount) {
        // The count is passed to the format string as a string.
        String countText = context.getString(R.string.selected_count, "" + selectedCount);
        mViewHolder.titleTextView.setText(countText);

        // Because the test is >=, zero items with zero selected counts as all selected. For
        // example, 5 of 5 gives true and 3 of 5 gives false.
        setIsAllSelected(context, selectedCount >= itemCount);
    }

    private void setIsAllSelected(Context context, boolean isAllSelected) {
        if (mIsAllSelected != isAllSelected) {
            mIsAllSelected = isAllSelected;

            setupRightButton(context, mViewHolder.rightButton, isAllSelected);
        }
    }

    public static class ViewHolder {
        View containerView;
        TextView titleTextView;
        ImageView leftButton;
        ImageView rightButton;

        private ViewHolder() {
        }
    }

    /**
     * Alpha is set to 0 before VISIBLE so the bar appears transparent and then fades up. Clearing
     * the listener drops any end listener left on the view's shared animator, such as the one in
     * fadeOut that would otherwise set GONE when the animation ends.
     */
    private static void fadeIn(final View containerView) {
        containerView.setAlpha(0.0f);
        containerView.setVisibility(View.VISIBLE);
        containerView.animate()
                .alpha(1.0f)
                .setDuration(200)
                .setListener(null);
    }

    /**
     * When the fade to 0 finishes, the listener sets the bar to GONE so it no longer takes layout
     * space.
     */
    private static void fadeOut(final View containerView) {
        containerView.setAlpha(1.0f);
        containerView.animate()
                .alpha(0.0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        containerView.setVisibility(View.GONE);
                    }
                });
    }
}
