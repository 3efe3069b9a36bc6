/*
 * Kotlin callback that fills a v1_2 session with values captured at construction plus three values
 * read from state.a.
 */
package belsator;

import kotlin.Unit;

import m0.i2_2;

import belsator.d_2;
import belsator.q1_2;
import belsator.v1_2;

import kotlin.jvm.functions.Function1;

public final class TextStateUpdater implements Function1
{
  public final h3.k0_2 textState;
  public final d_2 state;
  public final h3.r_2 manager;
  public final i2_2 selection;
  public final Function1 callback;

  public TextStateUpdater(h3.k0_2 textState, d_2 value, h3.r_2 manager, i2_2 selection, Function1 callback)
  {
    this.textState = textState;
    this.state = value;
    this.manager = manager;
    this.selection = selection;
    this.callback = callback;
  }

  /**
   * Copies the values captured at construction into the session passed in, then returns Unit.INSTANCE.
   */
  @Override
  public final Object invoke(Object imeSession)
  {
    v1_2 session = (v1_2) imeSession;

    // state.a is read on each call. When it is null, e, f and g are set to null, so values from an
    // earlier call are cleared rather than kept.
    q1_2.a_2 view = state.a;
    session.h = textState;
    session.i = manager;
    session.c = selection;
    session.d = callback;

    session.e = view != null ? view.B0() : null;
    session.f = view != null ? view.i0() : null;
    session.g = view != null ? view.getViewConfiguration() : null;

    return Unit.INSTANCE;
  }
}
