/*
 * Runs one of two surface-related actions picked by type. Type 0 passes a URL pair to the owner's
 * background loader through enqueueUrl. Any other type attaches a new sync group to the view's
 * root surface control, runs the given update task and applies a new transaction on the next draw.
 */
package app.injection;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceView;

import androidx.media3.ui.PlayerView;

import common.Checks;

import media.surface.SurfaceControlHelper;
import media.surface.SurfaceRunnable;
import media.surface.SurfaceUpdateTask;
import media.surface.SyncGroupFactory;
import media.surface.TransactionFactory;

public final class SurfaceAttachAction implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public SurfaceAttachAction(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
        this.extra = obj3;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((MediaDetector.MediaJsBridge) this.target).owner.bgLoader.enqueueUrl((String) this.argument, (String) this.extra);
                return;
            default:
                PlayerView.d_2 syncGroupHolder = (PlayerView.d_2) this.target;
                SurfaceView surfaceView = (SurfaceView) this.argument;
                SurfaceUpdateTask surfaceTask = (SurfaceUpdateTask) this.extra;
                // getClass() fails fast with a NullPointerException when the holder is null.
                syncGroupHolder.getClass();
                AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
                // A view with no root surface control does nothing, so the update task is not run
                // at all.
                if (rootSurfaceControl != null) {
                    syncGroupHolder.a = SyncGroupFactory.create();
                    // checkState throws when the root control could not be added, which stops the
                    // task and the draw-time transaction from running.
                    Checks.checkState(syncGroupHolder.a.add(rootSurfaceControl, new SurfaceRunnable(0)));
                    surfaceTask.run();
                    SurfaceControlHelper.applyOnDraw(rootSurfaceControl, TransactionFactory.create());
                    return;
                }
                return;
        }
    }
}
