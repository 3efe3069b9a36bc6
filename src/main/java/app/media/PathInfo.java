/*
 * Name and path pair, both plain mutable strings.
 */
package app.media;

public final class PathInfo {
    public String name;
    public String path;
}
