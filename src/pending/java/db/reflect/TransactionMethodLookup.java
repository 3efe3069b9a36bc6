/*
 * Uses reflection to find a beginTransaction method that takes an int, a transaction listener, an
 * int and a cancellation signal. It searches the return type of the thread-session method held by
 * ResultCallback2. It returns that Method, or null when the session method is absent or any lookup
 * fails.
 */
package db.reflect;

import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import java.lang.reflect.Method;

import k10.l_2;

public final class TransactionMethodLookup implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        try {
            // A null session method leads straight to the null result below. Any exception thrown
            // during the lookup also ends in null.
            Method threadSessionMethodRaw = (Method) ((l_2) ResultCallback2.threadSessionMethod).getValue();
            if (threadSessionMethodRaw != null) {
                Class<?> sessionClass = threadSessionMethodRaw.getReturnType();
                if (sessionClass != null) {
                    return sessionClass.getDeclaredMethod(
                            "beginTransaction", new Class[]{
                                    Integer.TYPE,
                                    SQLiteTransactionListener.class,
                                    Integer.TYPE,
                                    CancellationSignal.class
                            }
                    );
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
