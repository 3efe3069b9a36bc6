/*
 * Routes the retry and exit buttons of a fragment result to the player ViewModel, reading which
 * button was pressed from the "click_event" string of the result Bundle.
 */
package app.iptv.ui

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import app.player2.PlayerCommand
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity

/**
 * The [ElleTiaActivity] fragment result listener that handles the retry / exit
 * button click events.
 */
internal class CastResultListener(
    private val activity: ElleTiaActivity,
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // Any other value, or a missing key, matches no branch and the result is dropped.
        when (result.getString("click_event")) {
            "retry" -> {
                activity.viewModel.handleIntent(PlayerCommand.ReloadCurrent)
            }

            "exit" -> {
                activity.viewModel.handleIntent(PlayerCommand.StopAndExit)
            }
        }
    }
}
