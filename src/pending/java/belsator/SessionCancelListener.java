/*
 * Cancellation listener that, when the session exists, calls e and then f with i3_2.b on its d
 * field. It re-reads d before each call and skips the call when d is null.
 */
package belsator;

import android.os.CancellationSignal;

import c3.i3_2;

import x0.p2_2;

public final class SessionCancelListener implements CancellationSignal.OnCancelListener
{
  public final p2_2 session;

  public SessionCancelListener(p2_2 session)
  {
    this.session = session;
  }

  @Override
  public final void onCancel()
  {
    p2_2 current = this.session;
    if (current != null)
    {
      m0.u1_2 first = current.d;
      if (first != null) {
        first.e(i3_2.b);
      }
      m0.u1_2 second = current.d;
      if (second != null) {
        second.f(i3_2.b);
      }
    }
  }
}
