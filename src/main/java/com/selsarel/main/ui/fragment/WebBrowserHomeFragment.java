/*
 * Home page of an in-app web browser tab, hosted as a child of a parent fragment that implements
 * WebBrowserHomeFragmentCallback. Almost every user action here (search box, tab count, new tab,
 * history, back/forward, bookmark taps) is passed to that parent, and does nothing when the parent
 * does not implement the interface. Bookmarks arrive from the bound presenter in showBookmarks,
 * which limits the grid to two rows unless the user unfolds it. The tab count arrives through
 * updateTabGroupCount. The license state decides whether native ads load and whether the upgrade
 * and feedback entries appear in the title bar, and a LicenseChangedEvent checks both again.
 */
package com.selsarel.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.velvotra.core.Ads;
import com.velvotra.core.NativeAdViewIds;
import com.velvotra.director.NativeAdViewIdsFactory;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.ui.fragment.VDTabFragment;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.model.BookmarkInfo;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.selsarel.main.ui.adapter.BookmarkItemsAdapter;
import com.selsarel.main.ui.contract.WebBrowserHomeContract;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.BaseDeleteBookmarkConfirmDialogFragment;
import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import app.presenter.PresenterBinding;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.StringUtils;
import com.selsarel.main.ui.activity.VDFeedbackActivity;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.model.LicenseChangedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(WebBrowserHomePresenter.class)
public class WebBrowserHomeFragment extends VDTabFragment<WebBrowserHomeContract.P> implements WebBrowserHomeContract.V {

    /**
     * Argument key for the tab id; the value is read with getLong, so a missing key leaves mTabId
     * at 0 and the back/forward refresh in onViewCreated is skipped.
     */
    public static final String KEY_TAB_ID = "url_id";
    /**
     * Argument key for the URL the tab showed before; onActive compares it against the bundled
     * guide page to decide between the hand guide and the set-as-default prompt.
     */
    public static final String KEY_PREVIOUS_URL = "previous_url";
    private static final ThLog gDebug = ThLog.fromClass(WebBrowserHomeFragment.class);
    private long mTabId;

    private String mPreviousUrl;
    private BookmarkItemsAdapter mBookmarkItemsAdapter;
    private RelativeLayout mGuideViewRelativeLayout;
    private View mTabCountView;
    private ImageView mBackwardButton;
    private ImageView mForwardButton;
    private AppCompatImageView mArrowUpOrDown;
    private RelativeLayout mSearchViewRelativeLayout;
    private LinearLayout mSearchEnginLinearLayout;
    private ImageView mSearchEnginImg;
    private ImageView mFoldImg;
    private ImageView mDuckEnginCheckedImg;
    private ImageView mGoogleEnginCheckedImg;
    private ImageView mBingEnginCheckedImg;
    private ImageView mYahooEnginCheckedImg;
    private ImageView mBaiduEnginCheckedImg;
    private ImageView mYandexEnginCheckedImg;
    /**
     * When true, showBookmarks cuts the list to two grid rows. The arrow button toggles it.
     */
    private boolean mIsBookmarkFolded = true;
    /**
     * Mirrors whether the search engine popup is open. The shared click listener reads it to
     * choose between unfold and fold.
     */
    private boolean mIsSearchEnginFolded = true;
    private ViewGroup mAdContainer;
    /**
     * Created at most once, by loadAds, and destroyed in onDestroy. While it is non-null, later
     * loadAds calls do not request another ad.
     */
    private Ads.NativeAdPresenter mAdPresenter;
    /**
     * Kept so onConfigurationChanged can change the column count without building a new layout
     * manager.
     */
    private GridLayoutManager mBookmarksGridLayoutManager;
    private ActivityResultLauncher<Intent> mWebNavigationActivityResultLauncher;
    private ActivityResultLauncher<Intent> mSetupPinLauncher;

