/*
 * Wraps an r_2 as a Kotlin Function0 callback; w is read from the receiver on each call rather
 * than captured at construction.
 */
package belsator;

import belsator.r_2;

import kotlin.jvm.functions.Function0;

public final class ResetSessionProvider implements Function0
{
  public final r_2 receiver;

  public ResetSessionProvider(r_2 receiver)
  {
    this.receiver = receiver;
  }

  /**
   * Calls receiver.w.r() and always returns true.
   */
  @Override
  public final Object invoke()
  {
    receiver.w.r();
    return Boolean.TRUE;
  }
}
