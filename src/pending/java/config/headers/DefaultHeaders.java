/*
 * With no status, presets a Server header from ServerInfo and an empty EXT header; the status
 * constructor adds neither.
 */
package config.headers;

import transport.ResponseStatus;

import message.ResponseMessage;

import l40.ServerInfo;

public final class DefaultHeaders extends ResponseMessage {
    public DefaultHeaders() {
        setHeader("Server", ServerInfo.serverHeader());
        setHeader("EXT", "");
    }

    public DefaultHeaders(ResponseStatus responseStatus) {
        super(responseStatus);
    }
}
