/*
 * Runs one of four deferred actions chosen by kind. Kind 0 re-applies the search keyword to the
 * visible result page of a NewsSearchResultActivity. Kind 1 reports a remote-config fetch result
 * to FrcHelper, and kind 2 forwards an expand request from a VideoBottomBarView to its listener.
 * Any other kind reloads playlists through an MUPlaylistsPresenter.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.music.presenters.MUPlaylistsPresenter;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import app.explore.ui.SearchPagerState;
import app.callbacks.SearchResultFragment;
import com.welvelix.common.remoteconfig.FrcHelper;
import app.logging.Logger2;

public final class DispatchRunnable implements Runnable
{
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run()
    {
        int kind = this.kind;
        Object target = this.target;
        switch(kind) {
            case 0:
                NewsSearchResultActivity searchActivity = (NewsSearchResultActivity)target;
                SearchPagerState pagerState = searchActivity.resultPagerAdapter;
                SearchResultFragment resultFragment;
                if (pagerState != null) {
                    // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item
                    // id, so page 2 is looked up as "f2". This relies on item ids being equal to
                    // positions.
                    int currentItem = searchActivity.getBinding().vpContent.getCurrentItem();
                    StringBuilder tagBuilder = new StringBuilder();
                    tagBuilder.append("f");
                    tagBuilder.append((long)currentItem);
                    Fragment found = pagerState.fragmentManager.findFragmentByTag(tagBuilder.toString());
                    if (found instanceof SearchResultFragment) {
                        resultFragment = (SearchResultFragment)found;
                    } else {
                        resultFragment = null;
                    }

                    // If the page's fragment does not exist yet or is of another type, the keyword
                    // is not applied.
                    if (resultFragment != null) {
                        resultFragment.setKeyword(pagerState.keyword, true);
                    }
                }
                break;
            case 1:
                Task task = (Task)target;
                // Only success or failure is passed on; the task's result and exception are not
                // read.
                FrcHelper.onFetchComplete(task.isSuccessful());
                break;
            case 2:
                VideoBottomBarView.VideoBottomBarActionListener listener = ((VideoBottomBarView)target).getActionListener();
                // A bar with no listener ignores the request.
                if (listener != null) {
                    // The bar's listener (app.player.fullscreen.FullScreenVideoWidgetController) turns
                    // the owner fragment's activity to sensor landscape and reschedules the auto-hide
                    // of the controls.
                    listener.onExpandButtonClicked();
                }
                break;
            default:
                MUPlaylistsPresenter presenter = (MUPlaylistsPresenter)target;
                Logger2 logger = MUPlaylistsPresenter.LOG;
                // Loads the playlists again; skipped when the view is gone or has lost its context.
                presenter.loadPlaylists();
        }

    }
}
