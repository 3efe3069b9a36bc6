/*
 * Folder picker dialog for moving files. The @PresenterBinding annotation ties it to
 * SelectFoldersPresenter. onViewCreated builds the adapter and asks the presenter to load folders,
 * and the presenter answers through showFolderList, which attaches and fills the list. After a
 * move, onFilesMoved shows the file count and target name in a toast. If the parent is
 * AllLocalVideoListFragment, it also leaves selection mode and refreshes its files. The dialog
 * then closes.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.presenter.SelectFoldersPresenter;

import java.util.ArrayList;
import java.util.List;

import app.download.list.FolderSelectAdapter;
import app.iptv.ui.MultiActionClickListener;
import app.presenter.PresenterBinding;
import app.ui.sheet.BaseDialogFragment;
import contract.SelectFoldersPresenterContract;
import contract.SelectFoldersView;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.FolderSelectListener;
import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

@PresenterBinding(SelectFoldersPresenter.class)
public final class SelectFoldersDialogFragment extends BaseDialogFragment<SelectFoldersPresenterContract> implements SelectFoldersView {
    public RecyclerView folderRecycler;
    /**
     * The no-argument constructor supplies an empty list. Android recreates fragments through that
     * constructor, so a list passed to the other one is not kept after recreation.
     */
    public final List<String> initialFolders;
    public FolderSelectAdapter folderAdapter;
    /**
     * Fills the second placeholder of the files-moved message.
     */
    public String targetName;

    static {
        String tag = Logger2.tag;
    }

    public SelectFoldersDialogFragment() {
        this(new ArrayList<String>());
    }

    public SelectFoldersDialogFragment(List<String> folders) {
        this.initialFolders = folders;
    }

    @Override
    public final void showFolderList(ArrayList folders) {
        this.folderRecycler.setAdapter(this.folderAdapter);
        this.folderRecycler.setLayoutManager(new LinearLayoutManager(this.requireContext()));
        this.folderAdapter.folders = folders;
        this.folderAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onFilesMoved(int count) {
        // The count fills the first placeholder and targetName the second.
        String message = this.getString(R.string.files_moved_to_folder, new Object[]{count, this.targetName});
        Toast.makeText(this.requireContext(), message, Toast.LENGTH_SHORT).show();
        Fragment parent = this.getParentFragment();
        // Any other parent gets only the toast and the dismiss.
        if (parent instanceof AllLocalVideoListFragment) {
            ((AllLocalVideoListFragment) parent).setSelectionMode(false);
            ((AllLocalVideoListFragment) parent).refreshFiles();
        }

        this.dismiss();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_folders, container);
        return root;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and the recycler view must be assigned before loadFolders, because
        // showFolderList uses both.
        this.folderAdapter = new FolderSelectAdapter(this.requireContext());
        // FolderSelectListener is built with this fragment and handles taps on folder rows.
        this.folderAdapter.listener = new FolderSelectListener(this);
        ((ImageView) view.findViewById(R.id.iv_add_folder)).setOnClickListener(new MultiActionClickListener(this, 1));
        this.folderRecycler = (RecyclerView) view.findViewById(R.id.rv_folders);
        presenterHolder.getPresenter().loadFolders();
    }
}
