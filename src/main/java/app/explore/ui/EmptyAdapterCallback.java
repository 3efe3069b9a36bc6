/*
 * No-op NewsCategoryDataManager.Callback that ignores both the success and the error result.
 */
package app.explore.ui;

import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;

public final class EmptyAdapterCallback implements NewsCategoryDataManager.Callback {
    @Override
    public final void onError(Exception exc) {
    }

    @Override
    public final void onSuccess() {
    }
}
