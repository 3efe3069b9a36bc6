/*
 * A tab that hosts a MusicFragment child inside a FrameLayout built in code. The container's
 * generated id is saved and restored, so after recreation the child fragment manager can put the
 * child back into the same container. When the tab is selected, it checks storage read and write
 * permission. On Android R and above it shows an all-files guidance dialog that leads to the
 * activity's manage-all-files request; on older versions it requests runtime storage permission. A
 * grant forces the music data to reload, and a cancel is reported to MainActivity. The child's
 * edit-mode results also hide or show MainActivity's tab bar.
 */
package com.selsarel.main.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.music.MusicFragment;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.ui.fragment.VDTabFragment;
import com.selsarel.common.util.StorageAccessPermissionUtil;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;
import com.selsarel.main.ui.fragment.dialogfragment.AllFilePermissionTipFragment;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import app.mvp.base.Presenter;

public class MusicTabFragment extends VDTabFragment<Presenter> {
    private static final String BUNDLE_KEY_ROOT_VIEW_ID = "root_view_id";

    private MusicFragment mFragment;
    private ViewGroup mRootView;
    private RuntimePermissionHelper mRuntimePermissionHelper;
    /**
     * Stays -1 until onCreateView either generates a fresh id or restores the saved one.
     */
    private int mRootViewId = -1;

    /**
     * Supplies the tab indicator's title and its highlighted and normal icons.
     */
    public static TabActivityDelegate.TabContentResourceHandler getResourceHandler(Context context) {
        return new TabActivityDelegate.TabContentResourceHandler() {
            @Override
            public String indicatorTitle() {
                return context.getString(R.string.music);
            }

            @Override
            public int indicatorHighlightIcon() {
                return R.drawable.ic_vector_tab_music_h;
            }

            @Override
            public int indicatorNormalIcon() {
                return R.drawable.ic_vector_tab_music;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the saved id keeps the restored child fragment attached to a container with the
        // same id as before.
        if (savedInstanceState != null) {
            mRootViewId = savedInstanceState.getInt(BUNDLE_KEY_ROOT_VIEW_ID, -1);
        } else {
            mRootViewId = View.generateViewId();
        }

        mRootView = new FrameLayout(requireContext());
        mRootView.setId(mRootViewId);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EasyTracker.getInstance().sendEvent("enter_music_tab", null);

        // Registered once here and unregistered in onDestroy, even if onViewCreated runs again.
        if (mRuntimePermissionHelper == null) {
            mRuntimePermissionHelper = new RuntimePermissionHelper(requireContext(), R.string.app_name);
            mRuntimePermissionHelper.register();
        }

        // The child reports edit mode under "enter_or_exit_edit_mode". is_enter_edit_mode set to
        // true hides MainActivity's tabs, and false shows them.
        getChildFragmentManager().setFragmentResultListener("enter_or_exit_edit_mode", MusicTabFragment.this, (requestKey, result) -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {

                boolean isNeedHideTab = result.getBoolean("is_enter_edit_mode");
                if (isNeedHideTab) {
                    ((MainActivity) activity).hideTab();
                } else {
                    ((MainActivity) activity).showTab();
                }
            }
        });

        // The child is added only on first creation. After recreation the child fragment manager
        // restores it, and it is found again by the tag "Music".
        if (savedInstanceState == null) {
            mFragment = new MusicFragment();
            getChildFragmentManager().beginTransaction().add(mRootView.getId(), mFragment, "Music").commit();
        } else {
            mFragment = (MusicFragment) getChildFragmentManager().findFragmentByTag("Music");
        }
    }

    @Override
    public void onActive() {
        super.onActive();
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();

        // If both permissions are already held, selecting the tab does nothing more.
        if (!hasMediaPermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                showAllFilePermissionDialog();
            } else {
                // A full grant records "Music" as the last selected tab and reloads the data. Any
                // denial tells MainActivity that granting was cancelled.
                mRuntimePermissionHelper.requestRuntimePermissions(Constants.getStoragePermission(), (grantedPermissions, deniedPermissions, allPermissionsGranted) -> {
                    if (allPermissionsGranted) {
                        EasyTracker.getInstance().sendEvent("request_media_success", null);
                        refreshData();
                        ConfigHost.setLastSelectedTabTag(requireContext(), "Music");
                        return;
                    }
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).onGrantPermissionCancelled();
                    }

                }, getString(R.string.grant_media_access_permission),
                        getString(R.string.rationale_runtime_permission,
                                getString(R.string.one_player)), true, true);
            }
        }
    }

    public boolean onBackPressed() {
        // Returns the child's answer to whether it handled the back press.
        return mFragment.onBackPressed();
    }

    public boolean hasMediaPermissions() {
        // Both write and read access are needed for the media permission to count.
        return StorageAccessPermissionUtil.hasWritePermission(requireContext())
                && StorageAccessPermissionUtil.hasReadPermission(requireContext());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register() call in onViewCreated.
        mRuntimePermissionHelper.unregister();
    }

    private void showAllFilePermissionDialog() {
        EasyTracker.getInstance().sendEvent("media_guidance", null);
        EasyTracker.getInstance().sendEvent("all_file_guidance", null);
        // The tip is shown with this fragment as host, so its result arrives through this
        // fragment's child fragment manager under "AllFilePermissionTipFragmentResult".
        AllFilePermissionTipFragment all_file_permission_tip_fragment = AllFilePermissionTipFragment.getInstance(getString(R.string.grant_all_file_permission));
        all_file_permission_tip_fragment.showSafely(this, "MusicTabFragment");
        getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", MusicTabFragment.this, (requestKey, result) -> {
            // A cancel closes the tip and notifies MainActivity. Otherwise "Music" is stored as
            // the last tab and the activity requests all-files access, calling
            // afterStoragePermissionGranted on success and showing this guidance again through the
            // second callback.
            boolean isCancel = result.getBoolean("is_cancel");
            if (isCancel) {
                all_file_permission_tip_fragment.dismiss();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onGrantPermissionCancelled();
                }
            } else {
                FragmentActivity activity = getActivity();
                if (activity instanceof VDBaseActivity) {
                    ConfigHost.setLastSelectedTabTag(requireContext(), "Music");
                    ((VDBaseActivity) activity).getManageAllFilePermissionRequestHelper()
                            .requestAllFileAccessPermission(this::afterStoragePermissionGranted, this::showAllFilePermissionDialog);
                }
            }
        });
    }

    private void afterStoragePermissionGranted() {
        EasyTracker.getInstance().sendEvent("request_media_success", null);
        EasyTracker.getInstance().sendEvent("request_all_file_success", null);
        refreshData();
    }

    private void refreshData() {
        // The field is copied to a local and checked for null, because the child may not exist yet
        // when a permission result arrives.
        MusicFragment mFragment = this.mFragment;
        if (mFragment != null) {
            mFragment.forceReloadAllData();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateView can restore the same container id after recreation.
        outState.putInt(BUNDLE_KEY_ROOT_VIEW_ID, mRootViewId);
    }
}
