/*
 * Raises the weight of one site record by one, stamps it with the current time and notifies
 * listeners through the controller's change notifier. The record is looked up before and after
 * controller.refresh, and nothing changes if either lookup finds nothing.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import app.business.SiteRecordController;
import app.database.SiteRecordDao;
import app.media.SiteRecord;

public final class IncreaseSiteWeightRunnable implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final long recordId;

    public IncreaseSiteWeightRunnable(WebBrowserHomePresenter presenter, long recordId) {
        this.presenter = presenter;
        this.recordId = recordId;
    }

    @Override
    public final void run() {
        SiteRecordController controller = this.presenter.siteController;
        SiteRecordDao dao = controller.dao;
        long recordId = this.recordId;
        if (dao.getById(recordId) != null) {
            controller.refresh();
            SiteRecord record = dao.getById(recordId);
            if (record != null) {
                long weight = record.weight;
                long maxWeight = dao.getMaxWeight();
                int count = dao.getCount();
                long newWeight;
                // Start again from the record count once the weights come close to overflowing
                if (maxWeight >= 9223372036854774807L) {
                    // For example, with 20 records the new weight is 21, whatever the old weight
                    // was.
                    newWeight = count + 1L;
                } else {
                    newWeight = Long.MAX_VALUE;
                    // A weight already at Long.MAX_VALUE stays there instead of wrapping to a
                    // negative value.
                    if (weight < Long.MAX_VALUE) {
                        newWeight = weight + 1L;
                    }
                }
                controller.dao.updateWeight(recordId, newWeight, System.currentTimeMillis());
                controller.changeNotifier.notifyChanged();
                return;
            }
        }
    }
}
