/*
 * Runs the web browser tabs screen, where each tab is a BrowserFragment in the child fragment
 * manager, found by a tag built from its id, and only the current tab is shown. The presenter owns
 * the tab data: this fragment forwards titles, URLs, thumbnails and deletions to it, and the
 * presenter in turn calls openTab to switch tabs. tabOrder keeps the tags by recency, so that once
 * ten tags are held the oldest fragment is removed. Activation calls from the main screen notify
 * the current tab, or pause its web views and banner.
 */
package app.ui2;

import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;
import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import java.util.HashMap;
import java.util.LinkedList;

import ads2.AdsManager;
import analytics.EventTracker;
import com.velvotra.director.InterstitialAdController;
import com.welvelix.common.ui.mvp.view.PresentableTabFragment;
import app.contract.BrowserTabsPresenter;
import app.contract.BrowserTabsView;
import app.media.MenuOption;
import app.media.helper.BrowserTabState;
import app.presenter.PresenterBinding;
import keys.PrefixedKeys;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.web.WebConfig;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

/**
 * Hosts one BrowserFragment per browser tab in the child fragment manager, tagged by tab id and
 * kept in tabOrder from least to most recently used.
 */
@PresenterBinding(DownloadFromWebBrowserPresenter.class)
public class WebBrowserTabsFragment extends PresentableTabFragment<BrowserTabsPresenter> implements BrowserTabsView, BrowserFragment.TabHost {
    public static final Logger2 logger = Logger2.of(WebBrowserTabsFragment.class);
    /**
     * Target thumbnail width in pixels, set in onViewCreated and zero until then.
     */
    public float thumbnailWidth;
    /**
     * Starts the tab manager screen; it is registered in onCreate, so openTabManager must come
     * after that.
     */
    public ActivityResultLauncher<Intent> tabLauncher;
    /**
     * Id of the shown tab; zero or less means no tab is open, and each lookup below checks for
     * that.
     */
    public long currentTabId;
    // True while the browser is the main screen's current tab.
    public boolean active;
    /**
     * Tags of created tab fragments, least recently used first: openTab moves a reused tag to the
     * tail and evicts from the head.
     */
    public final LinkedList<String> tabOrder = new LinkedList<>();

    /**
     * Tag under which a tab's fragment is added and later looked up, built from the tab id with a
     * fixed prefix.
     */
    public static String getTabTag(long tabId) {
        return PrefixedKeys.build(tabId, "WebBrowser_");
    }

    /**
     * Hides the current tab, then shows or creates the fragment for the new one; remember also remembers
     * the tab as the last used.
     */
    @Override
    public final void openTab(long tabId, boolean remember, String url) {
        long previousTabId = this.currentTabId;
        // The old tab is hidden first; commitAllowingStateLoss lets the switch go through even
        // after state is saved, though the change may then be lost on restore.
        if (previousTabId > 0) {
            String tabTag = getTabTag(previousTabId);
            BrowserFragment downloadFragment = (BrowserFragment) getChildFragmentManager().findFragmentByTag(tabTag);
            if (downloadFragment != null) {
                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.hide(downloadFragment);
                transaction.commitAllowingStateLoss();
            }
        }
        this.currentTabId = tabId;
        if (remember) {
            // Only when remember is set; selectTab passes false, so switches made through it leave
            // the stored last tab unchanged.
            BrowserTabState.getInstance(getContext()).lastTabId = this.currentTabId;
        }
        presenterHolder.getPresenter().selectCurrentTab(tabId);
        String tabTag2 = getTabTag(tabId);
        BrowserFragment downloadFragment2 = (BrowserFragment) getChildFragmentManager().findFragmentByTag(tabTag2);
        LinkedList<String> linkedList = this.tabOrder;
        if (downloadFragment2 != null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.show(downloadFragment2);
            transaction.commitAllowingStateLoss();
            // An existing tab is also handed the URL; selectTab passes null here.
            downloadFragment2.loadUrl(url);
            // Moved to the tail, as the most recently used tag.
            linkedList.remove(tabTag2);
            linkedList.addLast(tabTag2);
            return;
        }
        BrowserFragment downloadFragment3 = new BrowserFragment();
        Bundle bundle = new Bundle();
        // Tab id and start URL go in as fragment arguments, which survive fragment recreation.
        bundle.putLong("tab_id", tabId);
        bundle.putString("new_url", url);
        downloadFragment3.setArguments(bundle);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction addTransaction = childFragmentManager.beginTransaction();
        addTransaction.add(R.id.rl_container, downloadFragment3, tabTag2);
        addTransaction.commitAllowingStateLoss();
        linkedList.add(tabTag2);
        // Eviction begins at ten tags: with nine tags held, adding a tenth makes the size 10, so
        // the oldest tag is polled and nine remain.
        if (linkedList.size() < 10) {
            return;
        }
        String poll = linkedList.poll();
        if (poll != null) {
            Lifecycle.State state = getLifecycle().getCurrentState();
            // Outside STARTED or RESUMED the polled tag is put back at the head, so it stays first
            // in line for the next eviction and the list may grow past ten for now.
            if (state != Lifecycle.State.RESUMED && state != Lifecycle.State.STARTED) {
                linkedList.addFirst(poll);
                return;
            }
            // If no fragment carries that tag, the tag is still dropped from the list.
            BrowserFragment downloadFragment4 = (BrowserFragment) getChildFragmentManager().findFragmentByTag(poll);
            if (downloadFragment4 != null) {
                logger.debug("Clean web browser fragment, tag: ".concat(poll));
                FragmentManager cleanupFragmentManager = getChildFragmentManager();
                FragmentTransaction removeTransaction = cleanupFragmentManager.beginTransaction();
                removeTransaction.remove(downloadFragment4);
                // A plain commit is used here, reached only after the started-or-resumed check
                // above.
                removeTransaction.commit();
            }
        }
    }

