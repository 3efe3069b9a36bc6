/*
 * Builds a request from a received message via copyFrom plus its metadata, or an empty one.
 */
package config.headers;

import transport.ReceivedMessage;

public final class ConfigCopy extends BaseHeaders {
    public ConfigCopy(ReceivedMessage receivedMessage) {
        copyFrom(receivedMessage);
        this.metadata = receivedMessage.metadata;
    }

    public ConfigCopy() {
    }
}
