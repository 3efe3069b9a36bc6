/*
 * Either wraps a given provider object or builds a cached provider graph from a ComponentConfig.
 * obtain requires the stored provider to be a StateHolder. It awaits that holder's MutableState
 * through Flows.await, passing along the caller's continuation.
 */
package app.ui.listeners;

import async.Continuation;
import component.BaseFactory;
import component.CombinedFactory;
import component.ComponentConfig;
import component.ConfigProvider;
import component.DerivedFactory;
import component.RootFactory;
import component.SecondaryFactory;
import tasks.CachedProvider;
import tasks.Provider;
import flow.Flows;
import flow.MutableState;
import app.state.StateHolder;
import flowstate.StateSource;
import source.ValueSource;

public final class ProviderWrapper implements ValueSource {
    public final Object provider;

    @Override
    public Object obtain(Continuation continuation) {
        MutableState state = ((StateHolder) provider).state;
        return Flows.await(new StateSource(state), continuation);
    }

    public ProviderWrapper(Object provider) {
        this.provider = provider;
    }

    /**
     * Each factory is wrapped by CachedProvider. The shared ConfigProvider and the derived and
     * secondary providers feed CombinedFactory. The base provider feeds only the derived one, and
     * RootFactory wraps the combined result.
     */
    public ProviderWrapper(ComponentConfig config) {
        ConfigProvider configProvider = new ConfigProvider(config);
        Provider base = CachedProvider.wrap(new BaseFactory(configProvider));
        Provider derived = CachedProvider.wrap(new DerivedFactory(configProvider, base));
        Provider secondary = CachedProvider.wrap(new SecondaryFactory(configProvider));
        this.provider = CachedProvider.wrap(new RootFactory(CachedProvider.wrap(new CombinedFactory(derived, secondary, configProvider))));
    }
}
