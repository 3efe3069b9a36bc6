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
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.listeners.ClearHistoryClickListener;
import app.download.list.WebHistoryAdapter;
import analytics.EventTracker;
import app.database.BrowserHistoryCursor;
import app.media.helper.AnalyticsTracker;
import contract.WebBrowserHistoryCallback;
import contract.WebBrowserHistoryView;
import app.request.DataCursor;
import app.dialog.TipsDialogFragment2;
import font.AppTypefaces;
import com.velvotra.director.InterstitialAdController;
import app.ui.listeners.WebHistoryBackClickListener;
import app.presenter.PresenterBinding;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.util.ArrayList;

/**
 * The presenter is attached through this annotation, and this activity is the view contract that
 * the presenter calls back into.
 */
@PresenterBinding(WebBrowserHistoryPresenter.class)
public class WebBrowserHistoryActivity extends VDBaseActivity<WebBrowserHistoryCallback> implements WebBrowserHistoryView {

    public WebHistoryAdapter historyAdapter;

    public final WebHistoryAdapter.HistoryListener historyListener = new WebHistoryAdapter.HistoryListener() {

    };

    /**
     * Hands a new cursor to the adapter. If the same cursor is passed again, it is neither closed
     * nor redrawn; only the loading flag is cleared. Calls made before onCreate has created the
     * adapter are ignored.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void setHistoryItems(BrowserHistoryCursor cursor) {
        if (historyAdapter != null) {
            // Any result, even the current cursor, ends the loading state that onCreate set.
            historyAdapter.loading = false;
            DataCursor oldCursor = historyAdapter.historyCursor;
            if (oldCursor != cursor) {
                if (oldCursor != null) {
                    // The adapter holds one cursor at a time, so the cursor it replaces is closed
                    // here.
                    oldCursor.close();
                }
                historyAdapter.historyCursor = cursor;
                historyAdapter.notifyDataSetChanged();
            }
        }

    }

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
            // getActivity() can return null once the dialog is detached. In that case nothing is
            // tracked or cleared.
            WebBrowserHistoryActivity activity = (WebBrowserHistoryActivity) getActivity();
            if (activity != null) {
                EventTracker.getInstance().trackEvent("click_clear_all_history", null);
                ((WebBrowserHistoryCallback) activity.presenterDelegate.getPresenter()).clearHistory();
            }
        }

        @Override
        public final void dismissDialog() {
            dismiss();
        }
    }


    @Override
    public final void showClearingProgress(String clearTips) {
        Context applicationContext = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.title = applicationContext.getString(R.string.clearing);
        // The dialog is configured to appear only after a 500 ms delay.
        parameter.showDelayMillis = 500L;
        parameter.message = clearTips;
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", parameter);
        progressDialogFragment.setArguments(bundle);
        progressDialogFragment.listener = null;
        // onHistoryCleared finds this dialog by the tag "clear_history", so the two tags must
        // match.
        progressDialogFragment.show(getSupportFragmentManager(), "clear_history");
    }

    @Override
    public final void onHistoryCleared() {
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment)
                getSupportFragmentManager().findFragmentByTag("clear_history");
        // If the dialog is already gone, the completion message is skipped.
        if (progressDialogFragment != null) {
            progressDialogFragment.finishWithMessage(getString(R.string.history_cleared));
        }
    }

    @Override
    public final boolean isPortraitLocked() {
        return false;
    }

    /**
     * Guide mode and an empty history close at once. Otherwise an interstitial is requested, and
     * the activity closes only when its impression callback runs.
     */
    @Override
    public final void finish() {
        if (getIntent().getBooleanExtra("is_guide_mode", false)) {
            super.finish();
        } else if (historyAdapter.getDataCount() <= 0) {
            super.finish();
        } else {
            InterstitialAdController.getInstance().showInterstitial(this, "I_CloseHistoryManage", new InterstitialAdController.Callback() {
                @Override
                public final void onAdImpression() {
                    // Prevents a second super.finish() if the activity is already closing.
                    if (isFinishing()) {
                        return;
                    }
                    WebBrowserHistoryActivity.super.finish();
                }
            });
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may finish the activity during onCreate. Returning here skips building
        // the layout.
        if (this.isFinishing()) {
            return;
        }

        // When the preference is false, FLAG_SECURE blocks screenshots of this window. A missing
        // preference counts as allowed.
        if (!AnalyticsTracker.preferences.getBoolean(this, "allow_screenshot", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_webbrowser_history);

        TitleBar titleView = findViewById(R.id.title_bar);

        RelativeLayout backView = titleView.findViewById(R.id.mode_view);
        TextView textView = backView.findViewById(R.id.th_tv_title);
        textView.setTypeface(AppTypefaces.instance.mediumTypeface);
        ArrayList<TitleBar.MenuItem> titleMenuItems = new ArrayList<>();
        TitleBar.MenuItem clearMenuItem = new TitleBar.MenuItem(
                new TitleBar.MenuIcon(R.drawable.ic_vector_delete),
                new TitleBar.MenuText(R.string.clear),
                new ClearHistoryClickListener(this));
        clearMenuItem.tintEnabled = true;
        clearMenuItem.tintColorRes = R.color.text_common_color_first;

        titleMenuItems.add(clearMenuItem);
        TitleBar.Configure configure = titleView.getConfigure();
        configure.setTitle(R.string.browsing_history);
        titleView.titleColor = getColor(R.color.text_common_color_first);
        titleView.menuItems = titleMenuItems;
        titleView.titleElevation = 0f;
        titleView.buttonColor = getColor(R.color.text_common_color_first);
        titleView.backgroundColor = getColor(R.color.transparent);
        configure.setBackIcon(R.drawable.th_ic_vector_arrow_back, new WebHistoryBackClickListener(this));
        configure.apply();

        ThinkRecyclerView thinkRecyclerView = findViewById(R.id.rv_history);
        thinkRecyclerView.setHasFixedSize(true);
        thinkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new WebHistoryAdapter(this, historyListener);
        // The list stays in the loading state until the first setHistoryItems call.
        historyAdapter.loading = true;
        historyAdapter.showDeleteButton = true;
        thinkRecyclerView.setAdapter(historyAdapter);
        View emptyView = findViewById(R.id.empty_view);
        // The adapter and empty view must both be set before refreshEmptyView reads them.
        thinkRecyclerView.emptyViewAdapter = historyAdapter;
        thinkRecyclerView.emptyView = emptyView;
        thinkRecyclerView.refreshEmptyView();
    }

    @Override
    public final void onDestroy() {
        // The cursor is closed and detached before release(), so the adapter is never left
        // pointing at a closed cursor.
        if (historyAdapter != null) {
            DataCursor cursor = historyAdapter.historyCursor;
            if (cursor != null) {
                cursor.close();
                historyAdapter.historyCursor = null;
                historyAdapter.notifyDataSetChanged();
            }
            historyAdapter.release();
        }
        super.onDestroy();
    }

}
