/*
 * Runs as a foreground service that hosts an HTTP file server. The notification is posted from
 * onCreate and from startForegroundToAvoidANR, and also on every start command on API 27 and
 * later. A "start_httpd" intent with a valid IP, port and path replaces any current FileServer
 * with a new one, and onDestroy stops it. FileServer answers "/cast-media/<name>" by looking up a
 * file in its media directory whose MediaUtils.buildMediaFileName equals the name. It streams that
 * file whole or as a single byte range with an ETag, and passes other URIs to FileWebServer.
 */
package com.welvelix.thinkcast.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.welvelix.common.util.ForegroundService;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.logging.Logger2;

import cast.media.MediaUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import webserver.FileWebServer;

public class HttpServerService extends ForegroundService {
    public static final Logger2 LOG = new Logger2(Logger2.decrypt(""));

    @Override
    @NonNull
    public final BinderForForeground onBindForForeground(Intent intent) {
        // Each bind returns a new binder that holds this service, which clients reach through
        // getThisService.
        return new ServiceBinder(HttpServerService.this);
    }


    public static final class ServiceBinder extends BinderForForeground {
        public final HttpServerService service;

        public ServiceBinder(HttpServerService service) {
            this.service = service;
        }

        @Override
        public final ForegroundService getThisService() {
            return service;
        }
    }

    @Override
    public final void startForegroundToAvoidANR() {
        startForegroundNotification();
    }

