package app.iptv.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.iptv.player.IptvSleepTimerSnapshot
import oneplayer.local.web.video.player.downloader.vault.R

/** Minute choices of the player's sleep timer (as the floating player's timer sheet); 0 turns it off. */
private val SLEEP_TIMER_MINUTES = intArrayOf(0, 15, 30, 45, 60)

/**
 * Picks the live session's sleep timer. The running choice is marked; a pick goes to onConfigure
 * (LiveSessionTimerSetter: 0 cancels) and the dialog stays open until dismissed.
 */
@Composable
fun SleepTimerDialog(
    timerState: IptvSleepTimerSnapshot,
    isLandscape: Boolean,
    onDismiss: () -> Unit,
    onConfigure: (Int) -> Unit,
) {
    val selected = if (timerState.isActive()) timerState.durationMinutes else 0
    AlertDialog(
        onDismissRequest = onDismiss,
        // In landscape the dialog keeps a phone width instead of spreading over the screen.
        modifier = if (isLandscape) Modifier.widthIn(max = 360.dp) else Modifier,
        title = { Text(stringResource(R.string.th_video_player_sleep_timer)) },
        text = {
            Column {
                for (minutes in SLEEP_TIMER_MINUTES) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onConfigure(minutes) }
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = minutes == selected, onClick = { onConfigure(minutes) })
                        Text(
                            if (minutes == 0) {
                                stringResource(R.string.close)
                            } else {
                                stringResource(R.string.minute_value, minutes)
                            },
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.ok)) }
        },
    )
}
