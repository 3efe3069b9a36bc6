/*
 * Acts as the vault tab in the main screen: it has no content of its own and instead opens other
 * activities when the tab is selected. With a stored password, PasscodeLockActivity runs first,
 * and only an OK result goes on to VaultActivity. Without a password, VaultActivity opens
 * directly. A successful vault result may carry an "open_url" extra, which is handed to
 * MainActivity to open in a browser. Activating the tab clears the new-file flag held by
 * ConfigHost.
 */
package com.selsarel.main.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.common.ui.fragment.VDTabFragment;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PasswordUtils;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.VaultActivity;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

public class VaultTabFragment extends VDTabFragment {
    private static final ThLog gDebug = ThLog.fromClass(VaultTabFragment.class);

    /**
     * Receives the passcode screen's result and gates the launch of the vault.
     */
    private ActivityResultLauncher<Intent> mVerifyLockActivityResultLauncher;
    private ActivityResultLauncher<Intent> mStartVaultActivityResultLauncher;

    /**
     * The tab position read from the activity's TabActivityDelegate each time this tab is
     * selected.
     */
    private int mPreviousTabFragmentPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gDebug.d("onCreate");
        // Result launchers have to be registered before the fragment is started, so this happens
        // in onCreate rather than when the tab is selected.
        registerActivityLaunchers();
    }

    private void registerActivityLaunchers() {
        // This lambda uses mStartVaultActivityResultLauncher, which is assigned just below; that
        // is fine because the callback only runs after registration has finished.
        mVerifyLockActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = new Intent(requireActivity(), VaultActivity.class);
                mStartVaultActivityResultLauncher.launch(intent);
            } else {
                backToPreviousFragment();
            }
        });

        mStartVaultActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            gDebug.d("onResult");
            if (result.getResultCode() == Activity.RESULT_OK) {
                // A URL is opened only when the vault returned data, the extra is present, and the
                // host is a MainActivity.
                Intent data = result.getData();
                Activity activity = getActivity();
                if (data != null && activity instanceof MainActivity) {
                    String url = data.getStringExtra("open_url");
                    if (url != null) {
                        ((MainActivity) activity).openUrlInBrowser(url);
                    }
                }
            } else {
                backToPreviousFragment();
            }

        });
    }

    private void backToPreviousFragment() {
        Activity activity = getActivity();
    }

    @Override
    public void onActive() {
        super.onActive();

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // Opening the vault tab marks new vault files as seen, so the flag is reset to false.
            ConfigHost.setHaveNewFileInVault(mainActivity, false);
        }
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();

        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            mPreviousTabFragmentPosition = ((MainActivity) activity).getTabActivityDelegate().getCurrentTabPosition();
        }

        // The passcode check runs only when PasswordUtils reports a stored password; otherwise the
        // vault opens at once.
        if (new PasswordUtils(activity).doesPasswordExist()) {
            Intent intent = new Intent(requireActivity(), PasscodeLockActivity.class);
            mVerifyLockActivityResultLauncher.launch(intent);
        } else {
            Intent intent = new Intent(requireActivity(), VaultActivity.class);
            mStartVaultActivityResultLauncher.launch(intent);
        }
    }


    public static TabActivityDelegate.TabContentResourceHandler getResourceHandler(Context context) {
        // Gives the tab strip its title and icons; the same drawable is returned for both the
        // highlighted and the normal state.
        return new TabActivityDelegate.TabContentResourceHandler() {
            @Override
            public String indicatorTitle() {
                return context.getString(R.string.vault);
            }

            @Override
            public int indicatorHighlightIcon() {
                return R.drawable.ic_vector_tab_vault;
            }

            @Override
            public int indicatorNormalIcon() {
                return R.drawable.ic_vector_tab_vault;
            }
        };
    }

}
