/*
 * Shows a non-cancelable dialog that lists detected cast devices and reports each user action to
 * the parent fragment manager as a fragment result, not through a listener. The host drives it
 * through public calls: setCastState switches between the detecting spinner and the re-detect
 * button, setCastDetectData fills the list, and showErrorView and hideErrorView swap the
 * device-list container for the error view. When the list or the configuration changes, the layout
 * manager is rebuilt from the current screen width. The browser-cast view is then repositioned in
 * a posted task that runs after the RecyclerView lays out. The dialog width is recomputed in
 * onStart and on each configuration change.
 */
package com.welvelix.thvideoplayer.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.model.CastDetectState;
import com.welvelix.thvideoplayer.model.TvData;
import com.welvelix.thvideoplayer.ui.adapter.CastDevicesAdapter;
import com.welvelix.thvideoplayer.ui.view.CastDetectionErrorView;

import java.util.List;

/**
 * 检测到投屏设备列表
 */
public class DetectCastDevicesFragment extends BaseVideoPlayerDialogFragment {
    public static final String TAG = "DetectCastDevicesFragment";
    private static final ThLog gDebug = ThLog.createCommonLogger(TAG);
    /**
     * Request keys under which results are posted to the parent fragment manager. Only the
     * device-selected result carries data, under BUNDLE_KEY_TV_DATA_SELECTED; the others post an
     * empty Bundle.
     */
    public static final String REQUEST_KEY_RE_DETECT_TRIGGERED = "re_detect_triggered";
    public static final String REQUEST_KEY_CAST_DATA_SELECTED = "cast_data_selected";
    public static final String REQUEST_KEY_DETECT_CAST_CANCELLED = "detect_cast_cancelled";
    public static final String REQUEST_KEY_CAST_TO_BROWSER = "cast_to_browser";
    public static final String BUNDLE_KEY_TV_DATA_SELECTED = "tv_data";
    private static final int DIALOG_MARGIN_WIDE_DP = 100; // Dialog左右边距宽（100dp）
    private static final int DIALOG_MARGIN_NARROW_DP = 24; // Dialog左右边距窄（24dp）
    /**
     * At or above this width in dp, the dialog gets the wide margins and the device list switches
     * to two columns.
     */
    private static final int SCREEN_WIDTH_MEDIUM_DP = 600; // 屏幕宽度中等阈值（600dp）

    private TextView mTvDetecting;
    private Button mBtnReDetect;
    private TextView mTvAvailableDevices;
    private RecyclerView mRecyclerView;
    private ImageView mBtnCancel;
    private ImageView mBtnFeedback;
    private ProgressBar mPbLoading;
    private View mViewCastToBrowser;
    private CastDetectionErrorView mViewDetectionDeviceFailed;
    private RelativeLayout mRlRecyclerContainer;

