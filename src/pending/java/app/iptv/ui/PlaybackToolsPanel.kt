/*
 * Lays out the tools panel as one column node: a shared modifier chain, an optional accent header,
 * then two titled sections, playback tools and file actions. ActionGrid renders each section with
 * the same flags and onAction. The visible flag switches the chain, the header and the spacing, so
 * both modes share one node.
 */
package app.iptv.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.iptv.player.ChannelAction
import app.iptv.player.PlayerActionLists
import oneplayer.local.web.video.player.downloader.vault.R

/** Column with the playback tools and file actions of the player's tools panel. */
class PlaybackToolsPanel(private val visible: Boolean, private val onDismiss: () -> Unit, private val backgroundColor: Long, private val interactionSource: d0.i_2, private val scrollState: a0.m3_2, private val showLabels: Boolean, private val textColor: Long, private val showPlayerTools: Boolean, private val showCastButton: Boolean, private val canCast: Boolean, private val canDownload: Boolean, private val onAction: (ChannelAction) -> Unit) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        // Starts from the scroll modifier remembered for visible and onDismiss; visible appends a
        // part built with 400, and hidden appends nothing extra here.
        val modifier = rememberActionsScrollModifier(visible, onDismiss, composer, 6).then(if (visible) f0.w1_2.i(f0.w1_2.b, 400f) else f0.w1_2.a)
        val empty = Modifier
        // Only the hidden mode wraps the chain with a shape built from a radius of 15 on both
        // axes.
        val clip = if (visible) {
            empty
        } else {
            val radius = 15f
            v1.g_2.a(empty, k0.f_2.b(radius, radius))
        }
        val modifier2 = a0.u_2.b(modifier.then(clip), backgroundColor, y1.e1_2.a)
        // A ProviderHolder is created on first composition and reused afterwards, so the column's
        // click handler keeps one identity across recompositions.
        var remembered = composer.rememberedValue()
        if (remembered === Composer.Empty) {
            remembered = ProviderHolder()
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onBackgroundClick = remembered as () -> Unit
        // Scrolling is attached only when visible, after the click handler.
        val modifier3 = a0.r0_2.b(modifier2, interactionSource, null, false, null, null, onBackgroundClick, 28).then(if (visible) a0.c3_2.b(empty, scrollState, true) else empty)
        val spacing = 8f
        // The last of the four spacing values is 24 when visible and 12 when hidden.
        val modifier4 = f0.f1_2.f(modifier3, 16f, spacing, 16f, if (visible) 24f else 12f)
        val measurePolicy = f0.s_2.a(f0.c_2.c, r1.b_2.a_2.m, composer, 48)
        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
        val localMap = composer.currentCompositionLocalMap
        val materialized = r1.g_2.c(composer, modifier4)
        val factory = r2.g_2.a_2.b_4
        if (composer.applier == null) {
            b1.l_2.a()
        }
        // Children emitted between here and endNode at the end become this node's content; the
        // node is created while inserting and reused otherwise.
        composer.startReusableNode()
        if (composer.inserting) composer.createNode(factory) else composer.useNode()
        b1.b5_2.b(composer, measurePolicy, r2.g_2.a_2.e_4)
        b1.b5_2.b(composer, localMap, r2.g_2.a_2.d_4)
        b1.b5_2.b(composer, compositeKeyHash, r2.g_2.a_2.f)
        b1.b5_2.a(composer, r2.g_2.a_2.g)
        b1.b5_2.b(composer, materialized, r2.g_2.a_2.c_4)
        // Each branch opens a group with its own key, so toggling visible replaces the accent
        // header and spacer instead of patching them.
        if (!visible) {
            composer.startReplaceGroup(-1510217313)
            AccentBox(showLabels, composer, 0, 0)
            f0.z1_2.a(composer, f0.w1_2.b(empty, spacing))
        } else {
            composer.startReplaceGroup(-1592354944)
        }
        composer.endReplaceGroup()
        val title = x2.e_2.a(R.string.th_video_player_playback_tools, composer)
        val fillWidth = f0.w1_2.a
        val titleModifier = f0.f1_2.g(fillWidth, 0.0f, spacing, 0.0f, 0.0f, 13)
        IptvText(title, textColor, 15, titleModifier, null, 0, composer, 3456, 48)
        f0.z1_2.a(composer, f0.w1_2.b(empty, 12.0f))
        ActionGrid(PlayerActionLists.getPlaybackTools(), visible, showPlayerTools, showLabels, showCastButton, canCast, canDownload, onAction, composer, 0)
        f0.z1_2.a(composer, f0.w1_2.b(empty, 16.0f))
        IptvText(x2.e_2.a(R.string.th_video_player_file_actions, composer), textColor, 15, fillWidth, null, 0, composer, 3456, 48)
        f0.z1_2.a(composer, f0.w1_2.b(empty, 12.0f))
        ActionGrid(PlayerActionLists.getFileActions(), visible, showPlayerTools, showLabels, showCastButton, canCast, canDownload, onAction, composer, 0)
        composer.endNode()
    }
}
