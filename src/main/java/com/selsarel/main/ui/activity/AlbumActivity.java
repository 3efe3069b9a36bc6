/*
 * Hosts the list of one album: it reads the album's id, name and lock flag from the launching
 * intent, shows them through a tagged DownloadedListFragment, and builds a title bar whose menu
 * carries display-mode, rename and sort actions. The presenter bound by the annotation loads the
 * album's name and count, and the name comes back through setAlbumName to refresh the title. The
 * list fragment is found again by its tag on each lookup, so recreation reuses the restored
 * fragment. onPause and onResume switch the fragment's active flag, and a browser URL returned by
 * a child screen is forwarded to this activity's caller.
 */
package com.selsarel.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsarel.main.ui.presenter.AlbumPresenter;
import com.welvelix.common.ui.mvp.view.PresentableBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.presenter.PresenterBinding;
import app.clicks.AlbumCastClickListener;
import app.web.WebConfig;
import contract.AlbumActions;
import app.view.callback.AlbumView;
import app.ui.helpers.EditUrlController;
import app.ui2.DownloadedListFragment;
import app.defaults.AppHelper;
import app.ui.listeners.AlbumDisplayModeListener;
import app.ui.listeners.AlbumFragmentCallback;
import app.ui.listeners.AlbumSortClickListener;
import app.ui.listeners.AlbumRenameTitleListener;
import app.logging.Logger2;
import logging.LogHelper;
import app.mvp.PresenterHolder;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.util2.DensityUtils;

import java.util.ArrayList;

@PresenterBinding(AlbumPresenter.class)
public class AlbumActivity extends PresentableBaseActivity<AlbumActions> implements AlbumView {

    public static final Logger2 LOG3 = new Logger2("AlbumActivity");
    public String albumName;
    /**
     * Stays -1 when the launching intent carries no album_id extra; that value is also what the
     * fragment arguments and presenter loads then receive.
     */
    public long albumId = -1;
    public TitleBar titleBar;
    public ArrayList menuItems;
    public boolean isLocked;

    public int displayMode = 0;
    /**
     * The album's sort type, as its list last reported it through setSortType.
     */
    public int sortType;
    /**
     * Fixed at 3 and passed to AppHelper.getViewModeIcon for the display-mode button's icon;
     * setDisplayMode changes displayMode, not this value.
     */
    public final int displayModeIcon = 3;
    public DownloadedListFragment downloadedListFragment;

    /**
     * Returns null both when no fragment has the tag and when the tagged fragment is of another
     * type, so callers must check before use.
     */
    @Nullable
    public final DownloadedListFragment getDownloadedListFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DownloadedListFragment");
        return fragment instanceof DownloadedListFragment ? (DownloadedListFragment) fragment : null;
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * Keeps the name even before the title bar exists; onCreate later sets the title from this
     * field, so an early call is not lost.
     */
    @Override
    public final void setAlbumName(String albumName) {
        this.albumName = albumName;
        if (titleBar != null) {
            TitleBar.Configure titleBarConfigure = titleBar.getConfigure();
            titleBarConfigure.setTitleText(TitleBar.TitleMode.View, this.albumName);
            titleBarConfigure.apply();
        }
    }

