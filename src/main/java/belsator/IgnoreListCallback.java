/*
 * Kotlin one-argument callback that casts its argument to List, drops it and returns Unit, so a
 * non-List argument throws ClassCastException.
 */
package belsator;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class IgnoreListCallback implements Function1
{
  @Override
  public final Object invoke(Object rawList)
  {
    List list = (List) rawList;
    return Unit.INSTANCE;
  }
}
