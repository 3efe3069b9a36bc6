/*
 * Wraps an r_2 as a Kotlin Function0 callback; w is looked up on the receiver at each call, so a
 * later reassignment takes effect.
 */
package belsator;

import belsator.r_2;

import kotlin.jvm.functions.Function0;

public final class ShowSoftInputProvider implements Function0
{
  public final r_2 receiver;

  public ShowSoftInputProvider(r_2 receiver)
  {
    this.receiver = receiver;
  }

  /**
   * Calls receiver.w.f(true) and always returns true.
   */
  @Override
  public final Object invoke()
  {
    receiver.w.f(true);
    return Boolean.TRUE;
  }
}
