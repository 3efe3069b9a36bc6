package belsator;

import k10.h0_2;

import z10.l_2;

public final class LongValueIgnorer implements l_2
{
  /**
   * Unboxes the argument and discards it; a null argument throws.
   */
  @Override
  public final Object invoke(Object longValue)
  {
    ((Long) longValue).longValue();
    return h0_2.a;
  }
}
