/*
 * An immutable pair of an enabled flag and a label, copied once from a mutable Builder.
 */
package app.news;

public final class NewsConfig {

    public final boolean enabled;
    public final String label;

    public NewsConfig(Builder builder) {
        enabled = builder.enabled;
        label = builder.label;
    }
    public static final class Builder {
        public boolean enabled;
        public String label;
    }
}
