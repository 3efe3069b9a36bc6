/*
 * Kotlin callback that unboxes its Long argument, discards the value and returns Unit, so a null
 * argument throws NullPointerException.
 */
package belsator;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class LongValueIgnorer implements Function1
{
  @Override
  public final Object invoke(Object longValue)
  {
    ((Long) longValue).longValue();
    return Unit.INSTANCE;
  }
}
