/*
 * Sets Ktor's User-Agent string to the device info from DeviceInfoHolder's provider, read each
 * time the plugin is configured.
 */
package com.moloco.sdk.internal.http

import com.moloco.sdk.xenoss.sdkdevkit.android.core.DeviceInfoHolder
import io.ktor.client.plugins.UserAgentConfig

/**
 * Configures the User-Agent header.
 */
internal class UserAgentPlugin : (UserAgentConfig) -> Unit {
    override fun invoke(config: UserAgentConfig) {
        val provider = DeviceInfoHolder.deviceInfoProvider
        config.agent = provider.deviceInfo
    }
}
