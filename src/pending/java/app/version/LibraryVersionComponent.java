/*
 * Component factory that builds a LibraryVersion at creation time. It reads the Context from the
 * config request and asks the provider for the version string under the fixed library name.
 */
package app.version;

import android.content.Context;

import components.ConfigCallback;
import components.ConfigRequest;

public final class LibraryVersionComponent
        implements ConfigCallback {

    public final String libraryName;
    public final LibraryVersionComponents.VersionProvider provider;

    public LibraryVersionComponent(
            String name,
            LibraryVersionComponents.VersionProvider provider
    ) {
        this.libraryName = name;
        this.provider = provider;
    }

    @Override
    public final Object create(ConfigRequest r) {

        Context context = r.get(Context.class);

        String version = provider.getVersion(context);

        return new LibraryVersion(libraryName, version);
    }
}