    @Override
    public final void onBecomeActive() {
        // Set before the activity check, so isTabActive reports true even when no activity is
        // attached.
        active = true;
        EventTracker.getInstance().trackEvent("enter_web_tab", null);
        EventTracker eventTracker = EventTracker.getInstance();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("source", "main_tab");
        eventTracker.trackEvent("browser_tab_view", hashMap);
        if (getActivity() == null) {
            return;
        }
        // The main activity's tips are hidden when the browser opens.
        if ((getActivity() instanceof MainActivity) && ((MainActivity) getActivity()).visitWebsiteTipsLayout.getVisibility() == View.VISIBLE) {
            ((MainActivity) getActivity()).visitWebsiteTipsLayout.setVisibility(View.GONE);
        }
        long tabId = this.currentTabId;
        if (tabId > 0) {
            // Tells the current tab's fragment, if it exists, that the browser became active.
            BrowserFragment downloadFragment = (BrowserFragment) getChildFragmentManager().findFragmentByTag(getTabTag(tabId));
            if (downloadFragment != null) {
                downloadFragment.onTabActivated();
            }
        }
        boolean enabled = WebConfig.enabled;
    }

    @Override
    public final void showTabManager(long tabId, WebView webView) {
        // Captured before the interstitial appears; the result may be null and goes to
        // ThumbnailCallback along with the tab id.
        Bitmap thumbnail = captureThumbnail(webView);
        InterstitialAdController.getInstance().show(requireActivity(), "I_OpenTabManage", new ThumbnailCallback(this, tabId, thumbnail));
    }

    /**
     * Pauses the visible tab's web views and its bottom banner; the flag check makes repeated calls do
     * nothing.
     */
    @Override
    public final void onBecomeInactive() {
        // Cleared before the activity check, just as onBecomeActive sets it.
        active = false;
        if (getActivity() == null) {
            return;
        }
        long tabId = this.currentTabId;
        if (tabId > 0) {
            BrowserFragment downloadFragment = (BrowserFragment) getChildFragmentManager().findFragmentByTag(getTabTag(tabId));
            if (downloadFragment != null && downloadFragment.webViewsActive) {
                downloadFragment.webViewsActive = false;
                BrowserFragment.LOG.debug("onInactive");
                // Hidden fragments are skipped for the web view pause, but the banner is still
                // paused.
                if (!downloadFragment.isHidden()) {
                    WebView webView = downloadFragment.webView;
                    if (webView != null) {
                        webView.onPause();
                    }
                    WebView secondaryWebView = downloadFragment.secondaryWebView;
                    if (secondaryWebView != null) {
                        secondaryWebView.onPause();
                    }
                }
                AdsManager.BannerAdPresenter bannerAd = downloadFragment.bannerAd;
                if (bannerAd != null) {
                    bannerAd.pause();
                }
            }
        }
    }

    @Override
    public final void checkActiveTab() {
        if (getActivity() == null) {
            return;
        }
        long tabId = this.currentTabId;
        if (tabId > 0) {
            BrowserFragment downloadFragment = (BrowserFragment) getChildFragmentManager().findFragmentByTag(getTabTag(tabId));
            if (downloadFragment != null) {
                boolean enabled = WebConfig.enabled;
            }
        }
    }

