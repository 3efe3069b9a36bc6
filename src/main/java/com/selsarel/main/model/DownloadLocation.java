/*
 * IntDef codes for download storage. UNKNOWN is -1, outside the 0 to 2 range used by the actual
 * storage kinds.
 */
package com.selsarel.main.model;

import androidx.annotation.IntDef;

@IntDef({
        DownloadLocation.UNKNOWN,
        DownloadLocation.INTERNAL_STORAGE,
        DownloadLocation.SD_CARD,
        DownloadLocation.USB_DEVICE
})
public @interface DownloadLocation {

    int UNKNOWN = -1;
    int INTERNAL_STORAGE = 0;
    int SD_CARD = 1;
    int USB_DEVICE = 2;
}
