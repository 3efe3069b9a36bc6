package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.fragment.AllLocalVideoListFragment;
import com.welvelix.common.ui.view.TitleBar;

import app.dialog.SortDialogFragment;
import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.ui.helpers.EditUrlController;
import app.ui.listeners.SortFolderTitleListener;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The videos of one local (or vault) folder: a title bar with the folder name and a sort button over
 * an AllLocalVideoListFragment for that folder. While the list is in edit mode an edit bar with the
 * selected count replaces the title bar.
 */
public class LocalVideoListInFolderActivity extends VDBaseActivity<Presenter> implements SortDialogFragment.OnSortSelectedListener {
    public static final Logger2 LOG = Logger2.createLogger(LocalVideoListInFolderActivity.class);
    /** Extras, read again into the list fragment's arguments. */
    public static final String EXTRA_FOLDER_KEY = "folder_id";
    public static final String EXTRA_FOLDER_TITLE = "folder_name";
    public static final String EXTRA_VAULT_MODE = "is_from_vault";
    private static final String FRAGMENT_TAG = "AllLocalVideoListFragment";

    public TitleBar titleBar;
    public EditUrlController editUrlController;
    public boolean inEditMode;
    public int sortType;
    public String folderTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_list_in_folder);
        folderTitle = getIntent().getStringExtra(EXTRA_FOLDER_TITLE);

        titleBar = findViewById(R.id.title_bar);
        TitleBar.Configure configure = titleBar.getConfigure();
        configure.setTitleText(TitleBar.TitleMode.View, folderTitle == null ? "" : folderTitle);
        configure.showBackButton(v -> finish());
        configure.addRightViewButton(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_sort),
                new TitleBar.NameResHolder(getString(R.string.sort)), new SortFolderTitleListener(this)));
        configure.apply();

        editUrlController = new EditUrlController(this, findViewById(R.id.edit_mode_title_bar));
        editUrlController.listener = new EditUrlController.EditUrlCallback() {
            @Override
            public void onBackClick() {
                AllLocalVideoListFragment fragment = getListFragment();
                if (fragment != null) {
                    fragment.changeEditMode(false);
                } else {
                    setEditMode(false);
                }
            }

            @Override
            public void onSelectAllClick() {
                AllLocalVideoListFragment fragment = getListFragment();
                if (fragment != null) {
                    fragment.selectAll();
                }
            }

            @Override
            public void onDeselectAllClick() {
                AllLocalVideoListFragment fragment = getListFragment();
                if (fragment != null) {
                    fragment.unSelectAll();
                }
            }
        };

        if (savedInstanceState == null) {
            AllLocalVideoListFragment fragment = new AllLocalVideoListFragment();
            Bundle args = new Bundle();
            args.putBoolean(AllLocalVideoListFragment.ARG_KEY_IS_IN_FOLDER, true);
            args.putLong(AllLocalVideoListFragment.ARG_KEY_FOLDER_ID, getIntent().getLongExtra(EXTRA_FOLDER_KEY, -1));
            args.putString(AllLocalVideoListFragment.ARG_KEY_FOLDER_NAME, folderTitle);
            args.putBoolean(AllLocalVideoListFragment.ARG_KEY_IS_FROM_VAULT, getIntent().getBooleanExtra(EXTRA_VAULT_MODE, false));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.view_container, fragment, FRAGMENT_TAG).commit();
        }
    }

    private AllLocalVideoListFragment getListFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        return fragment instanceof AllLocalVideoListFragment ? (AllLocalVideoListFragment) fragment : null;
    }

    /** The list entered or left edit mode: the edit bar stands in for the title bar meanwhile. */
    public void setEditMode(boolean editMode) {
        inEditMode = editMode;
        if (editMode) {
            titleBar.setVisibility(View.GONE);
            editUrlController.showView();
        } else {
            editUrlController.hideView();
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void updateSelectedCount(int totalCount, int selectedCount) {
        editUrlController.updateSelectedCount(totalCount, this, selectedCount);
    }

    @Override
    public void onSortSelected(int sortType) {
        this.sortType = sortType;
        AllLocalVideoListFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.onSort(sortType);
        }
    }

    @Override
    public void onBackPressed() {
        AllLocalVideoListFragment fragment = getListFragment();
        if (inEditMode && fragment != null) {
            fragment.changeEditMode(false);
            return;
        }
        super.onBackPressed();
    }
}
