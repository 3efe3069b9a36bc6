/*
 * Registers, for six player classes, an encoded tag name with ThLog through
 * addClassEncryptedTagNameMap, pairing each class with a fixed hex string. It must run before
 * those classes log for the mapping to apply. The strings are opaque data passed through as they
 * are.
 */
package com.welvelix.thvideoplayer;

import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.business.cast.HttpWebPageService;
import com.welvelix.thvideoplayer.business.cast.WebPageServiceController;
import com.welvelix.thvideoplayer.ui.adapter.ThumbAdapter;
import com.welvelix.thvideoplayer.ui.presenter.CastGuidePresenter;
import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;
import com.welvelix.thvideoplayer.ui.presenter.CastWebVideoPresenter;

public final class VideoPlayerThLogRegister {
    /**
     * Each call adds one class-to-tag pair, and the pairs do not depend on each other, so their
     * order does not matter.
     */
    public static void register() {
        ThLog.addClassEncryptedTagNameMap(CastImagePresenter.class, "240E1C10160A17000A3F163A1413091B0A16");
        ThLog.addClassEncryptedTagNameMap(CastWebVideoPresenter.class, "240E1C1008021431060B01303704021C0A0A2B0204");
        ThLog.addClassEncryptedTagNameMap(CastGuidePresenter.class, "240E1C1018121F030A3F163A1413091B0A16");
        ThLog.addClassEncryptedTagNameMap(ThumbAdapter.class, "33071A093D2612061F1B012D");
        ThLog.addClassEncryptedTagNameMap(HttpWebPageService.class, "2F1B1B14080214370E08010C020411060C01");
        ThLog.addClassEncryptedTagNameMap(WebPageServiceController.class, "300A0D343E0013340A1D12360413240001102D081A0B0A1D");
    }
}
