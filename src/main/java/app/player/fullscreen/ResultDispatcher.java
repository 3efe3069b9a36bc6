/*
 * Routes a fragment result by the kind fixed at construction. Kind 0 treats the target as the
 * fullscreen controller and casts the current playlist item to a browser: it refreshes the cast
 * capability when a cast module is present, refreshes the cast icon, checks the playlist adapter,
 * launches the cast guide screen and records two analytics events. Any other kind treats the
 * target as a playlist item listener and, for a text_input result, creates a playlist named after
 * the entered text.
 */
package app.player.fullscreen;

import android.content.Context;
import android.os.Bundle;

import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;

import java.util.HashMap;

/**
 * Fragment result listener; the type that target must have depends on kind.
 */
// Wave 13: the merged widget.FeatureToggle.FlagSupplier / result.LongResultCallback cases were dropped: those types exist
// nowhere and nothing in the tree uses this class as either (only new ResultDispatcher(controller, 0) is built).
public final class ResultDispatcher implements androidx.fragment.app.FragmentResultListener
{
    /**
     * Picks the branch in onFragmentResult; if the target does not match the type that branch
     * casts to, the cast throws ClassCastException when a result arrives.
     */
    public final int kind;
    public final Object target;

    public ResultDispatcher( Object target, int kind )
    {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String requestKey, Bundle bundle)
    {
        switch ( this.kind )
        {
            case 0:
            {
                VideoPlayManagerImpl manager = ( ( FullScreenVideoWidgetController ) this.target ).playerCallbacks.manager;

                Context context = manager.appContext;

                // The capability refresh is skipped when the audio settings holder has no cast
                // module, but the cast icon is refreshed either way.
                if( app.player.config.AudioSettings.holder.castModule != null )
                {
                    app.media.helper.CastCapability.instance.refresh(context);
                }

                ( manager.view ).refreshCastIcon();

                videoplayer.VideoPlayerController controller = manager.controller;
                com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter adapter = controller.playlistAdapter;
                int index = controller.currentIndex;

                app.logging.Logger2 log = VideoPlayManagerImpl.LOG;
                // Index and adapter count are logged before any check, with a null adapter
                // reported as count 0.
                logging.LogUtils.log(app.text.StringFormatter.newBuilder(index, "onCastToBrowser: index=", ", adapterCount="),
                        adapter != null ? adapter.getCount() : 0, log);

                // A null or empty adapter is logged and nothing launches. A closed cursor is
                // rejected before isAudio reads from it.
                if (adapter != null && adapter.getCount() != 0) {
                    if (adapter.isClosed()) {
                        log.error("onCastToBrowser: adapter closed", null);
                        return;
                    }

                    boolean isAudio;
                    int castIndex = index;
                    com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter castAdapter = adapter;

                    isAudio = castAdapter.isAudio(castIndex);
                    // Audio items launch the guide with mode 2 and all other items with 1; the
                    // same isAudio value picks the media_type sent with the second event.
                    CastGuideActivity.start(context, castAdapter, castIndex, isAudio ? 2 : 1);

                    analytics.EventTracker tracker;
                    HashMap params;

                    tracker = analytics.EventTracker.getInstance();
                    params = new HashMap();
                    params.put("source", "video");
                    // Both events are tracked only after the guide activity was started; the
                    // closed and unavailable paths send none.
                    tracker.trackEvent("click_browser_detect", params);

                    analytics.EventTracker castTracker = analytics.EventTracker.getInstance();
                    String mediaType = isAudio ? "audio" : "video";
                    HashMap castParams = new HashMap();
                    castParams.put("media_type", mediaType);
                    castTracker.trackEvent("browser_media_cast_click", castParams);

                } else {
                    log.error("onCastToBrowser: adapter unavailable", null);
                }
                return;
            }

            default:
            {
                app.music.fragments.PlaylistItemListener listener = ( app.music.fragments.PlaylistItemListener ) this.target;
                // Results under any other request key, or a text_input bundle without user_input,
                // are ignored.
                if ( requestKey.equals("text_input") )
                {
                    String input = bundle.getString("user_input", null);
                    if ( input != null )
                    {
                        listener.fragment.presenterHolder.getPresenter().createPlaylist( input );
                    }
                }
            }
        }
    }
}
