/*
 * Serves two unrelated callbacks over one untyped target. As an adapter action, it refreshes a
 * DownloadListAdapter2. As a Task continuation, it returns the target wrapped in a completed Task.
 * Each method casts the target to its own type, so the instance must be built with the matching
 * kind of object.
 */
package app.ui2;

import app.download.list.DownloadListAdapter2;
import app.downloadlist.SelectableAdapter;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class TaskContinuation implements SelectableAdapter.ActionCallback, SuccessContinuation {
    public final Object target;

    public TaskContinuation(Object task) {
        this.target = task;
    }

    @Override
    public void onAction() {
        DownloadListAdapter2 adapter = (DownloadListAdapter2) target;
        // The whole list is redrawn rather than single rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public Task then(Object o) {
        com.google.firebase.remoteconfig.internal.c_2.a_2 response = (com.google.firebase.remoteconfig.internal.c_2.a_2) target;
        com.google.firebase.remoteconfig.internal.b_2 container = (com.google.firebase.remoteconfig.internal.b_2) o;
        // The result is an already-completed task holding the target, whatever value the previous
        // task produced.
        return Tasks.forResult(response);
    }
}
