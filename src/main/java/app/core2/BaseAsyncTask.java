/*
 * Common abstract base for AsyncTask subclasses; it adds no members of its own.
 */
package app.core2;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
