/*
 * Bottom sheet that lists the media found for a page and lets the user pick videos, images or a
 * mix of both to download. The arguments fix one of three display modes. The mode decides the
 * layout, which adapter is attached, which select bar sits in the top container, and where the
 * data comes from: the presenter for video-only and image-only, or a repository entry for mix. Bus
 * events from the pre-download controllers refresh the lists while the sheet has a view. A
 * download passes a chain of gates (free quota, battery prompt, disclaimer, storage permission,
 * ads) before the presenter is asked to download, and every dismissal is reported to the parent
 * through a fragment result.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotra.core.Ads;
import com.velvotra.director.InterstitialAdController;
import com.velvotra.director.NativeAdViewIdsFactory;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.DragSelectTouchListener;
import com.selsarel.common.EasyTrackHelper;
import com.selsarel.common.util.StorageAccessPermissionUtil;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.ThumbnailHelper;
import com.selsarel.main.business.accelerate.AccelerateController;
import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.business.download.business.ImagePreDownloadController;
import com.selsarel.main.business.download.business.VideoPreDownloadController;
import com.selsarel.main.business.download.model.DownloadResult;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.model.AppType;
import com.selsarel.main.model.FileFolderOrderBy;
import com.selsarel.main.model.FileType;
import com.selsarel.main.model.OutsideFileInfoSource;
import com.selsarel.main.model.OutsideFileItem;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.BatteryPermissionActivity;
import com.selsarel.main.ui.activity.PreviewImageActivity;
import com.selsarel.main.ui.activity.PreviewOnlineVideoActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;
import com.selsarel.main.ui.adapter.DownloadVideoAdapter;
import com.selsarel.main.ui.adapter.MixMediaAdapter;
import com.selsarel.main.ui.contract.ImageAndVideoDownloadSelectContract;
import com.selsarel.main.ui.fragment.WebBrowserFragment;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import com.selsarel.main.ui.view.ImageSelectBar;
import com.selsarel.main.ui.view.VideoSelectBar;
import com.selsarel.main.ui.view.callback.MediaSelectBarCallback;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import com.welvelix.common.track.EasyTracker;
import app.presenter.PresenterBinding;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DataRepository;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.license.business.ThinkLicenseController;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The contract's view methods implemented below (showVideoData, addImageData, startDownload,
 * onAfterTriggerDownload and the image animation pair) are the entry points the presenter side can
 * call back into this sheet.
 */
