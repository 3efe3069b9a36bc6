/*
 * Holds an untyped owner that is used in two ways. As a fragment-result listener, the owner is a
 * DownloadTaskPhotoViewActivity that receives the chosen cast device. In executeRequest, the owner
 * is a LogUploadBackend whose settings drive a gzip JSON POST. The owner must be of the type the
 * caller expects, or the cast throws ClassCastException.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.util.Log;

import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.welvelix.thvideoplayer.model.TvData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import cast.CastHelper;
import cast.DeviceDiscovery;
import encoding.EncodeException;
import json.JsonWriterContext;
import logging.TransportLog;
import logs.UploadResponse;
import transport.LogUploadBackend;

public final class DownloadPhotoResultListener implements androidx.fragment.app.FragmentResultListener {

    public final Object owner;

    public DownloadPhotoResultListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        DownloadTaskPhotoViewActivity activity = (DownloadTaskPhotoViewActivity) this.owner;
        DeviceDiscovery discovery = activity.deviceDiscovery;
        // Discovery is stopped first, even when the bundle holds no device.
        if (discovery != null) {
            discovery.stop();
        }
        TvData tvData = (TvData) bundle.getParcelable("tv_data");
        if (tvData == null) {
            return;
        }
        // If handleSelection returns true, CastHelper has taken over and CastDeviceSelectListener
        // casts later, once a device is picked. Otherwise the activity casts to tvData directly.
        if (CastHelper.handleSelection(activity, tvData, new CastDeviceSelectListener(activity))) {
            return;
        }
        activity.castToDevice(tvData);
    }

    public LogUploadBackend.HttpResponse executeRequest(LogUploadBackend.HttpRequest request) throws IOException {
        LogUploadBackend transport = (LogUploadBackend) this.owner;
        URL url = request.url;
        String tag = TransportLog.getTag("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(transport.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed automatically; a 301, 302 or 307 is returned below with its
        // Location for the caller to handle.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.3.0"));
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // The API key header is sent only when the request carries a key.
        String str = request.apiKey;
        if (str != null) {
            connection.setRequestProperty("X-Goog-Api-Key", str);
        }
        // Only failures while sending the body are mapped to a 500 or 400 result.
        try (OutputStream outputStream = connection.getOutputStream();
             GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            JsonWriterContext writerContext = new JsonWriterContext(
                    new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)),
                    transport.dataEncoder.config.objectEncoders,
                    transport.dataEncoder.config.valueEncoders,
                    transport.dataEncoder.config.fallbackEncoder,
                    transport.dataEncoder.config.ignoreNullValues);
            // encode, finish and flush push the JSON through the buffered writer into the gzip
            // stream, and closing the resources then completes the gzip data.
            writerContext.encode(request.requestBody);
            writerContext.finish();
            writerContext.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            // Connect and unknown-host failures are caught before the general IOException clause,
            // so they map to 500 rather than 400.
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new LogUploadBackend.HttpResponse(500, null, 0);
        } catch (EncodeException | IOException e2) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
            return new LogUploadBackend.HttpResponse(400, null, 0);
        }
        // getResponseCode waits for the server's reply. An IOException here is not caught and
        // propagates to the caller.
        int responseCode = connection.getResponseCode();
        Integer valueOf = responseCode;
        String tag2 = TransportLog.getTag("CctTransportBackend");
        if (Log.isLoggable(tag2, Log.INFO)) {
            Log.i(tag2, String.format("Status Code: %d", valueOf));
        }
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField = connection.getHeaderField("Location");
            return new LogUploadBackend.HttpResponse(responseCode, new URL(headerField), 0);
        }
        // Any other non-200 code is returned without a redirect URL and with a wait time of 0.
        if (responseCode != 200) {
            return new LogUploadBackend.HttpResponse(responseCode, null, 0);
        }
        // The body is gunzipped only when the server labels it gzip. It is then parsed, and its
        // nextRequestWaitMillis becomes the response's third value.
        try (InputStream inputStream = connection.getInputStream();
             InputStream inputStreamGzip = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            return new LogUploadBackend.HttpResponse(responseCode, null, UploadResponse
                    .parse(new BufferedReader(new InputStreamReader(inputStreamGzip)))
                    .nextRequestWaitMillis);
        }
    }
}
