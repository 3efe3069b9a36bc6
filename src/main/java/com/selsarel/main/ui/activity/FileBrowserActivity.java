/*
 * Lets the user browse device storage folder by folder and pick files to add. A bound presenter
 * loads each folder and calls back showFiles, showLoading, showProgress and showResult. With more
 * than one storage volume the screen starts on a list of the first two volume roots. With one
 * volume it opens the external storage directory straight away. The fields currentPath and
 * currentName hold the folder being shown, with the text start_page marking the volume list, and
 * back navigation walks up from currentPath until it reaches that list or the storage root, then
 * closes.
 */
package com.selsarel.main.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.list.FileBrowserAdapter;
import app.view.callback.DialogHost;
import app.view.callback.SeekCallback;
import app.logging.Logger2;
import app.media.helper.Directories;
import app.ui.listeners.FileBrowserSelectClickListener;
import app.ui.listeners.FileBrowserSelectionListener;
import app.ui.listeners.FileBrowserSelectionToggleListener;
import app.ui.listeners.MultiClickListener;
import app.media.FileSelection;
import app.presenter.PresenterBinding;

import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;
import com.selsarel.main.ui.presenter.FileBrowserPresenter;
import com.welvelix.common.ui.view.TitleBar;

import app.media3.StorageUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@PresenterBinding(FileBrowserPresenter.class)
public class FileBrowserActivity extends VDBaseActivity<SeekCallback> implements DialogHost {
    public static final Logger2 LOG10 = new Logger2("FileBrowserActivity");
    public TitleBar titleBar;
    public TextView pathText,noContentText;
    public FileBrowserAdapter adapter;
    public Button addButton;
    public RecyclerView recyclerView;
    /**
     * Kept so updateBottomBar can reset its icon and set it again as the only title-bar view
     * button.
     */
    public TitleBar.TitleButtonInfo selectAllItem;
    public View divisionLine;
    /**
     * Starts as start_page, the marker for the volume list; showFiles uses it as the title text.
     */
    public String currentName="start_page";
    /**
     * Starts as start_page; navigateBack compares against that marker, and showFiles builds the
     * breadcrumb from this path.
     */
    public String currentPath="start_page";
    /**
     * Cleared on each move to a parent folder.
     */
    public boolean selectAllOn =false;

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser);
        titleBar=findViewById(R.id.title_bar);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        pathText=findViewById(R.id.tv_path);
        noContentText=findViewById(R.id.tv_no_content);
        addButton=findViewById(R.id.btn_add);
        // The add button starts disabled with a count of zero in its label; updateBottomBar puts
        // back this same state.
        addButton.setEnabled(false);
        addButton.setText(getString(R.string.show_in_one_player, "One Player", 0));
        divisionLine=findViewById(R.id.division_line);
        addButton.setOnClickListener(new FileBrowserSelectClickListener(this));

        List<TitleBar.TitleButtonInfo> titleItems = new ArrayList<>();

        TitleBar.LeftButtonInfo backButton = new TitleBar.LeftButtonInfo(        new TitleBar.IconResHolder(R.drawable.ic_vector_search_back),new MultiClickListener(this,0));
        TitleBar.TitleButtonInfo selectAll = new TitleBar.TitleButtonInfo(        new TitleBar.IconResHolder(R.drawable.ic_vector_select),        new TitleBar.NameResHolder(getString(R.string.select_all)),        new FileBrowserSelectionToggleListener(this));
        selectAll.highlight=false;
        titleItems.add(selectAll);
        selectAllItem=selectAll;
        TitleBar.Configure titleBuilder = titleBar.getConfigure();
        titleBuilder.reset();
        titleBuilder.setElevation(0.0F);
        titleBuilder.setViewButtons(titleItems);
        // One right button in View mode shows the select-all item; the volume list and empty
        // folders set this to zero to hide it.
        titleBuilder.setRightButtonCount(TitleBar.TitleMode.View, 1);
        titleBuilder.setTitleTextColor(getColor(R.color.text_common_color_first));
        titleBuilder.setBackgroundColor(getColor(R.color.primary_bg_color_for_table));
        titleBuilder.setLeftButton(backButton);
        titleBuilder.apply();

        adapter=new FileBrowserAdapter(this);
        adapter.listener=new FileBrowserSelectionListener(this);

        //If there are more than one storage
        if(StorageUtils.getStorageList(true).size() >1 ) {
            // Only the first two reported volume roots are listed, whatever the size of the list.
            List<FileSelection> arrayList =new ArrayList<FileSelection>();

            ArrayList<String> storageList=StorageUtils.getStorageList(true);

            FileSelection primaryStorage = new FileSelection(new File(storageList.get(0)));
            File secondary = new File(storageList.get(1));

            arrayList.add(primaryStorage);
            arrayList.add(new FileSelection(secondary));

            adapter.setFiles(arrayList);
            adapter.selectionMode=true;

            // Path, divider and add button are hidden on the volume list, since no folder is open
            // yet.
            pathText.setVisibility(View.GONE);
            divisionLine.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);

            TitleBar.Configure storageTitleBuilder = titleBar.getConfigure();
            storageTitleBuilder.setTitleText(TitleBar.TitleMode.View, R.string.directory);
            storageTitleBuilder.setRightButtonCount(TitleBar.TitleMode.View, 0);
            storageTitleBuilder.apply();

            // This branch sets the layout manager and adapter itself; in the single-volume case
            // showFiles sets them once the presenter reports files.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

        }
            // If there is only one storage
            else
            {
                //Set title as storage name
                currentName=Environment.getExternalStorageDirectory().getName();
                // Set before the presenter loads the folder so that showFiles can title it and
                // build the breadcrumb from it.
                currentPath=Environment.getExternalStorageDirectory().getAbsolutePath();

                TitleBar.Configure storageTitleBuilder = titleBar.getConfigure();
                storageTitleBuilder.setTitleText(TitleBar.TitleMode.View, currentName);
                storageTitleBuilder.apply();

                //Set path Text as storage path
                pathText.setText(Directories.buildBreadcrumb(this,currentPath));

                //Load the external storage directory
                presenterHolder.getPresenter().onFileSelected(Environment.getExternalStorageDirectory());
            }
        }

    /**
     * The default back handling is not called; navigateBack decides whether to move up a level or
     * finish.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public final void onBackPressed() {
        navigateBack();
    }

    /**
     * With two or more volumes: from start_page it finishes, from either listed root it rebuilds
     * the volume list, and from any deeper folder it moves to the parent. With one volume it
     * finishes at the external storage root and otherwise moves to the parent.
     */
    public final void navigateBack() {
        if(StorageUtils.getStorageList(true).size() >1 )
        {
            ArrayList<String> storageList = StorageUtils.getStorageList(true);

            if(currentPath.equals("start_page"))
            {
                finish();
            }else if(currentPath.equals(storageList.get(0)) || currentPath.equals(storageList.get(1)))
            {
                List<FileSelection> arrayList =new ArrayList<FileSelection>();

                // Current page is a storage root, so go back to the storage list
                FileSelection primaryStorage = new FileSelection(new File(storageList.get(0)));
                File secondary = new File(storageList.get(1));

                arrayList.add(primaryStorage);
                arrayList.add(new FileSelection(secondary));

                adapter.setFiles(arrayList);
                adapter.selectionMode=true;

                pathText.setVisibility(View.GONE);

                // Resetting to the marker makes the next back press close the screen.
                currentPath="start_page";
                currentName="start_page";

                TitleBar.Configure titleBuilder = titleBar.getConfigure();
                titleBuilder.setTitleText(TitleBar.TitleMode.View, R.string.directory);
                titleBuilder.setRightButtonCount(TitleBar.TitleMode.View, 0);
                titleBuilder.apply();

                addButton.setVisibility(View.GONE);
            }else
            {
                goToParentDirectory();
            }
        }else {
            //At the storage root, close the page
            if (currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
                finish();
                //Else go back
            else {
                goToParentDirectory();
            }
        }

        }
    /**
     * Moves currentPath up one level and reloads it, e.g. /storage/emulated/0/Movies becomes
     * /storage/emulated/0 with currentName 0. The title bar and add button are reset before the
     * presenter is asked for the parent folder.
     */
    public final void goToParentDirectory()
    {
        //Go to parent directory
        currentPath=new File(currentPath).getParent();
        currentName = new File(currentPath).getName();

        selectAllOn=false;

        //Only for reset UI
        updateBottomBar();

        presenterHolder.getPresenter().onFileSelected(new File(currentPath));
    }
    /**
     * Puts the select-all icon back to its plain drawable and makes it the only view button. Then
     * disables the add button with a zero count in its label.
     */
    public final void updateBottomBar()
    {
        if(selectAllItem!=null)
            selectAllItem.setIconResHolder(new TitleBar.IconResHolder(R.drawable.ic_vector_select));

        TitleBar.Configure titleBuilder = titleBar.getConfigure();
        titleBuilder.setViewButtons(Collections.singletonList(selectAllItem));
        titleBuilder.apply();

        //Buttons
        addButton.setEnabled(false);
        addButton.setText(getString(R.string.show_in_one_player, "One Player", 0));

    }

    /**
     * Reports with a short toast that no videos were found.
     */
    @Override
    public final void dismissDialog() {
        Toast.makeText(this, R.string.no_videos_found, Toast.LENGTH_SHORT).show();
    }

    /**
     * A non-empty list fills the recycler and shows the select-all button and the add button. An
     * empty list shows the no-content text and hides both. Either way the title shows currentName
     * and the breadcrumb line becomes visible again, undoing the hiding done for the volume list.
     */
    @Override
    public final void showFiles(List<FileSelection> result) {
        if(result.size() > 0) {
            //show contents
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setFiles(result);
            // The layout manager and adapter are set on every call, which also covers the
            // single-volume start where onCreate never sets them.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

            TitleBar.Configure titleBuilder = titleBar.getConfigure();
            titleBuilder.setTitleText(TitleBar.TitleMode.View, currentName);
            titleBuilder.setRightButtonCount(TitleBar.TitleMode.View, 1);
            titleBuilder.apply();

            noContentText.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }

        else {
            //No contents
            TitleBar.Configure titleBuilder = titleBar.getConfigure();
            titleBuilder.setTitleText(TitleBar.TitleMode.View, currentName);
            titleBuilder.setRightButtonCount(TitleBar.TitleMode.View, 0);
            titleBuilder.apply();

            noContentText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);

        }

        pathText.setVisibility(View.VISIBLE);
        pathText.setText(Directories.buildBreadcrumb(this,currentPath));
    }

    /**
     * Updates the open progress dialog; if no fragment is found under the shared tag, the update
     * is dropped.
     */
    @Override
    public final void showProgress(int downloadTaskCount, int totalDownloadTask) {
        VDProgressDialogFragment.ProgressParam pp = new VDProgressDialogFragment.ProgressParam();
        pp.title = getString(R.string.adding);
        pp.cancelable = false;
        pp.indeterminate = false;
        // Integer percentage, e.g. 3 done of 8 gives 300 / 8 = 37; totalDownloadTask must be above
        // zero.
        pp.progress = downloadTaskCount * 100 / totalDownloadTask;
        pp.comment1 = getResources().getString(R.string.done_slash_total, downloadTaskCount, totalDownloadTask);

        VDProgressDialogFragment dialogFragment = (VDProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (dialogFragment != null) {
            dialogFragment.bindProgressParam(pp);
        }
    }

    /**
     * Opens the non-cancelable progress dialog under the tag that showProgress and showResult look
     * up, so it must run before them; no progress value is set yet.
     */
    @Override
    public final void showLoading() {

        VDProgressDialogFragment.ProgressParam pp = new VDProgressDialogFragment.ProgressParam();
        pp.title = getString(R.string.adding);
        pp.cancelable = false;
        pp.indeterminate = false;

        VDProgressDialogFragment dialogFragment = VDProgressDialogFragment.newInstance(pp, "N_DialogDeleteTask");
        dialogFragment.showSafely(this, "DeleteDownloadedTaskProgressDialogFragment");
    }

    /**
     * Switches the dialog from its progress view to its result view, with a completion title and a
     * line of added and failed counts. For example, 10 and 2 give 8 added and 2 failed. It then
     * returns RESULT_OK and finishes this screen at once. If no dialog exists under the shared
     * tag, nothing happens and no result is set.
     */
    @Override
    public final void showResult(int downloadTaskCount, int failDownloadTaskCount) {
        VDProgressDialogFragment dialogFragment = (VDProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (dialogFragment == null) {
            return;
        }

        String msgGood = getResources().getString(R.string.add_completed);
        String msgBad = getResources().getString(R.string.add_result, downloadTaskCount - failDownloadTaskCount, failDownloadTaskCount);


        dialogFragment.progressLayout.setVisibility(View.GONE);
        dialogFragment.resultLayout.setVisibility(View.VISIBLE);
        dialogFragment.resultImageView.setImageResource(R.drawable.ic_vector_sync_succeed);

        VDProgressDialogFragment.setTextOrHide(dialogFragment.resultTitleView, msgGood);

        VDProgressDialogFragment.setTextOrHide(dialogFragment.resultCommentView, msgBad);

        dialogFragment.setCancelable(true);
        setResult(Activity.RESULT_OK);
        finish();

    }
}
