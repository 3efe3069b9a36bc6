/*
 * Kotlin factory that builds a fresh BaseInputConnection on the owner's a field on each call, with
 * fullEditor set to false.
 */
package belsator;

import android.view.inputmethod.BaseInputConnection;

import belsator.v1_2;

import kotlin.jvm.functions.Function0;

public final class BaseInputConnectionProvider implements Function0
{
  public final v1_2 owner;

  public BaseInputConnectionProvider(v1_2 owner)
  {
    this.owner = owner;
  }

  @Override
  public final Object invoke()
  {
    return new BaseInputConnection(owner.a, false);
  }
}
