/*
 * Draws a player overlay: shaded strips at the top and bottom, a top bar with back, cast and menu
 * buttons, an optional screenshot button at the right edge, and a bottom bar with the playback
 * button and action buttons. The constructor takes every value and callback, and invoke reads them
 * on each recomposition. controlsHidden and thumbnailState are the only MutableState parameters.
 * expanded switches between a roomy layout, with title and live badge in the top bar, and a
 * compact one, with them beside the playback button. controlsHidden acts as a lock that hides most
 * controls.
 */
package app.iptv.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.view.callback.PlaybackState
import iptv.playbackButtonState
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * title, isFavorite, fullScreen and expanded are plain vals, so a change to any of them needs a
 * new instance. An existing instance can redraw differently only through its MutableState fields
 * or what playbackState reports.
 */
class PlayerControlsContent(
    private val expanded: Boolean,
    private val context: Context,
    private val controlsHidden: MutableState<Boolean>,
    private val onBackClick: () -> Unit,
    private val title: String,
    private val onCastClick: (() -> Unit)?,
    private val onCastActionClick: () -> Unit,
    private val onMoreClick: () -> Unit,
    private val thumbnailState: MutableState<Boolean>,
    private val playbackState: PlaybackState,
    private val onProgressClick: () -> Unit,
    private val onMuteClick: () -> Unit,
    private val isFavorite: Boolean,
    private val onFavoriteClick: () -> Unit,
    private val onMiniPlayerClick: () -> Unit,
    private val fullScreen: Boolean,
    private val onFullScreenClick: () -> Unit,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Children are pinned with align against this full-size box, and later children draw above
        // earlier ones, so the shades sit beneath the bars.
        Box(modifier = Modifier.fillMaxSize()) {
            // Dark shades behind the top and bottom bars
            Box(
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().height(112.dp)
                    .background(Brush.verticalGradient(listOf(Color(0xB3000000), Color.Transparent)))
            )
            Box(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(144.dp)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xB3000000))))
            )

            // When controlsHidden is true the whole top bar, back button included, is left out,
            // while the shades still draw.
            if (!controlsHidden.value) {
                // Only the expanded layout pads the bar below the status bar; the compact one
                // starts at the top edge of this box.
                val insetsModifier = if (expanded) Modifier.windowInsetsPadding(WindowInsets.statusBars) else Modifier
                Row(
                    modifier = Modifier.fillMaxWidth().then(insetsModifier).height(56.dp)
                        .padding(horizontal = if (expanded) 16.dp else 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ActionIconButton(
                        size = 24.dp,
                        iconSize = 24.dp,
                        icon = R.drawable.ic_vector_arrow_back,
                        onClick = onBackClick,
                    )
                    // In the compact layout the title and badge move to the bottom bar, so the top
                    // bar holds just the back button and the right-hand group.
                    if (expanded) {
                        Spacer(Modifier.width(8.dp))
                        PlayerTitle(
                            text = title,
                            color = Color.White,
                            fontSize = 22,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                        )
                        Spacer(Modifier.width(8.dp))
                        LiveBadge()
                    }
                    // The weighted spacer takes all free width, pushing the following button group
                    // to the end of the bar.
                    Spacer(Modifier.weight(1f))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The playlist cast button needs both the expanded layout and a non-null
                        // onCastClick; the other cast button and the more button show whenever the
                        // bar does.
                        if (expanded && onCastClick != null) {
                            ActionIconButton(
                                size = 32.dp,
                                iconSize = 24.dp,
                                icon = R.drawable.ic_vector_cast_playlist,
                                onClick = onCastClick,
                            )
                        }
                        ActionIconButton(
                            size = 32.dp,
                            iconSize = 24.dp,
                            icon = R.drawable.ic_vector_action_cast,
                            onClick = onCastActionClick,
                        )
                        ActionIconButton(
                            size = 32.dp,
                            iconSize = 24.dp,
                            icon = R.drawable.ic_vector_more_bottom,
                            onClick = onMoreClick,
                        )
                    }
                }
            }

            // The screenshot button shows only in the expanded layout with controls visible,
            // centered vertically on the right edge with a 24 dp inset.
            if (expanded && !controlsHidden.value) {
                // Keyed on context alone, so the ScreenshotAction is rebuilt when context changes
                // but not when thumbnailState is a different object.
                val onScreenshotClick = remember(context) { ScreenshotAction(context, thumbnailState) }
                ActionIconButton(
                    size = 40.dp,
                    iconSize = 40.dp,
                    icon = R.drawable.ic_video_screenshot,
                    background = Color(0x52000000),
                    modifier = Modifier.align(Alignment.CenterEnd).padding(end = 24.dp),
                    onClick = onScreenshotClick,
                )
            }

            // Used on both horizontal sides: 16 dp when expanded, 12 dp when compact. The bottom
            // inset also differs, 24 dp against 8 dp.
            val horizontalPadding = if (expanded) 16.dp else 12.dp
            Row(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(
                    start = horizontalPadding,
                    end = horizontalPadding,
                    bottom = if (expanded) 24.dp else 8.dp,
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val status = playbackState.status
                val muted = playbackState.muted
                // The playback button is drawn whatever controlsHidden says, so it stays on screen
                // while controls are locked.
                PlaybackButton(playbackButtonState(status), 40.dp, onProgressClick)
                // The compact layout gets a gap after the playback button, then a weighted column
                // with the live badge above the title that fills the width up to the action
                // buttons.
                if (!expanded) {
                    Spacer(Modifier.width(12.dp))
                }
                if (!expanded) {
                    Column(modifier = Modifier.weight(1f).padding(bottom = (if (expanded) 7 else 2).dp)) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            LiveBadge()
                        }
                        if (!expanded) {
                            Spacer(Modifier.height(3.dp))
                            PlayerTitle(
                                text = title,
                                color = Color.White,
                                fontSize = 20,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                            )
                        }
                    }
                }
                // The expanded bottom bar has no title, so this spacer pushes the action buttons
                // to the end instead.
                if (expanded) {
                    Spacer(Modifier.weight(1f))
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The lock button ignores controlsHidden, so in the expanded layout it stays
                    // visible when the rest of this row is gone; its icon shows locked while
                    // controlsHidden is true.
                    if (expanded) {
                        val lockIcon = if (controlsHidden.value) R.drawable.ic_movie_locked else R.drawable.ic_movie_unlocked
                        // Without keys, remember keeps the first StateToggleAction for as long as
                        // this call stays in the composition.
                        val onLockClick = remember { StateToggleAction(controlsHidden, 0) }
                        ActionIconButton(
                            size = 32.dp,
                            iconSize = 24.dp,
                            icon = lockIcon,
                            onClick = onLockClick,
                        )
                    }
                    // Mute and favorite need the expanded layout and visible controls. Mini-player
                    // and full-screen need only visible controls, so the compact bar shows just
                    // those two.
                    if (expanded && !controlsHidden.value) {
                        val muteIcon = if (muted) R.drawable.ic_vector_action_video_muted else R.drawable.ic_vector_action_mute
                        // While muted, the button gets the primary_color resource as its
                        // background, marking the muted state besides the icon change.
                        val muteBackground = if (muted) resourceColor(R.color.primary_color) else Color.Transparent
                        ActionIconButton(
                            size = 32.dp,
                            iconSize = 24.dp,
                            icon = muteIcon,
                            tint = Color.White,
                            background = muteBackground,
                            onClick = onMuteClick,
                        )
                    }
                    if (expanded && !controlsHidden.value) {
                        val favoriteIcon = if (isFavorite) {
                            R.drawable.ic_vector_action_favorite_selected
                        } else {
                            R.drawable.ic_vector_action_favorite
                        }
                        ActionIconButton(
                            size = 32.dp,
                            iconSize = 24.dp,
                            icon = favoriteIcon,
                            tint = if (isFavorite) null else Color.White,
                            onClick = onFavoriteClick,
                        )
                    }
                    if (!controlsHidden.value) {
                        ActionIconButton(
                            size = 32.dp,
                            iconSize = 24.dp,
                            icon = R.drawable.ic_vector_action_mini_player,
                            onClick = onMiniPlayerClick,
                        )
                    }
                    if (!controlsHidden.value) {
                        ActionIconButton(
                            size = 32.dp,
                            iconSize = 24.dp,
                            icon = if (expanded && fullScreen) {
                                R.drawable.ic_vector_action_exit_full_screen
                            } else {
                                R.drawable.ic_vector_action_fill_screen
                            },
                            onClick = onFullScreenClick,
                        )
                    }
                }
            }
        }
    }
}
