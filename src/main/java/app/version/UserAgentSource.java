/*
 * Supplies a user-agent string; LibraryUserAgent is the implementation shown here.
 */
package app.version;

public interface UserAgentSource {

    String getUserAgent();
}
