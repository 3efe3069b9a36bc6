/*
 * Creates a LibraryUserAgent from every registered LibraryVersionValue in the container and the
 * shared LibraryRegistry, and doubles as a listener callback that only null-checks its argument.
 */
package media.analytics;

import java.util.Set;

import app.version.LibraryRegistry;
import app.version.LibraryUserAgent;
import app.version.LibraryVersionValue;

import components.ComponentContainer;
import components.ComponentFactory;
import components.ComponentKey;
import listeners.ListenerList;

public final class MetricsComponentProvider implements ListenerList.ValueListener, ComponentFactory {
    @Override // components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        Set versionValues = componentContainer.getSet(ComponentKey.of(LibraryVersionValue.class));
        LibraryRegistry libraryRegistry = LibraryRegistry.instance;
        // The registry is created once on demand; the second read inside the lock stops two
        // threads that both saw null from each creating one.
        if (libraryRegistry == null) {
            synchronized (LibraryRegistry.class) {
                libraryRegistry = LibraryRegistry.instance;
                if (libraryRegistry == null) {
                    libraryRegistry = new LibraryRegistry();
                    LibraryRegistry.instance = libraryRegistry;
                }
            }
        }
        return new LibraryUserAgent(versionValues, libraryRegistry);
    }

    @Override // listeners.ListenerList.ValueListener
    public final void invoke(Object obj) {
        ((EventListener) obj).getClass();
    }
}
