/*
 * Plays two roles, and the callback that fires decides how activity is cast. A title-button click
 * on OnePlayerVaultActivity opens SearchActivity with is_search_in_vault set. An activity result
 * on DownloadedListFragment lets the rate-stars dialog open if its own conditions are met.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;

import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.activity.SearchActivity;
import com.welvelix.common.ui.view.TitleBar;

import androidx.activity.result.ActivityResultCallback;
import app.ui2.DownloadedListFragment;
import app.logging.Logger2;

public final class SearchLaunchCallback implements TitleBar.TitleButtonClickListener, ActivityResultCallback {

    public final Object activity;

    public SearchLaunchCallback(Object host) {
        activity = host;
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonItem, int buttonIndex)
    {
        OnePlayerVaultActivity oneplayervaultactivity = (OnePlayerVaultActivity)activity;
        Logger2 logger2 = OnePlayerVaultActivity.LOG;
        Intent intent = new Intent(oneplayervaultactivity, SearchActivity.class);
        intent.putExtra("is_search_in_vault", true);
        oneplayervaultactivity.startActivity(intent);
        // Passing zero for both animations switches off the screen transition, so the search
        // screen appears at once.
        oneplayervaultactivity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onActivityResult(Object result)
    {
        DownloadedListFragment downloadedlistfragment = (DownloadedListFragment)activity;
        // The result is cast but not read, so every return triggers the rate check.
        ActivityResult activityresult = (ActivityResult)result;
        Logger2 logger2 = DownloadedListFragment.LOG;
        RateStarsActivity.startRateStarsDialogIfNeeded(downloadedlistfragment.requireContext());
    }
}
