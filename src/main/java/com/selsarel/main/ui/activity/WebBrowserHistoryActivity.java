/*
 * Shows the browser history list in a recycler view and lets the user clear all of it. The bound
 * presenter hands a cursor to setHistoryItems, which swaps it into the adapter and closes the
 * cursor it replaces; onDestroy closes whatever cursor is left. Clearing goes from the title bar's
 * delete button through a confirm dialog to the presenter. Then showClearingProgress and
 * onHistoryCleared open and complete one progress dialog, found again by the "clear_history" tag.
 * Leaving may first show an interstitial ad when the list is not empty.
 */
package com.selsarel.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selsarel.main.ui.presenter.WebBrowserHistoryPresenter;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.ProgressState;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.download.list.WebHistoryAdapter;
import analytics.EventTracker;
import app.database.BrowserHistoryCursor;
import app.media.helper.AnalyticsTracker;
import contract.WebBrowserHistoryCallback;
import contract.WebBrowserHistoryView;
import app.dialog.TipsDialogFragment2;
import app.web.WebConfig;
import com.velvotra.director.InterstitialAdController;
import app.ui.listeners.WebHistoryBackClickListener;
import app.presenter.PresenterBinding;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.util.ArrayList;

@PresenterBinding(WebBrowserHistoryPresenter.class)
public class WebBrowserHistoryActivity extends VDBaseActivity<WebBrowserHistoryCallback> implements WebBrowserHistoryView {

    /**
     * Created in onCreate and null before it. It owns the current cursor, so code that replaces or
     * drops the cursor must close the old one.
     */
    public WebHistoryAdapter historyAdapter;

    /**
     * One listener, made with the activity and handed to the adapter in onCreate.
     */
    public final HistoryItemListener historyListener = new HistoryItemListener(this);

    /**
     * The list's rows reach this screen through it: a tap returns the row's URL, the delete
     * button removes the row.
     */
    public static class HistoryItemListener implements WebHistoryAdapter.HistoryListener {
        public final WebBrowserHistoryActivity activity;

