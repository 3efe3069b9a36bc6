/*
 * Static helpers that build components publishing one LibraryVersionValue. create wraps a fixed
 * name and version. createWithContext declares a required Context dependency and defers the
 * version to a provider at creation time.
 */
package app.version;

import android.content.Context;

import app.ui.listeners.NewTabClickListener;

import components.Component;
import components.Dependency;

public final class LibraryVersionComponents {

    public static Component<?> create(
            String name,
            String version
    ) {

        // A null version throws here, before any component is built.
        LibraryVersion value = new LibraryVersion(name, version);

        Component.Builder builder =
                Component.builder(LibraryVersionValue.class);

        builder.cardinality = 1;

        builder.factory = new NewTabClickListener(value);

        return builder.build();
    }

    public static Component<?> createWithContext(
            String name,
            VersionProvider<Context> provider
    ) {

        Component.Builder builder =
                Component.builder(LibraryVersionValue.class);

        builder.cardinality = 1;

        // Required so that LibraryVersionComponent can read the Context from its request.
        builder.add(Dependency.required(Context.class));

        builder.factory =
                new LibraryVersionComponent(name, provider);

        return builder.build();
    }

    public interface VersionProvider<T> {
        String getVersion(Context context);
    }
}
