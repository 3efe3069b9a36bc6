/*
 * Draws a remote-playback controller in Compose from one PlayerState snapshot. ElleTiaScreen lays
 * out the header, cover, status slot and button rows; SeekRow owns the slider; formatTime and
 * playModeIcon turn state values into text and icons. Nothing here changes the player directly:
 * each tap only emits a PlayerCommand, and the screen changes only when it is recomposed with a
 * new PlayerState. The only local state is SeekRow's drag value. The ElleTiaControls flags decide
 * which buttons exist, while PlayerState flags decide whether they are enabled.
 */
package app.elletia.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.player2.PlayerCommand
import app.player2.PlayerState
import oneplayer.local.web.video.player.downloader.vault.R

/** One skip button moves the position by this much. */
private const val SKIP_STEP_MS = 10_000L

/** One volume button moves the device volume by this many percent. */
private const val VOLUME_STEP_PERCENT = 10

/**
 * The cast controller screen: the item's cover and title, its state, and the controls that
 * [controls] allows. Every control sends a [PlayerCommand] through onEvent; back and the device
 * button go to the activity.
 */
@Composable
internal fun ElleTiaScreen(
    playerState: PlayerState,
    onEvent: (PlayerCommand) -> Unit,
    onBack: () -> Unit,
    onSwitchDevice: () -> Unit,
    controls: ElleTiaControls,
) {
    // Children stack top to bottom on a fixed dark background, and the 16 dp padding insets all of
    // them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF121212))
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(painterResource(R.drawable.ic_vector_arrow_back), contentDescription = null, tint = Color.White)
            }
            // A non-null titleOverride wins over the item's title. The weight gives the title
            // whatever width the two icon buttons leave, and one ellipsized line keeps the header
            // height fixed.
            Text(
                text = playerState.titleOverride ?: playerState.title,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            IconButton(onClick = onSwitchDevice) {
                Icon(painterResource(R.drawable.ic_vector_action_cast), contentDescription = null, tint = Color.White)
            }
        }

        // weight(1f) gives the cover all the height the other rows leave, which pushes the
        // controls to the bottom of the screen.
        CoverImage(playerState.item, Modifier.weight(1f).fillMaxWidth(), {})

        // Exactly one status slot is drawn: a spinner while loading, the error text (empty when
        // there is no message) on error, and an 8 dp gap otherwise.
        when (playerState.status) {
            PlayerState.Status.LOADING -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(8.dp),
            )
            PlayerState.Status.ERROR -> Text(
                text = playerState.errorMessage ?: "",
                color = Color.White,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(8.dp),
            )
            else -> Spacer(Modifier.size(8.dp))
        }

        // The slider row and the bottom row appear only with full controls, while the play/pause
        // button is drawn in every case.
        if (controls.showFullControls) {
            SeekRow(playerState, onEvent)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Previous/next and skip buttons sit in mirrored pairs around play/pause. Visibility
            // comes from controls and enablement from playerState, so a hidden button and a
            // disabled one are different states.
            if (controls.showNextPrevious) {
                IconButton(onClick = { onEvent(PlayerCommand.PlayPrevious) }, enabled = playerState.hasPrevious) {
                    Icon(painterResource(R.drawable.ic_vector_cast_image_previous), contentDescription = null, tint = Color.White)
                }
            }
            if (controls.showSkip) {
                // Sends a relative seek of -10000 ms; the forward button uses the same constant
                // with the opposite sign.
                IconButton(onClick = { onEvent(PlayerCommand.SeekBy(-SKIP_STEP_MS)) }, enabled = playerState.canSkip) {
                    Icon(painterResource(R.drawable.ic_vector_backward_enabled), contentDescription = null, tint = Color.White)
                }
            }
            // This button is never hidden or disabled. At 64 dp it is the largest target, and it
            // shows pause while playing and play otherwise.
            IconButton(onClick = { onEvent(PlayerCommand.TogglePlayPause) }, modifier = Modifier.size(64.dp)) {
                Icon(
                    painterResource(if (playerState.playing) R.drawable.ic_movie_pause else R.drawable.ic_movie_play),
                    contentDescription = null,
                    tint = Color.White,
                )
            }
            if (controls.showSkip) {
                IconButton(onClick = { onEvent(PlayerCommand.SeekBy(SKIP_STEP_MS)) }, enabled = playerState.canSkip) {
                    Icon(painterResource(R.drawable.ic_vector_forward_enabled), contentDescription = null, tint = Color.White)
                }
            }
            if (controls.showNextPrevious) {
                IconButton(onClick = { onEvent(PlayerCommand.PlayNext) }, enabled = playerState.hasNext) {
                    Icon(painterResource(R.drawable.ic_vector_cast_image_next), contentDescription = null, tint = Color.White)
                }
            }
        }

        if (controls.showFullControls) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The play mode and playlist buttons share the showNextPrevious flag with the
                // previous/next buttons.
                if (controls.showNextPrevious) {
                    IconButton(onClick = { onEvent(PlayerCommand.RequestPlayMode) }) {
                        Icon(painterResource(playModeIcon(playerState)), contentDescription = null, tint = Color.White)
                    }
                    IconButton(onClick = { onEvent(PlayerCommand.RequestPlaylist) }) {
                        Icon(painterResource(R.drawable.ic_vector_cast_playlist), contentDescription = null, tint = Color.White)
                    }
                }
                // Volume buttons only while the device takes volume commands.
                if (playerState.volumeAvailable) {
                    // Sends -10 or +10 as a percent change. The label beside it changes only when
                    // a new playerState.volume arrives.
                    IconButton(onClick = { onEvent(PlayerCommand.AdjustVolume(-VOLUME_STEP_PERCENT)) }) {
                        Icon(painterResource(R.drawable.moloco_twotone_volume_off_24), contentDescription = null, tint = Color.White)
                    }
                    // Shows the raw volume field with a percent sign, e.g. 40 becomes "40%".
                    Text(text = "${playerState.volume}%", color = Color.White)
                    IconButton(onClick = { onEvent(PlayerCommand.AdjustVolume(VOLUME_STEP_PERCENT)) }) {
                        Icon(painterResource(R.drawable.moloco_twotone_volume_up_24), contentDescription = null, tint = Color.White)
                    }
                }
            }
        }
    }
}

