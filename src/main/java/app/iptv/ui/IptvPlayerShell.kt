/*
 * Draws the screen only from its arguments and keeps no state of its own. Every flag, the action
 * target and the playback state come from the caller, and every tap goes back through a callback.
 * The PlayerView is built once by AndroidView and is handed libraryHost's ExoPlayer in its update
 * step. The dialogs are composed after the main column, each behind its own flag, so more than one
 * can be up at once. The options sheet is the exception: it hides while a channel dialog or the
 * sleep timer is shown.
 */
package app.iptv.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView
import app.iptv.player.ChannelAction
import app.iptv.player.ChannelQuery
import app.iptv.player.IptvLivePlaybackSession
import app.iptv.player.IptvPlayerUiState
import app.iptv.player.PlaybackState2
import app.iptv.player.PlaybackStateValue
import app.iptv.player.PlayerActionLists
import iptv.model.Channel
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * The live player screen: the video with its top bar, and below it (portrait, not full screen) the
 * channel tags and list. The options, channel list, search and channel-action sheets show as dialogs
 * while their flags are set; every tap goes to the given callbacks.
 */
@Composable
fun IptvPlayerShell(
    uiState: IptvPlayerUiState,
    playbackState: PlaybackStateValue,
    libraryHost: IptvLivePlaybackSession,
    isLandscape: Boolean,
    isFullScreen: Boolean,
    showOptions: Boolean,
    showChannelList: Boolean,
    showSearch: Boolean,
    actionTarget: Channel?,
    hasChannelDialog: Boolean,
    showSleepTimer: Boolean,
    isSleepTimerActive: Boolean,
    onClosePlayback: () -> Unit,
    onToggleFullScreen: () -> Unit,
    onOpenOptions: () -> Unit,
    onDismissOptions: () -> Unit,
    onOpenChannelList: () -> Unit,
    onDismissChannelList: () -> Unit,
    onChannelSelect: (Channel) -> Unit,
    onChannelFavorite: (Channel) -> Unit,
    onChannelLongClick: (Channel) -> Unit,
    onFilterChange: (ChannelQuery) -> Unit,
    onQueryChange: (String) -> Unit,
    onOpenSearch: () -> Unit,
    onDismissSearch: () -> Unit,
    onSelectChannelFromSearch: (Channel) -> Unit,
    onDismissActionTarget: () -> Unit,
    onChannelAction: (Channel, ChannelAction) -> Unit,
    onOptionSelected: (ChannelAction?) -> Unit,
) {
    // In landscape or full screen the video takes the whole screen; the list is reached through
    // the channel list button.
    val videoOnly = isLandscape || isFullScreen
    // The black background shows around the video. The list area below paints its own white
    // background.
    Column(Modifier.fillMaxSize().background(Color.Black)) {
        // In video-only mode the weight gives the player all the height left. Otherwise a fixed
        // 16:9 box is used: a width of 360 dp gives 202.5 dp of height, and the rest goes to the
        // tags and list.
        val videoModifier = if (videoOnly) {
            Modifier.fillMaxWidth().weight(1f)
        } else {
            Modifier.fillMaxWidth().aspectRatio(16f / 9f)
        }
        Box(videoModifier) {
            // The factory runs once per view and turns off the built-in controller, so no playback
            // controls overlap the top bar drawn over it. The update step runs after the factory
            // and again on recomposition, keeping the view on the session's current ExoPlayer.
            AndroidView(
                factory = { context -> PlayerView(context).apply { useController = false } },
                update = { view -> view.player = libraryHost.player.exoPlayer },
                modifier = Modifier.fillMaxSize(),
            )
            // The overlay over the video shows a spinner for Loading, Buffering and Reconnecting
            // and a failure text for Error. Idle, Playing and Paused show nothing.
            when (playbackState.state) {
                PlaybackState2.Loading, PlaybackState2.Buffering, PlaybackState2.Reconnecting ->
                    CircularProgressIndicator(Modifier.align(Alignment.Center))

                PlaybackState2.Error ->
                    Text(stringResource(R.string.iptv_play_failed), color = Color.White, modifier = Modifier.align(Alignment.Center))

                else -> Unit
            }
            // The bar is composed after the video and overlay in the same Box, so it draws on top,
            // pinned to the top edge.
            Row(Modifier.fillMaxWidth().align(Alignment.TopStart), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onClosePlayback) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.close), tint = Color.White)
                }
                // The title prefers the channel the playback session reports. It falls back to the
                // view model's current channel, then to an empty string.
                Text(
                    text = playbackState.channel?.name ?: uiState.currentChannel?.name ?: "",
                    color = Color.White,
                    maxLines = 1,
                    modifier = Modifier.weight(1f),
                )
                // The channel list button shows only when the inline list is hidden, since in that
                // mode it is the only way to reach the channels.
                if (videoOnly) {
                    IconButton(onClick = onOpenChannelList) {
                        Icon(Icons.Filled.List, contentDescription = null, tint = Color.White)
                    }
                }
                IconButton(onClick = onOpenSearch) {
                    Icon(Icons.Filled.Search, contentDescription = stringResource(R.string.search), tint = Color.White)
                }
                IconButton(onClick = onOpenOptions) {
                    Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.more), tint = Color.White)
                }
                // The arrow points down while full screen and up otherwise. Both states call the
                // same toggle.
                IconButton(onClick = onToggleFullScreen) {
                    Icon(
                        if (isFullScreen) Icons.Filled.KeyboardArrowDown else Icons.Filled.KeyboardArrowUp,
                        contentDescription = null,
                        tint = Color.White,
                    )
                }
            }
        }
        // The inline area is shown only in portrait outside full screen: a row of tags above the
        // channel list, sharing the height left under the video.
        if (!videoOnly) {
            Column(Modifier.fillMaxWidth().weight(1f).background(Color.White)) {
                LazyRow(Modifier.fillMaxWidth()) {
                    // The selected tag is found with ChannelQuery.equals, which compares all four
                    // fields. A tag rebuilt with the same values still shows bold. Tapping a tag
                    // only reports it; the caller re-filters.
                    items(uiState.tags) { tag ->
                        TextButton(onClick = { onFilterChange(tag) }) {
                            Text(
                                tag.title,
                                fontWeight = if (tag == uiState.selectedTag) FontWeight.Bold else FontWeight.Normal,
                            )
                        }
                    }
                }
                // The weight gives the list the height left under the tag row. The LazyColumn
                // needs that bound height to scroll.
                ChannelList(uiState, onChannelSelect, onChannelFavorite, onChannelLongClick, Modifier.weight(1f))
            }
        }
    }

    // This channel list is for video-only mode and is capped at 360 dp high. Picking a channel
    // also closes the dialog, unlike the inline list. Tapping the heart leaves it open.
    if (showChannelList) {
        AlertDialog(
            onDismissRequest = onDismissChannelList,
            text = {
                ChannelList(
                    uiState,
                    onSelect = { channel ->
                        onChannelSelect(channel)
                        onDismissChannelList()
                    },
                    onFavorite = onChannelFavorite,
                    onLongClick = onChannelLongClick,
                    modifier = Modifier.heightIn(max = 360.dp),
                )
            },
            confirmButton = { TextButton(onClick = onDismissChannelList) { Text(stringResource(R.string.close)) } },
        )
    }

    // The search dialog edits uiState.query through onQueryChange. It lists uiState.channels, the
    // same filtered list the inline list shows, so a query typed here narrows that list too.
    if (showSearch) {
        AlertDialog(
            onDismissRequest = onDismissSearch,
            title = { Text(stringResource(R.string.iptv_search_channels)) },
            text = {
                Column {
                    OutlinedTextField(value = uiState.query, onValueChange = onQueryChange, singleLine = true)
                    // The view model filters uiState.channels by the query as it is typed.
                    LazyColumn(Modifier.heightIn(max = 300.dp)) {
                        // A result goes to its own callback, and this dialog does not close
                        // itself; closing is left to the caller.
                        items(uiState.channels) { channel ->
                            TextButton(onClick = { onSelectChannelFromSearch(channel) }) { Text(channel.name ?: "") }
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = onDismissSearch) { Text(stringResource(R.string.close)) } },
        )
    }

    // The options sheet stays hidden while one of the dialogs it opened is up.
    if (showOptions && !hasChannelDialog && !showSleepTimer) {
        // The close button and a tap outside both call onDismissOptions.
        AlertDialog(
            onDismissRequest = onDismissOptions,
            text = {
                Column {
                    // One row per entry of PlayerActionLists.primaryActions, in that list's order.
                    for (action in PlayerActionLists.primaryActions) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The sleep timer entry is passed as null (the caller opens its dialog).
                            TextButton(onClick = { onOptionSelected(if (action == ChannelAction.SLEEP_TIMER) null else action) }) {
                                // Labels come from the enum name, not string resources. For
                                // example, MENU_AUTO_PLAY_NEXT reads "Menu auto play next".
                                Text(actionLabel(action))
                            }
                            // The check shows only on the sleep timer row, and only while a timer
                            // is running.
                            if (action == ChannelAction.SLEEP_TIMER && isSleepTimerActive) {
                                Icon(Icons.Filled.Check, contentDescription = null)
                            }
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = onDismissOptions) { Text(stringResource(R.string.close)) } },
        )
    }

    // This is the action menu for a long-pressed channel, which the caller stores as actionTarget.
    // Choosing an entry hands over the channel and the action but does not call
    // onDismissActionTarget here. The caller decides what to show next.
    if (actionTarget != null) {
        AlertDialog(
            onDismissRequest = onDismissActionTarget,
            title = { Text(actionTarget.name ?: "") },
            text = {
                Column {
                    for (action in PlayerActionLists.secondaryActions) {
                        // The entries come from PlayerActionLists.secondaryActions, with labels
                        // built by actionLabel.
                        TextButton(onClick = { onChannelAction(actionTarget, action) }) { Text(actionLabel(action)) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = onDismissActionTarget) { Text(stringResource(R.string.close)) } },
        )
    }
}

/** The shown channels: a tap plays, a long press opens the channel's actions, the heart toggles favorite. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ChannelList(
    uiState: IptvPlayerUiState,
    onSelect: (Channel) -> Unit,
    onFavorite: (Channel) -> Unit,
    onLongClick: (Channel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // While loading, the spinner replaces the list even if older channels are still in the state.
    // The spinner box takes the caller's modifier, so it keeps the same height limits as the list.
    if (uiState.loading) {
        Box(modifier.fillMaxWidth()) { CircularProgressIndicator(Modifier.align(Alignment.Center)) }
        return
    }
    // An empty filtered list, such as a search with no match or an empty favorites tab, shows a
    // message instead of an empty column.
    if (uiState.channels.isEmpty()) {
        Text(stringResource(R.string.iptv_channel_no_channel), modifier = modifier.padding(16.dp))
        return
    }
    LazyColumn(modifier.fillMaxWidth()) {
        // A tap on the row goes to onSelect and a long press to onLongClick. The heart button
        // inside the row takes its own taps, so toggling a favorite does not also play the
        // channel.
        items(uiState.channels) { channel ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .combinedClickable(onClick = { onSelect(channel) }, onLongClick = { onLongClick(channel) })
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The current channel is found by id, not by object. A renamed or re-favorited
                // copy built by copyOf keeps the id and still shows bold.
                Text(
                    channel.name ?: "",
                    maxLines = 1,
                    fontWeight = if (channel.id == uiState.currentChannel?.id) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.weight(1f),
                )
                // The filled or outlined heart follows channel.isFavorite on the object in the
                // list. ToggleFavoriteTask swaps in a new copy so this redraws.
                IconButton(onClick = { onFavorite(channel) }) {
                    Icon(if (channel.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, contentDescription = null)
                }
            }
        }
    }
}

/** The enum name as words, e.g. SLEEP_TIMER -> "Sleep timer". */
private fun actionLabel(action: ChannelAction): String =
    action.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
