/*
 * Immutable holder of five public final fields, four strings and a boxed Integer count that may be
 * null, each set once in the constructor.
 */
package app.ads4;

public final class ItemKey
{
    public final String name;
    public final String type;
    public final String source;
    public final String path;
    public final Integer count;

    public ItemKey(final String name, final String type, final String source, final String path, final Integer count) {
        this.name = name;
        this.type = type;
        this.source = source;
        this.path = path;
        this.count = count;
    }
}