/** The play mode button shows the mode the device plays in now. */
private fun playModeIcon(playerState: PlayerState): Int = when (playerState.playMode) {
    // Only RepeatSingle and RANDOM have dedicated icons; any other value shows the list icon.
    com.welvelix.thvideoplayer.model.VideoPlayRepeatMode.RepeatSingle -> R.drawable.ic_vector_cast_mode_single
    com.welvelix.thvideoplayer.model.VideoPlayRepeatMode.RANDOM -> R.drawable.ic_vector_cast_mode_shuffle
    else -> R.drawable.ic_vector_cast_mode_list
}

/**
 * Position slider with the elapsed and total time. While the thumb is dragged it follows the
 * finger; the position is sent once, when the drag ends, and only while the item is seekable.
 */
@Composable
private fun SeekRow(playerState: PlayerState, onEvent: (PlayerCommand) -> Unit) {
    val duration = playerState.duration
    // Holds the drag fraction during a drag and null otherwise. remember keeps it across
    // recompositions, so position updates arriving mid-drag do not move the thumb.
    val dragging = remember { mutableStateOf<Float?>(null) }
    // Outside a drag the thumb follows position over duration, clamped to 0..1; e.g. 30000 of
    // 120000 ms gives 0.25. A zero or negative duration gives 0 instead of dividing by it.
    val fraction = dragging.value
        ?: if (duration > 0) (playerState.position.toFloat() / duration).coerceIn(0f, 1f) else 0f
    Column(modifier = Modifier.fillMaxWidth()) {
        // onValueChange only moves the local drag value. onValueChangeFinished clears it, so the
        // thumb goes back to following playerState, and sends SeekTo only if a drag happened and
        // the duration is positive.
        Slider(
            value = fraction,
            onValueChange = { dragging.value = it },
            onValueChangeFinished = {
                val target = dragging.value
                dragging.value = null
                if (target != null && duration > 0) {
                    // Scales the fraction back to ms, e.g. 0.5 of a 200000 ms item seeks to
                    // 100000; toLong truncates any fraction of a millisecond.
                    onEvent(PlayerCommand.SeekTo((target * duration).toLong()))
                }
            },
            enabled = playerState.seekable && duration > 0,
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // During a drag the left time shows the dragged position rather than the playing one,
            // previewing where the seek will land.
            Text(text = formatTime((fraction * duration).toLong()), color = Color.White)
            Text(text = formatTime(duration), color = Color.White)
        }
    }
}

/** mm:ss, or h:mm:ss from one hour on; e.g. 65000 ms is "01:05". */
private fun formatTime(ms: Long): String {
    // Negative input counts as zero, and integer division drops the milliseconds, so 59999 ms
    // shows "00:59".
    val totalSeconds = (ms.coerceAtLeast(0L) / 1000)
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    // Minutes are taken modulo the hour: 3725000 ms is 3725 s, i.e. 1 h 2 min 5 s, shown as
    // "1:02:05". Hours are not zero-padded.
    return if (hours > 0) {
        String.format("%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}
