/*
 * Tab history data access; adds nothing beyond the BaseDao constructor.
 */
package app.database;

import android.content.Context;

import com.selsarel.common.db.BaseDao;

public final class TabHistoryDao extends BaseDao {
    public TabHistoryDao(Context context) {
        super(context);
    }
}
