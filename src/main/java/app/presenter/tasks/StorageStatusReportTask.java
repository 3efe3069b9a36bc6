/*
 * Reports the free space of the first storage volume listed by StorageUtils as a
 * user_storage_status analytics event carrying a size bucket and a percentage bucket. No event is
 * sent when the total size reads as zero.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.MainPresenter;

import java.util.HashMap;

import analytics.EventTracker;
import app.media3.StorageUtils;
import app.util2.FileUtils;
import com.welvelix.common.util.StringUtils;

public final class StorageStatusReportTask implements Runnable {
    @Override
    public void run() {
        FileUtils.StorageInfo storageInfo = FileUtils.getStorageInfo((String) StorageUtils.
                getStorageList(true).get(0));
        MainPresenter.logger.info("send StorageStatusEvent");
        long totalSize = storageInfo.totalSpace;
        long availableSize = storageInfo.usableSpace;
        if (totalSize != 0L) {
            // Bucket the free space by absolute size and by share of the total
            String sizeRange = availableSize < 5368709120L ? "<5G"
                    : availableSize < 10737418240L ? "5G~10G"
                    : availableSize < 21474836480L ? "10G~20G"
                    : availableSize < 53687091200L ? "20G~50G" : "50G+";
            // The zero check above keeps this division defined; with 8 GiB free of 64 GiB the
            // result is exactly 12.5, giving 10%~30%.
            double percentage = (double) availableSize / (float) totalSize * 100.0;
            String percentageRange = percentage < 1.0 ? "<1%"
                    : percentage < 2.0 ? "1%~2%"
                    : percentage < 5.0 ? "2%~5%"
                    : percentage < 10.0 ? "5%~10%"
                    : percentage < 30.0 ? "10%~30%" : ">30%";
            EventTracker tracker = EventTracker.getInstance();
            HashMap<String, Object> params = new HashMap<>();
            params.put("available_storage", StringUtils.nonNullString(sizeRange, ""));
            params.put("available_storage_percentage", StringUtils.nonNullString(percentageRange, ""));
            tracker.trackEvent("user_storage_status", params);
        }
    }
}
