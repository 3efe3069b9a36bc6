/*
 * Kotlin callback that moves the receiver's selection to a new start and end. It returns true only
 * when it stores a new range.
 */
package belsator;

import c3.i3_2;
import c3.j3_2;

import belsator.r_2;

import x0.p2_2;

public final class SelectionChangeHandler implements kotlin.jvm.functions.Function3
{
  public final r_2 receiver;

  public SelectionChangeHandler(r_2 receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public final Object invoke(Object selectionStart, Object selectionEnd, Object fromUser)
  {
    int start = (Integer)selectionStart;
    int end = (Integer)selectionEnd;
    boolean _fromUser = (Boolean)fromUser;

    r_2 r = this.receiver;
    // Ends not set by the user are first mapped through r.v.b, each end separately.
    if (!_fromUser) {
      start = r.v.b(start);
    }
    if (!_fromUser) {
      end = r.v.b(end);
    }

    boolean focused = r.u;
    boolean result = false;
    if (focused)
    {
      long range = r.s.b;
      int c = i3_2.c;
      // When r.u is false, or the pair equals the upper and lower 32-bit halves of r.s.b, nothing
      // changes and false is returned.
      if (start != (int)(range >> 32) || end != (int)(range & 0xFFFFFFFF))
      {
        String text = r.s.a.c;
        int min = Math.min(start, end);
        int max = Math.max(start, end);

        // Reversed ends are allowed. For example, 3 and 1 in a four-character text pass and are
        // stored in that order.
        if (min >= 0 && max <= text.length())
        {
          if (_fromUser == false && start != end) {
            r.w.j(true);
          }
          else
          {
            p2_2 w = r.w;
            w.v(false);
            w.s(m0.c1_2.None);
          }

          long a = j3_2.a(start, end);
          h3.k0_2 newValue = new h3.k0_2(
            r.s.a, a, null
          );
          r.t.v.invoke(newValue);
          result = true;
        }
        else
        {
          // An out-of-range pair, such as end 6 in a four-character text, only resets r.w and
          // returns false.
          p2_2 w = r.w;
          w.v(false);
          w.s(m0.c1_2.None);
        }
      }
    }
    return result;
  }
}
