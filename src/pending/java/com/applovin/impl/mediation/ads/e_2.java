/*
 * A Runnable holding three untyped arguments and a kind b. Kind 0 passes them to a static method
 * of MaxAdViewImpl, and any other kind sends an image URL to a DLNA device. That branch looks up
 * the AVTransport service and its SetAVTransportURI action, builds DIDL-Lite metadata for the
 * image and invokes the action. It marks the device as showing an image on success and posts the
 * boolean result to the LocalImageCallback in every outcome that returns normally.
 */
package com.applovin.impl.mediation.ads;

import android.text.TextUtils;

import cast.controller.LocalImageCallback;

public final class e_2 implements Runnable
{
    public final Object c;
    public final Object d;
    public final Object e;
    public final int b;

    public e_2(final Object first, final Object second, final Object third, final int kind) {
        this.b = kind;
        this.c = first;
        this.d = second;
        this.e = third;
    }

    @Override
    public void run() {
        switch (b) {
            case 0:
                MaxAdViewImpl.l((MaxAdViewImpl)c, (a_2.a_3)d, (com.applovin.impl.i_2)e);
                return;
            default:
                final dlna.DlnaDevice device = (dlna.DlnaDevice)c;
                final String originalUrl = (String)d;
                final cast.controller.LocalImageCallback callback = (LocalImageCallback)e;
                final upnp.UpnpDevice remoteDevice = device.device;
                // Result flag, which shadows the kind field b. It stays false when the URL is
                // empty or the service or action is missing, so those cases report failure instead
                // of throwing.
                boolean b = false;
                if (!TextUtils.isEmpty(originalUrl)) {
                    final upnp.UpnpService service = remoteDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
                    if (service != null) {
                        final upnp.UpnpAction action = service.getAction("SetAVTransportURI");
                        if (action != null) {
                            final String fileName = originalUrl.substring(originalUrl.lastIndexOf("/") + 1);
                            final String lowerUrl = originalUrl.toLowerCase();
                            final String mimeType = !lowerUrl.endsWith(".jpg") && !lowerUrl.endsWith(".jpeg")
                                    ? lowerUrl.endsWith(".png") ? "image/png"
                                    : lowerUrl.endsWith(".gif") ? "image/gif"
                                    : lowerUrl.endsWith(".bmp") ? "image/bmp"
                                    : lowerUrl.endsWith(".webp") ? "image/webp" : "image/*" : "image/jpeg";
                            // DIDL-Lite metadata describing the image item
                            final String metadata = com.mbridge.msdk.video.bt.component.e_2.b(strings.StringConcat.concat("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>",
                                    TextUtils.htmlEncode(fileName),
                                    "</dc:title><upnp:class>object.item.imageItem</upnp:class><res protocolInfo=\"http-get:*:",
                                    mimeType, ":*\">"), TextUtils.htmlEncode(originalUrl),
                                    "</res></item></DIDL-Lite>");
                            // Title and URL were HTML-encoded into the metadata, so characters
                            // such as & or < keep the DIDL-Lite XML well formed.
                            action.setIntArgument(0, "InstanceID");
                            action.setArgument("CurrentURI", originalUrl);
                            action.setArgument("CurrentURIMetaData", metadata);
                            // The action's return value becomes the reported result.
                            b = action.invoke();
                        }
                    }
                }
                if (b) {
                    // mediaType changes only on success, so a failed attempt leaves the earlier
                    // value.
                    device.mediaType = dlna.DlnaDevice.MediaType.Image;
                }
                // Success and failure both reach the callback as a SetImageResultTask through
                // AppContext.post.
                com.welvelix.common.AppContext.post(new dlna.SetImageResultTask(callback, b));
        }
    }
}
