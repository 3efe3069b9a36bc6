// Stand-in for com.google.firebase:firebase-perf (session.PerfSession), which no registry here serves.
// The app only names the type (app.media2.SessionListener); no members are called.
package com.google.firebase.perf.session;

public final class PerfSession {
}