@PresenterBinding(ImageAndVideoDownloadSelectPresenter.class)
public class ImageAndVideoDownloadSelectDialogFragment
        extends OPBaseBottomSheetDialogFragment<ImageAndVideoDownloadSelectContract.P> implements ImageAndVideoDownloadSelectContract.V {

    /**
     * Result key posted to the parent fragment manager on each dismissal; onDismiss decides what
     * the bundle carries.
     */
    public static final String REQUEST_KEY_END = "request_key_end";

    /**
     * Argument keys read once in initView. A null arguments bundle skips all of them, leaving
     * every field at its Java default.
     */
    public static final String ARGUMENTS_REFERRER_URL = "referrer_url";
    public static final String ARGUMENTS_TOP_MARGIN = "top_margin";
    public static final String ARGUMENTS_DISPLAY_MODE = "display_mode";
    public static final String ARGUMENTS_IMAGE_SELECT_ALL = "image_select_all";
    public static final String ARGUMENTS_FROM_WEB_BROWSER = "from_web_browser";
    public static final String ARGUMENTS_APP_TYPE = "app_type";
    public static final String ARGUMENTS_IS_GUIDE_MODE = "is_guide_mode";
    public static final String ARGUMENTS_TITLE = "title";
    public static final String ARGUMENTS_AUTHOR = "author";

    /**
     * Put in the end result only when the sheet was not opened from the web browser; true means
     * the user cancelled rather than the sheet closing itself.
     */
    public static final String ARGUMENTS_IS_CANCELLED = "is_cancelled";

    /**
     * Key under which the opener stores a MediaDownloadData for mix mode; the load runnable
     * fetches it with consumeData and shows nothing when it is absent.
     */
    public static final String DATA_REPOSITORY_KEY_MIX_MEDIA_DATA = "mix_media_data";

    static final ThLog gDebug = ThLog.fromClass(ImageAndVideoDownloadSelectDialogFragment.class);
    /**
     * Values for mDisplayMode. Video-only uses a linear list of grouped video results with per-row
     * download actions, while image-only and mix both use the media grid and the shared download
     * button.
     */
    public static final int MODE_ONLY_SHOW_VIDEO = 0;
    public static final int MODE_ONLY_SHOW_IMAGE = 1;
    public static final int MODE_MIX_SHOW = 2;


    /**
     * Videos handed to the presenter on download. onDownloadButtonClicked stores its result under
     * key 0, and append on an existing key replaces it, so this holds at most that one entry; grid
     * picks travel separately as the grid adapter's selected items.
     */
    private final SparseArray<DownloadResult> mSelectedVideos = new SparseArray<>();
    private FrameLayout mTopContainer;
    private VideoSelectBar mVideoSelectBar;
    ImageSelectBar mImageSelectBar;
    private TextView mSelectedAlbumNameTv;
    private CheckBox mAddIntoAlbumCb;
    private long mSelectedAlbumId;
    private String mSelectedAlbumName;
    private View mDividerView;
    private MaterialButton mDownloadBtn;
    private LinearLayout mAdContainer;
    private String mReferrerUrl;
    /**
     * Kept as the float from the arguments and truncated by getTopMargin, so 12.9 becomes 12.
     */
    private float mTopMargin;
    private AppType mAppType;
    private int mDisplayMode;
    private boolean mIsImageSelectAll = false;
    private boolean mIsFromWebBrowser = false;
    private boolean mIsCancelled = false;
    /**
     * 0 sorts by download time ascending; any other value sorts by pixel area descending (see
     * sort), so the default 1 puts the largest images first.
     */
    private int mSortType = 1;
    /**
     * Size filter code passed to every image load. The image bar can set 10, 11 or 12, and any
     * other code leaves the value unchanged.
     */
    private int mSizeFilter = 10;
    /**
     * Last known selection counts, read by hasSelectMedia to enable the download button; the video
     * count comes from the video adapter's listener and from showVideoData.
     */
    private int mSelectImageCount, mSelectVideoCount;
    private String mTitle;
    /**
     * Guide mode hides the album row and the native ad and forces the all-free quality rule. It
     * shows the two tip overlays in turn and skips the battery prompt, the disclaimer, the
     * downloading toast and the download ads.
     */
    boolean mIsGuideMode;
    RelativeLayout mGuideModeDownloadTips1;
    RelativeLayout mGuideModeDownloadTips2;
    LottieAnimationView mLottieView1, mLottieView2;
    /**
     * Created only for the grid modes and left null in video-only mode, which the long-click
     * handler checks before using it.
     */
    DragSelectTouchListener mDragSelectTouchListener;

    private String mAuthor;
    /**
     * Auto-select rule passed to the video adapter with each setData; the selected-count listener
     * resets it to AllGroupFirstItem after every change.
     */
    private DownloadVideoAdapter.AutoSelectMode mVideoSelectMode;

    private RuntimePermissionHelper mRuntimePermissionHelper;
    /**
     * True between a download interstitial being shown and it closing. While set,
     * onAfterTriggerDownload leaves the accelerate reminder to the ad's close callback.
     */
    private boolean mIsShowingDownloadInterstitialAd = false;
    /**
     * Opens the battery screen; whatever result comes back, it re-enters startDownload.
     */
    private ActivityResultLauncher<Intent> mBatteryOptimizeLauncher;

    @Override
    public int getTopMargin() {
        return (int) mTopMargin;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All views, adapters and listeners are wired in initView before the view is returned, so
        // initData in onViewCreated can rely on the select bars existing.
        View view = inflater.inflate(R.layout.fragment_dialog_image_and_video_select_bottom_sheet, container);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView. It seeds the image bar, registers the bus, the permission helper
        // and the result launchers, then posts the first load.
        initData();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // DialogFragment calls onCancel before onDismiss when the user backs out or taps outside,
        // so the flag is already set when onDismiss builds the result.
        mIsCancelled = true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        Bundle result = new Bundle();
        // A sheet opened from the browser sends an empty bundle, so a reader using getBoolean on
        // this key gets false there.
        if (!mIsFromWebBrowser) {
            result.putBoolean(ARGUMENTS_IS_CANCELLED, mIsCancelled);
        }
        // Sent on every dismissal, including the one right after a download starts, so the parent
        // hears about each close.
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_END, result);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only grid layouts are re-spanned here, with the same 120 dp rule, minimum 3, used in
        // initView.
        RecyclerView.LayoutManager layoutManager = mMediaRv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = AndroidUtils.getCurrentScreenWidthInDp(requireContext()) / 120;
            gridLayoutManager.setSpanCount(spanCount < 3 ? 3 : spanCount);
        }
        // Rebinds the video rows for the new configuration in every display mode, not only when
        // the video list is showing.
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True when AppType.parseFrom maps the referrer URL to that one app type, and false when there
     * is no referrer; passed to the video adapter in initView.
     */
    private boolean mIsTikTokAdapter;

    /**
     * Opens the image preview. Its result copies any selection made in the preview back into the
     * grid through updateFromDetailView.
     */
    ActivityResultLauncher<Intent> mDetailViewLauncher;

    @SuppressLint("UseCompatLoadingForDrawables")
    public void initView(View view) {
        // Without arguments the mode stays 0, which is video-only, and no referrer, title or
        // author is known.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mReferrerUrl = arguments.getString(ARGUMENTS_REFERRER_URL);
            mTopMargin = arguments.getFloat(ARGUMENTS_TOP_MARGIN);
            mIsTikTokAdapter = mReferrerUrl != null && AppType.parseFrom(mReferrerUrl) == AppType.TikTok;

            mDisplayMode = arguments.getInt(ARGUMENTS_DISPLAY_MODE);
            mIsImageSelectAll = arguments.getBoolean(ARGUMENTS_IMAGE_SELECT_ALL);
            mIsFromWebBrowser = arguments.getBoolean(ARGUMENTS_FROM_WEB_BROWSER);
            // Whenever parseFrom yields null, the type falls back to Other.
            mAppType = AppType.parseFrom(arguments.getInt(ARGUMENTS_APP_TYPE, -1));
            if (mAppType == null) {
                mAppType = AppType.Other;
            }
            mIsGuideMode = arguments.getBoolean(ARGUMENTS_IS_GUIDE_MODE, false);
            mTitle = arguments.getString(ARGUMENTS_TITLE, null);
            mAuthor = arguments.getString(ARGUMENTS_AUTHOR, null);

        }

        RelativeLayout containerAddIntoAlbum = view.findViewById(R.id.container_add_into_album);

        mGuideModeDownloadTips1 = view.findViewById(R.id.rl_download_tips1);
        mGuideModeDownloadTips2 = view.findViewById(R.id.rl_download_tips2);

        mLottieView1 = view.findViewById(R.id.lottie_view1);
        mLottieView2 = view.findViewById(R.id.lottie_view2);

        boolean isAllDownloadFreeModeEnabled;
        boolean isAllDownloadProModeEnabled;

        // Guide mode fixes the quality rule to all-free and picks a tip. Tip 1 shows until the
        // powerful-player step has been seen, then tip 2 until the play-smoothly step has been
        // seen; with both seen, neither is made visible here.
        if (mIsGuideMode) {

            containerAddIntoAlbum.setVisibility(View.GONE);

            isAllDownloadProModeEnabled = false;
            isAllDownloadFreeModeEnabled = true;

            if (ConfigHost.getHasPowerfulPlayerShown(getContext()) && !ConfigHost.getHasPlayMoreSmoothlyShown(getContext())) {
                mGuideModeDownloadTips2.setVisibility(View.VISIBLE);
                mLottieView2.setVisibility(View.VISIBLE);
            }

            if (!ConfigHost.getHasPowerfulPlayerShown(getContext())) {
                mGuideModeDownloadTips1.setVisibility(View.VISIBLE);
                mLottieView1.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside guide mode both flags come from remote config, and the pro rule wins when
            // both are on.
            isAllDownloadProModeEnabled = AppRemoteConfigHelper.isAllDownloadProModeEnabled();
            isAllDownloadFreeModeEnabled = AppRemoteConfigHelper.isAllDownloadFreeModeEnabled();

            // The album row follows the build-time album switch; guide mode hides it regardless.
            containerAddIntoAlbum.setVisibility(Constants.ENABLE_ALBUM ? View.VISIBLE : View.GONE);

            mGuideModeDownloadTips1.setVisibility(View.GONE);
            mGuideModeDownloadTips2.setVisibility(View.GONE);

            mLottieView1.setVisibility(View.GONE);
            mLottieView2.setVisibility(View.GONE);
        }

        // The first item of every group starts selected. The count listener also resets to this
        // rule after each user change.
        mVideoSelectMode = DownloadVideoAdapter.AutoSelectMode.AllGroupFirstItem;

        EasyTrackHelper.getInstance().sendEnterViewSelectPage();

        mDividerView = view.findViewById(R.id.v_divider);
        mTopContainer = view.findViewById(R.id.top_container);
        mMediaRv = view.findViewById(R.id.rv_media);

        mDownloadBtn = view.findViewById(R.id.btn_download);
        mAdContainer = view.findViewById(R.id.ll_ads);
        mAddIntoAlbumCb = view.findViewById(R.id.cb_add_into_album);
        mSelectedAlbumNameTv = view.findViewById(R.id.tv_album_name);
        // Shows the name the album would get if the user picks none; see getLaterAlbumName for the
        // fallback order.
        mSelectedAlbumNameTv.setText(getLaterAlbumName());

        RelativeLayout containerSelectedAlbum = view.findViewById(R.id.rl_add_into_album);

        // The album list is read on a background thread, and the picker is then opened back on the
        // main thread, where fragment transactions must run.
        containerSelectedAlbum.setOnClickListener(view1 -> {
            AlbumController albumController = AlbumController.getInstance(getContext());
            new ThThread(() -> {
                ArrayList<AlbumWithCoverTask> allAlbumWithCoverTask = albumController.getAllAlbumWithCoverTask(false);
                AppContext.runOnMainUiThread(() -> showSelectAlbumDialogFragment(allAlbumWithCoverTask));
            }).start();
        });

        // HDPro by default, AllPro when the pro flag is on, AllFree when only the free flag is on
        // or in guide mode.
        DownloadVideoAdapter.QualityRule qualityRule = DownloadVideoAdapter.QualityRule.HDPro;

        if (isAllDownloadProModeEnabled) {
            qualityRule = DownloadVideoAdapter.QualityRule.AllPro;
        } else if (isAllDownloadFreeModeEnabled) {
            qualityRule = DownloadVideoAdapter.QualityRule.AllFree;
        }

        // Both adapters are built in every mode, so the listeners below can be registered
        // unconditionally; only the adapter for the current mode is attached to the list.
        mVideoAdapter = new DownloadVideoAdapter(this, qualityRule);
        mVideoAdapter.setIsTikTok(mIsTikTokAdapter);
        mMixMediaAdapter = new MixMediaAdapter(requireContext());

        // Video-only uses a plain vertical list with no padding and hides the shared download
        // button, since each video row carries its own download action.
        if (mDisplayMode == MODE_ONLY_SHOW_VIDEO) {
            mMediaRv.setPadding(0, 0, 0, 0);
            mMediaRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mMediaRv.setAdapter(mVideoAdapter);
            mDownloadBtn.setVisibility(View.GONE);
        } else {
            mDownloadBtn.setVisibility(View.VISIBLE);

            // Grid modes get 15 dp side padding and one column per 120 dp of screen width, with at
            // least 3. A 400 dp screen gets 3 columns, a 720 dp screen 6, and a 300 dp screen the
            // minimum of 3.
            int paddingHorizontal = DensityUtils.dpToPx(15);
            mMediaRv.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);


            float currentScreenWidthInDp = AndroidUtils.getCurrentScreenWidthInDp(requireContext());
            int spanCount = (int) currentScreenWidthInDp / 120;
            if (spanCount < 3) {
                spanCount = 3;
            }

            mMediaRv.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            mMediaRv.setAdapter(mMixMediaAdapter);
            mMediaRv.setEmptyView(view.findViewById(R.id.empty_view));

            // Drag selection: each range change reported by the listener is selected or cleared on
            // the grid adapter. The long-press handler turns dragging off while this runs, and
            // onStopDragging turns it back on.
            mDragSelectTouchListener = new DragSelectTouchListener(new DragSelectTouchListener.OnDragSelectListener() {
                @Override
                public void onSelectChange(int start, int end, boolean isSelected) {
                    gDebug.d("<<>> onSelectChange, start: " + start + ", end: " + end + ", selected:" + isSelected);
                    if (isSelected) {
                        mMixMediaAdapter.selectRange(start, end);
                    } else {
                        mMixMediaAdapter.unselectRange(start, end);
                    }
                }

                @Override
                public void onStopDragging() {
                    setDraggingEnabled(true);
                }
            });
            mMediaRv.addOnItemTouchListener(mDragSelectTouchListener);
        }

        // These grid callbacks keep the select bar, the title and the download button in step with
        // the selection, and open previews behind an interstitial.
        mMixMediaAdapter.registerListeners(new MixMediaAdapter.MixMediaAdapterListener() {
            @Override
            public void onSelectChanged() {
                refreshImageTitle();

                if (mImageSelectBar != null) {
                    // The all box is cleared when any item is unselected and ticked only when the
                    // selected count equals the data size, so 4 of 5 clears it and 5 of 5 ticks
                    // it.
                    if (mMixMediaAdapter.getSelectedCount() < mMixMediaAdapter.getItemCount()) {
                        mImageSelectBar.setAllCheckBoxStates(false);
                    } else if (mMixMediaAdapter.getData() != null && mMixMediaAdapter.getSelectedCount() == mMixMediaAdapter.getData().size()) {
                        mImageSelectBar.setAllCheckBoxStates(true);
                    }

                }
            }

            @Override
            public void onItemImagesPreViewClick(int position) {
                EasyTrackHelper.getInstance().clickImagePreView();
                if (mDisplayMode == MODE_MIX_SHOW) {
                    List<OutsideFileItem> data = mMixMediaAdapter.getImagesData();
                    if (data != null && !data.isEmpty()) {
                        // Mix mode previews only the image items, while other modes pass the full
                        // data, so the row's position becomes the image's index among the images.
                        int imageIndex = data.indexOf(mMixMediaAdapter.getData().get(position));
                        // The source carries the current selected count and the image list the
                        // preview pages through; the launch waits until the interstitial closes or
                        // fails to show.
                        OutsideFileInfoSource source = new OutsideFileInfoSource(mMixMediaAdapter.getSelectedCount(), data);
                        InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_PreviewImage",
                                new InterstitialAdController.ShowAdCallback() {
                                    @Override
                                    public void onAdClosedOrFailedToShow() {
                                        // A removed fragment is not detached, so isAdded is
                                        // checked as well before launching.
                                        if (isDetached() || !isAdded()) {
                                            return;
                                        }

                                        mDetailViewLauncher.launch(PreviewImageActivity.startForResult(getActivity(), source, imageIndex, mDisplayMode == MODE_MIX_SHOW));
                                    }
                                });

                    }
                } else {
                    // Other modes hand over the whole list, so the adapter position is already the
                    // index to open.
                    List<OutsideFileItem> data = mMixMediaAdapter.getData();
                    if (data != null && !data.isEmpty()) {
                        OutsideFileInfoSource source = new OutsideFileInfoSource(mMixMediaAdapter.getSelectedCount(), data);
                        InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_PreviewImage",
                                new InterstitialAdController.ShowAdCallback() {
                                    @Override
                                    public void onAdClosedOrFailedToShow() {
                                        if (isDetached() || !isAdded()) {
                                            return;
                                        }

                                        mDetailViewLauncher.launch(PreviewImageActivity.startForResult(getActivity(), source, position, mDisplayMode == MODE_MIX_SHOW));
                                    }
                                });

                    }
                }
            }

            @Override
            public void onItemVideosPreViewClick(OutsideFileItem item) {
                EasyTrackHelper.getInstance().clickImagePreView();
                // Video previews act only in mix mode, and only for an item with a URL.
                if (mDisplayMode != MODE_MIX_SHOW || item == null || TextUtils.isEmpty(item.url)) {
                    return;
                }

                // The bundled guide video opens at once; any other URL first goes through the
                // preview-video interstitial, and the player opens only if the sheet is still
                // added.
                if (!item.url.equals("file:///android_asset/guide/assets/guide.mp4")) {
                    InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_PreviewVideo",
                            new InterstitialAdController.ShowAdCallback() {
                                @Override
                                public void onAdClosedOrFailedToShow() {
                                    if (isDetached() || !isAdded()) {
                                        return;
                                    }

                                    startPlayingVideo(item);
                                }
                            });
                } else {
                    startPlayingVideo(item);
                }

            }

            @Override
            public void onItemLongClick(OutsideFileItem item, int position) {
                // Dragging is turned off before the drag-select anchor is set. Posting defers the
                // anchor until the current touch dispatch returns, and the detach check covers the
                // sheet closing in between.
                setDraggingEnabled(false);
                new Handler().post(() -> {
                    if (!isDetached() && mDragSelectTouchListener != null) {
                        mDragSelectTouchListener.setStartSelectPosition(position, item.selected);
                    }
                });
            }
        });

        // Called on each video selection change. The bar title shows the total, and the all box is
        // ticked only when everything is selected, for example 3 of 3. The latest count is stored
        // for hasSelectMedia.
        mVideoAdapter.setOnSelectedCountChangedListener((selectedCount, totalItem) -> {
            if (mVideoSelectBar != null) {
                mVideoSelectBar.setVideoTitleText(totalItem);
                mVideoSelectBar.setAllCheckBoxStates(selectedCount == totalItem);
            }

            mVideoSelectMode = DownloadVideoAdapter.AutoSelectMode.AllGroupFirstItem;
            mSelectVideoCount = selectedCount;
        });

        mVideoAdapter.setOnItemClickListener(new DownloadVideoAdapter.OnItemClickListener() {
            @Override
            public void onPlayOnlineClick(DownloadResult downloadResult) {
                if (downloadResult == null || downloadResult.url == null) {
                    gDebug.d("downloadResult is null or downloadResult.url is null");
                    return;
                }
                // The first play in guide mode records the powerful-player step, hides tip 1 and
                // reveals tip 2 after 1.5 seconds.
                if (mIsGuideMode && !ConfigHost.getHasPowerfulPlayerShown(getContext())) {
                    ConfigHost.setHasPowerfulPlayerShown(getContext(), true);
                    mGuideModeDownloadTips1.setVisibility(View.GONE);
                    mLottieView1.setVisibility(View.GONE);
                    new Handler().postDelayed(() -> {
                        mGuideModeDownloadTips2.setVisibility(View.VISIBLE);
                        mLottieView2.setVisibility(View.VISIBLE);
                    }, 1500);

                }

                gDebug.d("groupId: " + downloadResult.groupId);
                gDebug.d("Play online, url: " + downloadResult.url);
                String path;
                // A result that carries both an audio URL and a group m3u8 URL plays the group
                // playlist; any other result plays its own URL.
                if (!TextUtils.isEmpty(downloadResult.audioUrl) && !TextUtils.isEmpty(downloadResult.groupM3u8Url)) {
                    path = downloadResult.groupM3u8Url;
                } else {
                    path = downloadResult.url;
                }

                if (!path.equals("file:///android_asset/guide/assets/guide.mp4")) {
                    InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_PreviewVideo",
                            new InterstitialAdController.ShowAdCallback() {
                                @Override
                                public void onAdClosedOrFailedToShow() {
                                    if (isDetached() || !isAdded()) {
                                        return;
                                    }

                                    FragmentActivity activity = getActivity();

                                    // Guide mode is passed in both trailing flags, and the extra
                                    // bundle adds the group id to the thumbnail helper's bundle.
                                    PreviewOnlineVideoActivity.start(activity, path, downloadResult.fileNameWithoutExtension,
                                            downloadResult.thumbnailUrl, downloadResult.requestHeaderStr, createOnlineExtraBundle(downloadResult),
                                            mIsGuideMode, mIsGuideMode);
                                }
                            });

                } else {
                    PreviewOnlineVideoActivity.start(getActivity(), path, downloadResult.fileNameWithoutExtension,
                            downloadResult.thumbnailUrl, downloadResult.requestHeaderStr, createOnlineExtraBundle(downloadResult),
                            mIsGuideMode, mIsGuideMode);
                }
            }

            @Override
            public void onRenameClick(int groupPosition, String originDisplayName) {
                // The rename applies to the whole group, so every result in it takes the new name.
                // An out-of-range position or an empty group changes nothing, but the list is
                // still redrawn.
                RenameDialogFragment renameDialogFragment = RenameDialogFragment.getInstance(groupPosition, originDisplayName);
                renameDialogFragment.setOnRenameListener((groupPosition1, newDisplayName) -> {
                    List<ImageAndVideoDownloadSelectPresenter.DownloadVideoItems> downloadVideoItemsList =
                            mVideoAdapter.getDownloadVideoItemsList();

                    if (downloadVideoItemsList != null && downloadVideoItemsList.size() > groupPosition1) {
                        ImageAndVideoDownloadSelectPresenter.DownloadVideoItems downloadVideoItems =
                                downloadVideoItemsList.get(groupPosition1);

                        if (downloadVideoItems != null && downloadVideoItems.getDownloadResultList() != null &&
                                !downloadVideoItems.getDownloadResultList().isEmpty()) {
                            for (ImageAndVideoDownloadSelectPresenter.DownloadResultData downloadResultData :
                                    downloadVideoItems.getDownloadResultList()) {
                                if (downloadResultData != null) {
                                    downloadResultData.getDownloadResult().fileNameWithoutExtension = newDisplayName;
                                }
                            }
                        }
                    }

                    mVideoAdapter.notifyDataSetChanged();
                });

                showDialogFragmentSafely(renameDialogFragment, "RenameDialogFragment");
            }

            @Override
            public void onDownloadClick(DownloadResult downloadResult) {
                // Downloading in guide mode marks both guide steps as seen and hides every tip,
                // then continues on the normal download path.
                if (mIsGuideMode && !ConfigHost.getHasPlayMoreSmoothlyShown(getContext())) {
                    ConfigHost.setHasPlayMoreSmoothlyShown(getContext(), true);
                    ConfigHost.setHasPowerfulPlayerShown(getContext(), true);
                    mGuideModeDownloadTips1.setVisibility(View.GONE);
                    mGuideModeDownloadTips2.setVisibility(View.GONE);
                    mLottieView1.setVisibility(View.GONE);
                    mLottieView2.setVisibility(View.GONE);
                }
                onDownloadButtonClicked(downloadResult);
            }
        });

        // Grid download button. It does nothing once the fragment has no activity; otherwise it
        // calls doDownload directly, which rechecks storage access but skips the quota, battery,
        // disclaimer and ad gates of startDownload.
        mDownloadBtn.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }

            doDownload();
        });

        // These run last because they need the container views and both adapters set up above.
        loadAds();

        initSelectBar();
        updateExpandedView();
    }

    private Bundle createOnlineExtraBundle(DownloadResult downloadResult) {
        // Adds the group id, as a string, to the bundle the preview activity receives.
        Bundle bundle = ThumbnailHelper.createExtraBundle(downloadResult.isM3u8, downloadResult.refererListStr);
        bundle.putString("groupId", String.valueOf(downloadResult.groupId));
        return bundle;
    }

    private void startPlayingVideo(OutsideFileItem item) {
        // The referer list comes from the download task in extraData when there is one, and
        // otherwise from the item's request header string.
        String refererStr;
        if (item.extraData instanceof DownloadTaskData) {
            refererStr = ((DownloadTaskData) item.extraData).getRefererListStr();
        } else {
            refererStr = item.requestHeaderStr;
        }

        PreviewOnlineVideoActivity.start(getActivity(), item.url, item.name, item.thumbnailUrl, item.requestHeaderStr,
                ThumbnailHelper.createExtraBundle(item.isM3u8, refererStr), mIsGuideMode, mIsGuideMode);
    }

    /**
     * Returns true when the download may go ahead. The single guide video and pro licenses always
     * pass. Otherwise the stored daily count is compared with the remote daily allowance, where -1
     * means no limit. With an allowance of 3 and 3 already downloaded, it opens the upgrade screen
     * and returns false; with 2 downloaded, it returns true.
     */
    private boolean checkIfFreeCountEnough() {

        if (checkIfGuideVideo()) {
            return true;
        }

        if (ThinkLicenseController.getInstance().isProLicense()) {
            return true;
        }

        // 免费数量限制
        long remoteFreeCount = AppRemoteConfigHelper.getDailyFreeDownloadCount();
        long downloadedCount = ConfigHost.getDailyDownloadCount(getContext());
        gDebug.d("remote free download count: " + remoteFreeCount + ", downloaded count: " + downloadedCount);
        if (remoteFreeCount == -1) {
            return true;
        }
        // 超出额度
        if (remoteFreeCount <= downloadedCount) {
            gDebug.d("free count is not enough , start upgrade activity.");
            Intent intent = new Intent(getActivity(), AppLicenseUpgradeActivity.class);
            mUpgradeToProActivityResultLauncher.launch(intent);
            return false;
        }

        return true;
    }

    /**
     * True only when exactly one video is selected and its URL is the bundled guide asset.
     */
    private boolean checkIfGuideVideo() {
        if (mVideoAdapter.getSelectedDownloadResult().size() != 1) {
            return false;
        }
        if (mVideoAdapter.getSelectedDownloadResult().get(0) == null) {
            return false;
        }
        return "file:///android_asset/guide/assets/guide.mp4".equals(mVideoAdapter.getSelectedDownloadResult().get(0).url);
    }

    /**
     * Builds both select bars in every mode; updateExpandedView decides which one is placed in the
     * top container.
     */
    private void initSelectBar() {
        mVideoSelectBar = new VideoSelectBar(requireContext());
        mImageSelectBar = new ImageSelectBar(requireContext());
        mVideoSelectBar.setClickCallBack(new MediaSelectBarCallback() {
            @Override
            public void onClickFeedBack() {
                // Feedback acts only when there is a referrer URL and the parent is a
                // WebBrowserFragment. The tips dialog is shown through the parent, because this
                // sheet dismisses itself right after, even when the context is gone.
                if (!TextUtils.isEmpty(mReferrerUrl)) {
                    if (getParentFragment() instanceof WebBrowserFragment) {
                        WebBrowserFragment webBrowserFragment = ((WebBrowserFragment) getParentFragment());
                        if (getContext() != null) {
                            PlayVideoTipsDialogFragment playVideoTipsDialogFragment = PlayVideoTipsDialogFragment.newInstance(mReferrerUrl);
                            webBrowserFragment.showDialogFragmentSafely(playVideoTipsDialogFragment, "PlayVideoTipsDialogFragment");
                        }
                        dismiss();
                    }

                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSelectAllClick(boolean isSelectAll) {
                if (mVideoAdapter == null) {
                    return;
                }
                if (isSelectAll) {
                    mVideoAdapter.selectAll();
                } else {
                    mVideoAdapter.unSelectAll();
                }
            }

            // Expanding has no effect on the video bar.
            @Override
            public void onExpandClick(boolean isExpand) {
            }
        });

        mVideoSelectBar.setFeedbackVisibility(mIsFromWebBrowser);

        mImageSelectBar.setClickCallBack(new MediaSelectBarCallback() {
            @Override
            public void onExpandClick(boolean isExpand) {
                // Collapsing the image bar hides the grid without clearing its items or selection.
                if (isExpand) {
                    mMediaRv.setVisibility(View.VISIBLE);
                } else {
                    mMediaRv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSortTypeChanged(int sortType) {
                // Only 0 and 1 are taken; any other value keeps the current order, though the list
                // is still re-sorted.
                switch (sortType) {
                    case 0:
                        mSortType = 0;
                        break;
                    case 1:
                        mSortType = 1;
                        break;
                }
                sort();
            }

            @Override
            public void onSizeFilterChanged(int sizeFilterType) {
                switch (sizeFilterType) {
                    case 10:
                        mSizeFilter = 10;
                        break;
                    case 11:
                        mSizeFilter = 11;
                        break;
                    case 12:
                        mSizeFilter = 12;
                        break;
                }

                // A new size filter restarts the image list: the adapter is emptied, the title is
                // reset to 0 of 0, and the images are reloaded with the new filter.
                if (mMixMediaAdapter != null) {
                    mMixMediaAdapter.clear();
                    mImageSelectBar.setImageTitleText(0, 0);
                    getPresenter().loadImageData(mReferrerUrl, mSizeFilter, true);
                    refreshImageTitle();
                }

            }

            @Override
            public void onSelectAllClick(boolean isSelectAll) {
                if (isSelectAll) {
                    mMixMediaAdapter.selectAll();
                } else {
                    mMixMediaAdapter.unselectAll();
                }
                refreshImageTitle();
            }
        });
        // The title starts at 0 of 0 until data arrives.
        mImageSelectBar.setImageTitleText(0, 0);
    }


    /**
     * Both adapters are created in initView; the grid adapter is set to null in onDestroyView.
     */
    DownloadVideoAdapter mVideoAdapter;
    MixMediaAdapter mMixMediaAdapter;

    /**
     * Registered as a field initializer, so the launcher exists before the fragment is created, as
     * result launchers require.
     */
    private final ActivityResultLauncher<Intent> mUpgradeToProActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // 从升级页面返回后刷新列表
                        mVideoAdapter.notifyDataSetChanged();
                    });

    /**
     * Places one select bar in the top container. The image bar is used for image-only and mix,
     * marked as mix only in mix mode; the video bar is used for video-only. The image bar's
     * spinner shows only when opened from the browser, and the divider is hidden in all three
     * modes.
     */
    private void updateExpandedView() {

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (mDisplayMode == MODE_ONLY_SHOW_IMAGE) {
            if (mImageSelectBar != null) {
                mTopContainer.removeAllViews();
                mImageSelectBar.setShouldShowSpinner(mIsFromWebBrowser);
                mImageSelectBar.setIsShowExpanded(false);
                mImageSelectBar.setIsMixShow(false);
                mTopContainer.addView(mImageSelectBar, layoutParams);
            }
            mDividerView.setVisibility(View.GONE);
        } else if (mDisplayMode == MODE_ONLY_SHOW_VIDEO) {
            if (mVideoSelectBar != null) {
                mVideoSelectBar.setIsShowExpanded(false);
                mTopContainer.removeAllViews();
                mTopContainer.addView(mVideoSelectBar, layoutParams);
            }
            mDividerView.setVisibility(View.GONE);
        } else if (mDisplayMode == MODE_MIX_SHOW) {
            if (mImageSelectBar != null) {
                mTopContainer.removeAllViews();
                mImageSelectBar.setShouldShowSpinner(mIsFromWebBrowser);
                mImageSelectBar.setIsShowExpanded(false);
                mImageSelectBar.setIsMixShow(true);
                mTopContainer.addView(mImageSelectBar, layoutParams);
            }
            mDividerView.setVisibility(View.GONE);
        }
    }

    public void initData() {

        // Seeds the image bar with the current sort type and size filter before any data arrives.
        mImageSelectBar.setSortType(mSortType);
        mImageSelectBar.setSizeFilter(mSizeFilter);

        // Unregistered in onDestroyView, so bus events reach the sheet only while it has a view.
        EventBus.getDefault().register(this);
        mRuntimePermissionHelper = new RuntimePermissionHelper(requireContext(), R.string.app_name);
        mRuntimePermissionHelper.register();
        // Posting defers the first load until after the current main-thread work, once setup has
        // finished.
        new Handler().post(mLoadDataRunnable);

        mDetailViewLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only a preview that reports changed data is applied, using the item list
                    // held by the preview activity.
                    if (PreviewImageActivity.isDataUpdated(result.getData())) {
                        EasyTrackHelper.getInstance().clickSelectInImagePreView();
                        updateFromDetailView(PreviewImageActivity.<OutsideFileItem>getUpdatedDetailFileInfoSource().getItems());
                    }
                });

        // Whatever the battery screen returns, the download chain restarts from its first gate.
        mBatteryOptimizeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    startDownload();
                });
    }

    /**
     * View callback for after a download is triggered. It shows the toast outside guide mode, runs
     * the accelerate check now unless a download interstitial is on screen, and closes the sheet;
     * dismissAllowingStateLoss lets the close go ahead even after the state has been saved.
     */
    @Override
    public void onAfterTriggerDownload() {
        if (getActivity() == null) {
            return;
        }

        if (!mIsGuideMode) {
            Toast.makeText(AppContext.get(), R.string.downloading, Toast.LENGTH_SHORT).show();
        }

        if (!mIsShowingDownloadInterstitialAd) {
            actionAfterDownloadAndInterstitialClosed();
        }

        dismissAllowingStateLoss();
    }

    private void actionAfterDownloadAndInterstitialClosed() {
        if (getContext() == null) {
            return;
        }

        if (shouldShowAccelerateRemind()) {
            AccelerateRemindActivity.start(getContext());
        }
    }

    /**
     * Reminds only free users, with the remote switch on and no acceleration already running, when
     * any selected video exceeds 50 MiB (52,428,800 bytes). A 60,000,000-byte selection returns
     * true; a 40,000,000-byte one returns false.
     */
    public boolean shouldShowAccelerateRemind() {
        if (mVideoAdapter == null) {
            return false;
        }

        if (!AppRemoteConfigHelper.shouldOpenAccelerate() || ThinkLicenseController.getInstance().isProLicense()) {
            return false;
        }

        if (AccelerateController.getInstance().isAccelerating()) {
            return false;
        }

        SparseArray<DownloadResult> selectedDownloadResult = mVideoAdapter.getSelectedDownloadResult();

        if (selectedDownloadResult == null) {
            return false;
        }

        // The loop reads by position with valueAt, so every selected entry is visited even when
        // the keys have gaps.
        for (int index = 0; index < selectedDownloadResult.size(); index++) {
            DownloadResult downloadResult = selectedDownloadResult.valueAt(index);
            if (downloadResult != null && downloadResult.totalSize > 50 * 1024 * 1024) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each image the presenter delivers is appended to the grid, the list is re-sorted in the
     * current order, and the title is refreshed; video-only mode ignores it.
     */
    @Override
    public void addImageData(DownloadResult downloadResult) {
        if (mMixMediaAdapter == null) {
            return;
        }

        if (mDisplayMode == MODE_ONLY_SHOW_VIDEO) {
            return;
        }

        OutsideFileItem outsideFileItem = downloadResultToFileItem(downloadResult);
        mMixMediaAdapter.addItem(outsideFileItem);
        sort();
        refreshImageTitle();
    }

    @Override
    public void showImageAnimation() {
        if (mImageSelectBar != null) {
            mImageSelectBar.showImageAnimation();
        }
    }

    @Override
    public void hideImageAnimation() {
        if (mImageSelectBar != null) {
            mImageSelectBar.hideImageAnimation();
        }
    }

    /**
     * Entry from a video row's download action. The free quota is checked first, then the row's
     * result is stored under key 0 before the gate chain in startDownload.
     */
    final void onDownloadButtonClicked(DownloadResult downloadResult) {
        if (!checkIfFreeCountEnough()) {
            return;
        }

        mSelectedVideos.append(0, downloadResult);
        startDownload();
    }


    /**
     * Runs the gates in order, and each may stop and later re-enter. The battery screen opens
     * outside guide mode while the stored auto-shown flag is false and the battery is restricted;
     * its result calls back here. The disclaimer shows until accepted, and its positive button
     * calls back here. On Android 10 and lower, storage permissions are requested, and a full
     * grant calls back here. Passing every gate leads to the interstitial or the download itself.
     */
    @Override
    public void startDownload() {
        mGuideModeDownloadTips1.setVisibility(View.GONE);
        mGuideModeDownloadTips2.setVisibility(View.GONE);
        mLottieView1.setVisibility(View.GONE);
        mLottieView2.setVisibility(View.GONE);

        // Recorded before any gate, so it is set even when a gate stops the chain.
        ConfigHost.setHasTaskStarted(requireContext(), true);


        if (!mIsGuideMode && !ConfigHost.getKeyHasAutoShownBatteryPermissionPrompt(requireContext())
                && !PermissionHelper.isBatteryUnrestricted(requireContext())) {
            Intent intent = new Intent(requireContext(), BatteryPermissionActivity.class);
            mBatteryOptimizeLauncher.launch(intent);
            requireActivity().overridePendingTransition(0, 0);
            return;
        }

        if (!mIsGuideMode && !ConfigHost.hasWebBrowserDownloadDisclaimAccept(getContext())) {
            DownloadDisclaimerDialogFragment dialogFragment = DownloadDisclaimerDialogFragment.newInstance(getContext());
            showDialogFragmentSafely(dialogFragment, "DownloadDisclaimerDialogFragment");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            if (!mRuntimePermissionHelper.hasRuntimePermissions(permissions)) {
                mRuntimePermissionHelper.requestRuntimePermissions(permissions, (grantedPermissions, deniedPermissions, isAllGranted1) -> {
                    if (isAllGranted1) {
                        startDownload();
                    }
                }, true, true);
                Ads.getInstance().markBackToFrontAppOpenAdSkipOnce();
                return;
            }
        }

        showDownloaderInterstitialAdOrDoDownload();
    }

    /**
     * Shows the HD-download rewarded ad, waiting for one if needed. A loading dialog stays up
     * while a timer checks every 200 ms for up to 4 s, about 20 checks, and shows the ad as soon
     * as one is ready. Earning the reward downloads. Failing to show or timing out falls back to
     * the interstitial path when remote config allows it and an interstitial is ready; otherwise
     * the retry dialog appears if the activity is not paused.
     */
    private void showDownloadRewardedAd() {

        Runnable onFailedToShowRewardedAdRunnable = () -> {
            if (AppRemoteConfigHelper.isShowInterstitialIfNoRewardedAdEnabled() &&
                    Ads.getInstance().isInterstitialAdReady()) {
                showDownloaderInterstitialAdOrDoDownload();
            } else {
                if (getActivity() != null && !((ThinkActivity) getActivity()).isPaused()) {
                    // Shown as a child, so its retry button finds this sheet through
                    // getParentFragment.
                    AdLoadFailDialogFragment.newInstance().show(getChildFragmentManager(), "AdLoadFailDialogFragment");
                }
            }
        };

        Runnable showRewardedRunnable = () -> {
            Ads.getInstance().showRewardedAd(requireActivity(), "R_DownloadHDVideo",
                    new Ads.ShowRewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward() {
                            doDownload();
                        }

                        @Override
                        public void onAdFailedToShow() {
                            onFailedToShowRewardedAdRunnable.run();
                        }
                    });

        };

        if (Ads.getInstance().isRewardedAdReady()) {
            showRewardedRunnable.run();
        } else {
            String message = AppContext.getApplication().getString(R.string.loading_ads);
            LoadingProgressDialogFragment loadingProgressDialogFragment = LoadingProgressDialogFragment.newInstance(message);
            loadingProgressDialogFragment.showSafely(getActivity(), "LoadingProgressDialogFragment");

            mCountDownTimer = new CountDownTimer(4000, 200) {
                @Override
                public void onTick(long l) {
                    if (Ads.getInstance().isRewardedAdReady() && getActivity() != null) {
                        // Cancelled from inside onTick, so onFinish does not also run the failure
                        // path.
                        mCountDownTimer.cancel();
                        loadingProgressDialogFragment.dismissSafely(getActivity());
                        showRewardedRunnable.run();
                    }
                }

                @Override
                public void onFinish() {
                    if (getActivity() != null) {
                        loadingProgressDialogFragment.dismissSafely(getActivity());
                    }
                    onFailedToShowRewardedAdRunnable.run();
                }
            };
            mCountDownTimer.start();

        }
    }

    /**
     * Last step before downloading. It does nothing without an activity. It downloads at once in
     * guide mode, and also for pro users or when a rate prompt is due, starting that prompt first.
     * Otherwise it downloads behind the download interstitial.
     */
    private void showDownloaderInterstitialAdOrDoDownload() {
        if (isDetached() || getActivity() == null) {
            return;
        }

        if (mIsGuideMode) {
            doDownload();
            return;
        }

        boolean shouldShowRateDialog = RateStarsActivity.shouldShowRateDialogAfterDownloadOperation(getContext());
        if (ThinkLicenseController.getInstance().isProLicense() || shouldShowRateDialog) {
            RateStarsActivity.startRateStarsDialogIfNeeded(getContext());
            doDownload();
            return;
        }

        InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_Download",
                new InterstitialAdController.ShowAdCallback() {

                    // The download starts as soon as the ad is shown, with the flag set so that
                    // the accelerate check waits for onAdClosed.
                    @Override
                    public void onAdShown() {
                        if (isDetached()) {
                            return;
                        }

                        mIsShowingDownloadInterstitialAd = true;

                        doDownload();
                    }

                    @Override
                    public void onAdFailedToShow() {
                        if (isDetached()) {
                            return;
                        }

                        mIsShowingDownloadInterstitialAd = false;

                        doDownload();
                    }

                    @Override
                    public void onAdClosed() {
                        // Has no detach check; actionAfterDownloadAndInterstitialClosed returns
                        // early when there is no context.
                        mIsShowingDownloadInterstitialAd = false;
                        actionAfterDownloadAndInterstitialClosed();
                    }
                });
    }

    /**
     * Runs on the main thread after the background album read; a detached sheet drops the request.
     */
    private void showSelectAlbumDialogFragment(@Nullable ArrayList<AlbumWithCoverTask> allAlbumWithCoverTask) {
        if (isDetached()) {
            return;
        }

        SelectAlbumDialogFragment selectAlbumDialogFragment = SelectAlbumDialogFragment.newInstance(allAlbumWithCoverTask,
                getLaterAlbumName(), mSelectedAlbumId, false);

        // Only a non-empty chosen name updates the album id, the label and the checkbox. An empty
        // name is still stored, so getLaterAlbumName skips past it.
        getChildFragmentManager().setFragmentResultListener("select_album_dialog_fragment", this, (requestKey, result) -> {
            mSelectedAlbumName = result.getString("args_selected_album_name");
            if (!TextUtils.isEmpty(mSelectedAlbumName)) {
                mSelectedAlbumId = result.getLong("args_selected_album_id");
                mSelectedAlbumNameTv.setText(mSelectedAlbumName);
                mAddIntoAlbumCb.setChecked(true);
            }
        });
        getChildFragmentManager().beginTransaction().add(selectAlbumDialogFragment, "SelectAlbumDialogFragment").commit();
    }

    /**
     * Album name fallback: the picked name, then the author, then the title, then the referrer's
     * host, then the default string.
     */
    private String getLaterAlbumName() {
        if (!TextUtils.isEmpty(mSelectedAlbumName)) {
            return mSelectedAlbumName;
        }
        if (!TextUtils.isEmpty(mAuthor)) {
            return mAuthor;
        }
        if (!TextUtils.isEmpty(mTitle)) {
            return mTitle;
        }
        if (mReferrerUrl != null) {
            return StringUtils.getHost(mReferrerUrl);
        }
        return getString(R.string.defaults);
    }

    private boolean hasPermissions() {
        return StorageAccessPermissionUtil.hasWritePermission(requireContext()) &&
                StorageAccessPermissionUtil.hasReadPermission(requireContext());
    }

    /**
     * Shows the all-file tip and listens for its answer. Cancel closes the tip. Accept sets the
     * last tab and asks the host activity for storage access, downloading on success and showing
     * this tip again on refusal; the request is made only when the host is a VDBaseActivity.
     */
    private void showAllFilePermissionDialog() {
        EasyTracker.getInstance().sendEvent("media_guidance", null);
        EasyTracker.getInstance().sendEvent("all_file_guidance", null);
        AllFilePermissionTipFragment permissionTipFragment =
                AllFilePermissionTipFragment.getInstance(getString(R.string.grant_all_file_permission));
        permissionTipFragment.showSafely(ImageAndVideoDownloadSelectDialogFragment.this, "WebBrowserFragment");

        getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", this,
                (requestKey, result) -> {
                    boolean isCancel = result.getBoolean("is_cancel");
                    if (isCancel) {
                        permissionTipFragment.dismiss();
                    } else {

                        FragmentActivity activity = getActivity();
                        if (activity instanceof VDBaseActivity) {
                            ConfigHost.setLastSelectedTabTag(requireContext(), "DownloadFromWebBrowser");
                            ((VDBaseActivity) activity).permissionHelper.requestStoragePermission(() -> {
                                EasyTracker.getInstance().sendEvent("request_media_success", null);
                                EasyTracker.getInstance().sendEvent("request_all_file_success", null);

                                doDownload();
                            }, this::showAllFilePermissionDialog);
                        }
                    }
                });
    }

    /**
     * Final step on every download route. Storage access is checked again, the analytics event is
     * sent, and the presenter is asked to download the stored videos and the selected grid items.
     * uiEntryPoint is 1 from the browser and 2 otherwise. With the album box checked, the chosen
     * album id and the label text are passed, and id 0 (nothing picked) is tracked as an
     * auto-created album; otherwise -1 and null mean no album.
     */
    final void doDownload() {
        if (!hasPermissions()) {
            showAllFilePermissionDialog();
            return;
        }

        List<OutsideFileItem> fileItemList = mMixMediaAdapter.getSelectedItems();

        if (mIsImageSelectAll) {
            EasyTrackHelper.getInstance().clickSelectAllImageInDetectPage();
        }

        int uiEntryPoint;
        if (mIsFromWebBrowser) {
            uiEntryPoint = 1;
        } else {
            uiEntryPoint = 2;
        }

        getPresenter().sendEvent(fileItemList, mSelectedVideos, mIsFromWebBrowser, mReferrerUrl, mAppType.getName(requireContext()));

        if (Constants.ENABLE_ALBUM && mAddIntoAlbumCb.isChecked()) {
            EasyTracker.getInstance().sendEvent("start_download_and_add_to_album", new EasyTracker.EventParamBuilder()
                    .add("host", mReferrerUrl).build());
            getPresenter().download(mSelectedVideos, fileItemList, uiEntryPoint, mSelectedAlbumId,
                    mSelectedAlbumNameTv.getText().toString());

            if (mSelectedAlbumId == 0) {
                EasyTracker.getInstance().sendEvent("create_album_auto", null);
            } else {
                EasyTracker.getInstance().sendEvent("create_album_manual", null);
            }
        } else {
            getPresenter().download(mSelectedVideos, fileItemList, uiEntryPoint, -1, null);
        }
    }

    /**
     * First load, posted from initData. Image-only and video-only ask the presenter, while mix
     * reads the data the opener left in the repository.
     */
    private final Runnable mLoadDataRunnable = () -> {
        gDebug.d("Load Data in " + getClass().getSimpleName());
        if (isDetached()) {
            return;
        }

        if (mDisplayMode == MODE_ONLY_SHOW_IMAGE) {
            getPresenter().loadImageData(mReferrerUrl, mSizeFilter, false);
        } else if (mDisplayMode == MODE_ONLY_SHOW_VIDEO) {
            getPresenter().loadVideoData(mReferrerUrl);
        } else {
            MediaDownloadData mediaDownloadData =
                    (MediaDownloadData) DataRepository.getInstance().consumeData(DATA_REPOSITORY_KEY_MIX_MEDIA_DATA);

            if (mediaDownloadData == null) {
                gDebug.d("No mix media data in DataRepository");
                return;
            }

            showMixMediaData(mediaDownloadData);
        }
    };

    @SuppressLint("NotifyDataSetChanged")
    private void showMixMediaData(MediaDownloadData mediaDownloadData) {
        // Moved to the main thread; the activity check drops the update once the sheet has lost
        // its host.
        AppContext.runOnMainUiThread(() -> {
            if (getActivity() == null) {
                return;
            }

            List<OutsideFileItem> itemList = parseMediaList(mediaDownloadData);
            mMixMediaAdapter.setData(itemList);
            refreshImageTitle();
            hideImageAnimation();

            if (Constants.ENABLE_ALBUM) {
                // The album box starts checked only when the sheet is not from the browser and
                // there is something to download.
                mAddIntoAlbumCb.setChecked(!mIsFromWebBrowser && !itemList.isEmpty());
            }
        });
    }

    /**
     * Every media entry becomes a preselected item that keeps the whole MediaDownloadData as
     * extraData and shares its header JSON. Types other than image and video map to Unknown.
     */
    private List<OutsideFileItem> parseMediaList(MediaDownloadData mediaDownloadData) {
        List<OutsideFileItem> mediaList = new ArrayList<>();

        for (MediaDownloadData.MediaData data : mediaDownloadData.mediaList) {
            OutsideFileItem file = new OutsideFileItem();
            file.extraData = mediaDownloadData;
            file.url = data.url;
            file.audioUrl = data.audioUrl;
            int type = data.type;
            if (type == MediaDownloadData.MEDIA_TYPE_IMAGE) {
                file.fileType = FileType.Image;
            } else if (type == MediaDownloadData.MEDIA_TYPE_VIDEO) {
                file.fileType = FileType.Video;
            } else {
                file.fileType = FileType.Unknown;
            }

            file.name = data.name;
            file.thumbnailUrl = data.thumbnailUrl;
            file.videoDuration = StringUtils.parseDuration(data.videoDuration);
            file.requestHeaderStr = mediaDownloadData.headerJson;
            file.isM3u8 = data.isM3u8;
            file.selected = true;

            file.audioUrl = data.audioUrl;

            mediaList.add(file);
        }

        return mediaList;
    }

    /**
     * Only video-only mode shows this data, and a null list is ignored. The adapter applies the
     * current auto-select rule, and the bar shows the group count, with the all box ticked when
     * the selected count equals that count.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showVideoData(List<ImageAndVideoDownloadSelectPresenter.DownloadVideoItems> itemsList) {
        gDebug.d("showData");
        if (itemsList == null) {
            return;
        }

        if (mDisplayMode != MODE_ONLY_SHOW_VIDEO) {
            return;
        }


        mVideoAdapter.setData(itemsList, mVideoSelectMode);
        mVideoAdapter.notifyDataSetChanged();
        mSelectVideoCount = mVideoAdapter.getSelectedCount();

        if (mVideoSelectBar != null) {
            mVideoSelectBar.setVideoTitleText(itemsList.size());
            mVideoSelectBar.setAllCheckBoxStates(mSelectVideoCount == itemsList.size());
        }
    }

    /**
     * Video URL updates reload the video list on the main thread, except in mix and image-only
     * modes.
     */
    @Subscribe
    public void onVideoUrlUpdated(VideoPreDownloadController.VideoUrlUpdatedEvent event) {
        if (mDisplayMode == MODE_MIX_SHOW) {
            return;
        }

        AppContext.runOnMainUiThread(() -> {
            if (isDetached()) {
                return;
            }

            if (event != null && mDisplayMode != MODE_ONLY_SHOW_IMAGE) {
                gDebug.d("Load Data: onVideoUrlUpdated");
                getPresenter().loadVideoData(mReferrerUrl);
            }
        });
    }

    /**
     * Handled on the posting thread. A new image file for this sheet's referrer is passed to the
     * presenter with the current size filter; mix and video-only modes ignore it.
     */
    @Subscribe
    @WorkerThread
    public void onImageUrlUpdated(ImagePreDownloadController.ValidFileDownloadedEvent event) {
        if (mDisplayMode == MODE_MIX_SHOW) {
            return;
        }

        if (isDetached()) {
            return;
        }

        if (event != null && mDisplayMode != MODE_ONLY_SHOW_VIDEO) {
            gDebug.d("Load Data: onImageUrlUpdated");
            String referrerUrl = event.getReferrerUrl();
            if (mReferrerUrl.equals(referrerUrl)) {
                String fileUrl = event.getUrl();
                getPresenter().addImageData(mReferrerUrl, fileUrl, mSizeFilter);
            }
        }
    }

    /**
     * Any download state change outside mix mode reloads the video list, in image-only mode too.
     */
    @Subscribe
    @WorkerThread
    public void onDownloadStateUpdate(VideoPreDownloadController.DownloadStateUpdateEvent event) {
        if (mDisplayMode == MODE_MIX_SHOW) {
            return;
        }
        if (isDetached()) {
            return;
        }

        if (event != null) {
            gDebug.d("Load Data: onDownloadStateUpdate");
            getPresenter().loadVideoData(mReferrerUrl);
        }
    }

    /**
     * Recomputes the image selection state. An empty grid or any unselected item clears the all
     * box and flag, while a full selection such as 7 of 7 sets them. The title shows selected of
     * total, and in mix mode the download button's enabled look follows whether anything is
     * selected.
     */
    final void refreshImageTitle() {
        mSelectImageCount = mMixMediaAdapter.getSelectedCount();

        int totalItemCount = mMixMediaAdapter.getItemCount();
        if (mImageSelectBar != null) {
            if (totalItemCount == 0 || mSelectImageCount < totalItemCount) {
                mImageSelectBar.setAllCheckBoxStates(false);
                mIsImageSelectAll = false;
            } else {
                mImageSelectBar.setAllCheckBoxStates(true);
                mIsImageSelectAll = true;
            }
            mImageSelectBar.setImageTitleText(mSelectImageCount, totalItemCount);
            if (mDisplayMode == MODE_MIX_SHOW) {
                showDownloadButtonAsNormalStyle(hasSelectMedia());
            }
        }
    }

    @Nullable
    private Ads.NativeAdPresenter mAdPresenter;

    /**
     * Loads the native ad at most once per sheet and not at all in guide mode; pro users get the
     * container hidden instead.
     */
    private void loadAds() {
        if (mAdContainer == null || mAdPresenter != null || mIsGuideMode) {
            return;
        }

        if (ThinkLicenseController.getInstance().isProLicense()) {
            hideAds();
            return;
        }

        mAdPresenter = Ads.getInstance().loadNativeAd(() -> {
            if (mAdPresenter != null && mAdPresenter.isAdReady() && !isDetached()) {

                // 如果宽度超过600dp，那么使用大的广告布局
                boolean bigAdSize = AndroidUtils.getScreenSizeInDp(requireActivity()).width > 600f;

                // Screens wider than 600 dp use the large layout. The placeholder is added only
                // while the container is still hidden, so a later ready callback reuses the
                // visible container.
                if (mAdContainer.getVisibility() == View.GONE) {
                    mAdContainer.setVisibility(View.VISIBLE);
                    mAdContainer.removeAllViews();
                    mAdContainer.addView(bigAdSize ? NativeAdViewIdsFactory.native5().createPlaceholder(requireContext()) :
                            NativeAdViewIdsFactory.native6().createPlaceholder(requireContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                mAdPresenter.showAd(mAdContainer, bigAdSize ?
                        NativeAdViewIdsFactory.native5().create() : NativeAdViewIdsFactory.native6().create(), "N_ImageVideoSelectDialog", new Ads.ShowNativeAdCallback() {
                    @Override
                    public void onAdFailedToShow() {
                        gDebug.e("==> onAdFailedToShow");
                        mAdContainer.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void hideAds() {
        if (mAdContainer == null) {
            return;
        }

        mAdContainer.setVisibility(View.GONE);
    }

    /**
     * Sort type 0 maps to download time ascending, and any other value to pixel area descending.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void sort() {
        FileFolderOrderBy orderBy = mSortType == 0 ? FileFolderOrderBy.DownloadedTimeAsc : FileFolderOrderBy.ImageSizeDesc;
        Comparator<OutsideFileItem> comparator;
        switch (orderBy) {
            case ImageSizeDesc:
                comparator = mImageSizeComparatorDesc;
                break;
            case DownloadedTimeAsc:
                comparator = mDownloadTimeComparatorAsc;
                break;
            default:
                comparator = mDownloadTimeComparatorDesc;
                break;
        }
        mMixMediaAdapter.sort(comparator);
        mMixMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps a downloaded image as a grid item. It starts selected only when everything is already
     * selected, so select-all also covers images that arrive later. The name is the file name of
     * the local path, and the result itself is kept in extraData.
     */
    private OutsideFileItem downloadResultToFileItem(DownloadResult downloadResult) {
        OutsideFileItem outsideFileItem = new OutsideFileItem();
        outsideFileItem.selected = mIsImageSelectAll;
        outsideFileItem.localPath = downloadResult.path;
        outsideFileItem.width = downloadResult.width;
        outsideFileItem.height = downloadResult.height;

        String filePath = downloadResult.path;
        File file = new File(filePath);
        outsideFileItem.name = file.getName();

        outsideFileItem.lastModifiedTime = downloadResult.addTime;

        outsideFileItem.fileType = FileType.getFileTypeFromMimeType(downloadResult.mimeType);
        outsideFileItem.mimeType = downloadResult.mimeType;

        outsideFileItem.extraData = downloadResult;

        return outsideFileItem;
    }

    /**
     * Largest area first: 1080x1920 (2,073,600 px) sorts ahead of 800x600 (480,000 px).
     */
    private final Comparator<OutsideFileItem> mImageSizeComparatorDesc = (o1, o2) -> Integer.compare(o2.width * o2.height, o1.width * o1.height);
    /**
     * Oldest first by lastModifiedTime, which downloadResultToFileItem fills from the result's
     * addTime.
     */
    private final Comparator<OutsideFileItem> mDownloadTimeComparatorAsc = (o1, o2) -> Long.compare(o1.lastModifiedTime, o2.lastModifiedTime);
    private final Comparator<OutsideFileItem> mDownloadTimeComparatorDesc = (o1, o2) -> Long.compare(o2.lastModifiedTime, o1.lastModifiedTime);

    private CountDownTimer mCountDownTimer;

    /**
     * Video-only reads the video count; every other mode reads the image count.
     */
    private boolean hasSelectMedia() {
        if (mDisplayMode == MODE_ONLY_SHOW_VIDEO) {
            return mSelectVideoCount != 0;
        } else {
            return mSelectImageCount != 0;
        }
    }

    /**
     * The button stays visible either way. With nothing selected it is made unclickable and grey
     * rather than hidden.
     */
    private void showDownloadButtonAsNormalStyle(boolean isEnabled) {
        mDownloadBtn.setVisibility(View.VISIBLE);

        mDownloadBtn.setClickable(isEnabled);
        Drawable background = isEnabled ?
                ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_button_primary) :
                ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_button_grey);
        Objects.requireNonNull(background);
        mDownloadBtn.setBackground(background);
        mDownloadBtn.setIcon(null);
        mDownloadBtn.setText(getString(R.string.download));
        mDownloadBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_button_text_color));
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops a pending rewarded-ad wait from acting after the sheet is
        // destroyed.
        mRuntimePermissionHelper.unregister();
        if (mAdPresenter != null) {
            mAdPresenter.destroy();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }


        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);

        if (mMixMediaAdapter != null) {
            // Unregisters the grid listeners and drops the adapter; later code checks it for null.
            mMixMediaAdapter.unRegisterListeners();
            mMixMediaAdapter = null;
        }

        if (mImageSelectBar != null) {
            mImageSelectBar.onRelease();
        }
        if (mVideoSelectBar != null) {
            mVideoSelectBar.onRelease();
        }

    }

    ThinkRecyclerView mMediaRv;

    @SuppressLint("NotifyDataSetChanged")
    private void updateFromDetailView(List<OutsideFileItem> source) {
        // Skips the update when the adapter holds no data. The preview changes the selection on
        // the adapter's own items. In mix mode it was given only the image items, so the full
        // list is kept rather than replaced by them.
        if (mMixMediaAdapter == null || mMixMediaAdapter.getData() == null) {
            return;
        }

        if (mDisplayMode != MODE_MIX_SHOW) {
            mMixMediaAdapter.setData(source);
        }
        // A diff of the same item objects sees no change, so every row is redrawn to show the
        // new selection.
        mMixMediaAdapter.notifyDataSetChanged();

        refreshImageTitle();
    }

    /**
     * Opens fully expanded and skips the collapsed state, so dragging down closes the sheet
     * instead of stopping at a peek height.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        return bottomSheetDialog;
    }

    /**
     * Rewarded-ad failure dialog. Its retry runs the rewarded flow again on the parent sheet when
     * there is one.
     */
    public static class AdLoadFailDialogFragment extends BaseFailedToLoadRewardedAdDialogFragment {

        public static AdLoadFailDialogFragment newInstance() {
            return new AdLoadFailDialogFragment();
        }

        @Override
        public void onRetryButtonClicked() {
            ImageAndVideoDownloadSelectDialogFragment downloadSelectDialogFragment = (ImageAndVideoDownloadSelectDialogFragment) getParentFragment();
            if (downloadSelectDialogFragment != null) {
                downloadSelectDialogFragment.showDownloadRewardedAd();
            }
        }
    }

    /**
     * Disclaimer shown before downloads outside guide mode. Accepting stores the flag so that this
     * gate passes from then on, restarts startDownload on the parent sheet if there is one, and
     * closes the dialog.
     */
    public static class DownloadDisclaimerDialogFragment extends ConfirmBottomDialogFragment {
        public static DownloadDisclaimerDialogFragment newInstance(Context context) {
            DownloadDisclaimerDialogFragment fragment = new DownloadDisclaimerDialogFragment();
            Bundle args = buildArgs(context.getString(R.string.attention),
                    context.getString(R.string.web_browser_download_disclaimer),
                    context.getString(R.string.cancel), context.getString(R.string.accept));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getPositiveButtonTextColor() {
            return ContextCompat.getColor(requireContext(), R.color.primary_button_text_color);
        }

        @Override
        public void onPositiveClick() {
            ConfigHost.setWebBrowserDownloadDisclaimAccept(getContext(), true);
            ImageAndVideoDownloadSelectDialogFragment downloadSelectFragment = (ImageAndVideoDownloadSelectDialogFragment) getParentFragment();
            if (downloadSelectFragment != null) {
                downloadSelectFragment.startDownload();
            }

            dismiss();
        }
    }
}
