/*
 * Mutable holder for one request's inputs and results: a fixed names array, plus topics, title,
 * subtitle, an error message, a paging cursor and page index, a has-more flag and extra Bundle
 * values.
 */
package app.model2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class RequestParams {
  @NonNull
  public final String[] names;

  public RequestParams(@NonNull String[] names) {
    this.names = names;
  }

  @Nullable public ArrayList topics;
  @Nullable public String title;
  @Nullable public String subtitle;
  @Nullable public String errorMessage;
  public String cursor;
  public Bundle extras;
  public int pageIndex;
  public boolean hasMore;
}
