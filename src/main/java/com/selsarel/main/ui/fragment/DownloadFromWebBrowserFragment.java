/*
 * Hosts the browser page of the main screen, where each browser tab, known by a long id, is a
 * child WebBrowserFragment in rl_container, tagged by getWebBrowserFragmentTag. navigate hides the
 * previous tab's fragment and then shows or creates the target one. mWebBrowserTabList keeps tags
 * in least-recently-shown order so the oldest fragments can be removed once about ten are held.
 * The presenter owns the tab data: this class passes thumbnails, titles, favicons and back presses
 * to it and receives navigate and removeTab calls in return. Tab management runs in a separate
 * activity, whose result removes deleted tabs and then either switches tab or reloads.
 */
package com.selsarel.main.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.velvotra.director.InterstitialAdController;
import com.selsarel.R;
import com.selsarel.common.ui.fragment.VDTabFragment;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.DefaultWebBrowserController;
import com.selsarel.main.model.NewUrlToOpenData;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;
import com.selsarel.main.ui.contract.DownloadFromWebBrowserContract;
import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import app.presenter.PresenterBinding;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedList;

@PresenterBinding(DownloadFromWebBrowserPresenter.class)
public class DownloadFromWebBrowserFragment
        extends VDTabFragment<DownloadFromWebBrowserContract.P>
        implements DownloadFromWebBrowserContract.V, WebBrowserFragment.WebBrowserFragmentCallback {

    private static final ThLog gDebug = ThLog.fromClass(DownloadFromWebBrowserFragment.class);

    /**
     * Tags in least-recently-shown order: the front is the oldest and the back is the one shown
     * last. The list is saved and restored with instance state so the eviction order survives
     * recreation.
     */
    private final LinkedList<String> mWebBrowserTabList = new LinkedList<>();
    /**
     * When an add brings the list to this size, the oldest entry is polled, so at most nine tags
     * remain listed after each add.
     */
    private static final int MAX_WEB_BROWSER_FRAGMENT_COUNT_IN_MEMORY = 10;
    /**
     * Margin in dp taken off half the screen width to size tab thumbnails.
     */
    public static final int TAB_THUMBNAIL_MARGIN_DP = 21;

    /**
     * Id of the shown tab. 0 means no tab yet, which is why each lookup below checks for a value
     * above 0 first.
     */
    private long mCurrentTabId;
    /**
     * Thumbnail width in pixels, set in onViewCreated. It stays 0 if no context was attached at
     * that point.
     */
    private float mThumbnailWidth;
    private static final String KEY_CURRENT_TAB_ID = "current_tab_id";
    private static final String KEY_WEB_BROWSER_TAB_LIST = "web_browser_tab_list";
    private ActivityResultLauncher<Intent> mOpenTabManageActivityResultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to happen here, before the fragment is started, as the Activity Result
        // API requires.
        registerActivityLauncher();
        if (savedInstanceState != null) {
            mCurrentTabId = savedInstanceState.getLong(KEY_CURRENT_TAB_ID);
            ArrayList<String> savedTabList = savedInstanceState.getStringArrayList(KEY_WEB_BROWSER_TAB_LIST);
            if (savedTabList != null) {
                mWebBrowserTabList.clear();
                mWebBrowserTabList.addAll(savedTabList);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putLong(KEY_CURRENT_TAB_ID, mCurrentTabId);
        // Copied into an ArrayList because Bundle stores string lists only as ArrayList.
        outState.putStringArrayList(KEY_WEB_BROWSER_TAB_LIST, new ArrayList<>(mWebBrowserTabList));
        super.onSaveInstanceState(outState);
    }

    private void registerActivityLauncher() {
        // On RESULT_OK, deleted tabs are dropped first. Then the fragment either switches to a
        // different selected tab or reloads presenter data. A cancelled result, or one with no
        // data, does nothing. A selected id of 0, which is the default when the extra is missing,
        // or one equal to the current tab falls through to initData.
        mOpenTabManageActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResult -> {
            if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
                long[] deletedTabIds = activityResult.getData().getLongArrayExtra("deleted_tab_ids");
                // 删除tab featrue
                if (deletedTabIds != null && deletedTabIds.length > 0) {
                    dismissExistWebFragment(deletedTabIds);
                }
                long selectTabId = activityResult.getData().getLongExtra("selected_tab_id", 0);
                // 重置选中tab id feature
                if (selectTabId > 0 && selectTabId != mCurrentTabId) {
                    navigate(selectTabId);
                    return;
                }
                getPresenter().initData();
            }
        });
    }

    /**
     * Removes each deleted tab's fragment when one exists, and always drops its tag from the list,
     * so later eviction does not target a tab that is gone.
     */
    private void dismissExistWebFragment(long[] deletedTabIds) {
        for (long id : deletedTabIds) {
            String tag = getWebBrowserFragmentTag(id);
            WebBrowserFragment webBrowserFragment = (WebBrowserFragment) getChildFragmentManager()
                    .findFragmentByTag(tag);
            if (webBrowserFragment != null) {
                getChildFragmentManager().beginTransaction().remove(webBrowserFragment).commit();
            }
            mWebBrowserTabList.remove(tag);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_from_web_browser, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Example: on a 360 dp wide screen, 360 / 2 - 21 = 159 dp, which is then converted to
        // pixels for the current density, about 477 px at 3x.
        if (getContext() != null) {
            float screenWidth = AndroidUtils.getCurrentScreenWidthInDp(getContext());
            float itemWidth = screenWidth / 2.0F - TAB_THUMBNAIL_MARGIN_DP;
            mThumbnailWidth = DensityUtils.dpToPx(getContext(), itemWidth);
        }

        // Tabs are loaded only on first creation. After recreation the child fragments and the
        // restored fields are already back in place.
        if (savedInstanceState == null) {
            getPresenter().initData();
        }
    }

    /**
     * Passes activation on to the shown tab's fragment only. The download guide dialog appears
     * only while both ConfigHost flags are unset, and the web-tab flag is set right after showing
     * it, so this page shows the dialog at most once.
     */
    @Override
    public void onActive() {
        super.onActive();
        EasyTracker.getInstance().sendEvent("enter_web_tab", null);

        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).hideVisitWebsitesTips();
            }

            if (mCurrentTabId > 0) {
                String currentFragmentTag = getWebBrowserFragmentTag(mCurrentTabId);
                WebBrowserFragment currentFragment = (WebBrowserFragment) getChildFragmentManager()
                        .findFragmentByTag(currentFragmentTag);
                if (currentFragment != null) {
                    currentFragment.onActive();
                }
            }
            if (!ConfigHost.hasFinishDownloadGuide(requireContext()) && !ConfigHost.hasShownVideoDownloadGuideInWebTab(requireContext())) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.showDownloadGuideDialog();
                    ConfigHost.setShownVideoDownloadGuideInWebTab(getActivity(), true);
                }

            }
        }
    }

    /**
     * Mirrors onActive: only the shown tab's fragment is told it is inactive, and hidden ones are
     * not notified.
     */
    @Override
    public void onDeActive() {
        super.onDeActive();

        if (getActivity() != null) {
            if (mCurrentTabId > 0) {
                String currentFragmentTag = getWebBrowserFragmentTag(mCurrentTabId);
                WebBrowserFragment currentFragment = (WebBrowserFragment) getChildFragmentManager()
                        .findFragmentByTag(currentFragmentTag);
                if (currentFragment != null) {
                    currentFragment.onInactive();
                }
            }
        }
    }

    @Override
    public void showTabManagePage(long currentTabId) {

        // currentTabId is not sent to the activity. Its choices come back through the launcher
        // registered in onCreate, and overridePendingTransition(0, 0) turns off the opening
        // animation.
        Intent tabManageTabActivity = new Intent(getContext(), WebBrowserManageTabActivity.class);
        mOpenTabManageActivityResultLauncher.launch(tabManageTabActivity);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(0, 0);
        }

    }

    @Override
    public NewUrlToOpenData getNewUrlToOpen() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            return mainActivity.consumeNewUrlToOpen();
        }
        return null;
    }

    @Override
    public void removeTab(long tabId) {
        String tag = getWebBrowserFragmentTag(tabId);
        WebBrowserFragment existFragment = (WebBrowserFragment) getChildFragmentManager()
                .findFragmentByTag(tag);
        if (existFragment != null) {
            getChildFragmentManager().beginTransaction().remove(existFragment).commit();
        }
    }

    @Override
    public void updateTabThumbnail(long tabId, View rootView) {
        Bitmap bitmap = generateBitmapFromView(rootView);
        getPresenter().updateThumbnailWithOperation(tabId, bitmap);
    }

    @Override
    public void updateFavIcon(long tabId, @Nullable Bitmap favIcon) {
        if (favIcon == null) {
            gDebug.e("favIcon is null. Cancel updateFavIcon");
            return;
        }
        getPresenter().updateFavIcon(tabId, favIcon);
    }

    @Override
    public void updateTitle(long tabId, String title) {
        if (title == null) {
            gDebug.e("title is null. Cancel updateTitle");
            return;
        }
        getPresenter().updateTitle(tabId, title);
    }

    @Override
    public void clearFavIconAndTitle(long tabId) {
        getPresenter().clearFavIconAndTitle(tabId);
    }

    @Override
    public boolean isFragmentActive() {
        return isActive();
    }

    public void navigateNewUrlInCurrentTab(@Nullable String url) {
        getPresenter().navigateNewUrlInCurrentTab(url);
    }


    @Override
    public void navigate(long toTabId, String url, boolean isTemp) {
        long previousTabId = mCurrentTabId;
        if (previousTabId > 0) {
            String previousFragmentTag = getWebBrowserFragmentTag(previousTabId);
            WebBrowserFragment previousFragment = (WebBrowserFragment) getChildFragmentManager()
                    .findFragmentByTag(previousFragmentTag);
            if (previousFragment != null) {
                getChildFragmentManager().beginTransaction().hide(previousFragment)
                        .commitAllowingStateLoss();
            }
        }

        mCurrentTabId = toTabId;
        // The id of a temporary tab is recorded in DefaultWebBrowserController.
        if (isTemp) {
            DefaultWebBrowserController.getInstance(getContext()).setTempTabId(mCurrentTabId);
        }
        getPresenter().updateCurrentTabId(toTabId);

        // 这是当前页面之间的afragment的tag标记
        String currentFragmentTag = getWebBrowserFragmentTag(toTabId);
        WebBrowserFragment existFragment = (WebBrowserFragment) getChildFragmentManager()
                .findFragmentByTag(currentFragmentTag);
        if (existFragment != null) {
            getChildFragmentManager().beginTransaction().show(existFragment)
                    .commitAllowingStateLoss();
            // url is null when this was reached through navigate(long), and it is passed on
            // unchanged.
            existFragment.navigateUrl(url);
            markWebBrowserFragmentRevisit(currentFragmentTag);
        } else {
            Fragment fragment = new WebBrowserFragment();
            Bundle args = new Bundle();
            args.putLong("tab_id", toTabId);
            args.putString("new_url", url);
            fragment.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.rl_container, fragment,
                    currentFragmentTag).commitAllowingStateLoss();

            // 清理之前的webfragment的
            cleanWebBrowserFragmentIfNeeded(currentFragmentTag);
        }
    }

    /**
     * Example: with the list [A, B, C], revisiting A gives [B, C, A], so A becomes the last tab to
     * be evicted.
     */
    private void markWebBrowserFragmentRevisit(String currentFragmentTag) {
        mWebBrowserTabList.remove(currentFragmentTag);
        mWebBrowserTabList.addLast(currentFragmentTag);
    }

    /**
     * The new tag is appended before the size check, so it is never the one polled. Example: with
     * nine tags listed, adding a tenth reaches the limit of 10, the oldest tag is polled, and its
     * fragment is removed, which leaves nine.
     */
    private void cleanWebBrowserFragmentIfNeeded(String currentFragmentTag) {
        mWebBrowserTabList.add(currentFragmentTag);
        if (mWebBrowserTabList.size() >= MAX_WEB_BROWSER_FRAGMENT_COUNT_IN_MEMORY) {
            // 超出容量时移除最早的fragment
            String first = mWebBrowserTabList.poll();
            if (first != null) {
                Lifecycle.State currentState = getLifecycle().getCurrentState();
                // Removal only happens while started or resumed. Otherwise the tag goes back to
                // the front of the list, so a later call removes its fragment.
                if (currentState == Lifecycle.State.RESUMED
                        || currentState == Lifecycle.State.STARTED) {
                    WebBrowserFragment fragment = (WebBrowserFragment) getChildFragmentManager()
                            .findFragmentByTag(first);
                    if (fragment != null) {
                        gDebug.d("Clean web browser fragment, tag: " + first);
                        getChildFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                } else {
                    mWebBrowserTabList.addFirst(first);
                }
            }

        }
    }

    @Override
    public void navigate(long toTabId) {
        navigate(toTabId, null, false);
    }

    public void onSearchViewClicked() {
        WebBrowserFragment currentFragment = getCurrentWebBrowserFragment();
        if (currentFragment != null) {
            currentFragment.onSearchViewClicked();
        }
    }

    public void onSearchViewClickedFromGuide() {
        WebBrowserFragment currentFragment = getCurrentWebBrowserFragment();
        if (currentFragment != null) {
            currentFragment.onSearchViewClicked();
        }
    }

    /**
     * The single place where the tag format is built, and every lookup and the list use it. For
     * example, tab 7 gives WebBrowser_7.
     */
    public static String getWebBrowserFragmentTag(long toTabId) {
        return "WebBrowser_" + toTabId;
    }

    /**
     * Returns null when mCurrentTabId is 0 or when its fragment has been evicted or removed.
     */
    public WebBrowserFragment getCurrentWebBrowserFragment() {
        String tag = getWebBrowserFragmentTag(mCurrentTabId);
        return (WebBrowserFragment) getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Supplies the label and the highlighted and normal icons for this page's indicator in the
     * host tab bar.
     */
    public static TabActivityDelegate.TabContentResourceHandler getResourceHandler(final Context context) {
        return new TabActivityDelegate.TabContentResourceHandler() {
            @Override
            public String indicatorTitle() {
                return context.getString(R.string.browser);
            }

            @Override
            public int indicatorHighlightIcon() {
                return R.drawable.ic_vector_tab_webbrowser_h;
            }

            @Override
            public int indicatorNormalIcon() {
                return R.drawable.ic_vector_tab_webbrowser;
            }
        };
    }

    /**
     * The shown tab's fragment gets the first chance to handle the press. The presenter handles
     * it, along with runnable, when that fragment does not take it, cannot be found, or no tab is
     * current.
     */
    public void onBackPressed(Runnable runnable) {
        if (mCurrentTabId > 0) {
            String currentTabTag = getWebBrowserFragmentTag(mCurrentTabId);
            WebBrowserFragment currentTabFragment = (WebBrowserFragment) getChildFragmentManager()
                    .findFragmentByTag(currentTabTag);
            if (currentTabFragment != null) {
                if (!currentTabFragment.onBackPressed()) {
                    // Fragment没处理，交给presenter处理
                    getPresenter().handleBackPressed(runnable);
                }
            } else {
                gDebug.e("Failed to find WebBrowserFragment by currentTabTag: " + currentTabTag);
                getPresenter().handleBackPressed(runnable);
            }
        } else {
            gDebug.e("mCurrentTabId is 0");
            getPresenter().handleBackPressed(runnable);
        }
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();

        if (getActivity() != null) {
            if (mCurrentTabId > 0) {
                String currentFragmentTag = getWebBrowserFragmentTag(mCurrentTabId);
                WebBrowserFragment currentFragment = (WebBrowserFragment) getChildFragmentManager()
                        .findFragmentByTag(currentFragmentTag);
                if (currentFragment != null) {
                    currentFragment.onTabSelected();
                }
            }
        }
    }


    @Override
    public void showTabManagePage(final long currentTabId, final View thumbnailView) {
        Bitmap thumbnailBitmap = generateBitmapFromView(thumbnailView);
        InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_OpenTabManage", new InterstitialAdController.ShowAdCallback() {
            @Override
            public void onAdClosedOrFailedToShow() {
                getPresenter().showTabManagePage(currentTabId, thumbnailBitmap);
            }
        });
    }

    @Nullable
    private Bitmap generateBitmapFromView(View view) {
        if (view == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                view = ((MainActivity) activity).getRootView();
            }
        }

        Bitmap result = null;
        if (view != null) {
            try {
                view.buildDrawingCache(true);
                Bitmap displayBitmap = view.getDrawingCache(true);
                if (displayBitmap != null) {
                    Bitmap copy = Bitmap.createBitmap(displayBitmap);
                    float actualCopyHeight = mThumbnailWidth * copy.getHeight() / copy.getWidth();
                    result = Bitmap.createScaledBitmap(copy, (int) mThumbnailWidth, (int) actualCopyHeight, false);
                    view.destroyDrawingCache();
                    view.setDrawingCacheEnabled(false);
                }
            } catch (OutOfMemoryError e) {
                gDebug.e(e);
            }
        }

        if (result == null) {
            gDebug.e("Failed to generate thumbnail from view");
        }

        return result;
    }

    @Override
    public void navigateUrlInNewTab(String url, long tabId, boolean isTemp) {
        getPresenter().navigateNewUrlInNewTab(url, tabId, isTemp);
    }
}
