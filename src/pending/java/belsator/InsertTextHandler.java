/*
 * Kotlin callback that hands the change's c text, together with r.t and r.u, to r_2.Z1 and always
 * reports true.
 */
package belsator;

import belsator.r_2;

import kotlin.jvm.functions.Function1;

public final class InsertTextHandler implements Function1
{
  public final r_2 receiver;

  public InsertTextHandler(r_2 receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public final Object invoke(Object insertText)
  {
    c3.c_2 change = (c3.c_2) insertText;

    r_2 r = this.receiver;
    r_2.Z1(r.t, change.c, r.u);
    return Boolean.TRUE;
  }
}
