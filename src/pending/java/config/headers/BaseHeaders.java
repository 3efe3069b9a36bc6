/*
 * Adds nothing to RequestMessage; ConfigCopy and FallbackHeaders extend it.
 */
package config.headers;

import message.RequestMessage;

public class BaseHeaders extends RequestMessage {
}
