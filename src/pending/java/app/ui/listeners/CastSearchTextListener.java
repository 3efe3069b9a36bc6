/*
 * Sends title bar search text to the cast picker's current page. Each text change and the final
 * submit pass the same text to onPathChosen when that fragment implements PathResultCallback.
 */
package app.ui.listeners;

import androidx.fragment.app.Fragment;

import app.ui2.PathResultCallback;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class CastSearchTextListener implements TitleBar.SearchListener {
    public final CastMediaPickActivity activity;

    public CastSearchTextListener(CastMediaPickActivity castMediaPickActivity) {
        this.activity = castMediaPickActivity;
    }

    @Override
    public final void onSearchTextChanged(String str) {
        // Null becomes "", so the fragment never receives null.
        if (str == null) {
            str = "";
        }
        CastMediaPickActivity castMediaPickActivity = activity;
        Fragment fragment = castMediaPickActivity.getCurrentFragment();
        // A current fragment that is null or does not implement PathResultCallback gets nothing.
        if (fragment instanceof PathResultCallback) {
            ((PathResultCallback) fragment).onPathChosen(str);
        }
    }

    @Override
    public final void onSearch(String str) {
        if (str == null) {
            str = "";
        }
        CastMediaPickActivity castMediaPickActivity = activity;
        Fragment fragment = castMediaPickActivity.getCurrentFragment();
        if (fragment instanceof PathResultCallback) {
            ((PathResultCallback) fragment).onPathChosen(str);
        }
    }
}
