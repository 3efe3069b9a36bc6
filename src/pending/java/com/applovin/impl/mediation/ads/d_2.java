/*
 * Runnable selected by an int kind, with two stored objects whose types depend on it. Kind 0
 * passes both to MaxAdViewImpl.c, and kind 1 reports a SeekCallback's message as error 10003 to a
 * topic list callback. Kind 2 starts playback on a DLNA device and posts the outcome. Any other
 * kind decodes an image file and posts one of two follow-up tasks to the main looper.
 */
package com.applovin.impl.mediation.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.d3_2;
import com.welvelix.thcommon_newsui.domain.presenter.NewsTopicPresenter;

import imagecast.ImageCastController;

public final class d_2 implements Runnable
{
    public final Object c;
    public final Object d;
    public final int b;

    public d_2(final int kind, final Object first, final Object second) {
        this.b = kind;
        this.c = first;
        this.d = second;
    }

    @Override
    public void run() {
        switch (b) {
            case 0:
                MaxAdViewImpl.c((MaxAdViewImpl)c, (d3_2)d);
                return;
            case 1:
                ((NewsTopicPresenter.TopicListCallback)c).onError(new error.ApiError(10003, ((remote.SeekCallback)d).message));
                return;
            case 2:
                final dlna.DlnaDevice device = (dlna.DlnaDevice)c;
                final castcallback.ResultCallback2 callback = (castcallback.ResultCallback2)d;
                final upnp.UpnpDevice remoteDevice = device.device;
                boolean actionResult;
                // Images go through ImageCastController; other media invoke the AVTransport Play
                // action, and a missing service or action yields false instead of throwing.
                if (device.mediaType == dlna.DlnaDevice.MediaType.Image) {
                    actionResult = ImageCastController.play(remoteDevice);
                }
                else {
                    // Resume playback on the renderer's AVTransport service
                    final upnp.UpnpService service = remoteDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
                    if (service != null) {
                        final upnp.UpnpAction action = service.getAction("Play");
                        if (action != null) {
                            action.setIntArgument(0, "InstanceID");
                            action.setArgument("Speed", "1");
                            actionResult = action.invoke();
                        }
                        else {
                            actionResult = false;
                        }
                    }
                    else {
                        actionResult = false;
                    }
                }
                // The callback is not called here; it is wrapped with the result in a
                // PlayResultTask handed to AppContext.post.
                com.welvelix.common.AppContext.post(new dlna.PlayResultTask(callback, actionResult));
                return;
            default:
                final String filePath = (String)c;
                final app.update.DetachSafeRunner task = (app.update.DetachSafeRunner)d;
                final Bitmap decodeFile = BitmapFactory.decodeFile(filePath);
                // decodeFile returns null for a missing or undecodable file; each outcome posts a
                // different task to the main thread, and only the success task carries the bitmap.
                if (decodeFile != null) {
                    new Handler(Looper.getMainLooper()).post(new LoadNewsSourcesOrShowFileDetailsRunnable(3, task, decodeFile));
                }
                else {
                    new Handler(Looper.getMainLooper()).post(new g_2(task, 2));
                }
        }
    }
}
