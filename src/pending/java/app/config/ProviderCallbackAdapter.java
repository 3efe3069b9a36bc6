/*
 * Bridges a Map callback to a static method. a(Map) passes the held target, cast to the a_2 type,
 * together with the map to a_2.a, so target must be of that type.
 */
package app.config;

import app.tasks.SettingsLoader;

import java.util.Map;

public final class ProviderCallbackAdapter implements com.mbridge.msdk.config.component.info.provider.listener.a_2, SettingsLoader.Listener {
    public final Object target;

    public ProviderCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final void a(Map mediaSettingsInfo) {
        com.mbridge.msdk.config.component.info.provider.a_2.a((com.mbridge.msdk.config.component.info.provider.a_2) this.target, mediaSettingsInfo);
    }
}
