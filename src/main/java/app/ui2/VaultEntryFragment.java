/*
 * Entry tab that opens the vault: it goes through the passcode lock screen when a password exists
 * and straight to VaultActivity otherwise. Two result launchers, registered in onCreate, handle
 * whatever each screen returns.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import app.media.helper.AnalyticsTracker;
import com.selsarel.main.business.PasswordUtils;
import app.ui.listeners.CloseTabsClickListener;
import base.EntryTabFragment;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.VaultActivity;
import app.logging.Logger2;

public class VaultEntryFragment extends EntryTabFragment {
    public static final Logger2 logger = Logger2.forClass(VaultEntryFragment.class);
    public ActivityResultLauncher<Intent> passcodeLauncher;

    public ActivityResultLauncher<Intent> vaultLauncher;

    @Override
    public final void onEntryVisited() {
        // Visiting the entry marks it as visited and clears the has_new_file_in_vault flag, but
        // only when the host activity is present.
        visited = true;
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            AnalyticsTracker.config.putBoolean(activity, "has_new_file_in_vault", false);
        }
    }

    @Override
    public final void openEntry() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.getPresenter();
        }
        // When a password exists, the passcode screen launches and the method returns, so the
        // vault never opens directly in that case.
        if (new PasswordUtils(activity).doesPasswordExist()) {
            Intent intent = new Intent(requireActivity(), PasscodeLockActivity.class);
            // Passing null for the options launches the intent without any launch options.
            passcodeLauncher.launch(intent, null);
            return;
        }
        Intent intent = new Intent(requireActivity(), VaultActivity.class);
        vaultLauncher.launch(intent, null);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        logger.debug("onCreate");
        // ActivityResult launchers must be registered before the fragment is started, which is why
        // both are created in onCreate rather than on first use.
        passcodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CloseTabsClickListener(this));
        vaultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this));
    }
}
