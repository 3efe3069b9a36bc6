/*
 * One object behind three callback interfaces over a single untyped target. Each method casts
 * target to a different type, so an instance works only through the interface that matches its
 * target; the others throw ClassCastException. applyCurve maps x by a piecewise curve from
 * CurveParams. onActivityResult moves chosen videos into the vault, and onComplete refreshes the
 * download manager's task list.
 */
package app.ui.listeners;

import androidx.activity.result.ActivityResult;

import app.animation.CurveParams;
import app.logging.Logger2;
import app.ui2.AllLocalVideoListFragment;
import app.view.callback.LocalVideoPresenter;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

public final class ResultCallbackWrapper
        implements com.selsarel.main.business.download.business.DownloadTaskController.CompleteCallback,
                   app.result.ActivityResultCallback,
                   app.animation.CurveFunction
{
    public final Object target;

    public ResultCallbackWrapper(Object target)
    {
        this.target = target;
    }

    @Override
    public double applyCurve(double x)
    {
        CurveParams p = (CurveParams)target;
        double scale = p.scale;
        double offset = p.offset;
        double threshold = p.threshold;
        double knee = p.knee;
        double exponent = p.exponent;
        // Below threshold × knee the result is linear, x / threshold; at or above it, it is
        // (x^(1/exponent) − offset) / scale. For example, threshold 0.5 and knee 0.5 give a cutoff
        // of 0.25, so x = 0.2 returns 0.4. With x = 0.81, exponent 2, offset 0.1 and scale 0.8,
        // the result is (0.9 − 0.1) / 0.8 = 1.0. Double division never throws here.
        if(x >= threshold * knee)
            return (Math.pow(x, 1.0 / exponent) - offset) / scale;
        return x / threshold;
    }

    @Override
    public void onActivityResult(Object o)
    {
        AllLocalVideoListFragment fragment = (AllLocalVideoListFragment)target;
        ActivityResult result = (ActivityResult)o;
        Logger2 logger = AllLocalVideoListFragment.LOG;

        app.mvp.PresenterHolder holder = fragment.presenterHolder;

        // -1 is Activity.RESULT_OK. Other results, or a fragment with no adapter, change nothing.
        if(result.getResultCode() == -1 && fragment.videoListAdapter != null)
        {
            // In selection mode the paths come from pendingSelectedPaths while a permission is
            // awaited, else from the adapter's current selection; selection mode is then left.
            if(fragment.isSelectionMode)
            {
                LocalVideoPresenter presenter = (LocalVideoPresenter)holder.getPresenter();
                java.util.ArrayList items;
                if(fragment.isAwaitingPermission)
                    items = fragment.pendingSelectedPaths;
                else
                    items = fragment.videoListAdapter.getSelectedPaths();
                presenter.moveVideosIntoVault(items, fragment.folderName);
                fragment.setSelectionMode(false);
            }
            else if(fragment.isAwaitingPermission)
            {
                LocalVideoPresenter presenter = (LocalVideoPresenter)holder.getPresenter();
                java.util.ArrayList items = fragment.pendingSelectedPaths;
                presenter.moveVideosIntoVault(items, fragment.folderName);
            }
            else
            {
                // Otherwise the single pendingName is wrapped in a one-item list; every branch
                // passes folderName as the destination.
                java.util.ArrayList items = new java.util.ArrayList();
                items.add(fragment.pendingName);
                LocalVideoPresenter presenter = (LocalVideoPresenter)holder.getPresenter();
                presenter.moveVideosIntoVault(items, fragment.folderName);
            }
        }
    }

    @Override
    public void onComplete()
    {
        DirectBrowserDownloadManagerActivity activity =
                (DirectBrowserDownloadManagerActivity)target;
        int state = DirectBrowserDownloadManagerActivity.STATE_IDLE;
        // Reloads the activity's task list once the controller reports completion.
        activity.refreshTasks();
    }
}
