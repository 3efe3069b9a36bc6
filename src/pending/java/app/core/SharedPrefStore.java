/*
 * Holds one process-wide SharedPreferences handle behind a lazily created singleton. Within this
 * class, prefs is never assigned: initPrefs only hands a task to the single-thread executor. Each
 * put method that finds prefs null triggers that task, and if prefs is still null immediately
 * afterwards it returns without writing, so such writes are lost rather than queued.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import appinit.AppInstance;
import logging.PerfLogger;

/**
 * Wrapper for SharedPreferences that loads the preferences on a single-thread executor to keep the I/O
 * off the UI thread.
 */
public final class SharedPrefStore {
    public static final PerfLogger logger = PerfLogger.getInstance();
    public static SharedPrefStore instance;

    public final ExecutorService executor;
    /**
     * volatile, so a write from another thread, such as the executor's, becomes visible to readers
     * without taking the lock.
     */
    public volatile SharedPreferences prefs;
    public SharedPrefStore(ExecutorService executor) {
        this.executor = executor;
    }

    @Nullable
    public static Context getAppContext() {
        // The first call is only a probe: if it throws IllegalStateException, the method returns
        // null instead of propagating the exception.
        try {
            AppInstance.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }
        AppInstance appInstance = AppInstance.getInstance();
        appInstance.checkState();
        return appInstance.applicationContext;
    }
  /**
   * synchronized, so concurrent first calls create exactly one instance and one executor.
   */
  @SuppressLint("ThreadPoolCreation")
  public static synchronized SharedPrefStore getInstance() {
    if (instance == null) {
      instance = new SharedPrefStore(Executors.newSingleThreadExecutor());
    }
    return instance;
  }

  public final synchronized void initPrefs(Context context) {
    // Once prefs is set, repeat calls schedule nothing. Until then, every call queues another
    // task, because this check cannot see a task that is already pending.
    if (prefs == null && context != null) {
        ExecutorService executorService = executor;
      executorService.execute(new IptvFloatingPlayerHost(0, this, context));
    }
  }

  /**
   * The parameter order here is value then key, the reverse of the other put methods.
   */
  public final void putLong2(long value, String key) {
    if (prefs == null) {
      // The recheck runs right after scheduling, so unless prefs was set in the meantime, the
      // value is dropped.
      initPrefs(getAppContext());
      if (prefs == null) {
        return;
      }
    }
    prefs.edit().putLong(key, value).apply();
  }

     public final void putDouble(String key, double value) {
        if (prefs == null) {
            initPrefs(getAppContext());
            if (prefs == null) {
                return;
            }
        }
        // A double is stored as its raw IEEE 754 bits in a long, so Double.longBitsToDouble reads
        // it back exactly, NaN bit patterns included.
        prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

  public final void putString2(String key, String value) {
    if (prefs == null) {
      initPrefs(getAppContext());
      if (prefs == null) {
        return;
      }
    }
    // A null value removes the key instead of storing anything.
    if (value == null) {
      prefs.edit().remove(key).apply();
      return;
    }
    prefs.edit().putString(key, value).apply();
  }

  public final void putBoolean2(String key, boolean value) {
    if (prefs == null) {
      initPrefs(getAppContext());
      if (prefs == null) {
        return;
      }
    }
    prefs.edit().putBoolean(key, value).apply();
  }
}