    @Override
    public final void hideTab(long tabId) {
        // Removes the tab's fragment rather than hiding it; its tag stays in tabOrder until
        // evicted, and eviction skips tags whose fragment is missing.
        BrowserFragment downloadFragment = (BrowserFragment) getChildFragmentManager().findFragmentByTag(getTabTag(tabId));
        if (downloadFragment != null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.remove(downloadFragment);
            transaction.commit();
        }
    }

    @Nullable
    public final Bitmap captureThumbnail(View view) {
        Bitmap bitmap = null;
        if (view == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                view = activity.findViewById(R.id.content);
            }
        }
        if (view != null) {
            try {
                view.buildDrawingCache(true);
                Bitmap drawingCache = view.getDrawingCache(true);
                if (drawingCache != null) {
                    // A copy is taken because the drawing cache is destroyed right after.
                    Bitmap createBitmap = Bitmap.createBitmap(drawingCache);
                    bitmap = Bitmap.createScaledBitmap(createBitmap, (int) this.thumbnailWidth, (int) ((this.thumbnailWidth * createBitmap.getHeight()) / createBitmap.getWidth()), false);
                    view.destroyDrawingCache();
                    view.setDrawingCacheEnabled(false);
                }
            } catch (OutOfMemoryError e6) {
                // Out of memory is caught, so a failed capture returns null instead of ending the
                // app.
                logger.error(null, e6);
            }
        }
        if (bitmap == null) {
            logger.error("Failed to generate thumbnail from view", null);
        }
        return bitmap;
    }

    @Override
    public final void updateThumbnail(long tabId, Bitmap bitmap) {
        presenterHolder.getPresenter().saveThumbnail(tabId, bitmap);
    }

    @Override
    public final void selectTab(long tabId) {
        // Passes no URL and leaves the stored last tab unchanged.
        openTab(tabId, false, null);
    }

    @Override
    public final boolean isTabActive() {
        return active;
    }

    @Override
    public final void onTabClosed(long tabId) {
        presenterHolder.getPresenter().deleteTab(tabId);
    }

    @Override
    public final void saveTabThumbnail(View view, long tabId) {
        Bitmap captureThumbnail = captureThumbnail(view);
        presenterHolder.getPresenter().updateTabSnapshot(tabId, captureThumbnail);
    }

    @Override
    public final void openTabManager() {
        Intent intent = new Intent(getContext(), WebBrowserManageTabActivity.class);
        tabLauncher.launch(intent);
        if (getActivity() != null) {
            // Zero for both animations makes the manager screen appear without a transition.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered in onCreate because result launchers have to be registered before the
        // fragment is started.
        this.tabLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TabDeleteResultCallback(this));
        if (bundle != null) {
            // Restores the current tab id so the next switch can find and hide that tab; the
            // fragment manager restores the tab fragments themselves.
            this.currentTabId = bundle.getLong("current_tab_id");
        }
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_download_from_web_browser, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putLong("current_tab_id", this.currentTabId);
        super.onSaveInstanceState(bundle);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (getContext() != null) {
            // Half the smallest screen width minus 21dp, converted to pixels: a smallest width of
            // 360dp gives 180 - 21 = 159dp, which is 477px at 3x density.
            this.thumbnailWidth = DensityUtils.dpToPxWithContext((AppUtils.getSmallestScreenWidthDp(getContext()) / 2.0f) - 21.0f, getContext());
        }
        // Tabs are loaded only on a fresh start; after recreation, the restored fragments and
        // currentTabId are used instead.
        if (bundle == null) {
            presenterHolder.getPresenter().loadTabs();
        }
    }

    // Hands over the menu option the activity kept for the browser and clears it there.
    @Override
    public final MenuOption consumePendingMenuOption() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            MenuOption menuOption = mainActivity.menuOption;
            mainActivity.menuOption = null;
            return menuOption;
        }
        return null;
    }

    @Override
    public final void updateTabTitle(long tabId, String title) {
        // Null titles are dropped with an error log and never reach the presenter.
        if (title == null) {
            logger.error("title is null. Cancel updateTitle", null);
            return;
        }
        presenterHolder.getPresenter().saveTabTitle(tabId, title);
    }

    @Override
    public final void updateTabUrl(long tabId, boolean fromUser, String url) {
        presenterHolder.getPresenter().saveTabUrl(tabId, fromUser, url);
    }
}
