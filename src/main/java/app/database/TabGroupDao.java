/*
 * Tab group data access; adds nothing beyond the BaseDao constructor.
 */
package app.database;

import android.content.Context;

import com.selsarel.common.db.BaseDao;

public final class TabGroupDao extends BaseDao {
    public TabGroupDao(Context context) {
        super(context);
    }
}