        public HistoryItemListener(WebBrowserHistoryActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Does nothing while the adapter is null. Passing the cursor the adapter already holds only
     * clears the loading flag, so a cursor still in use is never closed. A different cursor closes
     * the old one first, then a full refresh redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void setHistoryItems(BrowserHistoryCursor cursor) {
        if (historyAdapter != null) {
            historyAdapter.loading = false;
            BrowserHistoryCursor oldCursor = historyAdapter.historyCursor;
            if (oldCursor != cursor) {
                if (oldCursor != null) {
                    oldCursor.close();
                }
                historyAdapter.historyCursor = cursor;
                historyAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Confirm dialog for clearing all history, with a red positive button; only its positive
     * action reaches the presenter.
     */
    public static class ClearHistoryDialogFragment extends TipsDialogFragment2 {

        @Override
        public final int getButtonTextColor() {
            return requireContext().getColor(R.color.tips_color_red);
        }

        @Override
        public final Drawable getButtonBackground() {
            return requireContext().getDrawable(R.drawable.shape_bg_rectangle_light_red);
        }

        @Override
        public final void onPositiveAction() {
            // getActivity is null once the fragment is detached, and then nothing is tracked or
            // cleared.
            WebBrowserHistoryActivity activity = (WebBrowserHistoryActivity) getActivity();
            if (activity != null) {
                EventTracker.getInstance().trackEvent("click_clear_all_history", null);
                activity.presenterHolder.getPresenter().clearHistory();
            }
        }

        public final void dismissDialog() {
            dismiss();
        }
    }


    /**
     * Opens the progress dialog under the "clear_history" tag that onHistoryCleared later looks
     * up, so both places must keep the same tag.
     */
    @Override
    public final void showClearingProgress(String clearTips) {
        Context applicationContext = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = applicationContext.getString(R.string.clearing);
        parameter.minDurationBeforeShowResult = 500L;
        // The clear task reports its task id here.
        parameter.taskId = clearTips;
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", parameter);
        progressDialogFragment.setArguments(bundle);
        progressDialogFragment.setProgressDialogListener(null);
        progressDialogFragment.show(getSupportFragmentManager(), "clear_history");
    }

    @Override
    public final void onHistoryCleared() {
        // If the dialog is gone, for example already dismissed, the success message is simply not
        // shown.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment)
                getSupportFragmentManager().findFragmentByTag("clear_history");
        if (progressDialogFragment != null) {
            progressDialogFragment.setResultMessage(getString(R.string.history_cleared), ProgressState.SUCCESS);
        }
    }

    @Override
    public final boolean isPortraitLocked() {
        return false;
    }

    /**
     * Three cases. In guide mode, or with no adapter or zero rows, the screen closes at once;
     * otherwise it closes only from the ad's impression callback.
     */
    @Override
    public final void finish() {
        if (getIntent().getBooleanExtra("is_guide_mode", false)) {
            super.finish();
        } else if (historyAdapter == null || historyAdapter.getDataCount() <= 0) {
            super.finish();
        } else {
            InterstitialAdController.getInstance().showInterstitial(this, "I_CloseHistoryManage", new InterstitialAdController.Callback() {
                @Override
                public final void onAdImpression() {
                    // The activity may already be finishing by the time the ad reports; this check
                    // keeps finish from running twice.
                    if (isFinishing()) {
                        return;
                    }
                    // Calls the base finish directly, because calling this class's finish would go
                    // back through the ad branch.
                    WebBrowserHistoryActivity.super.finish();
                }
            });
        }
    }

    /**
     * Hands the activity itself to the view contract as its context.
     */
    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base onCreate, no views are built.
        if (this.isFinishing()) {
            return;
        }

        // FLAG_SECURE blocks screenshots and screen recording of the window. It is set only when
        // the "allow_screenshot" preference is false, and that preference is true by default.
        if (!AnalyticsTracker.preferences.getBoolean(this, "allow_screenshot", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_webbrowser_history);

        TitleBar titleView = findViewById(R.id.title_bar);

        RelativeLayout backView = titleView.findViewById(R.id.mode_view);
        TextView textView = backView.findViewById(R.id.th_tv_title);
        textView.setTypeface(WebConfig.Typefaces.mediumTypeface);
        ArrayList<TitleBar.TitleButtonInfo> titleMenuItems = new ArrayList<>();
        // The clear button asks first; only the dialog's positive button clears.
        TitleBar.TitleButtonInfo clearMenuItem = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_delete),
                new TitleBar.NameResHolder(getString(R.string.clear)),
                (view, info, position) -> {
                    ClearHistoryDialogFragment dialogFragment = new ClearHistoryDialogFragment();
                    dialogFragment.setArguments(TipsDialogFragment2.newArguments(getString(R.string.confirm_clear_browsing_history),
                            getString(R.string.msg_clear_browsing_history), getString(R.string.cancel), getString(R.string.clear)));
                    dialogFragment.show(getSupportFragmentManager(), "ClearHistoryDialogFragment");
                });
        clearMenuItem.setUseColorFilter(true);
        clearMenuItem.setColorFilterRes(R.color.text_common_color_first);

        titleMenuItems.add(clearMenuItem);
        TitleBar.Configure configure = titleView.getConfigure();
        configure.setTitleText(TitleBar.TitleMode.View, R.string.browsing_history);
        configure.setTitleTextColor(getColor(R.color.text_common_color_first));
        configure.setViewButtons(titleMenuItems);
        configure.setElevation(0f);
        configure.setTitleButtonColor(getColor(R.color.text_common_color_first));
        configure.setBackgroundColor(getColor(R.color.transparent));
        configure.showBackButton(R.drawable.th_ic_vector_arrow_back, new WebHistoryBackClickListener(this));
        configure.apply();

        ThinkRecyclerView thinkRecyclerView = findViewById(R.id.rv_history);
        thinkRecyclerView.setHasFixedSize(true);
        thinkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // loading stays true until the first setHistoryItems call clears it.
        historyAdapter = new WebHistoryAdapter(this, historyListener);
        historyAdapter.loading = true;
        historyAdapter.showDeleteButton = true;
        thinkRecyclerView.setAdapter(historyAdapter);
        View emptyView = findViewById(R.id.empty_view);
        thinkRecyclerView.setEmptyView(emptyView);
        // The adapter decides when the list counts as empty, and updateEmptyView applies that once
        // now, before any cursor has arrived.
        thinkRecyclerView.emptyChecker = historyAdapter;
        thinkRecyclerView.updateEmptyView();
    }

    @Override
    public final void onDestroy() {
        // Closes the adapter's cursor and drops it, then refreshes so no row reads the closed
        // cursor. The adapter's ads are cleared before the base teardown runs.
        if (historyAdapter != null) {
            BrowserHistoryCursor cursor = historyAdapter.historyCursor;
            if (cursor != null) {
                cursor.close();
                historyAdapter.historyCursor = null;
                historyAdapter.notifyDataSetChanged();
            }
            historyAdapter.clearAds();
        }
        super.onDestroy();
    }

}
