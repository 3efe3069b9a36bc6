/*
 * Kotlin callback that passes r.x.e to the r.b method of the m0.u1_2 held in r.t.w.c and always
 * returns true. Any other type in that field throws ClassCastException.
 */
package belsator;

import belsator.r_2;

import kotlin.jvm.functions.Function0;

public final class RefreshInputProvider implements Function0
{
  public final r_2 receiver;

  public RefreshInputProvider(r_2 receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public final Object invoke()
  {
    r_2 r = receiver;
    com.moloco.sdk.internal.publisher.o1_2 w = r.t.w;
    int e = r.x.e;

    m0.u1_2 value = (m0.u1_2)w.c;
    value.r.b(e);

    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    return Boolean.TRUE;
  }
}
