/*
 * Lets the user type a URL or a search query, turns it into a final URL, and returns that URL to
 * the calling activity as a result before closing. onCreate wires the edit field, clear buttons,
 * history list and a search-engine popup. The bound presenter gets the field's text once at the
 * end of onCreate and again after every edit. The WebBrowserView methods further down fill the
 * clipboard row, swap in history cursors and drive the clear-history progress dialog. search()
 * classifies the text, logs it, builds the URL from the stored engine preference and finishes with
 * RESULT_OK. Finishing can pass through an interstitial ad first, and onDestroy closes the history
 * cursor the adapter holds.
 */
package com.selsarel.main.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selsarel.main.ui.presenter.WebBrowserEditUrlPresenter;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.ProgressState;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.thcommon_newsui.ui.activity.ActionClickListener2;
import com.welvelix.thcommon_newsui.ui.activity.SearchEngineClickListener;
import com.welvelix.thcommon_newsui.ui.activity.SearchShortcutClickListener;

import app.download.list.EditUrlListAdapter;
import com.velvotra.director.InterstitialAdController;
import analytics.EventTracker;
import app.defaults.AppHelper;
import newsdialog.MoreMenuClickListener;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.view.callback.WebBrowserPresenter2;
import contract.WebBrowserView;
import app.database.BrowserHistoryCursor;
import app.ui.listeners.ClearAllUrlClickListener;
import app.ui.listeners.EditUrlCancelListener;
import app.ui.listeners.NoOpTouchListener;
import app.ui.listeners.PopupDismissListener;
import app.logging.Logger2;
import app.media.PathInfo;
import app.presenter.PresenterBinding;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.prefs.SharedPreferencesHelper;
import app.media.helper.AnalyticsTracker;
import app.music.ui.MusicAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The annotation names the presenter class; presenterHolder.getPresenter() is called from onCreate
 * and from the text watcher, so the presenter is needed from onCreate on.
 */
@PresenterBinding(WebBrowserEditUrlPresenter.class)
public class WebBrowserEditUrlActivity extends VDBaseActivity<WebBrowserPresenter2> implements WebBrowserView {

    public static final Logger2 LOG = new Logger2("WebBrowserEditUrlActivity");
    /**
     * Its image is set by updateSearchEngineIcon from the stored engine name.
     */
    public ImageView searchEngineIcon;
    /**
     * Engine row container inside the popup; it gets a NoOpTouchListener in onCreate.
     */
    public LinearLayout searchEngineList;
    /**
     * Check marks for the engine rows, looked up on the inflated popup view rather than the
     * activity layout.
     */
    public ImageView duckChecked;
    public ImageView googleChecked;
    public ImageView bingChecked;
    public ImageView yahooChecked;
    public ImageView baiduChecked;
    public ImageView yandexChecked;
    /**
     * Each edit reaches the presenter through urlTextWatcher; submitting it calls search.
     */
    public EditText urlEditText;
    public ImageButton clearButton;
    public ThinkRecyclerView historyRecyclerView;
    /**
     * Holds the current-page row, the clipboard row and the history cursor; showHistory swaps that
     * cursor and onDestroy closes it.
     */
    public EditUrlListAdapter historyAdapter;
    /**
     * Visible only while the field is empty, and after showHistory only when the cursor also has
     * rows.
     */
    public View clearHistoryView;
    /**
     * The disclaimer and noHistoryView are toggled against each other in showHistory, depending on
     * a remote-config flag and whether the field is empty.
     */
    public View disclaimerView;
    public View noHistoryView;
    public RelativeLayout searchLayout;
    /**
     * Built as focusable and outside-touchable, with a PopupDismissListener for its dismissal.
     */
    public PopupWindow searchEnginePopup;
    public boolean isInitialized = true;

    /**
     * This one instance is attached to every engine row wired in onCreate.
     */
    public final MoreMenuClickListener engineSelectListener = new MoreMenuClickListener(this, 1);
    public final SearchEngineClickListener engineIconClickListener = new SearchEngineClickListener(this, 2);

