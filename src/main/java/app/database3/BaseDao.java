/*
 * Holds a database helper plus the application context taken from the given context.
 */
package app.database3;

import android.content.Context;

public class BaseDao {
    public final BaseDatabaseHelper helper;
    public final Context appContext;


    public BaseDao(Context ctx, BaseDatabaseHelper helper) {
        this.appContext = ctx.getApplicationContext();
        this.helper = helper;
    }
}
