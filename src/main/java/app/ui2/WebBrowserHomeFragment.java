/*
 * Shows the home page of the in-app web browser: a title bar with tab count, download, bookmark,
 * history and other actions, a search box with a search engine picker popup, a horizontal list of
 * online recommendations and a vertical list of IPTV playlists. The bound presenter is asked in
 * onViewCreated to load items, playlists and tabs, and the view methods here rebuild the adapters'
 * lists and dispatch DiffUtil updates. Download counts are read on a low-priority pool, and the
 * title bar is rebuilt after download and license events received over EventBus between
 * onViewCreated and onDestroyView. Navigation actions go to the parent fragment when it implements
 * WebBrowserHost.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;
import app.ui.sheet.BaseDialogFragment;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.dialog.SearchEngineClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.EventTracker;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.download.list.ActionClickListener3;
import app.download.list.ActionClickListener2;
import app.download.list.DialogActionClickListener;
import app.download.list.FragmentActionClickListener;
import app.download.list.IptvPlaylistAdapter;
import app.download.list.RecommendationAdapter;
import app.norlalio.FullScreenClickListener;
import app.norlalio.PlayClickListener;
import app.norlalio.PlaylistClickListener;
import app.norlalio.PromoClickListener;
import app.norlalio.PlayerActionClickListener;
import app.license.LicenseManager;
import com.welvelix.license.business.model.LicenseChangedEvent;
import app.media.HistoryEntry;
import app.media.MediaFileInfo;
import app.media.helper.AnalyticsTracker;
import app.media.helper.RecommendationRepository;
import app.ui.clicks.LicenseDebugTabListener;
import app.ui.listeners.NewTabClickListener;
import app.ui.listeners.ConfirmRecommendationClickListener;
import app.ui.listeners.DownloadManagerCallback;
import app.ui.listeners.DownloadTaskTitleBarListener;
import app.ui.listeners.FeedbackActionListener;
import app.web.WebConfig;
import app.mvp.BasePresenterFragment;
import contract.WebBrowserHomeCallback;
import app.view.callback.WebBrowserHomeView;
import iptv.model.Playlist;
import app.presenter.PresenterBinding;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.music.ui.MusicAnalytics;
import app.util2.DensityUtils;

@PresenterBinding(WebBrowserHomePresenter.class)
public class WebBrowserHomeFragment extends BasePresenterFragment<WebBrowserHomeCallback> implements WebBrowserHomeView {
    /** Parent fragment that leaves its edit mode when the home page's title-bar menu asks. */
    public interface NavigationHost {
        void exitEditMode();
    }

    /** Parent fragment that opens the URL editor when the home page's search box is tapped. */
    public interface OnIptvPlaylistRequest {
        void requestIptvPlaylist();
    }

    /** Parent fragment that hides its overlay and refreshes its tabs after a title-bar action. */
    public interface BrowserHost {
        void hideOverlay();

        void refreshTabs();
    }

    /**
     * Holds the search engine rows; it is built in onViewCreated and is dismissed and dropped in
     * onDestroyView, so no popup survives the view it belongs to.
     */
    public PopupWindow searchEnginPopupWindow;
    /**
     * Dismissed and cleared together with the search engine popup in onDestroyView.
     */
    public PopupWindow menuPopupWindow;
    /**
     * Static, so it is shared by every instance and outlives view recreation: once playlists have
     * been delivered, onViewCreated shows cachedIptvPlaylists at once instead of showing the empty
     * state until the next load completes.
     */
    public static boolean iptvListLoaded = false;
    /**
     * Static copy of the last list passed to onIptvPlaylistsLoaded; it is read only while
     * iptvListLoaded is true.
     */
    public static ArrayList<Playlist> cachedIptvPlaylists = new ArrayList<>();
    /**
     * Read from the "url_id" argument and 0 when the argument is absent. Only when it is above
     * zero do the back and forward buttons take their enabled state from the parent
     * WebBrowserHost; otherwise they keep the state from their layout.
     */
    public long urlId;
    /**
     * False until the first onResume has run, so that first resume skips reloading the playlists
     * that onViewCreated has just asked for.
     */
    public boolean hasResumed;
    /**
     * True while the search engine list is folded; the search engine button opens it only then.
     */
    public boolean enabled = true;
    /**
     * Read from the "previous_url" argument; null when the fragment has no arguments or the key is
     * missing.
     */
    public String previousUrl;
    /**
     * Chooses the download button icon in refreshTitleBar: any value above zero gives the animated
     * icon.
     */
    public int downloadingCount;
    /**
     * Shown as the download button's highlight text when above zero, capped at "99+".
     */
    public int downloadBadgeCount;
    public RecommendationAdapter recommendationAdapter;
    public IptvPlaylistAdapter iptvPlaylistAdapter;
    /**
     * Started by openOnlineIptvPlaylist; the activity's result is delivered to
     * IptvPlaylistResultCallback.
     */
    public ActivityResultLauncher<Intent> iptvPlaylistLauncher;
    /**
     * Replaced by a fresh inflate on every refreshTitleBar, so updateTabCount always writes into
     * the view the bar currently shows; null before the first rebuild.
     */
    public View tabCountView;
    /**
     * Assigned only in refreshTitleBar from the popup menu header, together with forwardImageView;
     * both are null until the first rebuild.
     */
    public ImageView backImageView;
    public ImageView forwardImageView;
    public RelativeLayout searchViewLayout;
    public ImageView searchEnginIconView;
    public ImageView foldImageView;
    /**
     * Part of the popup's content, not of the fragment's view, so it and the check marks below are
     * found on the separately inflated popup layout.
     */
    public LinearLayout searchEnginListLayout;
    public ImageView duckCheckedImageView;
    public ImageView googleCheckedImageView;
    public ImageView bingCheckedImageView;
    public ImageView yahooCheckedImageView;
    public ImageView baiduCheckedImageView;
    public ImageView yandexCheckedImageView;
    public RecyclerView iptvPlaylistRecyclerView;
    public ViewGroup addIptvPlaylistHeader;
    public View iptvEmptyStateView;
    public boolean firstShow = true;
    /**
     * A single instance serves both the engine icon and the fold arrow, so either view toggles the
     * picker the same way.
     */
    public final SearchEngineClickListener searchEnginClickListener = new SearchEngineClickListener(this, 2);
    /**
     * A single instance serves all six engine rows of the popup.
     */
    public final PlayerActionClickListener searchEnginItemClickListener = new PlayerActionClickListener(this, 2);

    public static final Logger2 logger = Logger2.create(WebBrowserHomeFragment.class);

    public interface WebBrowserHost {
        void openNewTab();

        void runJs(String js);

        boolean canGoForward();

        void openBookmarks();

        void openHistory();

        void openDownloadManager();

        void playMediaFile(MediaFileInfo mediaFileInfo);

        boolean canGoBack();

        boolean goBack();

        void goForward();

        void exitBrowser();

        void refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Arguments are optional; without them urlId stays 0 and previousUrl stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.urlId = arguments.getLong("url_id");
            this.previousUrl = arguments.getString("previous_url");
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_web_browser_home, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a popup that is still showing from staying on screen after its
        // anchor view is gone.
        if (menuPopupWindow != null) {
            menuPopupWindow.dismiss();
            menuPopupWindow = null;
        }
        if (searchEnginPopupWindow != null) {
            searchEnginPopupWindow.dismiss();
            searchEnginPopupWindow = null;
        }
        // Dropping the adapter's activity and listener references means an adapter that is still
        // held somewhere no longer points at the activity or at this fragment's callbacks.
        RecommendationAdapter adapter = recommendationAdapter;
        if (adapter != null) {
            adapter.activity = null;
            adapter.listener = null;
            recommendationAdapter = null;
        }
        IptvPlaylistAdapter playlistAdapter = iptvPlaylistAdapter;
        if (playlistAdapter != null) {
            playlistAdapter.listener = null;
            iptvPlaylistAdapter = null;
        }
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so each view lifetime registers once and
        // unregisters once; EventBus throws when a subscriber that is already registered registers
        // again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Registered during onViewCreated, which runs before the fragment is started, as
        // registerForActivityResult requires.
        this.iptvPlaylistLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new IptvPlaylistResultCallback(this));
        view.findViewById(R.id.tv_search).setOnClickListener(new PromoClickListener(this, 3));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_online_recommendations);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        this.recommendationAdapter = new RecommendationAdapter(requireContext());
        this.recommendationAdapter.activity = requireActivity();
        // The adapter reports clicks through recommendationCallback, which reaches this fragment.
        this.recommendationAdapter.listener = this.recommendationCallback;
        recyclerView.setAdapter(this.recommendationAdapter);
        view.findViewById(R.id.ll_browser_guide).setOnClickListener(new PlayClickListener(this, 2));
        this.iptvEmptyStateView = view.findViewById(R.id.ll_iptv_empty_state);
        this.iptvPlaylistRecyclerView = (RecyclerView) view.findViewById(R.id.rv_iptv_playlists);
        this.iptvPlaylistRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off the playlist list scrolls together with the enclosing page
        // rather than on its own.
        this.iptvPlaylistRecyclerView.setNestedScrollingEnabled(false);
        this.iptvPlaylistAdapter = new IptvPlaylistAdapter();
        this.iptvPlaylistAdapter.listener = this.iptvPlaylistCallback;
        this.iptvPlaylistRecyclerView.setAdapter(this.iptvPlaylistAdapter);
        // Shows the cached playlists straight away; the presenter's reload below replaces them
        // once onIptvPlaylistsLoaded runs.
        if (iptvListLoaded) {
            updateIptvPlaylists(cachedIptvPlaylists);
        }
        view.findViewById(R.id.btn_add_iptv_playlist).setOnClickListener(new FullScreenClickListener(this, 2));
        this.addIptvPlaylistHeader = (ViewGroup) view.findViewById(R.id.ll_add_iptv_playlist_header);
        this.addIptvPlaylistHeader.setOnClickListener(new PlaylistClickListener(this, 2));
        view.findViewById(R.id.tv_how_to_add_playlist).setOnClickListener(new OpenHelpClickListener(this));
        this.searchViewLayout = (RelativeLayout) view.findViewById(R.id.rl_search_view);
        // The popup's content is inflated without a parent, apart from the fragment's view
        // hierarchy.
        View inflate = View.inflate(requireContext(), R.layout.view_search_engin_list_popup_window, null);
        this.searchEnginListLayout = (LinearLayout) inflate.findViewById(R.id.ll_search_engin_list);
        this.searchEnginListLayout.setOnTouchListener(new ConsumeTouchListener());
        // -2 is WRAP_CONTENT for both width and height; passing true makes the popup focusable, so
        // it takes focus while it is shown.
        this.searchEnginPopupWindow = new PopupWindow(inflate, -2, -2, true);
        this.searchEnginPopupWindow.setTouchable(true);
        this.searchEnginPopupWindow.setOutsideTouchable(true);
        // SearchEngineDismissListener runs on every close of the popup, whether it closes after a
        // row tap or an outside touch.
        this.searchEnginPopupWindow.setOnDismissListener(new SearchEngineDismissListener(this));
        this.searchEnginIconView = (ImageView) view.findViewById(R.id.img_search_engin);
        this.searchEnginIconView.setOnClickListener(this.searchEnginClickListener);
        this.foldImageView = (ImageView) view.findViewById(R.id.img_fold);
        this.foldImageView.setOnClickListener(this.searchEnginClickListener);
        this.duckCheckedImageView = (ImageView) inflate.findViewById(R.id.img_duck_search_engin_checked);
        this.googleCheckedImageView = (ImageView) inflate.findViewById(R.id.img_google_search_engin_checked);
        this.bingCheckedImageView = (ImageView) inflate.findViewById(R.id.img_bing_search_engin_checked);
        this.yahooCheckedImageView = (ImageView) inflate.findViewById(R.id.img_yahoo_search_engin_checked);
        this.baiduCheckedImageView = (ImageView) inflate.findViewById(R.id.img_baidu_search_engin_checked);
        this.yandexCheckedImageView = (ImageView) inflate.findViewById(R.id.img_yandex_search_engin_checked);
        inflate.findViewById(R.id.rl_duck).setOnClickListener(this.searchEnginItemClickListener);
        inflate.findViewById(R.id.rl_google).setOnClickListener(this.searchEnginItemClickListener);
        inflate.findViewById(R.id.rl_bing).setOnClickListener(this.searchEnginItemClickListener);
        inflate.findViewById(R.id.rl_yahoo).setOnClickListener(this.searchEnginItemClickListener);
        inflate.findViewById(R.id.rl_baidu).setOnClickListener(this.searchEnginItemClickListener);
        inflate.findViewById(R.id.rl_yandex).setOnClickListener(this.searchEnginItemClickListener);
        // Must come after searchEnginIconView is assigned above, because it sets that view's
        // image.
        updateSearchEngineIcon();
        // refreshData builds the title bar, which assigns backImageView and forwardImageView used
        // at the end of this method.
        refreshData();
        this.presenterHolder.getPresenter().loadItems();
        this.presenterHolder.getPresenter().loadIptvPlaylists();
        this.presenterHolder.getPresenter().loadTabs();
        // Registered only after all views exist, because the event handlers rebuild the title bar
        // and start download recounts.
        EventBus.getDefault().register(this);
        // Example: urlId 5 with a parent whose canGoBack is true and canGoForward false gives the
        // enabled backward icon and the disabled forward icon. A parent that is not a
        // WebBrowserHost leaves both flags false, so both buttons end up disabled.
        if (this.urlId > 0) {
            boolean canGoForward = false;
            boolean canGoBack = false;
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof WebBrowserHost) {
                WebBrowserHost webBrowserHost = (WebBrowserHost) parentFragment;
                canGoForward = webBrowserHost.canGoForward();
                canGoBack = webBrowserHost.canGoBack();
            }
            ImageView imageView = this.backImageView;
            // The null checks cover the case where refreshTitleBar returned before it created the
            // header views.
            if (imageView != null) {
                imageView.setImageResource(canGoBack ? R.drawable.ic_vector_backward_enabled : R.drawable.ic_vector_backward_disabled);
                this.backImageView.setEnabled(canGoBack);
            }
            ImageView imageView2 = this.forwardImageView;
            if (imageView2 != null) {
                imageView2.setImageResource(canGoForward ? R.drawable.ic_vector_forward_enabled : R.drawable.ic_vector_forward_disabled);
                this.forwardImageView.setEnabled(canGoForward);
            }
        }
    }

    /**
     * Rebuilds the title bar, then starts a background recount of download tasks, then resyncs the
     * engine icon with the saved engine choice.
     */
    public final void refreshData() {
        refreshTitleBar();
        Context context = getContext();
        if (context != null) {
            // Skipped when the fragment has no context; the counts then keep their last values.
            ThreadPoolExecutors.LOW_PRIORITY.execute(downloadCountTask(context));
        }
        updateSearchEngineIcon();
        if (this.previousUrl != null) {
            boolean enabled = WebConfig.enabled;
        }
    }

    public final void updateSearchEngineIcon() {
        // Maps the saved engine name to its icon; a name other than the six listed leaves the
        // current icon unchanged.
        String searchEngine = AnalyticsTracker.getSearchEngineName(requireContext());
        switch (searchEngine) {
            case "Yandex":
                this.searchEnginIconView.setImageResource(R.drawable.ic_vector_search_yandex);
                return;
            case "Bing":
                this.searchEnginIconView.setImageResource(R.drawable.ic_search_engin_bing);
                return;
            case "Baidu":
                this.searchEnginIconView.setImageResource(R.drawable.ic_search_engin_baidu);
                return;
            case "Yahoo":
                this.searchEnginIconView.setImageResource(R.drawable.ic_search_engin_yahoo);
                return;
            case "DuckDuckGo":
                this.searchEnginIconView.setImageResource(R.drawable.ic_search_engin_duck);
                return;
            case "Google":
                this.searchEnginIconView.setImageResource(R.drawable.ic_search_engin_google);
                return;
            default:
                return;
        }
    }

    @Override
    public final void showHistory(List<HistoryEntry> list) {
        // The adapter is null once the view has been destroyed, so results that arrive later are
        // ignored.
        RecommendationAdapter recommendationAdapter = this.recommendationAdapter;
        if (recommendationAdapter == null) {
            return;
        }
        ArrayList items = recommendationAdapter.items;
        // The old contents are copied before clearing because DiffUtil compares the previous list
        // with the new one; comparing the refilled list with itself would report no change at all.
        ArrayList oldItems = new ArrayList<>(items);
        items.clear();
        // A null or empty list leaves only the trailing add entry, so the add button shows in
        // every case.
        if (list != null) {
            items.addAll(list);
        }
        // Trailing entry shown as the "add" button
        HistoryEntry addEntry = new HistoryEntry();
        // The add entry receives the same id on every rebuild, so successive rebuilds carry it as
        // an identical entry.
        addEntry.id = Long.MIN_VALUE;
        addEntry.isAddItem = true;
        addEntry.title = recommendationAdapter.appContext.getString(R.string.add);
        items.add(addEntry);
        DiffUtil.calculateDiff(new RecommendationAdapter.RecommendationDiffCallback(oldItems, items)).dispatchUpdatesTo(recommendationAdapter);
    }

    public final void updateIptvPlaylists(List<Playlist> list) {
        // A null list and an empty list are treated the same: no playlists.
        boolean hasPlaylists = (list == null || list.isEmpty()) ? false : true;
        View view = this.iptvEmptyStateView;
        if (view != null) {
            // The empty view and the list are always shown opposite each other, and the header
            // follows the list.
            view.setVisibility(hasPlaylists ? View.GONE : View.VISIBLE);
        }
        RecyclerView recyclerView = this.iptvPlaylistRecyclerView;
        if (recyclerView != null) {
            recyclerView.setVisibility(hasPlaylists ? View.VISIBLE : View.GONE);
        }
        IptvPlaylistAdapter playlistAdapter = this.iptvPlaylistAdapter;
        if (playlistAdapter != null) {
            ArrayList items = playlistAdapter.playlists;
            // Same copy-before-clear step as in showHistory, so DiffUtil gets the previous
            // contents.
            ArrayList oldItems = new ArrayList<>(items);
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            DiffUtil.calculateDiff(new IptvPlaylistAdapter.PlaylistDiffCallback(oldItems, items)).dispatchUpdatesTo(playlistAdapter);
        }
        ViewGroup viewGroup = this.addIptvPlaylistHeader;
        if (viewGroup != null) {
            viewGroup.setVisibility(hasPlaylists ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void updateTabCount(int i) {
        // Before the first title bar build there is no tab count view, so nothing is written.
        // Counts of 100 or more show "···"; for example 7 shows "7" and 120 shows "···". The
        // default locale decides how the digits are written.
        View view = this.tabCountView;
        if (view != null) {
            ((TextView) view.findViewById(R.id.tv_tab_count)).setText(i >= 100 ? "···" : String.format(Locale.getDefault(), "%d", Integer.valueOf(i)));
        }
    }

    @Override
    public final void showSaveResult(RecommendationRepository.SaveResult addResult) {
        // A null result opens the add dialog, INVALID shows a toast, and any other value does
        // nothing here.
        if (addResult == null) {
            new AddOnlineRecommendationDialogFragment().showSafely(this, "AddOnlineRecommendationDialogFragment");
        } else if (addResult == RecommendationRepository.SaveResult.INVALID) {
            Toast.makeText(requireContext(), R.string.online_recommendation_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onIptvPlaylistsLoaded(ArrayList<Playlist> arrayList) {
        // Both static fields are set before the view is updated, so a later view recreation shows
        // the same list; the copy keeps the cache apart from later changes to the list that was
        // passed in.
        iptvListLoaded = true;
        cachedIptvPlaylists = new ArrayList<>(arrayList);
        updateIptvPlaylists(arrayList);
    }

    @Override
    public final void showRecommendationListFull() {
        Toast.makeText(requireContext(), R.string.online_recommendation_list_full, Toast.LENGTH_SHORT).show();
    }

    /**
     * Created with the fragment and handed to the adapters in onViewCreated; iptvPlaylistCallback
     * below is used the same way.
     */
    public final RecommendationListener recommendationCallback = new RecommendationListener();
    public final IptvListener iptvPlaylistCallback = new IptvListener();

    public final void openOnlineIptvPlaylist(@NonNull String source) {
        // Logs iptv_entry_click with the caller's source, for example "playlist_item" when
        // IptvListener calls.
        MusicAnalytics.logEvent("source", source, EventTracker.getInstance(), "iptv_entry_click");
        ActivityResultLauncher<Intent> launcher = this.iptvPlaylistLauncher;
        Context requireContext = requireContext();
        Logger2 logger2 = OnlineIptvPlaylistActivity.logger;
        // Needs iptvPlaylistLauncher, which exists only after onViewCreated has run.
        launcher.launch(new Intent(requireContext, OnlineIptvPlaylistActivity.class), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskUpdated(DownloadTaskController.DownloadTaskUpdateEvent event) {
        // Progress ticks are ignored so that a percentage change does not start a new recount;
        // every other update type recounts. Without a context the fragment is detached and the
        // recount is skipped.
        if (event.updateType == DownloadTaskController.DownloadTaskUpdateType.ProgressChange || getContext() == null) {
            return;
        }
        ThreadPoolExecutors.LOW_PRIORITY.execute(downloadCountTask(getContext()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent licenseStatusChangedEvent) {
        // The license decides whether the pro and feedback buttons appear, so the whole title bar
        // is rebuilt.
        logger.debug("onLicenseStatusChangedEvent");
        refreshTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, such as the return from the playlist screen, reload the playlists; a null
        // adapter means the view is gone and nothing is loaded.
        if (this.hasResumed && this.iptvPlaylistAdapter != null) {
            this.presenterHolder.getPresenter().loadIptvPlaylists();
        }
        this.hasResumed = true;
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Counts are refreshed on every resume, the first one included.
        ThreadPoolExecutors.LOW_PRIORITY.execute(downloadCountTask(context));
    }

    /**
     * Reads the downloading and unfinished task counts off the main thread; DownloadManagerCallback
     * hands them to the title bar's download button (icon and badge).
     */
    public final Runnable downloadCountTask(Context context) {
        // The callback is built on the calling thread; only the counting inside the runnable runs
        // on the pool.
        DownloadManagerCallback callback = new DownloadManagerCallback(this);
        return () -> {
            // The controller is looked up when the task runs on the pool thread, using the context
            // captured when the task was made.
            DownloadTaskController controller = DownloadTaskController.getInstance(context);
            callback.onCountChanged(controller.getDownloadingTaskCount(), controller.getUnfinishedTaskCount());
        };
    }

    public final void refreshTitleBar() {
        // Without a view there is no title bar to rebuild.
        View view = getView();
        if (view == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            this.presenterHolder.getPresenter().loadTabs();
            return;
        }
        TitleBar titleBar = (TitleBar) view.findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
        RelativeLayout modeView = (RelativeLayout) titleBar.findViewById(R.id.mode_view);
        LinearLayout linearLayout = (LinearLayout) modeView.findViewById(R.id.ll_right_button_container);
        ImageView imageView = (ImageView) modeView.findViewById(R.id.th_btn_title_left_button);
        // -2 is WRAP_CONTENT width and -1 MATCH_PARENT height; the left button gets a 16dp start
        // margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -1);
        layoutParams.setMarginStart(DensityUtils.dpToPx(16.0f));
        imageView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -1);
        layoutParams2.setMarginEnd(DensityUtils.dpToPx(6.0f));
        // 21 is RelativeLayout.ALIGN_PARENT_END, which pins the right button container to the end
        // edge with a 6dp margin.
        layoutParams2.addRule(21);
        linearLayout.setLayoutParams(layoutParams2);
        ArrayList arrayList = new ArrayList();
        // Passed to setRightButtonCount below; it becomes 4 when the pro button is added at the
        // front of the list.
        int visibleButtonCount = 3;
        // Only without the default license does the bar get the upgrade button, which opens
        // AppLicenseUpgradeActivity.
        if (!LicenseManager.getInstance().isDefaultLicensed()) {
            View inflate = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            TitleBar.TitleButtonInfo proButton = new TitleBar.TitleButtonInfo(new TitleBar.NameResHolder(getString(R.string.upgrade_to_pro)), inflate, (clickedView, buttonInfo, buttonIndex) -> startActivity(new Intent(getActivity(), AppLicenseUpgradeActivity.class)));
            proButton.setPosition(TitleBar.TitleButtonPosition.Visible);
            arrayList.add(proButton);
            visibleButtonCount = 4;
        }
        // Inflated anew on each rebuild, replacing the view updateTabCount writes into.
        this.tabCountView = View.inflate(getContext(), R.layout.title_button_view_tab_count, null);
        TitleBar.TitleButtonInfo tabCountButton = new TitleBar.TitleButtonBuilder()
                .view(this.tabCountView)
                .onClick(new TitleBarActionListener(this))
                .create();
        arrayList.add(tabCountButton);
        // The animated icon shows while downloadingCount is above zero, the plain icon otherwise.
        TitleBar.TitleButtonInfo downloadButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(this.downloadingCount > 0 ? R.drawable.ic_vector_download_anim : R.drawable.ic_vector_download_1), new TitleBar.NameResHolder(getString(R.string.download_manager)), new com.unity3d.ads.adplayer.DownloadManagerTitleButtonListener(this));
        downloadButton.setPosition(TitleBar.TitleButtonPosition.InMenu);
        downloadButton.setUseColorFilter(true);
        downloadButton.setColorFilterRes(R.color.text_common_color_first);
        int badgeCount = this.downloadBadgeCount;
        // Example: 5 gives "5", 150 gives "99+", and 0 leaves the button with no highlight text.
        if (badgeCount > 0) {
            downloadButton.setHighlightText(badgeCount > 99 ? "99+" : String.valueOf(badgeCount));
        }
        arrayList.add(downloadButton);
        TitleBar.TitleButtonInfo bookmarkButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_bookmark_list), new TitleBar.NameResHolder(getString(R.string.bookmarks)), (clickedView, buttonInfo, buttonIndex) -> {
            // The parent browser opens the bookmark list (it takes the chosen URL back).
            if (getParentFragment() instanceof WebBrowserHost) {
                ((WebBrowserHost) getParentFragment()).openBookmarks();
            }
        });
        bookmarkButton.setPosition(TitleBar.TitleButtonPosition.InMenu);
        bookmarkButton.setUseColorFilter(true);
        bookmarkButton.setColorFilterRes(R.color.text_common_color_first);
        arrayList.add(bookmarkButton);
        TitleBar.TitleButtonInfo newTabButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_add_new_tab), new TitleBar.NameResHolder(getString(R.string.open_new_tab)), new NewTabClickListener(this));
        newTabButton.setPosition(TitleBar.TitleButtonPosition.InMenu);
        newTabButton.setUseColorFilter(true);
        newTabButton.setColorFilterRes(R.color.text_common_color_first);
        arrayList.add(newTabButton);
        TitleBar.TitleButtonInfo historyButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_history_in_web_browser), new TitleBar.NameResHolder(getString(R.string.history_record)), new LicenseDebugTabListener(this));
        historyButton.setPosition(TitleBar.TitleButtonPosition.InMenu);
        historyButton.setUseColorFilter(true);
        historyButton.setColorFilterRes(R.color.text_common_color_first);
        arrayList.add(historyButton);
        // Feedback, like the upgrade button, is added only without the default license.
        if (!LicenseManager.getInstance().isDefaultLicensed()) {
            TitleBar.TitleButtonInfo feedbackButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_feedback_for_title), new TitleBar.NameResHolder(getString(R.string.feedback)), new FeedbackActionListener(this));
            feedbackButton.setPosition(TitleBar.TitleButtonPosition.InMenu);
            feedbackButton.setUseColorFilter(true);
        feedbackButton.setColorFilterRes(R.color.text_common_color_first);
            arrayList.add(feedbackButton);
        }
        boolean enabled = WebConfig.enabled;
                // The settings button is added in every case.
                TitleBar.TitleButtonInfo settingsButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_setting_in_web_browser), new TitleBar.NameResHolder(getString(com.ironsource.adqualitysdk.sdk.R.string.settings)), new SettingsTitleListener(this));
                settingsButton.setPosition(TitleBar.TitleButtonPosition.InMenu);
                settingsButton.setUseColorFilter(true);
        settingsButton.setColorFilterRes(R.color.text_common_color_first);
                arrayList.add(settingsButton);
        TitleBar.TitleButtonInfo exitButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_exit_in_menu), new TitleBar.NameResHolder(getString(R.string.exit)), new DownloadTaskTitleBarListener(this));
        exitButton.setPosition(TitleBar.TitleButtonPosition.InMenu);
        exitButton.setUseColorFilter(true);
        exitButton.setColorFilterRes(R.color.text_common_color_first);
        arrayList.add(exitButton);
        // Header of the popup menu, holding the back, forward, refresh and bookmark icons; refresh
        // and bookmark always get their disabled drawables here.
        View inflate2 = View.inflate(getContext(), R.layout.view_titlebar_popup_menu_header, null);
        inflate2.setBackground(getContext().getDrawable(R.drawable.shape_bg_title_popup_menu_header));
        ((ImageView) inflate2.findViewById(R.id.img_refresh)).setImageDrawable(getContext().getDrawable(R.drawable.ic_vector_refresh_in_web_browser_disabled));
        // The back and forward views are recreated on each rebuild, so their enabled state is set
        // again below, as onViewCreated does.
        this.backImageView = (ImageView) inflate2.findViewById(R.id.img_back);
        // The listeners receive the title bar along with the fragment.
        this.backImageView.setOnClickListener(new DialogActionClickListener(1, this, titleBar));
        this.forwardImageView = (ImageView) inflate2.findViewById(R.id.img_forward);
        this.forwardImageView.setOnClickListener(new FragmentActionClickListener(1, this, titleBar));
        // Same enabling rule as in onViewCreated; with urlId 0 both views keep their layout state.
        if (this.urlId > 0) {
            Fragment hostFragment = getParentFragment();
            boolean canGoBack = hostFragment instanceof WebBrowserHost && ((WebBrowserHost) hostFragment).canGoBack();
            boolean canGoForward = hostFragment instanceof WebBrowserHost && ((WebBrowserHost) hostFragment).canGoForward();
            this.backImageView.setImageResource(canGoBack ? R.drawable.ic_vector_backward_enabled : R.drawable.ic_vector_backward_disabled);
            this.backImageView.setEnabled(canGoBack);
            this.forwardImageView.setImageResource(canGoForward ? R.drawable.ic_vector_forward_enabled : R.drawable.ic_vector_forward_disabled);
            this.forwardImageView.setEnabled(canGoForward);
        }
        ((ImageView) inflate2.findViewById(R.id.img_bookmark)).setImageResource(R.drawable.ic_vector_no_star_disable);
        // The bar is rebuilt from scratch: earlier buttons and texts are cleared first.
        TitleBar.Configure configure2 = titleBar.getConfigure().reset();
        configure2.setPopupMenuHeaderView(inflate2);
        // The background color is set on the bar directly; every setting gathered on configure2
        // takes effect with the apply() call below.
        titleBar.setTitleBackgroundColor(context.getColor(R.color.th_title_bar_title_bg));
        configure2.setTitleTextColor(requireContext().getColor(R.color.text_common_color_first));
        configure2.setTitleText(TitleBar.TitleMode.View, R.string.online);
        configure2.setTitleButtonColor(requireContext().getColor(R.color.text_common_color_first));
        configure2.setTitleTypeface(TitleBar.TitleMode.View, Typeface.DEFAULT_BOLD);
        configure2.setViewModeTitleTextSize(20);
        configure2.setPopupMenuBackgroundDrawable(requireContext().getDrawable(R.drawable.shape_bg_titlebar_popup_menu_browser_home));
        configure2.setViewButtons(arrayList);
        // Uses the count worked out above: 3, or 4 with the upgrade button.
        configure2.setRightButtonCount(TitleBar.TitleMode.View, visibleButtonCount);
        configure2.setPopupMenuItemSplitterColor(requireContext().getColor(R.color.title_bar_popup_menu_splitter_color));
        // Menu items are split by 1dp lines in the splitter color set just above.
        configure2.setPopupMenuItemSplitterHeightInDp(1);
        configure2.apply();
        // Asks for tabs again after every rebuild, since the tab count view in the bar was just
        // replaced by a fresh inflate.
        this.presenterHolder.getPresenter().loadTabs();
    }

    /** Receives actions from the online recommendation list; its click listeners reach the fragment through it. */
    public class RecommendationListener {
        /**
         * Lets the click listeners that get this object reach the outer fragment.
         */
        public final WebBrowserHomeFragment fragment = WebBrowserHomeFragment.this;

        public void onAddClick() {
            // Opens the add dialog without arguments, so its form starts empty and
            // recommendationId stays 0.
            new AddOnlineRecommendationDialogFragment().showSafely(WebBrowserHomeFragment.this, "AddOnlineRecommendationDialogFragment");
        }
    }

    /** Receives actions from the IPTV playlist list; its click listeners reach the fragment through it. */
    public class IptvListener {
        public final WebBrowserHomeFragment fragment = WebBrowserHomeFragment.this;

        public void onPlaylistClick(Playlist playlist) {
            // Opens the online IPTV playlist screen, tagging the analytics event with source
            // "playlist_item".
            openOnlineIptvPlaylist("playlist_item");
        }
    }

    /**
     * Dialog where a name and URL for an online recommendation are entered; when arguments are
     * given it is prefilled with an existing recommendation's values.
     */
    public static class AddOnlineRecommendationDialogFragment extends BaseDialogFragment {
        /**
         * Read from "recommendation_id"; 0 when there are no arguments.
         */
        public long recommendationId;
        public EditText nameInput;
        public EditText urlInput;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle bundle) {
            Dialog onCreateDialog = super.onCreateDialog(bundle);
            // DialogShowListener runs once the dialog is on screen.
            onCreateDialog.setOnShowListener(new DialogShowListener(this));
            if (onCreateDialog.getWindow() != null) {
                // The keyboard resizes the dialog instead of covering the inputs.
                onCreateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            return onCreateDialog;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
            return layoutInflater.inflate(R.layout.fragment_dialog_add_online_recommendation, viewGroup, false);
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                // -1 is MATCH_PARENT, making the dialog full width, and 80 is Gravity.BOTTOM,
                // placing it at the bottom edge.
                attributes.width = -1;
                attributes.gravity = 80;
                dialog.getWindow().setAttributes(attributes);
                // The soft input mode is set again here together with the new layout attributes.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
            super.onViewCreated(view, bundle);
            this.nameInput = (EditText) view.findViewById(R.id.et_name);
            this.urlInput = (EditText) view.findViewById(R.id.et_url);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_clear_name);
            ImageView imageView2 = (ImageView) view.findViewById(R.id.img_clear_url);
            Button button = (Button) view.findViewById(R.id.btn_cancel);
            Button button2 = (Button) view.findViewById(R.id.btn_confirm);
            Bundle arguments = getArguments();
            // Without arguments both inputs stay empty and recommendationId stays 0.
            if (arguments != null) {
                this.recommendationId = arguments.getLong("recommendation_id");
                String string = arguments.getString("recommendation_name");
                String string2 = arguments.getString("recommendation_url");
                this.nameInput.setText(string);
                this.urlInput.setText(string2);
                // Puts the cursor after a prefilled name; for example "News" places the selection
                // at 4.
                if (!TextUtils.isEmpty(string)) {
                    this.nameInput.setSelection(string.length());
                }
            }
            // The two clear icons, cancel and confirm each get their own listener bound to this
            // dialog.
            imageView.setOnClickListener(new ViewClickListener(this,0));
            imageView2.setOnClickListener(new ActionClickListener2(this,1));
            button.setOnClickListener(new ActionClickListener3(this,1));
            button2.setOnClickListener(new ConfirmRecommendationClickListener(this));
        }
    }
}
