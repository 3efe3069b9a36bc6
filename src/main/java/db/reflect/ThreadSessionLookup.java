/*
 * Looks up the non-public getThreadSession method of SQLiteDatabase by reflection and makes it
 * accessible. It returns that Method, or null when any step fails.
 */
package db.reflect;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;

public final class ThreadSessionLookup implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        try {
            Method method = SQLiteDatabase.class.getDeclaredMethod("getThreadSession");
            method.setAccessible(true);
            return method;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
