/*
 * Produces the media settings. It asks the shared config service for a MediaConfig, passing
 * MediaConfigDefaults.DEFAULT as the default argument, then casts the result to MediaConfig.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.config.ConfigService;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfig;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfigDefaults;

public final class MediaServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return (MediaConfig) ((ConfigService) ConfigLocator.configLazy.getValue()).getConfig(MediaConfig.class, MediaConfigDefaults.DEFAULT);
    }
}
