package app.ui2

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.cast.ServiceHolder
import app.start.Screens
import app.start.StartTestRunner
import com.selsarel.main.ui.activity.MainActivity
import com.selsarel.main.ui.activity.ScreenMirroringGuideActivity
import com.selsarel.main.ui.activity.ScreenMirroringHelpActivity
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity
import com.welvelix.thvideoplayer.ui.activity.CastSolutionActivity
import java.time.Duration
import oneplayer.local.web.video.player.downloader.vault.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Cast guides: the Cast tab's screen-mirroring entry opens the mirroring guide, whose buttons open the
 * system's cast settings and the mirroring help; the browser cast guide's solutions link opens the
 * solutions screen, whose copy button puts the solution on the clipboard. The guide is opened with the
 * intent the Cast tab's device pick builds (CastGuideCallback, address only); WebPageCastTest reaches it
 * from a track.
 */
@RunWith(StartTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CastGuideScreensTest {
    @After
    fun stop() {
        ServiceHolder.getInstance().service?.stopServer()
    }

    @Test
    fun opensTheMirroringGuideAndTheCastSolutions() {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tabActivityDelegate.selectTab("Cast")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val castTab = main.tabActivityDelegate.getFragmentByTag("Cast") as CastTabFragment
        Screens.tap(castTab.requireView().findViewById<View>(R.id.ll_cast_mirroring))
        val mirroring = Robolectric.buildActivity(ScreenMirroringGuideActivity::class.java, started(ScreenMirroringGuideActivity::class.java.name)).setup().get()

        Screens.tap(mirroring.findViewById<View>(R.id.btn_open_cast_settings))
        started("android.settings.CAST_SETTINGS")
        Screens.tap(mirroring.findViewById<View>(R.id.btn_screen_mirroring_help))
        Robolectric.buildActivity(ScreenMirroringHelpActivity::class.java, started(ScreenMirroringHelpActivity::class.java.name)).setup()

        val guide = Robolectric.buildActivity(CastGuideActivity::class.java,
            Intent(app, CastGuideActivity::class.java).putExtra("extra_address_only", true)).setup().get()
        Screens.save(guide.window.decorView, "cast-guide")
        val link = guide.findViewById<TextView>(R.id.tv_solutions)
        val text = link.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(link)
        val solutions = Robolectric.buildActivity(CastSolutionActivity::class.java, started(CastSolutionActivity::class.java.name)).setup().get()
        Screens.tap(solutions.findViewById<View>(R.id.btn_copy))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(app.getString(R.string.flag_solution), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    /** The next screen started with this class name or action. */
    private fun started(screen: String): Intent {
        shadowOf(Looper.getMainLooper()).idle()
        var intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The main screen's first launch also offers the upgrade page.
        while (intent != null && intent.component?.className != screen && intent.action != screen) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        return intent!!
    }
}
