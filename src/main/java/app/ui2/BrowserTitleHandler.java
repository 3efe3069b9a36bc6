package app.ui2;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;
import app.player2.SeekResultCallback;
import cast.media.ResultCallback2;

/**
 * Serves two unrelated callbacks from one object. Each method casts target to its own type, so
 * build it with a SeekResultCallback for results or a BrowserFragment for title clicks.
 */
public final class BrowserTitleHandler implements TitleBar.TitleButtonClickListener, ResultCallback2 {
    public final Object target;

    /**
     * A null result counts as false, because Boolean.TRUE.equals(null) is false.
     */
    @Override
    public void onResult(Object result) {
        ((SeekResultCallback) this.target).onResult(Boolean.TRUE.equals((Boolean) result));
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo titleButton, int buttonIndex) {
        BrowserFragment browserFragment = (BrowserFragment) this.target;
        Logger2 logger2 = BrowserFragment.LOG;
        // (A decompiled null check of a helper field on facebook/instagram pages did nothing else;
        // this BrowserFragment has no such field.)
        // Always passes true, whatever URL is loaded.
        browserFragment.handleTitleButtonClick(true);
    }

    public BrowserTitleHandler(Object target) {
        this.target = target;
    }
}
