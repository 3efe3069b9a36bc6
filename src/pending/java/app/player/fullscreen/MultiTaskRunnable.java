/*
 * Runs one of several unrelated tasks chosen by the kind given at construction, with the target
 * cast to the type that branch needs. Kind 0 builds the background play service's media-style
 * notification: it reuses or rebuilds the launch PendingIntent, installs a MediaSessionCallback,
 * publishes metadata and playback state with a close action, and starts the service in the
 * foreground. Kind 2 loads data for a media select sheet according to its display mode. Kind 1 and
 * every other kind pass the target to calls on other types.
 */
package app.player.fullscreen;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;

import java.util.Objects;

import contract.MediaSelectView;
import app.dialog.MediaSelectBottomSheetFragment;
import app.mvp.PresenterHolder;
import net.pubnative.lite.sdk.interstitial.activity.VastInterstitialActivity;
import app.util2.PendingObjectStore;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class MultiTaskRunnable implements Runnable
{
    /**
     * Chooses the switch branch; the target must be the type that branch casts to, or a
     * ClassCastException is thrown.
     */
    public final int kind;
    public final Object target;

    public MultiTaskRunnable( Object target, int kind )
    {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run()
    {
        // Stays null when the icon cannot be decoded, and null is then passed to the notification
        // builder.
        Bitmap bitmap = null;

        PendingIntent contentIntent;
        Intent launchIntent;
        int kind = this.kind;
        Object target = this.target;
        switch ( kind )
        {
            case 0:
            {
                VideoBackgroundPlayService service = ( VideoBackgroundPlayService ) target;
                int iconResId = VideoBackgroundPlayService.iconResId;

                app.logging.Logger2 logger = VideoBackgroundPlayService.logger;
                // Without a session nothing is built and the foreground flag stays unchanged.
                if ( service.mediaSession == null )
                {
                    logger.error("MediaSession is null, cannot create notification", null );
                    return;
                }
                Class<?> controllerClass = videoplayer.ControllerHolder.getInstance().controllerClass;
                // A cached content intent made for a different controller activity class is
                // discarded and rebuilt; an intent cached while the holder reported class A is
                // replaced once it reports class B.
                if ( service.contentIntent != null && !Objects.equals( controllerClass, service.contentIntentActivity ) )
                {
                    service.contentIntent = null;
                }
                contentIntent = service.contentIntent;
                if ( contentIntent == null )
                {
                    Context appContext = service.getApplicationContext();
                    // The launch intent and PendingIntent are built only when none is cached, and
                    // are stored on the service with the class they were made for.
                    launchIntent = VideoBackgroundPlayService.createLaunchIntent(appContext, true);
                    launchIntent.addFlags( 872415232 );
                    service.contentIntentActivity = controllerClass;
                    contentIntent = PendingIntent.getActivity(appContext, 0, launchIntent, 201326592 );
                    service.contentIntent = contentIntent;
                }
                service.mediaSession.c( true );
                videoplayer.ControllerHolder holder = videoplayer.ControllerHolder.getInstance();
                // A null controller aborts after the content intent was cached, so the next run
                // reuses it.
                if ( holder.controller == null )
                {
                    logger.error("createMediaStyleNotification: Controller is null", null );
                    return;
                }
                // A fresh MediaSessionCallback bound to this service is installed on each build.
                service.mediaSession.d(new MediaSessionCallback( service ), null );
                MediaMetadataCompat.b_2 metadataBuilder = new MediaMetadataCompat.b_2();
                // Title, artist and artwork come from fields the service already holds; this code
                // does not set them.
                metadataBuilder.d("android.media.metadata.TITLE", service.title );
                metadataBuilder.d("android.media.metadata.ARTIST", service.artist );
                metadataBuilder.c(service.artwork);
                MediaMetadataCompat metadata = metadataBuilder.a();
                service.mediaSession.e( metadata );
                // Uses the same codes MediaSessionCallback logs: 2 for paused, 3 for playing.
                int state = service.paused ? 2 : 3;
                long position = service.position;
                float playSpeed = 1.0f;
                try
                {
                    // If reading the equalizer settings throws, the error is logged and the speed
                    // stays 1.0 while building continues.
                    playSpeed = app.player.config.EqualizerSettings.getInstance( service.getApplicationContext() ).playSpeed;
                }
                catch ( Exception e2 )
                {
                    VideoBackgroundPlayService.logger.error("Failed to get play speed", e2 );
                }
                // Element 0 tells whether previous is available and element 1 whether next is.
                boolean[] skipAvailability = VideoBackgroundPlayService.getSkipAvailability();
                boolean canSkipPrevious = skipAvailability[0];
                boolean canSkipNext = skipAvailability[1];
                // Stop, seek and play/pause are always offered; previous and next only when available.
                long actions = canSkipPrevious ? 785L : 769L;
                // With previous and next both available the mask is 785 | 32 = 817; with neither
                // it stays 769.
                if ( canSkipNext )
                {
                    actions |= 32;
                }
                PlaybackStateCompat.b_2 stateBuilder = new PlaybackStateCompat.b_2();
                stateBuilder.b( position, state, playSpeed );
                stateBuilder.e = actions;
                CharSequence closeLabel = service.getString(R.string.close );
                // The action string action_close is the one MediaSessionCallback.onCustomAction
                // checks to stop the service.
                PlaybackStateCompat.CustomAction closeAction = new PlaybackStateCompat.CustomAction("action_close", closeLabel, android.R.drawable.ic_menu_close_clear_cancel, null );
                stateBuilder.a.add( closeAction );
                service.stateBuilder = stateBuilder;
                service.mediaSession.f( stateBuilder.a() );
                SpannableString spannableString = new SpannableString( service.title );
                // The style span covers the full title text.
                spannableString.setSpan(new StyleSpan( 1 ), 0, spannableString.length(), 33 );
                x5.a_2 mediaStyle = new x5.a_2();
                mediaStyle.e = service.mediaSession.a.c;
                try
                {
                    // A decode that throws or returns null is not fatal; bitmap stays null and
                    // building goes on.
                    Bitmap decodedIcon = BitmapFactory.decodeResource( service.getResources(), iconResId );
                    if ( decodedIcon != null )
                    {
                        bitmap = decodedIcon;
                    }
                }
                catch ( Exception e3 )
                {
                    logger.error("Failed to get large icon bitmap", e3 );
                }
                // Posts on the video_background_play_channel channel, which must already exist on
                // API 26 and later for the notification to show.
                NotificationCompat.j_2 builder = new NotificationCompat.j_2( service, "video_background_play_channel" );
                builder.g( mediaStyle );
                builder.B.icon = iconResId;
                builder.e( bitmap );
                builder.e = NotificationCompat.j_2.b( spannableString );
                builder.f = NotificationCompat.j_2.b( service.artist );
                builder.g = contentIntent;
                builder.d( 16, false );
                builder.d( 2, true );
                builder.u = 1;
                int sdkInt = Build.VERSION.SDK_INT;
                // Below API 33 the two-argument startForeground is used; from 33 on the call goes
                // through PlatformCompat, which also passes a foreground service type.
                if ( sdkInt < 33 )
                {
                    service.startForeground( 1, builder.a() );
                }
                else
                {
                    PlatformCompat.startForegroundNotification( service, builder.a() );
                }
                // Set only after startForeground returns; every early return above leaves it
                // unchanged.
                service.foregroundStarted = true;
                return;
            }

            case 1:
                VastInterstitialActivity.c((VastInterstitialActivity) target );
                return;

            case 2:
            {
                MediaSelectBottomSheetFragment fragment = ( MediaSelectBottomSheetFragment ) target;
                PresenterHolder<MediaSelectView> presenterHolder = fragment.presenterHolder;

                app.logging.Logger2 log = MediaSelectBottomSheetFragment.LOG;

                log.debug("Load Data in " + MediaSelectBottomSheetFragment.class.getSimpleName());
                // A detached fragment loads nothing, though the debug line was already logged.
                if (fragment.isDetached())
                {
                    return;
                }
                int displayMode = fragment.displayMode;
                // Mode 1 loads items with the size filter and referrer URL, mode 0 loads page
                // items for the referrer, and any other mode uses pending mix media data.
                if ( displayMode == 1 )
                {
                    presenterHolder.getPresenter().loadItems( fragment.sizeFilter, fragment.referrerUrl, false );
                    return;
                }
                if ( displayMode == 0 )
                {
                    presenterHolder.getPresenter().loadPageItems( fragment.referrerUrl );
                    return;
                }

                MediaDownloadInfo downloadInfo = ( MediaDownloadInfo ) PendingObjectStore.getInstance().take("mix_media_data");
                // Missing data is logged and nothing runs; otherwise the download result task runs
                // asynchronously with the fragment and the data.
                if (downloadInfo == null)
                {
                    log.debug("No mix media data in DataRepository");
                    return;
                }
                com.welvelix.common.AppContext.runAsync(new app.news.DownloadResultTask(1, fragment, downloadInfo ));
                return;
            }

            default:
                z6.d_2.a_2 source = ( z6.d_2.a_2 ) target;
                source.owner.h.b();
        }
    }
}
