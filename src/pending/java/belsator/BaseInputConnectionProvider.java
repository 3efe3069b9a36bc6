package belsator;

import android.view.inputmethod.BaseInputConnection;

import belsator.v1_2;

import z10.a_2;

public final class BaseInputConnectionProvider implements a_2
{
  public final v1_2 owner;

  public BaseInputConnectionProvider(v1_2 owner)
  {
    this.owner = owner;
  }

  @Override
  public final Object invoke()
  {
    // Passing false creates a connection for a view that is not a full text editor.
    return new BaseInputConnection(owner.a, false);
  }
}
