/*
 * Time range, key, name, title, position and size of an entry; toString gives the size, then the
 * name, as in "1024, clip".
 */
package app.media;

public final class Summary {
    public long endTime;
    public String key;
    public String name;
    public int position;
    public long size;

    public long startTime;
    public String title;

    @Override
    public final String toString() {
        return this.size + ", " + this.name;
    }
}
