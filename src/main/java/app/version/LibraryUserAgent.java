/*
 * Builds a user-agent string from library name/version pairs. The prefix is formatted once, at
 * construction, from the given set. getUserAgent then appends whatever the shared registry holds
 * at call time. Both parts use the same space-separated "name/version" format, and the registry
 * set is read only under its own lock.
 */
package app.version;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LibraryUserAgent implements UserAgentSource {

    public final String userAgentPrefix;

    public final LibraryRegistry registry;

    public LibraryUserAgent(
            Set<LibraryVersionValue> libraries,
            LibraryRegistry registry
    ) {
        this.userAgentPrefix = formatVersions(libraries);
        this.registry = registry;
    }

    /**
     * Joins entries in the set's iteration order, with spaces only between items:
     * {("core","1.2"),("ui","3.0")} gives "core/1.2 ui/3.0", and an empty set gives "".
     */
    public static String formatVersions(Set<LibraryVersionValue> libraries) {
        StringBuilder builder = new StringBuilder();

        for (Iterator<LibraryVersionValue> i =
             libraries.iterator(); i.hasNext(); ) {

            LibraryVersionValue item = i.next();

            builder.append(item.libraryName());
            builder.append('/');
            builder.append(item.version());

            if (i.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    @Override
    public final String getUserAgent() {

        String prefix = userAgentPrefix;

        LibraryRegistry reg = registry;

        Set<LibraryVersionValue> libs;

        // The registry's HashSet is not thread-safe, so it is copied while holding its monitor,
        // and the copy is what gets formatted.
        synchronized (reg.libraries) {
            libs = Collections.unmodifiableSet(new LinkedHashSet<>(reg.libraries));
        }

        // With nothing registered the prefix is returned alone, so no trailing space is added.
        if (libs.isEmpty()) {
            return prefix;
        }

        Set<LibraryVersionValue> libraries;

        synchronized (reg.libraries) {
            libraries =
                    Collections.unmodifiableSet(new LinkedHashSet<>(reg.libraries));
        }

        return prefix + ' ' + formatVersions(libraries);
    }
}
