/*
 * Completes a WebSocket upgrade and then serves the connection on the calling thread. send writes
 * the switch-protocol response and marks the connection open. It then registers the connection as
 * the service's only session after closing any earlier ones, and notifies the service listener.
 * Finally it reads and dispatches frames until the connection leaves the OPEN state or reading
 * fails. Because the read loop runs inside send, the call returns only when the connection ends.
 */
package app.websocket;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.logging.Logger2;

import app.httpserver.HttpWebPageService;

public final class SwitchProtocolSession extends DownloadListener.HandshakeResponse {
    public final WebSocketServer.Connection owner;

    public SwitchProtocolSession(WebSocketServer.Connection owner) {
        super(DownloadListener.HandshakeResponse.Status.SWITCH_PROTOCOL, null, null, 0L);
        this.owner = owner;
    }

    @Override
    public final void send(OutputStream socketStream) {
        WebSocketServer.Connection owner = this.owner;
        // The stream is stored before the response is written. The state is CONNECTING during the
        // write and becomes OPEN once the write completes.
        owner.outputStream = socketStream;
        owner.state = WebSocketServer.State.CONNECTING;
        super.send(socketStream);
        owner.state = WebSocketServer.State.OPEN;

        HttpWebPageService.WebSocketSession activeSession =
                (HttpWebPageService.WebSocketSession) owner;
        String clientInfo = activeSession.clientInfo;
        HttpWebPageService service = activeSession.service;

        Logger2 logger = HttpWebPageService.logger;
        CopyOnWriteArraySet sessions = service.sessions;
        // Only one client is kept: drop every existing connection first
        if (!sessions.isEmpty()) {
            logger.info("New client connection detected, disconnecting all existing connections, " +
                    "current connection count: " + sessions.size());
            // Each session is closed from a copy of the set, and a failure on one is logged while
            // the rest are still closed. Afterwards the set is cleared and the active session is
            // reset before the new session is added.
            for (Object entry : new ArrayList(sessions)) {
                HttpWebPageService.WebSocketSession session = (HttpWebPageService.WebSocketSession) entry;
                try {
                    logger.info("Disconnecting existing client connection: " + session.clientInfo);
                    session.close(2, "New client connected", false);
                } catch (Exception exception) {
                    logger.error("Error disconnecting client connection: " + session.clientInfo,
                            exception);
                }
            }
            sessions.clear();
            service.activeSession = null;
            logger.info("All existing connections disconnected");
        }

        sessions.add(activeSession);
        service.activeSession = activeSession;

        logger.info("WebSocket client connection successful: " + clientInfo);
        logger.info("Current connection count: " + sessions.size());

        HttpWebPageService.CommandListener listener = service.listener;
        if (listener != null) {
            listener.onStatus(clientInfo);
        }

        // Read and dispatch frames while the connection stays open
        try {
            while (true) {
                if (!(owner.state == WebSocketServer.State.OPEN)) {
                    return;
                }
                owner.handleFrame(WebSocketServer.Frame.read(owner.inputStream));
            }
        } catch (CharacterCodingException e) {
            owner.onException(e);
            owner.doClose(7, e.toString(), false);
            return;
        } catch (IOException e) {
            owner.onException(e);
            if (e instanceof WebSocketServer.FrameException) {
                owner.doClose(((WebSocketServer.FrameException) e).code,
                        ((WebSocketServer.FrameException) e).reason, false);
                return;
            }
            return;
        } finally {
            // Runs on every exit from the loop, both the normal return and the error paths, after
            // any close done above.
            owner.doClose(11, "Handler terminated without closing the connection.", false);
        }
    }
}
