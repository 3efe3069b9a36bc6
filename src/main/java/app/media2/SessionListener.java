/*
 * Callback that receives a Firebase PerfSession when one is delivered.
 */
package app.media2;

import com.google.firebase.perf.session.PerfSession;

public interface SessionListener {
    void onSession(PerfSession perfSession);
}
