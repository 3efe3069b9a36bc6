/*
 * Function2 adapter that captures every argument of one ChannelActionDialogKt.PlaylistScreen call
 * and replays them from invoke. The captured arguments are the UI state, the playback state, the
 * live session, eight display booleans, a Channel, seventeen callbacks and a content lambda. The
 * Composer comes from invoke's first argument; the second argument is not read.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import app.iptv.player.IptvLivePlaybackSession;
import app.iptv.player.IptvPlayerUiState;
import app.view.callback.PlaybackState;

import iptv.model.Channel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PlaylistScreenUpdateBlock implements Function2 {
    public final boolean autoPlay;
    public final Function2 content;
    public final PlaybackState controller;
    public final Function0 onBack;
    public final Function1 onBrightness;
    public final Function1 onError;
    public final Function0 onLongPress;
    public final Function0 onNext;
    public final Function0 onPause;
    public final Function0 onPlay;
    public final Function0 onPrevious;
    public final Function1 onReady;
    public final Function0 onRetry;
    public final Function1 onRotate;
    public final Function1 onSeek;
    public final Function1 onSelect;
    public final Function1 onSpeed;
    public final Function0 onStop;
    public final Function0 onTap;
    public final Function1 onVolume;
    public final IptvLivePlaybackSession options;
    public final boolean showBottomBar;
    public final boolean showControls;
    public final boolean showProgress;
    public final boolean showTitle;
    public final boolean showTopBar;
    public final IptvPlayerUiState state;
    public final boolean fullscreen;
    public final boolean muted;
    public final Channel modifier;

    /**
     * The parameter order differs from the field declaration order. The constructor assignments
     * and the PlaylistScreen call both follow the parameter order, and that order is what must
     * stay aligned when a parameter is added or moved.
     */
    public PlaylistScreenUpdateBlock(IptvPlayerUiState state, PlaybackState controller, IptvLivePlaybackSession options,
                                     boolean showControls, boolean showTitle, boolean autoPlay, boolean muted,
                                     boolean fullscreen, Channel modifier, boolean showBottomBar, boolean showTopBar,
                                     boolean showProgress, Function0 onBack, Function0 onPlay, Function0 onPause,
                                     Function0 onNext, Function0 onPrevious, Function0 onStop, Function1 onSeek,
                                     Function1 onVolume, Function1 onBrightness, Function1 onRotate,
                                     Function1 onSpeed, Function0 onTap, Function0 onLongPress,
                                     Function1 onSelect, Function0 onRetry,
                                     Function2 content, Function1 onError,
                                     Function1 onReady, int flags) {
        this.state = state;
        this.controller = controller;
        this.options = options;
        this.showControls = showControls;
        this.showTitle = showTitle;
        this.autoPlay = autoPlay;
        this.muted = muted;
        this.fullscreen = fullscreen;
        // modifier holds a Channel and is passed in the ninth slot, between fullscreen and
        // showBottomBar.
        this.modifier = modifier;
        this.showBottomBar = showBottomBar;
        this.showTopBar = showTopBar;
        this.showProgress = showProgress;
        // Many callbacks share the type Function0 or Function1, so swapping two of them here or in
        // invoke still compiles but wires a control to the wrong action; for example, onNext and
        // onPrevious are both Function0.
        this.onBack = onBack;
        this.onPlay = onPlay;
        this.onPause = onPause;
        this.onNext = onNext;
        this.onPrevious = onPrevious;
        this.onStop = onStop;
        this.onSeek = onSeek;
        this.onVolume = onVolume;
        this.onBrightness = onBrightness;
        this.onRotate = onRotate;
        this.onSpeed = onSpeed;
        this.onTap = onTap;
        this.onLongPress = onLongPress;
        this.onSelect = onSelect;
        this.onRetry = onRetry;
        this.content = content;
        this.onError = onError;
        this.onReady = onReady;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int i;
        // The last argument is b1.f3_2.a of the fixed constant 1, so it is the same for every
        // invoke.
        i = b1.f3_2.a(1);
        // Arguments follow the constructor's parameter order exactly and end with the Composer
        // cast from p1; a p1 that is not a Composer throws ClassCastException.
        ChannelActionDialogKt.PlaylistScreen(this.state, this.controller, this.options, this.showControls, this.showTitle, this.autoPlay, this.muted, this.fullscreen, this.modifier, this.showBottomBar, this.showTopBar, this.showProgress, this.onBack
                , this.onPlay, this.onPause, this.onNext,
                this.onPrevious, this.onStop, this.onSeek, this.onVolume, this.onBrightness, this.onRotate, this.onSpeed, this.onTap, this.onLongPress, this.onSelect, this.onRetry, this.content, this.onError, this.onReady, (Composer) p1, i);
        return Unit.INSTANCE;
    }
}