    private CastDevicesAdapter mAdapter;
    private View mRootView;
    /**
     * Error state last passed to showErrorView and reset to 0 by hideErrorView.
     * onConfigurationChanged reads it to re-apply the error view after a rotation.
     */
    private int mCurrentErrorState = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because adjustCastViewPosition subtracts its top and
        // bottom padding from the available height.
        mRootView = inflater.inflate(R.layout.fragment_detect_cast_devices, container, false);
        initView(mRootView);
        initViewActions();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is set here rather than in onCreateView. The method returns without effect if
        // the dialog or its window is null.
        updateDialogWidth();
    }

    /**
     * 根据屏幕宽度和横竖屏状态动态更新Dialog的宽度
     */
    private void updateDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        Point screenSize = AndroidUtils.getScreenSize(requireContext());
        int screenWidthPx = screenSize.x;
        float screenWidthDp = DensityUtils.pxToDp(screenWidthPx);

        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        // 根据屏幕宽度和横竖屏状态动态设置Dialog宽度
        if (screenWidthDp >= SCREEN_WIDTH_MEDIUM_DP || isLandscape) {
            // 宽屏或横屏：使用更大的边距，让内容更紧凑
            params.width = screenWidthPx - DensityUtils.dpToPx(DIALOG_MARGIN_WIDE_DP * 2);
        } else {
            // 窄屏或竖屏：使用默认边距
            params.width = screenWidthPx - DensityUtils.dpToPx(DIALOG_MARGIN_NARROW_DP * 2);
        }
        // Only width and gravity are changed; the other window attributes read above are written
        // back unchanged.
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDialogWidth();

        // A visible error view takes precedence: the saved state is re-applied and the method
        // returns early, so the hidden list is not relaid out.
        if (mViewDetectionDeviceFailed != null &&
            mViewDetectionDeviceFailed.getVisibility() == View.VISIBLE) {
            mViewDetectionDeviceFailed.setErrorState(mCurrentErrorState);
            return;
        }

        if (mRlRecyclerContainer != null &&
            mRlRecyclerContainer.getVisibility() == View.VISIBLE) {
            updateRecyclerLayoutManager();
            if (mRecyclerView != null) {
                // Posting defers the repositioning until after the layout pass that the new layout
                // manager triggers, so the measured widths and the scroll range reflect the new
                // layout.
                mRecyclerView.post(this::adjustCastViewPosition);
            }
        }
    }

    private void initView(View view) {
        mTvDetecting = view.findViewById(R.id.tv_detecting);
        mBtnReDetect = view.findViewById(R.id.btn_re_detect);
        mTvAvailableDevices = view.findViewById(R.id.tv_available_devices);
        // The count starts at 0 and is updated by setCastDetectData.
        mTvAvailableDevices.setText(getString(R.string.available_devices, 0));
        mPbLoading = view.findViewById(R.id.pb_loading);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnFeedback = view.findViewById(R.id.btn_feedback);
        mViewCastToBrowser = view.findViewById(R.id.view_cast_to_browser);
        mViewDetectionDeviceFailed = view.findViewById(R.id.view_detection_device_failed);
        if (mViewDetectionDeviceFailed != null) {
            // Browser casting from the error view behaves like mLlBrowserCastListener: it
            // dismisses the dialog first, then posts an empty result.
            mViewDetectionDeviceFailed.setBrowserCastClickListener(v -> {
                dismiss();
                getParentFragmentManager().setFragmentResult(REQUEST_KEY_CAST_TO_BROWSER, new Bundle());
            });
        }

        // 初始化RecyclerView容器和Cast视图（用于动态调整位置）
        mRlRecyclerContainer = view.findViewById(R.id.rl_recycler_container);
        // 初始化Cast视图监听器（只设置一次）
        View castViewInContainer = mRlRecyclerContainer.findViewById(R.id.view_cast_to_browser);
        // The listener is attached to the view_cast_to_browser found inside the list container,
        // and only if that view exists.
        if (castViewInContainer != null) {
            castViewInContainer.setOnClickListener(mLlBrowserCastListener);
        }

        // 初始化适配器
        mAdapter = new CastDevicesAdapter(requireContext());
        // Picking a device dismisses the dialog and posts the chosen TvData as a parcelable under
        // the cast-selected key.
        mAdapter.setCallback(tvData -> {
            // 选择设备后关闭Dialog并返回结果
            dismiss();
            Bundle result = new Bundle();
            result.putParcelable(BUNDLE_KEY_TV_DATA_SELECTED, tvData);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY_CAST_DATA_SELECTED, result);
        });

        // 根据屏幕宽度动态选择布局管理器
        updateRecyclerLayoutManager();
        mRecyclerView.setAdapter(mAdapter);

        // Back presses and outside touches do not close the dialog, so the user leaves through the
        // cancel button, a device pick or a browser-cast action.
        setCancelable(false);

        // The dialog starts in the detecting state, with the spinner and label shown and re-detect
        // hidden.
        setCastState(CastDetectState.Detecting);
    }

    private void initViewActions() {
        mBtnCancel.setOnClickListener(v -> {
            // 取消操作，返回取消结果
            getParentFragmentManager().setFragmentResult(REQUEST_KEY_DETECT_CAST_CANCELLED, new Bundle());
            dismiss();
        });

        mBtnFeedback.setOnClickListener(v -> {
            // 打开反馈页面
            if (ThVideoPlayer.getInitParam().castFailedFeedbackActionProvider != null) {
                ThVideoPlayer.getInitParam().castFailedFeedbackActionProvider.openCastFailedFeedbackPage(requireContext());
            }
        });

        // The feedback button is hidden when no provider exists at view creation.
        if (ThVideoPlayer.getInitParam().castFailedFeedbackActionProvider == null) {
            mBtnFeedback.setVisibility(View.GONE);
        }

        // Re-detect only posts an empty result. The dialog stays open and the spinner stays hidden
        // until setCastState is called again.
        mBtnReDetect.setOnClickListener(v -> getParentFragmentManager().setFragmentResult(REQUEST_KEY_RE_DETECT_TRIGGERED, new Bundle()));
    }

    /**
     * Shared by the cast view inside the list container. It dismisses first and then posts the
     * browser-cast result.
     */
    private final View.OnClickListener mLlBrowserCastListener = v -> {
        dismiss();
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_CAST_TO_BROWSER, new Bundle());
    };

    @SuppressLint("NotifyDataSetChanged")
    public void setCastDetectData(List<TvData> list) {
        // The adapter's data is replaced and the header shows list.size(). The layout manager is
        // then rebuilt and the cast view is repositioned once the new items have been laid out.
        mAdapter.setData(list);
        mTvAvailableDevices.setText(getString(R.string.available_devices, list.size()));

        updateRecyclerLayoutManager();

        mRecyclerView.post(this::adjustCastViewPosition);
    }

    /**
     * 根据屏幕宽度动态更新RecyclerView的LayoutManager
     */
    private void updateRecyclerLayoutManager() {
        // The RecyclerView can be null when this is called from onConfigurationChanged before
        // onCreateView has run.
        if (mRecyclerView == null) {
            return;
        }

        Point screenSize = AndroidUtils.getScreenSize(requireContext());
        float screenWidthDp = DensityUtils.pxToDp(screenSize.x);

        // Only the width decides here, unlike updateDialogWidth. A 500dp landscape phone therefore
        // gets wide dialog margins but still a single-column list.
        if (screenWidthDp >= SCREEN_WIDTH_MEDIUM_DP) {
            // 平板样式：List数据使用Flex样式（2列网格布局）
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            gDebug.d("use grid layout, spanCount=2, screenWidthDp=" + screenWidthDp);
        } else {
            // 手机样式：恢复竖着排的1列线性布局
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            gDebug.d("use linear layout, screenWidthDp=" + screenWidthDp);
        }
    }


    /**
     * 关键点：
     *  1. 容器使用WRAP_CONTENT自适应
     *  2. RecyclerView高度：当列表内容能显示完整时使用WRAP_CONTENT，否则根据容器高度最大值预留空间
     *  3. Cast视图：动态改变布局规则（内容多时用ALIGN_PARENT_BOTTOM，内容少时用BELOW recycler_view）
     */
    private void adjustCastViewPosition() {
        // All three views must exist, because the method reads and rewrites layout params on each
        // of them.
        if (mRecyclerView == null || mViewCastToBrowser == null || mRlRecyclerContainer == null) {
            return;
        }

        // 测量Cast视图以获取其实际高度
        mViewCastToBrowser.measure(
                View.MeasureSpec.makeMeasureSpec(mRlRecyclerContainer.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int castViewHeight = mViewCastToBrowser.getMeasuredHeight();
        int bufferDp = 12;
        int bufferSpace = DensityUtils.dpToPx(bufferDp);

        // 获取RecyclerView内容的实际高度
        int recyclerContentHeight = mRecyclerView.computeVerticalScrollRange();

        // 保存RecyclerView原有的左、上、右内边距
        int originalPaddingLeft = mRecyclerView.getPaddingLeft();
        int originalPaddingTop = mRecyclerView.getPaddingTop();
        int originalPaddingRight = mRecyclerView.getPaddingRight();

        // 计算容器的最大可用高度（给上下预留空间）
        Context appContext = requireContext().getApplicationContext();
        Point screenSize = AndroidUtils.getScreenSize(appContext);
        int screenHeight = screenSize.y;
        int topMargin = DensityUtils.dpToPx(150f); // 距离顶部150dp
        int dialogPadding = mRootView.getPaddingTop() + mRootView.getPaddingBottom();
        int bottomMargin = DensityUtils.dpToPx(20f); // Dialog底部margin 20dp
        // Worked example: with a 2000px screen height, 150dp = 375px, 20dp = 50px and 40px of root
        // padding, maxContainerHeight = 2000 - 375 - 40 - 50 = 1535px.
        int maxContainerHeight = screenHeight - topMargin - dialogPadding - bottomMargin;

        // 检查内容是否能完整显示
        int recyclerTotalHeight = recyclerContentHeight + castViewHeight + bufferSpace;

        // 内容能完整显示，让Cast视图紧跟在recycler_view下方
        if (recyclerTotalHeight <= maxContainerHeight) {
            // 容器使用WRAP_CONTENT自适应
            RelativeLayout.LayoutParams castLayoutParams = (RelativeLayout.LayoutParams) mViewCastToBrowser.getLayoutParams();
            // Removing ALIGN_PARENT_BOTTOM undoes the overflow branch from an earlier call.
            // Keeping both rules would pin the cast view's top and bottom edges at once.
            castLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            castLayoutParams.addRule(RelativeLayout.BELOW, R.id.recycler_view);
            castLayoutParams.topMargin = DensityUtils.dpToPx(12f);
            mViewCastToBrowser.setLayoutParams(castLayoutParams);

            // RecyclerView高度为WRAP_CONTENT，自动适应内容
            mRecyclerView.setPadding(originalPaddingLeft, originalPaddingTop,
                    originalPaddingRight, 0);

            ViewGroup.LayoutParams recyclerLayoutParams = mRecyclerView.getLayoutParams();
            recyclerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecyclerView.setLayoutParams(recyclerLayoutParams);

            // 容器也使用WRAP_CONTENT
            ViewGroup.LayoutParams containerLayoutParams = mRlRecyclerContainer.getLayoutParams();
            containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRlRecyclerContainer.setLayoutParams(containerLayoutParams);
        } else {
            // 内容多，需要限制RecyclerView高度，并预留50dp空间给Cast视图
            int castViewOverlapHeight = DensityUtils.dpToPx(50);

            // 设置容器高度（限制在maxContainerHeight内）
            ViewGroup.LayoutParams containerLayoutParams = mRlRecyclerContainer.getLayoutParams();
            // The container is set to the current maximum whenever its height differs, so it can
            // both shrink and grow, and WRAP_CONTENT is replaced as well.
            if (containerLayoutParams.height != maxContainerHeight) {
                containerLayoutParams.height = maxContainerHeight;
                mRlRecyclerContainer.setLayoutParams(containerLayoutParams);
                gDebug.d("limit container height: " + maxContainerHeight + ", screenHeight: " + screenHeight);
            }

            // RecyclerView高度 = 容器可用高度 - Cast视图高度
            int recyclerViewAvailableHeight = maxContainerHeight - castViewOverlapHeight;
            ViewGroup.LayoutParams recyclerLayoutParams = mRecyclerView.getLayoutParams();
            recyclerLayoutParams.height = recyclerViewAvailableHeight;
            mRecyclerView.setLayoutParams(recyclerLayoutParams);

            gDebug.d("set RecyclerView height: " + recyclerViewAvailableHeight +
                    ", container height: " + maxContainerHeight +
                    ", castOverlapHeight: " + castViewOverlapHeight);

            // 关键：确保mViewCastToBrowser配置正确，先设置规则再设置margin
            RelativeLayout.LayoutParams castLayoutParams = (RelativeLayout.LayoutParams) mViewCastToBrowser.getLayoutParams();
            // BELOW from the fits branch must go before ALIGN_PARENT_BOTTOM is added; otherwise
            // both edges would be constrained.
            castLayoutParams.removeRule(RelativeLayout.BELOW);
            castLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            castLayoutParams.topMargin = -castViewOverlapHeight;
            mViewCastToBrowser.setLayoutParams(castLayoutParams);

            // 只在RecyclerView底部保留内边距，内容仍能完整显示
            // Cast Video视图覆盖在RecyclerView上
            int paddingBottom = DensityUtils.dpToPx(48f); // 底部预留48dp
            mRecyclerView.setPadding(originalPaddingLeft, originalPaddingTop,
                    originalPaddingRight, paddingBottom);
        }
    }

    public void setCastState(CastDetectState state) {
        // Only DetectDone hides the spinner and label and shows re-detect. Every other state shows
        // them and hides re-detect.
        if (state == CastDetectState.DetectDone) {
            mTvDetecting.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);

            mBtnReDetect.setVisibility(View.VISIBLE);
        } else {
            mTvDetecting.setVisibility(View.VISIBLE);
            mPbLoading.setVisibility(View.VISIBLE);

            mBtnReDetect.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if either view is missing. It hides the device list, shows the error view and
     * forces the done state, so re-detect becomes visible.
     */
    public void showErrorView(int errorState) {
        if (mViewDetectionDeviceFailed == null || mRlRecyclerContainer == null) {
            return;
        }

        // 保存当前错误状态，用于配置变化时恢复错误视图
        mCurrentErrorState = errorState;

        // 隐藏列表和Cast Video按钮
        mRlRecyclerContainer.setVisibility(View.GONE);

        // 显示错误视图
        mViewDetectionDeviceFailed.setVisibility(View.VISIBLE);
        mViewDetectionDeviceFailed.setErrorState(errorState);

        // 更新状态
        setCastState(CastDetectState.DetectDone);
    }

    /**
     * Restores only visibility and resets the saved state. The cast state and the list layout are
     * left as they were until setCastState, setCastDetectData or a configuration change updates
     * them.
     */
    public void hideErrorView() {
        if (mViewDetectionDeviceFailed == null || mRlRecyclerContainer == null) {
            return;
        }

        // 重置错误状态
        mCurrentErrorState = 0;

        mViewDetectionDeviceFailed.setVisibility(View.GONE);
        mRlRecyclerContainer.setVisibility(View.VISIBLE);
    }
}
