/*
 * Kotlin callback that casts each operation to h3.j_2, passes it to the handler's b method and
 * returns Unit.
 */
package belsator;

import kotlin.Unit;

import belsator.x1_2;

import kotlin.jvm.functions.Function1;

public final class EditOperationHandler implements Function1
{
  public final x1_2 handler;

  public EditOperationHandler(x1_2 handler)
  {
    this.handler = handler;
  }

  @Override
  public final Object invoke(Object obj)
  {
    h3.j_2 operation = (h3.j_2) obj;
    this.handler.b(operation);

    return Unit.INSTANCE;
  }
}
