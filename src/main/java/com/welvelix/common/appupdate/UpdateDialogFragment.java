/*
 * Builds the app-update dialog from a LatestVersionInfo passed in the fragment arguments, styled
 * by the UpdateController's InitParam. newInstance stores the info and sets cancelability, then
 * onCreateDialog inflates the content in initView, arranges it with setupLayout and wraps it in a
 * Material alert dialog. Update, skip and not-now clicks go to the UpdateController singleton.
 * Screen height decides whether the top banner shows and how the buttons sit against the
 * release-notes list; onConfigurationChanged applies this again when the screen changes.
 */
package com.welvelix.common.appupdate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.appupdate.model.LatestVersionInfo;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.AspectRatioImageView;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

public class UpdateDialogFragment extends ThinkDialogFragment {

    private static final String KEY_VERSION_INFO = "versionInfo";
    /**
     * Minimum current screen height in dp needed for the tall layout and the top banner.
     */
    private static final int MAX_SPACE_NEEDED = 500;

    private Button mBtnPositive;

    private RecyclerView mRecyclerView;
    private TextView mTitleView;
    private View mButtonView;

    private AspectRatioImageView mIvTopBanner;


    /**
     * The dialog is made non-cancelable unless the update is silent and not a patch; for example
     * isSilent true with isPatch false keeps the default cancelable state, while isPatch true
     * always locks it.
     */
    public static UpdateDialogFragment newInstance(LatestVersionInfo latestVersionInfo) {
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
        Bundle args = buildArguments(latestVersionInfo);
        updateDialogFragment.setArguments(args);

        if (!latestVersionInfo.isSilent || latestVersionInfo.isPatch) {
            updateDialogFragment.setCancelable(false);
        }

        return updateDialogFragment;
    }

