package belsator;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class IgnoreListCallback implements Function1
{
  @Override
  public final Object invoke(Object obj)
  {
    // The cast throws for a non-List argument; the value is otherwise discarded.
    List list = (List) obj;
    return Unit.INSTANCE;
  }
}