    /**
     * Focusable popup holding the engine list. Its dismiss listener always runs
     * foldSearchEnginList, so the fold flag and arrow icon stay in step however the popup closes.
     */
    private PopupWindow mSearchEnginListPopupWindow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, mTabId stays 0 and mPreviousUrl stays null, which turns off the
        // back/forward refresh and both previous-URL branches in onActive.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabId = bundle.getLong(KEY_TAB_ID);
            mPreviousUrl = bundle.getString(KEY_PREVIOUS_URL);
        }
        return inflater.inflate(R.layout.fragment_web_browser_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters here. initView must run before onActive, because onActive touches
        // mGuideViewRelativeLayout and the search engine image, which initView (through
        // initSearchEngine) looks up. The second loadAds call is a no-op once onActive has created
        // the ad presenter.
        super.onViewCreated(view, savedInstanceState);
        registerActivityLaunchers();
        initView(view);
        onActive();
        loadAds();
        getPresenter().refreshTabCount();
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once. greenrobot EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);

        // A positive tab id means an existing tab. Its history decides whether the back and
        // forward buttons built by initTitleBar (reached via onActive) are enabled.
        if (mTabId > 0) {
            showForwardBackwardState();
        }
    }

    private void registerActivityLaunchers() {
        // When the navigation guide activity finishes with RESULT_OK, the parent is asked to open
        // the bundled guide page from the app assets. Any other result code is ignored.
        mWebNavigationActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Fragment fragment = getParentFragment();
                if (fragment != null && fragment instanceof WebBrowserHomeFragmentCallback) {
                    ((WebBrowserHomeFragmentCallback) fragment).navigateUrl("file:///android_asset/guide/index.html");
                }
            }
        });
        mSetupPinLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        });
    }

    private void showHandGuide() {
        // Returns early when the layout has no hand-guide container, so the lottie guide is
        // optional.
        ViewGroup handleGuideContainer = (ViewGroup) findViewById(R.id.ll_handle_guide_container);
        if (handleGuideContainer == null) {
            return;
        }

        // Clears any earlier guide first, so repeated calls never stack two animations in the
        // container.
        handleGuideContainer.removeAllViews();
        LayoutInflater.from(requireContext()).inflate(R.layout.view_handle_guide_lottie_view, handleGuideContainer, true);
        handleGuideContainer.setVisibility(View.VISIBLE);

        // Removes the guide after 3000 ms. The getContext check skips the cleanup once the
        // fragment has been detached during that delay. The no-argument Handler posts to the
        // looper of the calling thread, here the main thread.
        new Handler().postDelayed(() -> {
            if (getContext() == null) {
                return;
            }
            handleGuideContainer.removeAllViews();
            handleGuideContainer.setVisibility(View.GONE);
        }, 3000);
    }

    /**
     * Refreshes everything that can change while the tab was in the background: title bar
     * (license, tab count), engine icon, bookmarks, guide banner and ads. It is called from
     * onViewCreated and, through the contract, whenever the tab becomes active again.
     */
    @Override
    public void onActive() {
        refreshTitleBar();
        applySearchEngine();
        getPresenter().loadBookmarks();
        // The guide banner stays visible until ConfigHost records that a video has been downloaded
        // from a website. After that, initTitleBar offers the guide as a menu entry instead.
        mGuideViewRelativeLayout.setVisibility(ConfigHost.hasEverDownloadVideoFromWebsite(requireContext()) ? View.GONE : View.VISIBLE);

        if (ThinkLicenseController.getInstance().isProLicense()) {
            hideAds();
        } else {
            loadAds();
        }

        if (mPreviousUrl != null) {
            // Arriving from the bundled guide page plays the hand guide after 500 ms. Arriving
            // from any other page may show the set-as-default prompt. A null previous URL does
            // neither.
            if (mPreviousUrl.equals("file:///android_asset/guide/index.html")) {
                new Handler().postDelayed(this::showHandGuide, 500);
            } else {
                SetAsDefaultActivity.showAutoPromptIfNeeded(requireContext());
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count follows screen width, so it is recomputed on rotation. The bookmarks
        // are reloaded so the two-row cap in showBookmarks uses the new count.
        if (mBookmarksGridLayoutManager != null) {
            mBookmarksGridLayoutManager.setSpanCount(getBookmarkSpanCount());
        }
        getPresenter().loadBookmarks();
    }

    /**
     * Gives one column per 100 dp of screen width, never fewer than 4. For example, 360 dp gives 3
     * and is raised to 4, while 840 dp gives 8 columns.
     */
    private int getBookmarkSpanCount() {
        int spanCount = AndroidUtils.getCurrentScreenWidthInDp(requireContext()) / 100;
        return spanCount < 4 ? 4 : spanCount;
    }

    private void initView(View view) {
        ThinkRecyclerView rvBookmarks = view.findViewById(R.id.rv_bookmarks);
        // Item size changes with the data, and nested scrolling is off so the grid does not scroll
        // separately from the page around it.
        rvBookmarks.setHasFixedSize(false);
        rvBookmarks.setNestedScrollingEnabled(false);
        mBookmarksGridLayoutManager = new GridLayoutManager(requireContext(), getBookmarkSpanCount());
        rvBookmarks.setLayoutManager(mBookmarksGridLayoutManager);

        TextView handleGuideTextView = view.findViewById(R.id.tv_view_guide);
        handleGuideTextView.setOnClickListener(v -> showDownloadVideoGuideActivity());

        mBookmarkItemsAdapter = new BookmarkItemsAdapter(requireContext());
        mBookmarkItemsAdapter.setHostView(getActivity());
        mBookmarkItemsAdapter.setBookmarkItemsAdapterListener(mBookmarkItemsAdapterListener);
        // The adapter starts in loading mode, so no empty state shows before the presenter
        // delivers the first list. showBookmarks clears the flag.
        mBookmarkItemsAdapter.setLoading(true);
        View emptyView = view.findViewById(R.id.empty_view);
        rvBookmarks.setEmptyView(emptyView);
        // The adapter itself tells the recycler view when to swap in the empty view.
        rvBookmarks.emptyChecker = mBookmarkItemsAdapter;
        rvBookmarks.setAdapter(mBookmarkItemsAdapter);

        mArrowUpOrDown = view.findViewById(R.id.img_arrow_up_or_down);
        mArrowUpOrDown.setOnClickListener(v -> {
            // Only flips the flag and reloads. showBookmarks then applies the new fold state and
            // picks the arrow icon.
            mIsBookmarkFolded = !mIsBookmarkFolded;
            getPresenter().loadBookmarks();
        });

        TextView tvSearch = view.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(v -> {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof WebBrowserHomeFragmentCallback) {
                WebBrowserHomeFragmentCallback callback = (WebBrowserHomeFragmentCallback) parentFragment;
                callback.onSearchViewClicked();
            }
        });

        mAdContainer = view.findViewById(R.id.ad_container);

        initSearchEngine(view);

        // The set-PIN banner is always hidden in this layout. Setting a PIN is reached through
        // EnableLockTipsDialogFragment instead.
        RelativeLayout layoutSetPin = view.findViewById(R.id.rl_set_pin);

        layoutSetPin.setVisibility(View.GONE);

    }

    /**
     * Opens the passcode activity in setup mode. It is called by EnableLockTipsDialogFragment when
     * this fragment is that dialog's parent.
     */
    private void startSetupPassword() {
        Intent intent = new Intent(getActivity(), PasscodeLockActivity.class);
        intent.putExtra("type",
                PasscodeLockActivity.LockActionType.Setup.getValue());
        mSetupPinLauncher.launch(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSearchEngine(View view) {
        mSearchViewRelativeLayout = view.findViewById(R.id.rl_search_view);
        mGuideViewRelativeLayout = view.findViewById(R.id.rl_guide_view);
        // The popup content is inflated without a parent, so the engine rows and check marks are
        // looked up in popupView, not in the fragment's view.
        View popupView = View.inflate(requireContext(), R.layout.view_search_engin_list_popup_window, null);
        mSearchEnginLinearLayout = popupView.findViewById(R.id.ll_search_engin_list);
        // Returning true makes the list container consume any touch that no engine row handles.
        mSearchEnginLinearLayout.setOnTouchListener((v, event) -> true);
        // The final argument makes the popup focusable. Together with outside touches, a tap
        // outside or the back key closes it, and that runs the dismiss listener.
        mSearchEnginListPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mSearchEnginListPopupWindow.setTouchable(true);
        mSearchEnginListPopupWindow.setOutsideTouchable(true);
        mSearchEnginListPopupWindow.setOnDismissListener(this::foldSearchEnginList);

        mSearchEnginImg = view.findViewById(R.id.img_search_engin);
        // The engine icon and the fold arrow share one listener, so either opens or closes the
        // list.
        mSearchEnginImg.setOnClickListener(mSearchEnginChooseClickListener);

        mFoldImg = view.findViewById(R.id.img_fold);
        mFoldImg.setOnClickListener(mSearchEnginChooseClickListener);

        mDuckEnginCheckedImg = popupView.findViewById(R.id.img_duck_search_engin_checked);
        mGoogleEnginCheckedImg = popupView.findViewById(R.id.img_google_search_engin_checked);
        mBingEnginCheckedImg = popupView.findViewById(R.id.img_bing_search_engin_checked);
        mYahooEnginCheckedImg = popupView.findViewById(R.id.img_yahoo_search_engin_checked);
        mBaiduEnginCheckedImg = popupView.findViewById(R.id.img_baidu_search_engin_checked);
        mYandexEnginCheckedImg = popupView.findViewById(R.id.img_yandex_search_engin_checked);

        RelativeLayout relativeLayoutDuck = popupView.findViewById(R.id.rl_duck);
        RelativeLayout relativeLayoutGoogle = popupView.findViewById(R.id.rl_google);
        RelativeLayout relativeLayoutBing = popupView.findViewById(R.id.rl_bing);
        RelativeLayout relativeLayoutYahoo = popupView.findViewById(R.id.rl_yahoo);
        RelativeLayout relativeLayoutBaidu = popupView.findViewById(R.id.rl_baidu);
        RelativeLayout relativeLayoutYandex = popupView.findViewById(R.id.rl_yandex);
        // All six rows share one listener, which tells the engines apart by view id.
        relativeLayoutDuck.setOnClickListener(mSearchEnginClickListener);
        relativeLayoutGoogle.setOnClickListener(mSearchEnginClickListener);
        relativeLayoutBing.setOnClickListener(mSearchEnginClickListener);
        relativeLayoutYahoo.setOnClickListener(mSearchEnginClickListener);
        relativeLayoutBaidu.setOnClickListener(mSearchEnginClickListener);
        relativeLayoutYandex.setOnClickListener(mSearchEnginClickListener);

        // Shows the stored engine's icon as soon as the views exist.
        applySearchEngine();

    }

    /**
     * Sets the engine icon from the name stored in ConfigHost. A name outside the six cases leaves
     * the current icon unchanged.
     */
    private void applySearchEngine() {
        String nowSearchEngin = ConfigHost.getWhichSearchEnginUsed(requireContext());
        switch (nowSearchEngin) {
            case "DuckDuckGo":
                mSearchEnginImg.setImageResource(R.drawable.ic_search_engin_duck);
                break;
            case "Google":
                mSearchEnginImg.setImageResource(R.drawable.ic_search_engin_google);
                break;
            case "Bing":
                mSearchEnginImg.setImageResource(R.drawable.ic_search_engin_bing);
                break;
            case "Yahoo":
                mSearchEnginImg.setImageResource(R.drawable.ic_search_engin_yahoo);
                break;
            case "Baidu":
                mSearchEnginImg.setImageResource(R.drawable.ic_search_engin_baidu);
                break;
            case "Yandex":
                mSearchEnginImg.setImageResource(R.drawable.ic_vector_search_yandex);
                break;
            default:
                break;
        }
    }

    private void unfoldSearchEnginList() {
        // Drops the popup 4 dp below the search bar, then updates the fold state and icon to
        // match.
        mSearchEnginListPopupWindow.showAsDropDown(mSearchViewRelativeLayout, 0, DensityUtils.dpToPx(4F));
        mIsSearchEnginFolded = false;
        mFoldImg.setImageResource(R.drawable.ic_vector_search_engin_fold);
        mSearchEnginLinearLayout.setVisibility(View.VISIBLE);
        // Every check mark is hidden before the stored engine's one is shown, so at most one is
        // visible. An unknown stored name shows none.
        hideSearchEnginCheckedImage();
        String nowSearchEngin = ConfigHost.getWhichSearchEnginUsed(requireContext());
        switch (nowSearchEngin) {
            case "DuckDuckGo":
                mDuckEnginCheckedImg.setVisibility(View.VISIBLE);
                break;
            case "Google":
                mGoogleEnginCheckedImg.setVisibility(View.VISIBLE);
                break;
            case "Bing":
                mBingEnginCheckedImg.setVisibility(View.VISIBLE);
                break;
            case "Yahoo":
                mYahooEnginCheckedImg.setVisibility(View.VISIBLE);
                break;
            case "Baidu":
                mBaiduEnginCheckedImg.setVisibility(View.VISIBLE);
                break;
            case "Yandex":
                mYandexEnginCheckedImg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs from the dismiss listener, so it also runs after an engine is picked or the popup is
     * closed by an outside touch. It only resets state and does not dismiss the popup.
     */
    private void foldSearchEnginList() {
        mFoldImg.setImageResource(R.drawable.ic_vector_search_engin_unfold);
        mIsSearchEnginFolded = true;
        mSearchEnginLinearLayout.setVisibility(View.GONE);
    }

    private void hideSearchEnginCheckedImage() {
        mDuckEnginCheckedImg.setVisibility(View.GONE);
        mGoogleEnginCheckedImg.setVisibility(View.GONE);
        mBingEnginCheckedImg.setVisibility(View.GONE);
        mYahooEnginCheckedImg.setVisibility(View.GONE);
        mBaiduEnginCheckedImg.setVisibility(View.GONE);
        mYandexEnginCheckedImg.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent ignored) {
        gDebug.d("onLicenseStatusChangedEvent");

        // UI 上可能会显示去广告 Button 需要更新
        refreshTitleBar();

        // Pro hides the ad container. Otherwise loadAds runs, which requests an ad only if no ad
        // presenter exists yet.
        if (ThinkLicenseController.getInstance().isProLicense()) {
            mAdContainer.setVisibility(View.GONE);
        } else {
            loadAds();
        }
    }

    @Override
    public void updateTabGroupCount(int tabGroupCount) {
        // The tab count view exists only after initTitleBar has run, so counts delivered before
        // that are dropped. refreshTitleBar asks for the count again after rebuilding.
        if (mTabCountView != null) {
            TextView tabCountTextView = mTabCountView.findViewById(R.id.tv_tab_count);
            // Counts of 100 or more show three middle dots. For example, 99 shows "99" and 100
            // shows the dots.
            String tabCountText = tabGroupCount >= 100 ? "\u00b7\u00b7\u00b7"
                    : String.format(Locale.getDefault(), "%d", tabGroupCount);
            tabCountTextView.setText(tabCountText);
        }
    }

    /**
     * Both flags default to false, so without a callback parent both buttons look disabled and
     * cannot be clicked. The button fields are null until initTitleBar has built the popup menu
     * header.
     */
    public void showForwardBackwardState() {
        boolean canGoForward = false;
        boolean canGoBack = false;
        Fragment fragment = getParentFragment();
        if (fragment instanceof WebBrowserHomeFragmentCallback) {
            WebBrowserHomeFragmentCallback callback = (WebBrowserHomeFragmentCallback) fragment;
            canGoForward = callback.canGoForward();
            canGoBack = callback.canGoBack();
        }

        if (mBackwardButton != null) {
            mBackwardButton.setImageResource(canGoBack ? R.drawable.ic_vector_backward_enabled
                    : R.drawable.ic_vector_backward_disabled);
            mBackwardButton.setEnabled(canGoBack);
        }
        if (mForwardButton != null) {
            mForwardButton.setImageResource(canGoForward ? R.drawable.ic_vector_forward_enabled
                    : R.drawable.ic_vector_forward_disabled);
            mForwardButton.setEnabled(canGoForward);
        }
    }

    /**
     * Does nothing before initView has found the container. For a pro license it hides the
     * container instead of loading.
     */
    private void loadAds() {
        if (mAdContainer == null) {
            return;
        }

        if (ThinkLicenseController.getInstance().isProLicense()) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }

        if (mAdPresenter == null) {
            // The ad presenter is kept in a field so repeated calls from onViewCreated, onActive
            // and the license event do not start extra loads. showAd is its ready callback.
            mAdPresenter = Ads.getInstance().loadNativeAd(this::showAd);
        }
    }

    public void hideAds() {
        View adContainer = mAdContainer;
        if (adContainer == null) {
            return;
        }

        adContainer.setVisibility(View.GONE);
    }

    private void showAd() {
        Ads.NativeAdPresenter adPresenter = mAdPresenter;
        // Skips drawing when the ad is not ready or the fragment has no activity, for example when
        // the callback arrives after detach.
        if (adPresenter == null || !adPresenter.isAdReady() || getActivity() == null) {
            return;
        }

        final ViewGroup adContainer = mAdContainer;
        // A container hidden earlier (pro check or a failed show) is made visible again and
        // cleared before the ad is placed in it.
        if (adContainer.getVisibility() == View.GONE) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
        }

        NativeAdViewIds ids;
        // Screens wider than Constants.WIDE_SCREEN_WIDTH_IN_DP use the native5 view ids and
        // narrower ones use native7. "N_WebTab" is the placement name passed with the ad.
        if (AndroidUtils.getCurrentScreenWidthInDp(requireContext()) > Constants.WIDE_SCREEN_WIDTH_IN_DP) {
            ids = NativeAdViewIdsFactory.native5().create();
        } else {
            ids = NativeAdViewIdsFactory.native7().create();
        }
        adPresenter.showAd(adContainer, ids, "N_WebTab", new Ads.ShowNativeAdCallback() {
            @Override
            public void onAdFailedToShow() {
                gDebug.e("==> onAdFailedToShow");
                // A failed show hides the container, so no empty ad space is left on the page.
                mAdContainer.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Called by DeleteBookmarkFromListConfirmDialogFragment after the user confirms. The presenter
     * deletes the bookmark.
     */
    public void onDeleteBookmarkFromListConfirmed(long bookmarkId) {
        getPresenter().deleteBookmarkFromList(bookmarkId);
    }

    private final View.OnClickListener mSearchEnginChooseClickListener = v -> {
        if (mIsSearchEnginFolded) {
            unfoldSearchEnginList();
        } else {
            foldSearchEnginList();
        }
    };
    /**
     * Unknown view ids store nothing, but the event, icon refresh and dismiss still run.
     */
    private final View.OnClickListener mSearchEnginClickListener = v -> {
        if (v.getId() == R.id.rl_duck) {
            ConfigHost.setWhichSearchEnginUsed(requireContext(), "DuckDuckGo");
        } else if (v.getId() == R.id.rl_google) {
            ConfigHost.setWhichSearchEnginUsed(requireContext(), "Google");
        } else if (v.getId() == R.id.rl_bing) {
            ConfigHost.setWhichSearchEnginUsed(requireContext(), "Bing");
        } else if (v.getId() == R.id.rl_yahoo) {
            ConfigHost.setWhichSearchEnginUsed(requireContext(), "Yahoo");
        } else if (v.getId() == R.id.rl_baidu) {
            ConfigHost.setWhichSearchEnginUsed(requireContext(), "Baidu");
        } else if (v.getId() == R.id.rl_yandex) {
            ConfigHost.setWhichSearchEnginUsed(requireContext(), "Yandex");
        }
        // The tracked engine is read back from ConfigHost, not taken from the tapped row, so the
        // event reports whatever value is actually stored.
        EasyTracker.getInstance().sendEvent("switch_search_engine",
                new EasyTracker.EventParamBuilder()
                        .add("search_engine", ConfigHost.getWhichSearchEnginUsed(requireContext()))
                        .add("page", "WebBrowserHomeFragment")
                        .build());
        applySearchEngine();
        // Dismissing fires the popup's dismiss listener, which resets the fold state through
        // foldSearchEnginList.
        mSearchEnginListPopupWindow.dismiss();
    };

    /**
     * Bottom sheet suggesting a lock. Its button starts PIN setup only when the sheet was shown
     * from this fragment's child manager, and it is dismissed either way.
     */
    public static class EnableLockTipsDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
        public static final String FRAGMENT_TAG = "EnableLockTipsDialogFragment";

        public static EnableLockTipsDialogFragment newInstance() {
            return new EnableLockTipsDialogFragment();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_dialog_enable_lock_tips, container);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            view.findViewById(R.id.btn_set_up_now).setOnClickListener(v -> {
                // The parent is checked with instanceof because the sheet can only reach
                // startSetupPassword through a WebBrowserHomeFragment parent.
                Fragment fragment = getParentFragment();
                if (fragment instanceof WebBrowserHomeFragment) {
                    WebBrowserHomeFragment webBrowserHomeFragment = (WebBrowserHomeFragment) fragment;
                    webBrowserHomeFragment.startSetupPassword();
                }
                dismiss();
            });
        }
    }

    /**
     * Information-only bottom sheet whose single button closes it.
     */
    public static class EnableLockInSettingDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
        public static final String FRAGMENT_TAG = "EnableLockInSettingDialogFragment";

        public static EnableLockInSettingDialogFragment newInstance() {
            return new EnableLockInSettingDialogFragment();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_dialog_enable_lock_in_setting, container);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            view.findViewById(R.id.btn_i_know).setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Loading ends on the first delivery, even if it is null. A null list clears the adapter and
     * leaves the arrow as it was.
     */
    @Override
    public void showBookmarks(List<BookmarkInfo> bookmarkInfoList) {
        mBookmarkItemsAdapter.setLoading(false);
        if (bookmarkInfoList != null) {
            // Caps the visible list at two grid rows. With 4 columns the cap is 8, so 10 bookmarks
            // show 8 with a down arrow when folded, or all 10 with an up arrow when unfolded.
            // Lists of 8 or fewer hide the arrow.
            int maxItemCount = getBookmarkSpanCount() * 2; // 默认最多显示2行
            if (bookmarkInfoList.size() > maxItemCount) {
                if (mIsBookmarkFolded) {
                    // subList is a view backed by the presenter's list, not a copy.
                    bookmarkInfoList = bookmarkInfoList.subList(0, maxItemCount);
                    mBookmarkItemsAdapter.setData(bookmarkInfoList);
                    mArrowUpOrDown.setVisibility(View.VISIBLE);
                    mArrowUpOrDown.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    mBookmarkItemsAdapter.setData(bookmarkInfoList);
                    mArrowUpOrDown.setVisibility(View.VISIBLE);
                    mArrowUpOrDown.setImageResource(R.drawable.ic_arrow_up);
                }
            } else {
                mBookmarkItemsAdapter.setData(bookmarkInfoList);
                mArrowUpOrDown.setVisibility(View.GONE);
            }

        } else {
            mBookmarkItemsAdapter.setData(null);
        }
    }

    /**
     * Rebuilds the whole title bar from scratch, which also replaces mTabCountView. The tab count
     * is requested again because the new view starts empty. Nothing happens while the fragment has
     * no view.
     */
    public void refreshTitleBar() {
        View view = getView();
        if (view != null) {
            initTitleBar(view);
            getPresenter().refreshTabCount();
        }
    }

    private void addFeedbackTitleButton(List<TitleBar.TitleButtonInfo> customViews) {
        TitleBar.TitleButtonInfo feedbackInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_feedback_for_title),
                new TitleBar.NameResHolder(getString(R.string.feedback)),
                (view, info, position) -> {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Opens the feedback screen only while a network is available, and otherwise
                    // shows a network error toast.
                    if (AndroidUtils.isNetworkAvailable(activity)) {
                        startActivity(new Intent(activity, VDFeedbackActivity.class));
                    } else {
                        Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_LONG).show();
                    }
                });
        feedbackInfo.setUseColorFilter(true);
        feedbackInfo.setColorFilterRes(R.color.text_common_color_first);
        customViews.add(feedbackInfo);
    }

    /**
     * Offered only after a video has been downloaded from a website. Before that, the guide banner
     * on the page serves the same purpose.
     */
    private void addGuideTitleButton(List<TitleBar.TitleButtonInfo> customViews) {
        TitleBar.TitleButtonInfo guideInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_title_help),
                new TitleBar.NameResHolder(getString(R.string.view_guide)),
                (view, info, position) -> {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, WebBrowserNavigationActivity.class);
                        startActivity(intent);
                    }
                });
        guideInfo.setUseColorFilter(true);
        guideInfo.setColorFilterRes(R.color.text_common_color_first);
        customViews.add(guideInfo);
    }

    /**
     * Builds every title bar button and the popup menu header, then applies them in one configure
     * chain. Because it starts with reset(), repeated calls replace the earlier setup instead of
     * adding to it.
     */
    private void initTitleBar(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        TitleBar titleBar = view.findViewById(R.id.title_bar);

        RelativeLayout viewModeLinearLayout = titleBar.findViewById(R.id.mode_view);
        LinearLayout buttonContainerLinearLayout = viewModeLinearLayout.findViewById(R.id.ll_right_button_container);
        ImageView titleLeftButton = viewModeLinearLayout.findViewById(R.id.th_btn_title_left_button);
        RelativeLayout.LayoutParams leftButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed margins are set on the left button and the right button container, 16 dp at the
        // start and 6 dp at the end, overriding the TitleBar's own layout params.
        leftButtonLayoutParams.setMarginStart(DensityUtils.dpToPx(16F));
        titleLeftButton.setLayoutParams(leftButtonLayoutParams);

        RelativeLayout.LayoutParams rightButtonContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightButtonContainerParams.setMarginEnd(DensityUtils.dpToPx(6F));
        rightButtonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        buttonContainerLinearLayout.setLayoutParams(rightButtonContainerParams);

        // Starts at 2 and becomes 3 when the upgrade entry is added first. This value is passed to
        // setRightButtonCount, and it grows by one exactly when the upgrade button is put at the
        // front of the list.
        int actionCount = 2;
        List<TitleBar.TitleButtonInfo> customViews = new ArrayList<>();

        // Non-pro users get an upgrade button built from a custom layout, without a color filter
        // so its own colors are kept.
        if (!ThinkLicenseController.getInstance().isProLicense()) {
            actionCount++;
            View proButton = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            TitleBar.TitleButtonInfo upgradeInfo = new TitleBar.TitleButtonInfo(
                    new TitleBar.NameResHolder(getString(R.string.upgrade_to_pro)),
                    proButton,
                    (view1, info, position) ->
                            startActivity(new Intent(getActivity(), AppLicenseUpgradeActivity.class)));
            upgradeInfo.setUseColorFilter(false);
            customViews.add(upgradeInfo);
        }
        // Stored in a field so updateTabGroupCount can write the count into it later.
        mTabCountView = View.inflate(getContext(), R.layout.title_button_view_tab_count, null);
        customViews.add(new TitleBar.TitleButtonBuilder()
                        .view(mTabCountView)
                        .onClick((view1, info, position) -> {
                            // Clears the home favicon and title before opening the tab manager, in
                            // that order.
                            Fragment fragment = getParentFragment();
                            if (fragment instanceof WebBrowserHomeFragmentCallback) {
                                WebBrowserHomeFragmentCallback callback = (WebBrowserHomeFragmentCallback) fragment;
                                callback.clearHomeFavIconAndTitle();
                                callback.showTabManagePage();
                            }
                        })
                        .create()
        );

        TitleBar.TitleButtonInfo newTabInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_add_new_tab),
                new TitleBar.NameResHolder(getString(R.string.open_new_tab)),
                (view1, info, position) -> {
                    if (getActivity() == null) {
                        return;
                    }
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof WebBrowserHomeFragmentCallback) {
                        WebBrowserHomeFragmentCallback callback = (WebBrowserHomeFragmentCallback) fragment;
                        callback.openNewTab();
                    }
                });
        newTabInfo.setUseColorFilter(true);
        newTabInfo.setColorFilterRes(R.color.text_common_color_first);
        customViews.add(newTabInfo);

        TitleBar.TitleButtonInfo historyButtonInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_history_in_web_browser),
                new TitleBar.NameResHolder(getString(R.string.history_record)),
                (view1, info, position) -> {
                    if (getActivity() == null) {
                        return;
                    }
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof WebBrowserHomeFragmentCallback) {
                        // The history event is sent only when the parent can actually open the
                        // history page.
                        EasyTracker.getInstance().sendEvent("enter_history_page",
                                new EasyTracker.EventParamBuilder()
                                        .add("source", "home").build());
                        WebBrowserHomeFragmentCallback callback = (WebBrowserHomeFragmentCallback) fragment;
                        callback.showHistoryPage();
                    }
                });
        historyButtonInfo.setUseColorFilter(true);
        historyButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        customViews.add(historyButtonInfo);

        // The feedback entry is shown only to non-pro users.
        if (!ThinkLicenseController.getInstance().isProLicense()) {
            addFeedbackTitleButton(customViews);
        }

        if (ConfigHost.hasEverDownloadVideoFromWebsite(getContext())) {
            addGuideTitleButton(customViews);
        }

        TitleBar.TitleButtonInfo settingInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_setting_in_web_browser),
                new TitleBar.NameResHolder(getString(R.string.settings)),
                (view1, info, position) -> SettingActivity.startSettingActivity(requireActivity()));
        settingInfo.setUseColorFilter(true);
        settingInfo.setColorFilterRes(R.color.text_common_color_first);
        customViews.add(settingInfo);

        TitleBar.TitleButtonInfo exitInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_exit_in_menu),
                new TitleBar.NameResHolder(getString(R.string.exit)),
                (view1, info, position) -> {
                    Activity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        // Exiting is handed to MainActivity with false as its argument. Under any
                        // other activity the entry does nothing.
                        mainActivity.handleBackPressFallback(false);
                    }
                });
        exitInfo.setUseColorFilter(true);
        exitInfo.setColorFilterRes(R.color.text_common_color_first);
        customViews.add(exitInfo);

        View popupMenuHeaderView = View.inflate(getContext(), R.layout.view_titlebar_popup_menu_header, null);
        popupMenuHeaderView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_title_popup_menu_header));
        ImageView refreshButton = popupMenuHeaderView.findViewById(R.id.img_refresh);
        // On the home page there is nothing to reload or bookmark, so the refresh and star icons
        // use their disabled drawables and get no click listeners.
        Drawable refreshDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_vector_refresh_in_web_browser_disabled);
        refreshButton.setImageDrawable(refreshDrawable);

        // Stored in fields so showForwardBackwardState can enable or disable them based on the
        // parent's history.
        mBackwardButton = popupMenuHeaderView.findViewById(R.id.img_back);
        mBackwardButton.setOnClickListener(v -> {
            Fragment fragment = getParentFragment();
            if (fragment instanceof WebBrowserHomeFragmentCallback) {
                WebBrowserHomeFragmentCallback callback = (WebBrowserHomeFragmentCallback) fragment;
                callback.goBack();
            }
            // The popup menu closes after the back request, whether or not the parent handled it.
            titleBar.dismissPopupMenu();
        });
        mForwardButton = popupMenuHeaderView.findViewById(R.id.img_forward);
        mForwardButton.setOnClickListener(v -> {
            Fragment fragment = getParentFragment();
            if (fragment instanceof WebBrowserHomeFragmentCallback) {
                WebBrowserHomeFragmentCallback callback = (WebBrowserHomeFragmentCallback) fragment;
                callback.goForward();
            }
            titleBar.dismissPopupMenu();
        });
        ImageView favButton = popupMenuHeaderView.findViewById(R.id.img_bookmark);
        favButton.setImageResource(R.drawable.ic_vector_no_star_disable);
        titleBar.getConfigure().reset()
                .setElevation(0)
                .setPopupMenuHeaderView(popupMenuHeaderView)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.th_title_bar_title_bg))
                .setTitleButtonColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_first))
                .setTitleText(TitleBar.TitleMode.View, R.string.web)
                .setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_first))
                .setPopupMenuBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_titlebar_popup_menu_browser_home))
                .setPopupMenuElevationInDp(16)
                .setOverFlowButtonImgResId(R.drawable.ic_vector_menu_in_web_browser)
                .setViewButtons(customViews)
                .setRightButtonCount(TitleBar.TitleMode.View, actionCount)
                .setPopupMenuItemSplitterColor(ContextCompat.getColor(requireContext(), R.color.title_bar_popup_menu_splitter_color))
                .setPopupMenuItemSplitterHeightInDp(1)
                .apply();
    }

    /**
     * Shared by every bookmark cell. A tap records the visit and hands the bookmark to the parent,
     * and a long press opens a delete confirmation.
     */
    private final BookmarkItemsAdapter.BookmarkItemsAdapterListener mBookmarkItemsAdapterListener = new BookmarkItemsAdapter.BookmarkItemsAdapterListener() {
        @Override
        public void onBookmarkItemClicked(int bookmarkPosition, BookmarkInfo bookmarkInfo) {
            // The visit event is counted only for bookmarks that have a URL, but the visit time is
            // updated and the parent is called in every case.
            if (bookmarkInfo.url != null) {
                EasyTracker.getInstance().sendEvent("visit_web_page",
                        new EasyTracker.EventParamBuilder()
                                .add("source", "favorite").build());
            }

            getPresenter().setBookmarkInfoLastVisitTime(bookmarkInfo.getBookmarkId());

            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof WebBrowserHomeFragmentCallback) {
                WebBrowserHomeFragmentCallback callback = (WebBrowserHomeFragmentCallback) parentFragment;
                callback.onBookmarkItemClicked(bookmarkInfo);
            }
        }

        @Override
        public boolean onBookmarkItemLongClicked(int bookmarkPosition, BookmarkInfo bookmarkInfo) {
            // The dialog is added to the child fragment manager, which is what lets the dialog's
            // getParentFragment return this fragment when deletion is confirmed.
            DeleteBookmarkFromListConfirmDialogFragment fragment =
                    DeleteBookmarkFromListConfirmDialogFragment.newInstance(bookmarkInfo.id, bookmarkInfo.title, bookmarkInfo.url);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(fragment, "DeleteBookmarkFromListConfirmDialogFragment").commit();

            // Returning true consumes the long press so it is not also treated as a click.
            return true;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onViewCreated, so events stop once the view is gone and a
        // recreated view can register again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The ad presenter lives as long as the fragment, not the view, so it is released here and
        // not in onDestroyView.
        Ads.NativeAdPresenter adPresenter = mAdPresenter;
        if (adPresenter != null) {
            adPresenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Launched for a result so that finishing the guide with RESULT_OK opens the bundled guide
     * page through the launcher callback.
     */
    private void showDownloadVideoGuideActivity() {
        Intent intent = new Intent(getContext(), WebBrowserNavigationActivity.class);
        mWebNavigationActivityResultLauncher.launch(intent);
    }

    /**
     * Implemented by the parent fragment. Each call site checks the parent with instanceof first,
     * so a parent without this interface turns those actions into no-ops.
     */
    public interface WebBrowserHomeFragmentCallback {
        void openEditUrlPage(boolean focusOnUrlEditText);

        void onBookmarkItemClicked(BookmarkInfo bookmarkInfo);

        void onSearchViewClicked();

        void showTabManagePage();

        void showHistoryPage();

        void openNewTab();

        void clearHomeFavIconAndTitle();

        void navigateUrl(String url);

        void goForward();

        boolean canGoForward();

        boolean goBack();

        boolean canGoBack();

    }

    /**
     * Confirmation dialog for removing a bookmark from the home grid. Arguments are packed by the
     * base class's buildArgs.
     */
    public static class DeleteBookmarkFromListConfirmDialogFragment extends BaseDeleteBookmarkConfirmDialogFragment {
        public static DeleteBookmarkFromListConfirmDialogFragment newInstance(long bookmarkId, String bookmarkName, String bookmarkUrl) {
            DeleteBookmarkFromListConfirmDialogFragment fragment = new DeleteBookmarkFromListConfirmDialogFragment();
            fragment.setArguments(BaseDeleteBookmarkConfirmDialogFragment.buildArgs(bookmarkId, bookmarkName, bookmarkUrl));
            return fragment;
        }

        @Override
        public void onDeleteBookmarkConfirmed(long bookmarkId, String bookmarkUrl) {
            // The cast assumes the dialog was added from WebBrowserHomeFragment's child manager,
            // as the long-click handler does. A null parent skips both tracking and deletion.
            WebBrowserHomeFragment fragment = (WebBrowserHomeFragment) getParentFragment();
            if (fragment != null) {
                // Tracking needs a URL to report the URL and its host without subdomain. The
                // deletion below runs whether or not a URL is present.
                if (bookmarkUrl != null) {
                    EasyTracker.getInstance().sendEvent("click_delete_bookmark_in_main_page",
                            new EasyTracker.EventParamBuilder()
                                    .add("web_url", bookmarkUrl)
                                    .add("web_url_host", StringUtils.getHostWithoutSubdomain(bookmarkUrl))
                                    .build());
                }
                fragment.onDeleteBookmarkFromListConfirmed(bookmarkId);
            }
        }
    }
}