    public final void startForegroundNotification() {
        // Notification channels exist only on API 26 and later; creating one again with the same
        // id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel textChannel = new NotificationChannel(
                        "play_on_remote_device",
                        getString(R.string.update),
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                // Sound and vibration are turned off on both the channel and the builder.
                textChannel.setSound(null, null);
                textChannel.enableVibration(false);
                notificationManager.createNotificationChannel(textChannel);
            }
        }

        NotificationCompat.Builder mediaListener2NotificationBuilder = new NotificationCompat.Builder(this, "play_on_remote_device");

        mediaListener2NotificationBuilder.setSmallIcon(R.drawable.ic_notification_tv);
        mediaListener2NotificationBuilder.setContentTitle(getString(R.string.playing_on_remote_devices));
        mediaListener2NotificationBuilder.setSound(null);
        mediaListener2NotificationBuilder.setVibrate(null);

        // Every call uses the same fixed id, so repeated calls update one notification instead of
        // adding more.
        startForeground(2016030701, mediaListener2NotificationBuilder.build());
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        startForegroundNotification();
    }

    @Override
    public final void onDestroy() {
        // The server is stopped before foreground state is dropped.
        if (server != null) {
            server.stop();
            server = null;
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // On API 27 and later the service returns to the foreground on every start command.
            startForegroundNotification();
        }
        if (intent != null && "start_httpd".equals(intent.getAction())) {
            String listenIp = intent.getStringExtra("listen_ip");
            // A missing port defaults to -1. This fails the check below, as does an empty IP or
            // path, which leaves any current server running.
            int listenPort = intent.getIntExtra("listen_port", -1);
            String path = intent.getStringExtra("path");

            if (!TextUtils.isEmpty(listenIp) && listenPort > 0 && !TextUtils.isEmpty(path)) {
                if (server != null) {
                    server.stop();
                    server = null;
                }
                if (server != null) {
                    server.stop();
                }
                // A start failure is only logged, and the field still holds the unstarted server,
                // which onDestroy will stop.
                server = new FileServer(listenIp, listenPort, new File(path));
                try {
                    server.start();
                } catch (Exception e) {
                    LOG.d("Couldn't start server, ", e);
                }
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The current server, or null when there is none. It is replaced on each valid start_httpd and
     * cleared in onDestroy.
     */
    public FileServer server;

    public static final class FileServer extends FileWebServer {
        @NonNull
        public final File mediaDir;

        public FileServer(String host, int port, @NonNull File mediaDir) {
            super(host, port);
            // The inherited root list holds only the media directory, in a mutable ArrayList.
            rootDirs = new ArrayList<>(Collections.singletonList(mediaDir));
            this.mediaDir = mediaDir;
        }

        // Answers a "bytes=" range request with a partial response, or 416 when the range can't be served.
        @NonNull
        public static Response createRangeResponse(@NonNull File file, @NonNull String mimeType, long fileLength,
                                                       @NonNull String etag, @NonNull String rangeHeader)
                throws IOException {
            long lastIndex = fileLength - 1L;
            // Drops the "bytes=" prefix, which the caller has already checked. For a 1000-byte
            // file, "500-" gives 500..999, "-200" gives 800..999, and a value without a dash gives
            // the whole file. A list such as "0-1,5-9" fails to parse and gets 400.
            String range = rangeHeader.substring(6);
            int dashIndex = range.indexOf('-');
            long start;
            long end;
            try {
                if (dashIndex > 0) {
                    start = Long.parseLong(range.substring(0, dashIndex));
                    if (dashIndex < range.length() - 1) {
                        end = Long.parseLong(range.substring(dashIndex + 1));
                    } else {
                        end = lastIndex;
                    }
                } else if (dashIndex != 0) {
                    end = lastIndex;
                    start = 0L;
                } else {
                    // Suffix range: the last N bytes of the file
                    start = Math.max(0L, fileLength - Long.parseLong(range.substring(1)));
                    end = lastIndex;
                }
            } catch (NumberFormatException e) {
                return NanoHTTPD.newFixedLengthResponse(Status.BAD_REQUEST, "text/plain", "Invalid range");
            }
            Status notSatisfiable = Status.RANGE_NOT_SATISFIABLE;
            // A range is served when start lies inside the file and end is not before start, and
            // an end past the last byte is clamped. "900-2000" on 1000 bytes sends 100 bytes with
            // "bytes 900-999/1000". A start of 1000, or any range on an empty file, gets 416.
            if (start >= 0L && start < fileLength && end >= start) {
                long clampedEnd = Math.min(end, lastIndex);
                long contentLength = clampedEnd - start + 1L;
                FileInputStream stream = new FileInputStream(file);
                // If the stream cannot skip to start, it is closed and 416 is returned.
                if (stream.skip(start) < start) {
                    stream.close();
                    return NanoHTTPD.newFixedLengthResponse(notSatisfiable, "text/plain", "");
                }
                Response response = NanoHTTPD.newFixedLengthResponse(Status.PARTIAL_CONTENT, mimeType, stream, contentLength);
                response.addHeader("Accept-Ranges", "bytes");
                response.addHeader("Content-Length", String.valueOf(contentLength));
                StringBuilder builder = new StringBuilder("bytes ");
                builder.append(start);
                builder.append("-");
                builder.append(clampedEnd);
                builder.append("/");
                response.addHeader("Content-Range", builder.append(fileLength).toString());
                response.addHeader("ETag", etag);
                return response;
            }
            Response response = NanoHTTPD.newFixedLengthResponse(notSatisfiable, "text/plain", "");
            response.addHeader("Content-Range", "bytes */" + fileLength);
            response.addHeader("ETag", etag);
            return response;
        }

        @Override
        public final Response serve(IHTTPSession session) {
            String uri = session.getUri();
            if (uri != null && uri.startsWith("/cast-media/")) {
                String name = uri.substring("/cast-media/".length());
                // Only plain names are accepted; they are matched against the keys of the files in the media directory
                File mediaFile = null;
                // A linear scan of the directory in which the first match wins. A null listing or
                // no match gives 404.
                if (!name.contains("/") && !name.contains("\\") && mediaDir.isDirectory()) {
                    File[] files = mediaDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file != null && file.isFile() && name.equals(MediaUtils.buildMediaFileName(file))) {
                                mediaFile = file;
                                break;
                            }
                        }
                    }
                }
                if (mediaFile == null) {
                    return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "File not found");
                }

                Map<String, String> headers = session.getHeaders();
                // The MIME type comes from the extension of the requested name, not from the file
                // found.
                String mimeType = NanoHTTPD.getMimeTypeForFile(name);
                if (mediaFile.exists() && mediaFile.isFile() && mediaFile.canRead()) {
                    try {
                        long length = mediaFile.length();
                        // Built from the absolute path, modification time and length, so a change
                        // to any of these changes the tag unless the hashes collide.
                        String etag = Integer.toHexString((mediaFile.getAbsolutePath() + mediaFile.lastModified() + length)
                                .hashCode());
                        // The lowercase key matches NanoHTTPD, which stores request header names
                        // in lowercase.
                        String range = headers.get("range");
                        if (range != null && range.startsWith("bytes=")) {
                            return createRangeResponse(mediaFile, mimeType, length, etag, range);
                        }
                        FileInputStream stream = new FileInputStream(mediaFile);
                        Response response = NanoHTTPD.newFixedLengthResponse(Status.OK, mimeType, stream, length);
                        response.addHeader("Accept-Ranges", "bytes");
                        response.addHeader("Content-Length", String.valueOf(length));
                        response.addHeader("ETag", etag);
                        return response;
                    } catch (IOException e) {
                        // Failing to open the file yields 403.
                        return NanoHTTPD.newFixedLengthResponse(Status.FORBIDDEN, "text/plain", "Reading file failed");
                    }
                }
                return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "File not found");
            }
            // Every other URI is handled by FileWebServer.
            return super.serve(session);
        }
    }
}
