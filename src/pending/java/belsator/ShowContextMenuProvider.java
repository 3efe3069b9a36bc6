/*
 * Kotlin callback that calls a0_2.a on r.y when r.t.b() is false, and otherwise shows r.t.c if it
 * is non-null. It returns true in both cases.
 */
package belsator;

import s2.r3_2;

import belsator.r_2;

import w1.a0_2;

import kotlin.jvm.functions.Function0;

public final class ShowContextMenuProvider implements Function0
{
  public final r_2 receiver;

  public ShowContextMenuProvider(r_2 receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public final Object invoke()
  {
    r_2 r = receiver;

    m0.u1_2 t = r.t;
    a0_2 y = r.y;

    boolean selection = t.b();
    if (!selection)
    {
      a0_2.a(y);
    }
    else
    {
      r3_2 dialog = t.c;
      if (dialog != null) {
        dialog.show();
      }
    }
    return Boolean.TRUE;
  }
}
