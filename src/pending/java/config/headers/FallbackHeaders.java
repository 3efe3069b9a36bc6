/*
 * Adds no members to BaseHeaders; only its type sets it apart.
 */
package config.headers;

public final class FallbackHeaders extends BaseHeaders {
}
