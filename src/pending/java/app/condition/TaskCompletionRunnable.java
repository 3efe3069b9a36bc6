/*
 * Runs one of two deferred actions chosen by kind. Kind 0 treats the payload as a Task and passes
 * its success to RemoteConfigManager2.onFetchComplete. Any other kind treats the payload as the
 * reference object handled below. The payload's type must match the kind, or the cast throws
 * ClassCastException.
 */
package app.condition;

import com.google.android.gms.tasks.Task;

public final class TaskCompletionRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public TaskCompletionRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        switch(kind) {
            case 0 : {
                RemoteConfigManager2.onFetchComplete(((Task) payload).isSuccessful(), true);
                break;
            }
            default: {
                // Releases a preacquired DRM session reference once
                com.google.android.exoplayer2.drm.b_2.d_2 reference = (com.google.android.exoplayer2.drm.b_2.d_2) payload;
                if (!reference.d) {
                    com.google.android.exoplayer2.drm.c_2 session = reference.c;
                    if (session != null) {
                        session.e(reference.b);
                    }
                    reference.this$0.n.remove(reference);
                    reference.d = true;
                }
                break;
            }
        }
    }
}