    public static Bundle buildArguments(LatestVersionInfo latestVersionInfo) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_VERSION_INFO, latestVersionInfo);
        return args;
    }

    /**
     * A missing activity counts as too short, so callers fall back to the compact layout and hide
     * the banner.
     */
    private boolean isScreenHeightEnough() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return AndroidUtils.getCurrentScreenHeightInDp(activity) >= MAX_SPACE_NEEDED;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both views exist only after initView has run, so a configuration change before the
        // dialog is built skips the layout step.
        if (mButtonView != null && mRecyclerView != null) {
            setupLayout();
        }
        if (mIvTopBanner != null) {
            if (!isScreenHeightEnough()) {
                mIvTopBanner.setVisibility(View.GONE);
            } else {
                mIvTopBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Precondition: mButtonView and mRecyclerView are set. On short screens the buttons are pinned
     * to the bottom and the list sits above them, so the notes scroll while the buttons stay
     * visible. On tall screens the buttons follow the list. Each branch removes the other branch's
     * rule first, because a rotation can switch between them and leftover rules would conflict.
     */
    private void setupLayout() {
        if (!isScreenHeightEnough()) {
            ((RelativeLayout.LayoutParams) mButtonView.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams) mButtonView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            ((RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.ll_buttons);
        } else {
            ((RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);

            ((RelativeLayout.LayoutParams) mButtonView.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout.LayoutParams) mButtonView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.rv_update);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View contentView = initView();
        // initView returns null when the arguments, activity or version info are missing.
        if (contentView == null) {
            return emptyDialogAndDismiss();
        }
        setupLayout();

        MaterialAlertDialogBuilder builder =
                new MaterialAlertDialogBuilder(requireContext(), R.style.MyRounded_MaterialComponents_MaterialAlertDialog);
        builder.setView(contentView);
        Dialog dialog = builder.create();

        // For an already-notified version the update action fires as soon as the dialog shows, as
        // if the user had pressed the update button.
        dialog.setOnShowListener(dialogInterface -> {
            Bundle args = getArguments();
            if (args != null) {
                LatestVersionInfo versionInfo = args.getParcelable(KEY_VERSION_INFO);
                if (versionInfo != null && versionInfo.isNotified) {
                    if (mBtnPositive != null) {
                        mBtnPositive.performClick();
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Fills the inflated layout from the version info and the InitParam settings. A zero resource
     * id or color from InitParam means the layout's own default is kept.
     */
    @SuppressLint("NotifyDataSetChanged")
    private View initView() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        LatestVersionInfo versionInfo = args.getParcelable(KEY_VERSION_INFO);
        if (versionInfo == null) {
            return null;
        }
        View contentView = View.inflate(getActivity(), R.layout.dialog_update, null);
        // Setup UI
        mBtnPositive = contentView.findViewById(R.id.btn_positive);
        int buttonBgResId = UpdateController.getInstance().getInitParam().getUpdateButtonBgDrawableResId();
        if (buttonBgResId != 0) {
            mBtnPositive.setBackgroundResource(buttonBgResId);
        }
        mBtnPositive.setText(R.string.update);
        mBtnPositive.setTextColor(UpdateController.getInstance().getInitParam().getUpdateButtonTextColor());
        int dialogBgColor = UpdateController.getInstance().getInitParam().getDialogBgColor();
        if (dialogBgColor != 0) {
            contentView.findViewById(R.id.content).setBackgroundColor(dialogBgColor);
        }
        // A patch dialog stays open after the update click, so the user cannot leave it this way.
        mBtnPositive.setOnClickListener(v -> {
            UpdateController.getInstance().onPositiveButtonClick((ThinkActivity) this.getActivity());
            if (!versionInfo.isPatch) {
                dismiss();
            }
        });

        TextView negativeButton = contentView.findViewById(R.id.btn_not_now);
        negativeButton.setOnClickListener(v -> dismiss());
        TextView btnSkip = contentView.findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(v -> {
            UpdateController.getInstance().onSkipButtonClick(UpdateDialogFragment.this);
            dismiss();
        });
        // A patch hides the whole not-now/skip row. Otherwise only the skip button is hidden, and
        // only when the controller reports the version as not skippable.
        if (versionInfo.isPatch) {
            LinearLayout llButtons = contentView.findViewById(R.id.ll_negative_buttons);
            llButtons.setVisibility(View.GONE);
        } else {
            if (!UpdateController.getInstance().isVersionSkippable()) {
                btnSkip.setVisibility(View.GONE);
            }
        }

        mTitleView = contentView.findViewById(R.id.tv_title);
        mTitleView.setText(versionInfo.getTitle(getActivity()));

        mButtonView = contentView.findViewById(R.id.ll_buttons);

        mIvTopBanner = contentView.findViewById(R.id.iv_indicate_image);
        // Fallback used whenever no banner is shown: it hides the image, gives the title a 15 dp
        // top margin and sets its text to 18.
        Runnable onSkipShowBannerImage = () -> {
            if (mIvTopBanner != null) {
                mIvTopBanner.setVisibility(View.GONE);
            }
            AndroidUtils.setMargins(mTitleView, 0, DensityUtils.dpToPx(15f), 0, 0);
            mTitleView.setTextSize(18);
        };
        if (isScreenHeightEnough()) {
            // A non-empty minOsVersion string is what gets passed to the image loader as the
            // banner source. An empty one falls back to the default banner drawable, if one is
            // configured.
            if (!TextUtils.isEmpty(versionInfo.minOsVersion)) {
                mIvTopBanner.setVisibility(View.VISIBLE);
                mIvTopBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((ViewGroup.MarginLayoutParams) mIvTopBanner.getLayoutParams()).setMargins(0, 0, 0, DensityUtils.dpToPx(5f));
                mIvTopBanner.requestLayout();
                UpdateController.getInstance().getImageLoader().loadImage(versionInfo.minOsVersion, new ImageLoader.BitmapLoaderCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The load is asynchronous, so the result is dropped if the fragment has
                        // been detached or removed meanwhile.
                        if (isDetached() || !isAdded()) {
                            return;
                        }
                        mIvTopBanner.setImageBitmap(bitmap);
                        mIvTopBanner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure() {
                        if (isDetached() || !isAdded()) {
                            return;
                        }
                        onSkipShowBannerImage.run();
                    }
                });
            } else {
                int defaultTopBannerDrawable = UpdateController.getInstance().getInitParam().getDefaultTopBannerDrawableResId();
                if (defaultTopBannerDrawable != 0) {
                    mIvTopBanner.setImageResource(defaultTopBannerDrawable);
                    mIvTopBanner.setVisibility(View.VISIBLE);
                } else {
                    onSkipShowBannerImage.run();
                }
            }
        } else {
            onSkipShowBannerImage.run();
        }

        mRecyclerView = contentView.findViewById(R.id.rv_update);
        String[] descriptions = versionInfo.releaseNotes;
        // A null or empty notes array hides the list.
        if (descriptions != null && descriptions.length > 0) {
            MyAdapter myAdapter = new MyAdapter(descriptions);
            mRecyclerView.setAdapter(myAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

        return contentView;
    }

    public static class UpdateDialogViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;
        private final ImageView mDotView;

        public UpdateDialogViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_list_item_update_content);
            mDotView = itemView.findViewById(R.id.dot_view);
        }

        public TextView getTextView() {
            return mTextView;
        }

        public ImageView getDotView() {
            return mDotView;
        }
    }

    /**
     * Inner class so that it can inflate rows with the fragment's context. Each row shows one
     * note, with its dot tinted by the configured color when that color is non-zero.
     */
    public class MyAdapter extends RecyclerView.Adapter<UpdateDialogViewHolder> {

        private final String[] mDesc;

        public MyAdapter(String[] descriptions) {
            mDesc = descriptions;
        }

        @NonNull
        @Override
        public UpdateDialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_update_item, parent, false);
            return new UpdateDialogViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull UpdateDialogViewHolder holder, int position) {
            holder.getTextView().setText(mDesc[position]);

            int dotColor = UpdateController.getInstance().getInitParam().getDotColor();
            if (dotColor != 0) {
                holder.getDotView().setColorFilter(dotColor);
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the note text, so two identical notes get the same id.
            return mDesc[position].hashCode();
        }

        @Override
        public int getItemCount() {
            return mDesc.length;
        }
    }
}
