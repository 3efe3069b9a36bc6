/*
 * Adapts an r_2 to a Kotlin Function0 callback; the receiver is fixed at construction, but its w
 * is fetched on every call.
 */
package belsator;

import belsator.r_2;

import kotlin.jvm.functions.Function0;

public final class StartTextInputProvider implements Function0
{
  public final r_2 receiver;

  public StartTextInputProvider(r_2 receiver)
  {
    this.receiver = receiver;
  }

  /**
   * Calls receiver.w.j(true) and always returns true.
   */
  @Override
  public final Object invoke()
  {
    receiver.w.j(true);
    return Boolean.TRUE;
  }
}
