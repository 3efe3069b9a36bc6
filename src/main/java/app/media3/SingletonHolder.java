/*
 * Lazily creates one shared OkHttpClient with double-checked locking, and the volatile field lets
 * threads that skip the lock see the built client.
 */
package app.media3;

import okhttp3.OkHttpClient;

public final class SingletonHolder {

  public static volatile OkHttpClient instance;

  public static OkHttpClient getInstance() {
    if (instance == null) {
      synchronized (SingletonHolder.class) {
        if (instance == null) {
          instance = new OkHttpClient();
        }
      }
    }
    return instance;
  }
}
