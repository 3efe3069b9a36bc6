/*
 * Runs one of three actions picked by type. Type 0 appends a script message as a "[js] " line to
 * the owner's debugLog, only while AnalyticsTracker reports debug mode for the app context. Type 1
 * hands its target and AdMetaInfo to e2_2.b. Any other type continues a preload once a media
 * period is prepared: it selects tracks for that period, stores the result on the PreloadPeriod,
 * and then keeps loading, advances the preload manager, or finishes the preload, according to the
 * target status the manager reports.
 */
package app.injection;

import android.util.Pair;

import com.welvelix.common.AppContext;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.e2_2;

import app.media.helper.AnalyticsTracker;
import media.analytics.PlayerIdentity;
import media.common.MediaTimeline;
import media.player.PlayerException;
import media.preload.PreloadManagerBase;
import media.preload.PreloadManagerImpl;
import media.preload.PreloadPeriod;
import media.preload.PreloadingSource;
import media.preload.StatusCheck;
import media.source.MediaPeriod;
import media.source.MediaSource;
import media.source.SampleReader;
import media.source.SequenceLoader;
import media.source.TrackGroupSet;
import media.trackselection.SelectedTrack;
import media.trackselection.TrackChooser;
import media.trackselection.TrackSelectionResult;
import media.util.LogUtil;

public final class TrackSelectAction implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public TrackSelectAction(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                MediaDetector.MediaJsBridge mediaJsBridge = (MediaDetector.MediaJsBridge) this.target;
                String str = (String) this.argument;
                if (AnalyticsTracker.isDebugEnabled(AppContext.context)) {
                    mediaJsBridge.owner.debugLog.append("[js] ").append(str).append("\n");
                    return;
                }
                return;
            case 1:
                e2_2.b((e2_2) this.target, (AdMetaInfo) this.argument);
                return;
            default:
                PreloadingSource.PeriodCallback periodCallback = (PreloadingSource.PeriodCallback) this.target;
                SequenceLoader loader = (MediaPeriod) this.argument;
                PreloadingSource preloadingSource = periodCallback.owner;
                // When no period is being preloaded or the source is stopped, the callback returns
                // without calling finishPreload.
                if (preloadingSource.preloadingPeriod != null && !preloadingSource.isStopped()) {
                    PreloadPeriod preloadPeriod = (PreloadPeriod) loader;
                    TrackGroupSet trackGroups = preloadPeriod.mediaPeriod.getTrackGroups();
                    Pair pair = preloadingSource.preloadingPeriod;
                    // getClass() here and on the timelines throws early if the value is null.
                    pair.getClass();
                    MediaSource.MediaPeriodId mediaPeriodId = ((PreloadingSource.PeriodKey) pair.second).periodId;
                    TrackSelectionResult trackSelection = null;
                    try {
                        TrackChooser trackSelector = preloadingSource.trackSelector;
                        androidx.media3.exoplayer.k_2[] rendererCapabilities = preloadingSource.rendererCapabilities;
                        MediaTimeline timeline = preloadingSource.timeline;
                        timeline.getClass();
                        trackSelection = trackSelector.selectTracks(rendererCapabilities, trackGroups, mediaPeriodId, timeline);
                    } catch (PlayerException e) {
                        LogUtil.logError("PreloadMediaSource", "Failed to select tracks", e);
                    }
                    if (trackSelection == null) {
                        preloadingSource.finishPreload();
                        return;
                    }
                    SelectedTrack[] selections = trackSelection.selections;
                    long positionUs = periodCallback.positionUs;
                    // Output arrays are sized to the selections; preloadPeriod.selectTracks fills
                    // streams and the flag arrays and returns the position actually used, which is
                    // kept with them in TrackSelectionData.
                    SampleReader[] streams = new SampleReader[selections.length];
                    boolean[] streamFlags = new boolean[selections.length];
                    boolean[] retainFlags = new boolean[selections.length];
                    long selectedPositionUs = preloadPeriod.selectTracks(selections, retainFlags, streams, streamFlags, positionUs);
                    preloadPeriod.trackSelection = new PreloadPeriod.TrackSelectionData(selections, retainFlags, streams, streamFlags, selectedPositionUs);
                    PreloadManagerBase manager = preloadingSource.preloadControl.owner;
                    PreloadManagerImpl.Status status = (PreloadManagerImpl.Status) manager.getTargetStatus(preloadingSource);
                    // A null status, or one for which hasStage is false, skips straight to
                    // finishPreload.
                    if (status != null && PreloadManagerImpl.Status.hasStage(status)) {
                        // Example: stage 2 passes the selections to the load control, resets
                        // pendingStage to -1 and continues loading without finishing; stage 1
                        // falls through to advance and then finishPreload.
                        if (status.stage > 1) {
                            androidx.media3.exoplayer.e_2 loadControl = preloadingSource.loadControl;
                            PlayerIdentity playerId = preloadingSource.playerId;
                            playerId.getClass();
                            MediaTimeline currentTimeline = preloadingSource.timeline;
                            currentTimeline.getClass();
                            // The buffered position comes from the prepared period; the other
                            // arguments are fixed values.
                            loadControl.h(new androidx.media3.exoplayer.e_2.a_2(playerId, currentTimeline, mediaPeriodId, 0L, loader.getBufferedPositionUs(), 1.0f, false, -9223372036854775807L), selections);
                            // pendingStage is reset before continueLoading, which receives the
                            // same period and id used for selection.
                            periodCallback.pendingStage = -1;
                            periodCallback.continueLoading(preloadPeriod, mediaPeriodId);
                            return;
                        }
                        manager.advance(preloadingSource, new StatusCheck(status));
                    }
                    preloadingSource.finishPreload();
                    return;
                }
                return;
        }
    }
}
