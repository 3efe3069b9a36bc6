/*
 * A completion callback that copies a successful app instance id into the owning GoogleIdUtility
 * and then releases the latch its caller waits on.
 */
package app.license.identity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

/**
 * A listener to handle result of Firebase's {@code getAppInstanceId} task.
 */
public final class FirebaseIdListener implements OnCompleteListener {

    public final GoogleIdUtility owner;
    public final CountDownLatch latch;

    public FirebaseIdListener(GoogleIdUtility owner, CountDownLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            owner.firebaseId = (String) task.getResult();
        }
        // Counts down on failure too, so the waiting thread wakes without running out its timeout.
        latch.countDown();
    }
}