    // Submits the typed text on the IME "done" action or the Enter key.
    public final TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
        boolean handled = false;
        // event can be null for soft-keyboard actions, so it is checked before its key code is
        // read.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            MusicAnalytics.logEvent("source", "search_bar", EventTracker.getInstance(), "visit_web_page");
            search(WebBrowserEditUrlActivity.this, urlEditText.getText().toString());
            // Returning true consumes the action, so the field does not also handle it.
            handled = true;
        }
        return handled;
    };

    public final TextWatcher urlTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String currentUrl = urlEditText.getText().toString();
            // The clear-text and clear-history buttons are mutually exclusive, e.g. typing "a"
            // shows the clear-text button and hides clear-history.
            if ("".equals(currentUrl)) {
                clearButton.setVisibility(View.GONE);
                clearHistoryView.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
                clearHistoryView.setVisibility(View.GONE);
            }
            // The presenter is told the text after every edit, including when the field becomes
            // empty.
            presenterHolder.getPresenter().setCurrentUrl(currentUrl);
        }
    };

    /**
     * Kept as a field so the same instance is handed to the adapter in onCreate.
     */
    public final EditUrlCallback historyItemClickListener = new EditUrlCallback(this);

    /**
     * The list's rows (current page, clipboard URL, history) open their URL through this.
     */
    public static class EditUrlCallback implements EditUrlListAdapter.EditUrlListener {
        public final WebBrowserEditUrlActivity activity;

        public EditUrlCallback(WebBrowserEditUrlActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHistoryItemClick(String item) {
            // Tagged recent_search, which separates list taps from the search bar's search_bar
            // source.
            MusicAnalytics.logEvent("source", "recent_search", EventTracker.getInstance(), "visit_web_page");

            search(activity, item);
        }
    }


    /**
     * Resolves raw text into a URL, returns it to the caller as the "url" extra with RESULT_OK,
     * then finishes. Null or empty input only logs an error and leaves the screen open.
     */
    public static void search(WebBrowserEditUrlActivity activity, String s) {
        if (TextUtils.isEmpty(s)) {
            LOG.error("Raw url is empty", null);
            return;
        }
        // Trimming happens after the empty check, so whitespace-only input passes that check and
        // then takes the search path as an empty query, e.g. "   " becomes the engine prefix with
        // nothing after it.
        String url = s.trim();
        // Text with a scheme, an asset path or a dotted host without scheme is treated as a URL.
        boolean isUrl = Pattern.compile("^.+://[^/]+.*$").matcher(url).matches()
                || url.toLowerCase(Locale.getDefault()).startsWith("file:///android_asset/")
                || (!url.contains("://") && url.contains("."));
        EventTracker tracker = EventTracker.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        // The same three tests choose the branch below, e.g. "example.com" is logged as url and
        // "cats" as search.
        params.put("input_type", isUrl ? "url" : "search");
        SharedPreferencesHelper prefs = AnalyticsTracker.PREFS;
        // The engine defaults to "Google" when none is stored; the same key is read again below
        // when building a query.
        params.put("search_engine", String.valueOf(prefs.getString(activity, "whichSearchEnginUsed", "Google")));
        tracker.trackEvent("browser_search_submit", params);

        // Text that already has a scheme, or is an asset path, is returned unchanged.
        if (!Pattern.compile("^.+://[^/]+.*$").matcher(url).matches()
                && !url.toLowerCase(Locale.getDefault()).startsWith("file:///android_asset/")) {
            if (!url.contains("://") && url.contains(".")) {
                url = "https://" + url;
            } else {
                String engine = prefs.getString(activity, "whichSearchEnginUsed", "Google");
                String searchPrefix;
                // The stored name must match a case exactly to get that engine's query prefix.
                switch (engine) {
                    case "Yandex":
                        searchPrefix = "https://yandex.com/search/?text=";
                        break;
                    case "Bing":
                        searchPrefix = "https://bing.com/search?q=";
                        break;
                    case "Baidu":
                        searchPrefix = "https://www.baidu.com/s?wd=";
                        break;
                    case "Yahoo":
                        searchPrefix = "https://search.yahoo.com/search;?p=";
                        break;
                    case "DuckDuckGo":
                        searchPrefix = "https://duckduckgo.com/?q=";
                        break;
                    case "Google":
                        searchPrefix = "https://www.google.com/search?q=";
                        break;
                    default:
                        searchPrefix = null;
                        break;
                }
                try {
                    url = searchPrefix + URLEncoder.encode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    url = null;
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra("url", url);
        activity.setResult(Activity.RESULT_OK, intent);
        // This goes through the overridden finish(), so an interstitial may be requested before
        // the screen closes.
        activity.finish();
    }

    /**
     * A name that matches no case leaves the current image unchanged.
     */
    public final void updateSearchEngineIcon() {
        LOG.debug("applySearchEngine");
        String engine = AnalyticsTracker.getSearchEngine(this);
        switch (engine) {
            case "DuckDuckGo":
                searchEngineIcon.setImageResource(R.drawable.ic_search_engin_duck);
                break;
            case "Google":
                searchEngineIcon.setImageResource(R.drawable.ic_search_engin_google);
                break;
            case "Bing":
                searchEngineIcon.setImageResource(R.drawable.ic_search_engin_bing);
                break;
            case "Yahoo":
                searchEngineIcon.setImageResource(R.drawable.ic_search_engin_yahoo);
                break;
            case "Baidu":
                searchEngineIcon.setImageResource(R.drawable.ic_search_engin_baidu);
                break;
            case "Yandex":
                searchEngineIcon.setImageResource(R.drawable.ic_vector_search_yandex);
                break;

        }
    }

    /**
     * Closes without a transition animation; it returns early if the activity is already
     * finishing, so repeated calls finish it only once.
     */
    public static void finishActivityNoAnim(WebBrowserEditUrlActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        activity.superFinish();
        // Called right after finishing so that no exit animation plays (0, 0).
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already started finishing, no views are set up and the view fields
        // stay null, which is why onDestroy and showHistory check historyAdapter for null.
        if (isFinishing()) {
            return;
        }
        // FLAG_SECURE blocks screenshots and screen recording unless the allow_screenshot
        // preference is true, which is its default.
        if (!AnalyticsTracker.PREFS.getBoolean(this, "allow_screenshot", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_webbrowser_edit_url);
        View backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new EditUrlCancelListener(this));

        urlEditText = findViewById(R.id.et_url);
        urlEditText.setOnEditorActionListener(onEditorActionListener);
        urlEditText.addTextChangedListener(urlTextWatcher);

        clearButton = findViewById(R.id.ib_clear);
        clearButton.setOnClickListener(new ActionClickListener2(this, 3));

        historyRecyclerView = findViewById(R.id.rv_history);
        historyRecyclerView.setHasFixedSize(true);
        // showHistory calls updateEmptyView after each swap, so this view tracks the loaded
        // history.
        historyRecyclerView.setEmptyView(findViewById(R.id.empty_view));
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // is_from_home only picks the analytics source label.
        boolean isFromHome = intent.getBooleanExtra("is_from_home", false);
        EventTracker tracker = EventTracker.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", isFromHome ? "from_home" : "from web browser page");
        tracker.trackEvent("enter_edit_url_page", params);

        // The page currently open in the browser, if any, is offered in the list.
        PathInfo pathInfo;
        // Empty URLs and about:blank are not offered; a missing title becomes an empty name.
        if (url != null && !TextUtils.isEmpty(url) && !url.equals("about:blank")) {
            pathInfo = new PathInfo();
            pathInfo.path = url;
            pathInfo.name = TextUtils.isEmpty(title) ? "" : title;
        } else {
            pathInfo = null;
        }
        historyAdapter = new EditUrlListAdapter(this, historyItemClickListener, pathInfo);
        // Stays marked as loading until showHistory delivers a cursor.
        historyAdapter.loading = true;
        historyRecyclerView.setAdapter(historyAdapter);

        clearHistoryView = findViewById(R.id.iv_clear_history);
        clearHistoryView.setOnClickListener(new SearchShortcutClickListener(this, 1));

        TextView disclaimerText1View = findViewById(R.id.tv_disclaimer_1);
        disclaimerText1View.setText(AppHelper.formatHtmlWithColor(this, R.color.primary_color, getString(R.string.navigation_tips_1)));

        disclaimerView = findViewById(R.id.v_disclaimer);
        // The starting visibility follows the remote-config flag; showHistory recomputes it once
        // data arrives.
        if (!AppRemoteConfigController.getInstance().getBoolean("app", "ShowDisclaimOnEditUrlPage", false)) {
            disclaimerView.setVisibility(View.GONE);
        } else {
            disclaimerView.setVisibility(View.VISIBLE);
        }

        noHistoryView = findViewById(R.id.tv_no_history);

        searchLayout = findViewById(R.id.rl_search);
        // The popup content is inflated on its own, so its rows are looked up on searchEngineView
        // and not on the activity.
        View searchEngineView = View.inflate(this, R.layout.view_search_engin_list_popup_window_in_edit_url_list, null);
        searchEnginePopup = new PopupWindow(searchEngineView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        searchEnginePopup.setTouchable(true);
        searchEnginePopup.setOutsideTouchable(true);
        searchEnginePopup.setOnDismissListener(new PopupDismissListener(this));

        searchEngineIcon = findViewById(R.id.img_search_engin);
        searchEngineIcon.setOnClickListener(engineIconClickListener);

        searchEngineList = searchEngineView.findViewById(R.id.ll_search_engin_list);
        searchEngineList.setOnTouchListener(new NoOpTouchListener());
        duckChecked = searchEngineView.findViewById(R.id.img_duck_search_engin_checked);
        googleChecked = searchEngineView.findViewById(R.id.img_google_search_engin_checked);
        bingChecked = searchEngineView.findViewById(R.id.img_bing_search_engin_checked);
        yahooChecked = searchEngineView.findViewById(R.id.img_yahoo_search_engin_checked);
        baiduChecked = searchEngineView.findViewById(R.id.img_baidu_search_engin_checked);
        yandexChecked = searchEngineView.findViewById(R.id.img_yandex_search_engin_checked);
        // The engine rows wired below all share engineSelectListener.
        RelativeLayout duck = searchEngineView.findViewById(R.id.rl_duck);
        duck.setOnClickListener(engineSelectListener);
        RelativeLayout google = searchEngineView.findViewById(R.id.rl_google);
        google.setOnClickListener(engineSelectListener);
        RelativeLayout bing = searchEngineView.findViewById(R.id.rl_bing);
        bing.setOnClickListener(engineSelectListener);
        RelativeLayout yahoo = searchEngineView.findViewById(R.id.rl_yahoo);
        yahoo.setOnClickListener(engineSelectListener);
        RelativeLayout yandex = searchEngineView.findViewById(R.id.rl_yandex);
        yandex.setOnClickListener(engineSelectListener);
        // The icon shows the stored engine before the user interacts.
        updateSearchEngineIcon();

        urlEditText.requestFocus();
        // Focus plus select-all lets typing replace any existing text at once.
        urlEditText.selectAll();
        String currentUrl = urlEditText.getText().toString();
        // Sends the starting text to the presenter, because the text watcher fires only on later
        // edits.
        presenterHolder.getPresenter().setCurrentUrl(currentUrl);
    }

    @Override
    public final void onDestroy() {
        // Null when onCreate returned early.
        if (historyAdapter != null) {
            historyAdapter.setInputUrl(null);
            if (historyAdapter.historyCursorAdapter != null) {
                // The history cursor is owned by the adapter and released here; the field is then
                // cleared so nothing reads the closed cursor.
                historyAdapter.historyCursorAdapter.close();
                historyAdapter.historyCursorAdapter = null;
                historyAdapter.notifyDataSetChanged();
            }
            historyAdapter.clipboardItem = null;
            historyAdapter.clearAds();
        }
        super.onDestroy();
    }

    @Override
    public final void finish() {
        // Wrapped so it can run either at once or from the ad callback.
        Runnable task = () -> finishActivityNoAnim(this);
        // Guide mode or an empty list skips the ad; e.g. with one item in the list and no guide
        // flag, the I_CloseEditUrl interstitial is requested first.
        if (!getIntent().getBooleanExtra("is_guide_mode", false) && historyAdapter != null && historyAdapter.getDataCount() > 0) {
            InterstitialAdController adController = InterstitialAdController.getInstance();
            InterstitialAdController.Callback finishCallback = new InterstitialAdController.Callback() {
                @Override
                public void onAdImpression() {
                    // In the ad path the screen closes only when this callback's onAdImpression
                    // fires.
                    task.run();
                }
            };
            adController.showInterstitial(this, "I_CloseEditUrl", finishCallback);
        } else {
            task.run();
        }
    }

    @Override
    public final void showUrlFromClipboard(String url) {
        // Shown as the clipboard row above the history; empty text hides the row.
        if (historyAdapter != null) {
            historyAdapter.setInputUrl(url);
        }
    }

    @Override
    public final void onHistoryCleared() {
        // Looks up the dialog by the "clear_history" tag that showClearingProgress uses; if it is
        // gone, no result is shown.
        ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("clear_history");
        if (progressDialog != null) {
            progressDialog.setResultMessage(getString(R.string.history_cleared), ProgressState.SUCCESS);
        }
    }

    @Override
    public final void showClearingProgress(String taskId) {
        Context applicationContext = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = applicationContext.getString(R.string.clearing);
        parameter.minDurationBeforeShowResult = 500L;
        parameter.taskId = taskId;
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("parameter", parameter);
        progressDialog.setArguments(args);
        progressDialog.setProgressDialogListener(null);
        // The "clear_history" tag is how onHistoryCleared finds this dialog later.
        progressDialog.show(getSupportFragmentManager(), "clear_history");
    }

    @Override
    public final void showHistory(BrowserHistoryCursor historyCursor) {
        // Null when onCreate returned early.
        if (historyAdapter == null) {
            return;
        }
        historyAdapter.loading = false;

        // Swap in the new cursor, closing the previous one.
        if (historyAdapter.historyCursorAdapter != historyCursor) {
            // The old cursor is closed only when a different one arrives; passing the same cursor
            // again only refreshes the views below.
            if (historyAdapter.historyCursorAdapter != null) {
                historyAdapter.historyCursorAdapter.close();
            }
            historyAdapter.historyCursorAdapter = historyCursor;
            historyAdapter.notifyDataSetChanged();
        }
        historyRecyclerView.updateEmptyView();

        // With an empty field the remote-config flag picks the disclaimer or the no-history text;
        // once text is typed, the no-history text is shown and the disclaimer is hidden.
        if (TextUtils.isEmpty(urlEditText.getText())) {
            boolean showDisclaimTips = AppRemoteConfigController.getInstance().getBoolean("app", "ShowDisclaimOnEditUrlPage", false);
            if (showDisclaimTips) {
                noHistoryView.setVisibility(View.GONE);
                disclaimerView.setVisibility(View.VISIBLE);
            } else {
                noHistoryView.setVisibility(View.VISIBLE);
                disclaimerView.setVisibility(View.GONE);
            }
        } else {
            noHistoryView.setVisibility(View.VISIBLE);
            disclaimerView.setVisibility(View.GONE);
        }

        // historyCursor must be non-null here; e.g. an empty field with 3 history rows shows
        // clear-history, while typed text or zero rows hides it.
        clearHistoryView.setVisibility(TextUtils.isEmpty(urlEditText.getText().toString()) && historyCursor.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Dialog that asks the user to confirm clearing all browsing history; its positive button is
     * handled by ClearAllUrlClickListener.
     */
    public static class ClearHistoryDialogFragment extends ThinkDialogFragment {
        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            builder.setMessage(R.string.msg_clear_browsing_history);
            builder.setTitle(R.string.confirm_clear_browsing_history);
            builder.setPositiveButton(R.string.clear, new ClearAllUrlClickListener(this));
            builder.setNegativeButton(com.ironsource.adqualitysdk.sdk.R.string.cancel, null);
            return builder.create();
        }
    }

    // Finishes directly, bypassing the interstitial check in finish().
    private void superFinish() {
        super.finish();
    }
}
