/*
 * Bottom sheet that lets the user pick a folder for a given list of file paths, or start creating
 * a new folder. Once the view exists, it builds the folder adapter, wires the adapter's pick
 * callback to the presenter's moveToFolder and asks the presenter for folders. The presenter
 * answers through onFoldersLoaded, which attaches the adapter and fills it. It answers later
 * through onFilesMoved, which shows a toast, tells an AllLocalVideoListFragment parent and closes
 * the sheet. The chosen folder name is kept between the pick and onFilesMoved so the toast can
 * name it.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import app.dialog.CreateVaultFolderDialogFragment;
import app.ui.listeners.CreateFolderResultListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.selsarel.main.model.OutsideFolderItem;
import com.selsarel.main.ui.activity.SearchActivity;
import com.selsarel.main.ui.adapter.SelectFoldersAdapter;
import com.selsarel.main.ui.contract.SelectFoldersContract;
import com.selsarel.main.ui.fragment.AllLocalVideoListFragment;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.selsarel.main.ui.presenter.SelectFoldersPresenter;
import com.welvelix.common.ThLog;
import app.presenter.PresenterBinding;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(SelectFoldersPresenter.class)
public class SelectFoldersBottomSheetFragment extends OPBaseBottomSheetDialogFragment<SelectFoldersContract.P> implements SelectFoldersContract.V {

    private static final ThLog gDebug = ThLog.createCommonLogger(SelectFoldersBottomSheetFragment.class.getSimpleName());

    /**
     * Paths to move; the same list goes to the presenter on a pick and to the host when a new
     * folder is requested.
     */
    private final List<String> mFilePathList;
    private SelectFoldersAdapter mAdapter;

    private RecyclerView mRvFolders;

    /**
     * Set in the adapter callback just before moveToFolder, so it names the folder of the latest
     * move request.
     */
    private String mNewFolderName;

    /**
     * No-argument form, as the fragment framework needs when it recreates the fragment; the path
     * list then starts empty.
     */
    public SelectFoldersBottomSheetFragment() {
        this(new ArrayList<String>());
    }

    public SelectFoldersBottomSheetFragment(List<String> filePathList) {
        super();
        this.mFilePathList = filePathList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_folders, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created here but only attached to the RecyclerView in onFoldersLoaded.
        mAdapter = new SelectFoldersAdapter(requireContext());
        mAdapter.setCallback(folderName -> {
            mNewFolderName = folderName;
            getPresenter().moveToFolder(mFilePathList, folderName);
        });

        // initView assigns mRvFolders, which onFoldersLoaded needs, so it runs before loadFolders
        // starts the request.
        initView(view);

        getPresenter().loadFolders();
    }

    @Override
    public void onFoldersLoaded(List<OutsideFolderItem> data) {
        mRvFolders.setAdapter(mAdapter);
        mRvFolders.setLayoutManager(new LinearLayoutManager(requireContext()));
        mAdapter.setData(data);
    }

    @Override
    public void onFilesMoved(int successFileCount, int failedFileCount) {
        // Only the success count goes into the message, with the last picked folder name: moving 3
        // files to a folder named Trips fills files_moved_to_folder with 3 and Trips.
        Toast.makeText(requireContext(), getString(R.string.files_moved_to_folder, successFileCount, mNewFolderName), Toast.LENGTH_SHORT).show();
        if (getParentFragment() instanceof AllLocalVideoListFragment) {
            ((AllLocalVideoListFragment) getParentFragment()).onFilesMoved();
        }
        dismiss();
    }

    private void initView(View view) {
        ((ImageView) view.findViewById(R.id.iv_add_folder)).setOnClickListener(v -> {
            // The add button hands the paths to whichever host can create a folder: a parent
            // AllLocalVideoListFragment first, else a SearchActivity; with neither, the sheet just
            // closes.
            if (getParentFragment() instanceof AllLocalVideoListFragment) {
                ((AllLocalVideoListFragment) getParentFragment()).onCreateFolderClicked(mFilePathList);
            } else if (getActivity() instanceof SearchActivity) {
                // As the search screen's own folder dialog does: ask for the name, the result moves the files.
                SearchActivity activity = (SearchActivity) getActivity();
                activity.getSupportFragmentManager().setFragmentResultListener("create_folder", activity, new CreateFolderResultListener(activity, mFilePathList));
                activity.showDialogFragment(new CreateVaultFolderDialogFragment(), "CreateVaultFolderDialogFragment");
            }
            // The sheet closes in every case, so the folder-creation flow continues in the host.
            dismiss();
        });

        mRvFolders = view.findViewById(R.id.rv_folders);
    }
}
