package belsator;

import java.util.List;

import k10.h0_2;

import z10.l_2;

public final class IgnoreListCallback implements l_2
{
  @Override
  public final Object invoke(Object obj)
  {
    // The cast throws for a non-List argument; the value is otherwise discarded.
    List list = (List) obj;
    return h0_2.a;
  }
}
