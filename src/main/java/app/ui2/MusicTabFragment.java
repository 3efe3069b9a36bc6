/*
 * Hosts the music screen inside a tab. onCreateView builds a bare FrameLayout whose id survives
 * recreation. onViewCreated adds a MusicFragment child into it on first creation, or finds the
 * existing one by tag afterwards. The fragment also owns a runtime permission helper for storage
 * access, using an all-files guidance dialog on Android R and later or the permission request
 * screen below that. It can also ask each music child tab to reload its data.
 */
package app.ui2;

import androidx.fragment.app.FragmentTransaction;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import analytics.EventTracker;
import app.callbacks2.PermissionResultCallback;
import app.dialog.ActionSheetDialog;
import app.media3.StoragePermissionUtils;
import app.music.fragments.AlbumsFragment;
import app.music.fragments.ArtistsFragment;
import app.music.fragments.FoldersFragment;
import app.music.fragments.PlaylistsFragment;
import app.music.fragments.TracksFragment;
import app.music.ui.MusicFragment;
import app.mvp.base.Presenter;
import app.permission.RuntimePermissionHelper;
import com.selsarel.common.ui.fragment.VDTabFragment;
import app.web.WebConfig;

import oneplayer.local.web.video.player.downloader.vault.R;

public class MusicTabFragment extends VDTabFragment<Presenter> {
    /**
     * Child added under the tag Music; null until onViewCreated runs, which refreshChildTabs
     * checks for.
     */
    public MusicFragment musicFragment;

    /**
     * Id of contentFrame, kept in the saved state so the restored child fragment finds the same
     * container.
     */
    public int rootViewId = View.NO_ID;
    public FrameLayout contentFrame;

    /**
     * Created and registered once in onViewCreated, and unregistered in onDestroy.
     */
    public RuntimePermissionHelper permissionHelper;

    public boolean hasBeenVisible;

    public final void onFirstVisible() {
        hasBeenVisible = true;
    }

    public final void requestMediaPermission() {
        // Returns at once only when both write and read storage permission are held.
        if (StoragePermissionUtils.hasWriteStoragePermission(requireContext()) &&
                StoragePermissionUtils.hasReadStoragePermission(requireContext())) {
            return;
        }

        // Android R and later use the all-files guidance dialog instead of a runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestAllFilesAccess();
        } else {
            RuntimePermissionHelper helper = permissionHelper;
            String[] permissions = WebConfig.getPermissions();
            PermissionResultCallback callback = new PermissionResultCallback(this);
            String title = getString(R.string.grant_media_access_permission);
            String message = getString(R.string.rationale_runtime_permission, getString(R.string.one_player));
            // The helper's context and request code are passed along, and the callback is stored
            // on the helper afterwards to receive the result.
            RuntimePermissionRequestActivity.startPermissionRequest(helper.context, permissions, helper.requestCode, true, true,
                    title, message);
            helper.listener = callback;
        }
    }

    public final void refreshChildTabs() {
        if (musicFragment == null) {
            return;
        }

        // Each tab is found by tag f0 to f4 in the MusicFragment's child manager. A missing tab,
        // or one of another type, is skipped, so only tabs that exist reload.
        Fragment curFragment = musicFragment.getChildFragmentManager().findFragmentByTag("f0");
        if (curFragment instanceof TracksFragment) {
            ((TracksFragment) curFragment).reloadTracks();
        }

        curFragment = musicFragment.getChildFragmentManager().findFragmentByTag("f1");
        if (curFragment instanceof AlbumsFragment) {
            ((AlbumsFragment) curFragment).presenterHolder.getPresenter().loadAlbums();
        }

        curFragment = musicFragment.getChildFragmentManager().findFragmentByTag("f2");
        if (curFragment instanceof ArtistsFragment) {
            ((ArtistsFragment) curFragment).presenterHolder.getPresenter().loadArtists();
        }

        curFragment = musicFragment.getChildFragmentManager().findFragmentByTag("f3");
        if (curFragment instanceof PlaylistsFragment) {
            ((PlaylistsFragment) curFragment).presenterHolder.getPresenter().loadPlaylists();
        }

        curFragment = musicFragment.getChildFragmentManager().findFragmentByTag("f4");
        if (curFragment instanceof FoldersFragment) {
            ((FoldersFragment) curFragment).presenterHolder.getPresenter().loadFolders();
        }
    }

    public final void requestAllFilesAccess() {
        // Both guidance events go through EventTracker with no parameters before the dialog shows.
        EventTracker.getInstance().trackEvent("media_guidance", null);
        EventTracker.getInstance().trackEvent("all_file_guidance", null);

        ActionSheetDialog dialog = ActionSheetDialog.newInstance(getString(R.string.grant_all_file_permission));
        dialog.showSafely(this, "MusicTabFragment");
        // Listener keyed by AllFilePermissionTipFragmentResult on the child manager, bound to this
        // fragment's lifecycle, with the dialog passed in.
        getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", this,
                new MusicDialogResultListener(this, dialog));
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // Reuses the saved id after recreation, because the restored MusicFragment is attached to
        // the container id it was added with. A fresh id is generated only on first creation.
        if (savedInstanceState != null) {
            rootViewId = savedInstanceState.getInt("root_view_id", View.NO_ID);
        } else {
            rootViewId = View.generateViewId();
        }

        contentFrame = new FrameLayout(requireContext());
        contentFrame.setId(rootViewId);

        return contentFrame;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // permissionHelper is set in onViewCreated, so this relies on that method having run.
        permissionHelper.unregister();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("root_view_id", rootViewId);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged each time the view is created, including after recreation.
        EventTracker.getInstance().trackEvent("enter_music_tab", null);

        // One helper is created and registered for the fragment's life; onDestroy unregisters it.
        if (permissionHelper == null) {
            permissionHelper = new RuntimePermissionHelper(requireContext(), R.string.app_name);
            permissionHelper.register();
        }

        FragmentManager childFragmentManager = getChildFragmentManager();

        // Listens for enter_or_exit_edit_mode results posted to the child manager.
        childFragmentManager.setFragmentResultListener("enter_or_exit_edit_mode", this, new PanelFragmentListener(this));

        // Only a fresh start adds the child. After recreation the fragment manager has already
        // restored it, and adding it again would create a second MusicFragment.
        if (savedInstanceState == null) {
            musicFragment = new MusicFragment();
            // Add the music fragment into the root container and commit
            FragmentTransaction fragmentTransaction =
                    childFragmentManager.beginTransaction();
            fragmentTransaction.add(contentFrame.getId(), musicFragment, "Music");
            fragmentTransaction.commit();
        } else {
            musicFragment = (MusicFragment) childFragmentManager.findFragmentByTag("Music");
        }
    }
}
