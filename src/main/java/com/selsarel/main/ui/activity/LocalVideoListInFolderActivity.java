/*
 * Shows one folder's videos by hosting a list fragment that gets the folder id, title and vault
 * flag from the intent as its arguments. The sort choice is kept in a field and in ConfigHost, and
 * is forwarded to the fragment, which is found by its tag. The fragment reports edit mode and
 * selection counts back through onChangeEditMode or setEditMode and updateSelectedCount. These
 * calls swap the normal title bar for the edit bar. In edit mode, Back asks the fragment to leave
 * selection instead of closing the screen.
 */
package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsarel.main.business.ConfigHost;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;

import app.dialog.SortDialogFragment;
import app.mvp.base.Presenter;
import app.ui.helpers.EditUrlController;
import app.ui.listeners.LocalVideoListListener;
import app.ui.listeners.SortFolderTitleListener;
import app.ui2.AllLocalVideoListFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The local videos of one folder: the folder's title and a sort button above the video list
 * (AllLocalVideoListFragment opened on that folder). In edit mode a selection bar with the
 * selected count replaces the title bar.
 */
public class LocalVideoListInFolderActivity extends VDBaseActivity<Presenter> implements SortDialogFragment.OnSortSelectedListener {
    public static final String EXTRA_FOLDER_KEY = "folder_key";
    public static final String EXTRA_FOLDER_TITLE = "folder_title";
    public static final String EXTRA_VAULT_MODE = "vault_mode";

    public int sortType;
    public boolean inEditMode;
    public TitleBar titleBar;
    public EditUrlController editUrlController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_list_in_folder);
        // -1 when the extra is missing; the value goes to the fragment unchanged as "folder_id".
        long folderId = getIntent().getLongExtra(EXTRA_FOLDER_KEY, -1L);
        String folderTitle = getIntent().getStringExtra(EXTRA_FOLDER_TITLE);
        boolean vaultMode = getIntent().getBooleanExtra(EXTRA_VAULT_MODE, false);
        // The saved folder-list sort type is read on every create, so a choice made in any folder
        // screen applies here.
        sortType = ConfigHost.getSortTypeForListInFolder(this);

        titleBar = findViewById(R.id.title_bar);
        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_sort),
                new TitleBar.NameResHolder(getString(R.string.sort)), new SortFolderTitleListener(this)));
        // A missing folder title shows as an empty title rather than null.
        titleBar.getConfigure()
                .showBackButton(R.drawable.th_ic_vector_arrow_back, v -> finish())
                .setTitleText(TitleBar.TitleMode.View, folderTitle == null ? "" : folderTitle)
                .setViewButtons(buttons)
                .apply();

        // The edit bar's controller; the bar is shown only while onChangeEditMode(true) is in
        // effect.
        editUrlController = new EditUrlController(this, findViewById(R.id.edit_mode_title_bar));
        editUrlController.listener = new LocalVideoListListener(this);

        // A recreated activity keeps the fragment the manager restored.
        if (savedInstanceState == null) {
            // Only a first create builds the fragment; these arguments are how it learns it lists
            // one folder and which one.
            Bundle args = new Bundle();
            args.putBoolean("is_in_folder", true);
            args.putLong("folder_id", folderId);
            args.putString("folder_name", folderTitle);
            args.putBoolean("is_from_vault", vaultMode);
            AllLocalVideoListFragment fragment = new AllLocalVideoListFragment();
            fragment.setArguments(args);
            // The tag must match the one findListFragment looks up, or sorting and Back can no
            // longer reach the list.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "AllLocalVideoListFragment")
                    .commit();
        }
    }

    private AllLocalVideoListFragment findListFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("AllLocalVideoListFragment");
        // Null when nothing is registered under the tag, or when the tag holds another type; every
        // caller checks for null.
        return fragment instanceof AllLocalVideoListFragment ? (AllLocalVideoListFragment) fragment : null;
    }

    @Override
    public void onSortSelected(int sortType) {
        this.sortType = sortType;
        // Persisted as well as kept in the field, so the next folder screen opens with this sort.
        ConfigHost.setSortTypeForListInFolder(this, sortType);
        AllLocalVideoListFragment fragment = findListFragment();
        // Without a fragment the choice is only saved and takes effect on the next list load.
        if (fragment != null) {
            fragment.onSortSelected(sortType);
        }
    }

    /**
     * Called by the list fragment when it enters or leaves edit mode.
     */
    public void onChangeEditMode(boolean editMode) {
        inEditMode = editMode;
        if (editMode) {
            titleBar.setVisibility(View.GONE);
            editUrlController.showView();
        } else {
            editUrlController.hideView();
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same effect as onChangeEditMode; both names lead to one place that switches the bars.
     */
    public void setEditMode(boolean editMode) {
        onChangeEditMode(editMode);
    }

    public void updateSelectedCount(int totalCount, int selectedCount) {
        editUrlController.updateSelectedCount(totalCount, this, selectedCount);
    }

    @Override
    public void onBackPressed() {
        AllLocalVideoListFragment fragment = findListFragment();
        // In edit mode, Back clears the selection in the fragment and keeps the screen; with no
        // fragment found, it falls through to the normal back.
        if (inEditMode && fragment != null) {
            fragment.setSelectionMode(false);
            return;
        }
        super.onBackPressed();
    }
}
