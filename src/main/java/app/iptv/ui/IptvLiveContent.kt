/*
 * Composes the live IPTV screen. It collects the view model's UI state and the live session's
 * playback and sleep-timer state, passes them to the player shell, and routes the shell's
 * callbacks back to the activity, view model and session. Visibility of the options, channel list,
 * search, long-press target, channel dialog and sleep timer is held in remembered local state, so
 * it survives recomposition. Effects keyed on orientation, library tab, current channel and
 * channel list push each change outward once. A channel action request held in state opens the
 * action dialog, and its handlers clear that state to close it.
 */
package app.iptv.ui

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import iptv.model.Channel
import app.iptv.player.ChannelAction
import app.iptv.player.DisplayMode
import app.iptv.player.LibraryTab
import com.selsarel.common.util.ShareHelper
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity.ChannelDialogRequest

@Composable
fun IptvLiveContent(
    activity: IptvPlayerActivity,
    playlistId: Long,
    onLibraryTabChange: (LibraryTab) -> Unit,
) {
    val viewModel = activity.viewModel
    // The State holder itself is kept, and not just its value, so ToolActionHandler can read the
    // latest UI state when an action fires.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    val session = activity.liveSession
    val playbackState by session.uiState.collectAsState()
    val sleepTimerState by session.sleepTimer.collectAsState()

    // A library tab is requested only once loading has finished with no channels. For example,
    // loading=false with an empty list and favoriteMode=true gives FAVORITES, while loading or
    // having any channel gives NONE.
    val tab = if (!uiState.loading && uiState.allChannels.isEmpty()) {
        if (uiState.favoriteMode) LibraryTab.FAVORITES else LibraryTab.PLAYLIST
    } else {
        LibraryTab.NONE
    }

    val orientation = LocalConfiguration.current.orientation
    val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
    // Full-screen comes from the activity's display mode, separately from device orientation, so
    // landscape and full-screen are tracked independently.
    val isFullScreen = activity.orientationState.value == DisplayMode.FULL_SCREEN

    val showOptions       = remember { mutableStateOf(false) }
    val showChannelList   = remember { mutableStateOf(false) }
    val showSearch        = remember { mutableStateOf(false) }
    val selectedChannel   = remember { mutableStateOf<Channel?>(null) }
    val channelAction     = remember { mutableStateOf<ChannelDialogRequest?>(null) }
    val showSleepTimer    = remember { mutableStateOf(false) }
    // Keyed only on the activity, so the handler keeps pointing at the same remembered state
    // holders across recompositions.
    val toolActionHandler = remember(activity) { ToolActionHandler(activity, showOptions, showSleepTimer, uiStateHolder, channelAction) }

    // System bar visibility
    LaunchedEffect(orientation, isFullScreen) {
        // Reruns whenever orientation or full-screen mode changes, so the system bars follow both.
        activity.updateSystemBars()
    }

    LaunchedEffect(tab) {
        // Fires only when the derived tab changes, not on every recomposition.
        onLibraryTabChange(tab)
    }

    // Save last played channel
    LaunchedEffect(uiState.currentChannel?.id) {
        val channel = uiState.currentChannel
        // A channel with a blank url is not saved. Because the effect is keyed on the id, the same
        // channel emitted again does not save a second time.
        if (channel != null && channel.url.isNotBlank()) {
            activity.viewModel.saveLastWatchedChannel(channel.id)
        }
    }

    // Sync full channel list to the live session
    LaunchedEffect(uiState.allChannels) {
        // Replaces the session's list each time the channel list changes, so it never holds a
        // stale list.
        activity.liveSession.channels = uiState.allChannels
    }

    // Dismissing search also resets the query to empty. Choosing a channel action clears the
    // long-press target before storing the dialog request, so the target closes as the dialog
    // opens.
    IptvPlayerShell(
        uiState = uiState,
        playbackState = playbackState,
        libraryHost = session,
        isLandscape = isLandscape,
        isFullScreen = isFullScreen,
        showOptions = showOptions.value,
        showChannelList = showChannelList.value,
        showSearch = showSearch.value,
        actionTarget = selectedChannel.value,
        hasChannelDialog = channelAction.value != null,
        showSleepTimer = showSleepTimer.value,
        isSleepTimerActive = sleepTimerState.isActive(),
        onClosePlayback = {
            when {
                // From full-screen, closing only leaves full-screen. In every other mode it
                // finishes the activity, in landscape and portrait alike.
                isFullScreen -> {
                    activity.exitFullScreen()
                }

                isLandscape -> {
                    activity.finish()
                }

                else -> {
                    activity.finish()
                }
            }
        },
        onToggleFullScreen = {
            if (activity.orientationState.value == DisplayMode.FULL_SCREEN) {
                // The toggle reads the display mode at click time, not the isFullScreen value
                // captured when this was composed.
                activity.exitFullScreen()
            } else {
                // FULL_SCREEN in landscape; with auto-rotate on, the sensor takes over again.
                activity.showTemporaryOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }
        },
        onOpenOptions = { showOptions.value = true },
        onDismissOptions = { showOptions.value = false },
        onOpenChannelList = { showChannelList.value = true },
        onDismissChannelList = { showChannelList.value = false },
        onChannelSelect = remember(activity) { ChannelSelectAction(activity) },
        onChannelFavorite = remember(activity) { FavoriteClickHandler(activity) },
        onChannelLongClick = { selectedChannel.value = it },
        onFilterChange = remember(activity) { IptvStateUpdater(activity) },
        onQueryChange = activity.viewModel::setSearchQuery,
        onOpenSearch = { showSearch.value = true },
        onDismissSearch = {
            showSearch.value = false
            activity.viewModel.setSearchQuery("")
        },
        onSelectChannelFromSearch = { channel: Channel ->
            // The activity plays the view model's current channel on the live session.
            activity.viewModel.playChannel(channel)
            showSearch.value = false
        },
        onDismissActionTarget = { selectedChannel.value = null },
        onChannelAction = { channel: Channel, action: ChannelAction ->
            selectedChannel.value = null
            channelAction.value = ChannelDialogRequest(channel, action)
        },
        // A null action stands for the sleep timer entry.
        onOptionSelected = { action: ChannelAction? -> toolActionHandler(action ?: ChannelAction.SLEEP_TIMER) },
        // requestToolCounterRefresh exists nowhere and nothing shows what it did
    )

    // When the request is non-null the dialog is shown. Dismiss, rename and delete each set it
    // back to null to close it.
    val request = channelAction.value
    if (request != null) {
        // The rename and delete handlers are remembered per request, so each new request gets
        // handlers bound to its own channel.
        ChannelActionDialog(
            channel = request.channel,
            action = request.action,
            isLandscape = isLandscape,
            onDismiss = { channelAction.value = null },
            onRename = remember(activity, request) { ChannelRenameAction(activity, request, channelAction) },
            onDelete = remember(activity, request) { ChannelRefreshAction(activity, request, channelAction) },
            onFavorite = remember(activity) { FavoriteClickHandler(activity) },
            onShare = { channel: Channel -> ShareHelper.share(activity, channel.name, channel.url) },
        )
    }

    if (showSleepTimer.value) {
        // The chosen minutes go to LiveSessionTimerSetter. Zero or negative minutes cancel the
        // session's timer, and positive minutes set it.
        SleepTimerDialog(
            timerState = sleepTimerState,
            isLandscape = isLandscape,
            onDismiss = { showSleepTimer.value = false },
            onConfigure = remember(activity) { LiveSessionTimerSetter(activity) },
        )
    }
}
