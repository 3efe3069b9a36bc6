/*
 * Kotlin callback that applies a text change to the receiver's field state when r.u is true and
 * then returns true. Otherwise it does nothing and returns false.
 */
package belsator;

import c3.i3_2;
import c3.j3_2;

import java.util.List;

import l10.p_2;

import belsator.r_2;

import kotlin.jvm.functions.Function1;

public final class ComposeEditHandler implements Function1
{
  public final r_2 receiver;
  public final z2.j0_2 mapper;

  public ComposeEditHandler(r_2 receiver, z2.j0_2 mapper)
  {
    this.receiver = receiver;
    this.mapper = mapper;
  }

  @Override
  public final Object invoke(Object event)
  {
    c3.c_2 change = (c3.c_2) event;
    r_2 r = this.receiver;
    boolean focused = r.u;
    boolean result = false;
    if (focused)
    {
      h3.u0_2 session = r.t.e;
      // When r.t.e is present, an h3.o_2 and an h3.b_2 built from the change pass through d.a. The
      // result goes to the session before v receives it.
      if (session != null)
      {
        // Apply the change as edit commands through the active input session
        List list = p_2.h(
          new h3.j_2[]
          {
            new h3.o_2(),
            new h3.b_2(change, 1)
          }
        );

        m0.u1_2 fieldState = r.t;
        h3.l_2 d = fieldState.d;
        m0.t1_2 v = fieldState.v;

        h3.k0_2 newValue = d.a(list);

        session.a(
          null, newValue
        );
        v.invoke(newValue);
      }
      else
      {
        // No session: replace the current selection with the text and put the cursor after it
        String c1 = r.s.a.c;
        // r.s.b holds two ints: the upper 32 bits and the lower 32 bits give the range that the
        // change replaces.
        long b1 = r.s.b;
        int c = i3_2.c;

        String s = h20.x_2.L(
          c1, (int)(b1 >> 32), (int)(b1 & 0xFFFFFFFF), change
        ).toString();

        // The cursor position is the upper half plus the inserted length. For example, 3 and a
        // two-character text give a collapsed range at 5.
        int i = (int)(r.s.b >> 32);
        int i2 = change.c.length() + i;
        long a = j3_2.a(i2, i2);

        h3.k0_2 newValue = new h3.k0_2(s, a, 4);

        r.t.v.invoke(newValue);
      }
      result = true;
    }
    return result;
  }
}