    /**
     * Only a successful result with data that holds the open-browser key is forwarded: the URL is
     * copied under "open_url" into this activity's own result and the activity finishes; any other
     * result is just passed to super.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String openUrl = data.getStringExtra("fragment_result_bundle_key_start_open_browser");
            if (openUrl != null){
                Intent intent = new Intent();
                intent.putExtra("open_url", openUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters here: the content view must be set before the title bar lookups, and the
     * intent extras must be read before the fragment arguments and presenter calls that use
     * albumId and isLocked.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        Intent intent = getIntent();
        albumName = intent.getStringExtra("album_name");
        albumId = intent.getLongExtra("album_id", -1);
        isLocked = intent.getBooleanExtra("locked", false);

        downloadedListFragment = getDownloadedListFragment();
        // After a configuration change the FragmentManager has already restored the tagged
        // fragment, so a new one is built only on a first start; without this check a second list
        // would be stacked in view_container.
        if (downloadedListFragment == null) {
            downloadedListFragment = new DownloadedListFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putLong("album_id", albumId);
            fragmentArgs.putBoolean("is_locked", isLocked);
            downloadedListFragment.setArguments(fragmentArgs);
            downloadedListFragment.onActive();
            FragmentManager beginTransaction = getSupportFragmentManager();
            FragmentTransaction transaction = beginTransaction.beginTransaction();
            transaction.add(R.id.view_container, downloadedListFragment, "DownloadedListFragment");
            // commit is asynchronous, so the fragment is not yet attached when the rest of
            // onCreate runs.
            transaction.commit();
        }

        titleBar = findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
        // The title text and the right button container are found inside the bar's mode_view and
        // given new layout params: a 6dp start margin for the title and a 6dp end margin with end
        // alignment for the buttons.
        RelativeLayout modeView = titleBar.findViewById(R.id.mode_view);
        TextView textView = modeView.findViewById(R.id.th_tv_title);
        textView.setTypeface(WebConfig.Typefaces.mediumTypeface);
        titleBar.setTitleBackgroundColor(getColor(R.color.transparent));
        LinearLayout ll_right_button_container = modeView.findViewById(R.id.ll_right_button_container);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.setMarginStart(DensityUtils.dpToPx(6.0f));
        textView.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.setMarginEnd(DensityUtils.dpToPx(6.0f));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
        ll_right_button_container.setLayoutParams(layoutParams2);
        // Three buttons are listed, each with a listener that receives this activity: display
        // mode, rename and sort.
        menuItems = new ArrayList();
        menuItems.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(AppHelper.getViewModeIcon(displayModeIcon)),
                new TitleBar.NameResHolder(getString(R.string.display_mode)),
                new AlbumDisplayModeListener(this)));
        menuItems.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_action_rename),
                new TitleBar.NameResHolder(getString(R.string.rename)),
                new AlbumRenameTitleListener(this)));
        menuItems.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_sort), new TitleBar.NameResHolder(getString(R.string.sort)),
                new AlbumSortClickListener(this)));
        TitleBar.Configure titleBarConfigure = this.titleBar.getConfigure();
        titleBarConfigure.reset();
        titleBarConfigure.setPopupMenuBackgroundDrawable(getDrawable(R.drawable.shape_bg_titlebar_popup_menu));
        titleBarConfigure.setTitleText(TitleBar.TitleMode.View, this.albumName);
        titleBarConfigure.setTitleTextColor(getColor(R.color.text_common_color_first));
        titleBarConfigure.setTitleButtonColor(getColor(R.color.text_common_color_first));
        titleBarConfigure.setViewButtons(menuItems);
        // Only one right button is requested for View mode even though three view buttons are
        // supplied.
        titleBarConfigure.setRightButtonCount(TitleBar.TitleMode.View, 1);
        titleBarConfigure.showBackButton(R.drawable.ic_vector_backward_enabled, new AlbumCastClickListener(this, 1));
        titleBarConfigure.setElevation(0.0f);
        titleBarConfigure.apply();

        // Name and count are loaded by album id; if the extra was missing, both loads receive -1.
        PresenterHolder<AlbumActions> presenterHolder = this.presenterHolder;
        presenterHolder.getPresenter().loadAlbumName(albumId);
        presenterHolder.getPresenter().loadAlbumCount(albumId);

        // The controller is bound to the separate edit_mode_title_bar view, and its listener calls
        // back into this activity.
        EditUrlController mEditMode = new EditUrlController(this, findViewById(R.id.edit_mode_title_bar));
        mEditMode.listener = new AlbumFragmentCallback(this);

        LogHelper.appendAndLog(new StringBuilder("Open AlbumActivity, mAlbumName: ").append(albumName)
                .append(", mAlbumId: ").append(albumId)
                .append(", mIsLocked: "), isLocked, LOG3);
    }

    /**
     * Clears the fragment's active flag directly instead of through a method, and logs the change
     * on the fragment's own logger.
     */
    @Override
    public final void onPause() {
        super.onPause();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DownloadedListFragment");
        if (fragment instanceof DownloadedListFragment) {
            ((DownloadedListFragment) fragment).isActive = false;
            DownloadedListFragment.LOG.debug("onDeActive");
        }
    }

    /**
     * Calls onActive on every resume, which pairs with the flag cleared in onPause.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DownloadedListFragment");
        if (fragment instanceof DownloadedListFragment) {
            ((DownloadedListFragment) fragment).onActive();
        }
    }

    @Override
    public final void setDisplayMode(int mode) {
        // Mode updates that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }

        this.displayMode = mode;
    }

    public final void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Removes the item picker shown over the album list, if it is there.
     */
    public final void dismissSelectFragment() {
        // A missing fragment makes this a no-op; commitAllowingStateLoss lets the removal go ahead
        // even after the activity's state has been saved.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DownloadedSelectFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
