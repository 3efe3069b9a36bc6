/*
 * Draws the dialog step for one channel action, with its width capped in landscape. RENAME and
 * DELETE keep a dialog on screen for as long as the caller composes this. FAVORITE, SHARE and the
 * other actions run in a LaunchedEffect keyed on the channel id and the action. The effect starts
 * once when that pair first composes and is not rerun by later recompositions.
 */
package app.iptv.ui

import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.iptv.player.ChannelAction
import iptv.model.Channel
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * The confirmation step of a channel action: RENAME asks for the new name (onRename trims it and
 * ignores a blank one), DELETE asks before the channel is removed. FAVORITE and SHARE need no dialog:
 * they hand the channel to onFavorite or onShare and close at once; other actions are dropped.
 */
@Composable
fun ChannelActionDialog(
    channel: Channel,
    action: ChannelAction,
    isLandscape: Boolean,
    onDismiss: () -> Unit,
    onRename: (String) -> Unit,
    onDelete: () -> Unit,
    onFavorite: (Channel) -> Unit,
    onShare: (Channel) -> Unit,
) {
    // In landscape the dialog is capped at 360 dp wide. Portrait keeps the default width.
    val modifier = if (isLandscape) Modifier.widthIn(max = 360.dp) else Modifier
    when (action) {
        ChannelAction.RENAME -> {
            // The remembered state is keyed on the channel id. Opening the dialog for another
            // channel restarts the field from that channel's stored name, while typed text
            // survives recomposition. A null name starts empty. OK passes the untrimmed text and
            // does not call onDismiss.
            val name = remember(channel.id) { mutableStateOf(channel.name ?: "") }
            AlertDialog(
                onDismissRequest = onDismiss,
                modifier = modifier,
                title = { Text(stringResource(R.string.iptv_rename_channel)) },
                text = {
                    OutlinedTextField(
                        value = name.value,
                        onValueChange = { name.value = it },
                        singleLine = true,
                    )
                },
                confirmButton = {
                    TextButton(onClick = { onRename(name.value) }) { Text(stringResource(R.string.ok)) }
                },
                dismissButton = {
                    TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
                },
            )
        }

        ChannelAction.DELETE -> {
            // Confirming calls onDelete only. The dialog stays up until the caller stops composing
            // it.
            AlertDialog(
                onDismissRequest = onDismiss,
                modifier = modifier,
                title = { Text(channel.name ?: "") },
                text = { Text(stringResource(R.string.delete)) },
                confirmButton = {
                    TextButton(onClick = onDelete) { Text(stringResource(R.string.delete)) }
                },
                dismissButton = {
                    TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
                },
            )
        }

        // The callback runs first, then onDismiss. The caller can drop the action after the work
        // is handed off, and the effect is not restarted while the same channel and action stay
        // composed.
        ChannelAction.FAVORITE, ChannelAction.SHARE -> LaunchedEffect(channel.id, action) {
            if (action == ChannelAction.FAVORITE) onFavorite(channel) else onShare(channel)
            onDismiss()
        }

        else -> LaunchedEffect(channel.id, action) { onDismiss() }
    }
}
