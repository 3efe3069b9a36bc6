/*
 * Drives the Cast tab end to end. It writes three media files with distinct bytes, lists them
 * through MediaStoreStandIn, starts the DLNA search and selects the first device found. It then
 * taps through the audio and photo pickers and checks what the renderer fetched. Choreographer
 * frames stay paused except inside withFrames, where screens are saved and tapped. waitUntil
 * advances the main looper each round and plays Android's part for HttpServerService, keeping the
 * one built service in server, which stop destroys; startedFrom and pageOf are waits built on it.
 */
package upnp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.PowerManager
import app.media.helper.CastCapability
import app.music.MediaStoreStandIn
import app.start.Screens
import app.start.StartTestRunner
import app.ui2.CastPickGridFragment
import app.ui2.CastTabFragment
import app.ui2.DownloadSearchPresenter
import cast.media.MediaUtils
import com.selsarel.main.ui.activity.CastMediaPickActivity
import com.selsarel.main.ui.activity.MainActivity
import com.welvelix.thinkcast.core.CastDevice
import com.welvelix.thinkcast.core.CastDeviceDetectionListener
import com.welvelix.thinkcast.core.HttpServerService
import com.welvelix.thvideoplayer.model.TvData
import com.welvelix.thvideoplayer.ui.activity.CastImageActivity
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity
import dlna.control.DlnaListener
import dlna.control.DlnaThread
import java.io.File
import java.net.InetAddress
import java.time.Duration
import oneplayer.local.web.video.player.downloader.vault.R
import org.cybergarage.upnp.ControlPoint
import org.cybergarage.upnp.UPnP
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Cast, DLNA: audio and photos picked from the Cast tab's entries. A track of the audio list plays on the
 * renderer (a stand-in on loopback, found by the app's DLNA search as in DlnaCastTest) from the app's media
 * server; a photo picked from the photo grid is shown on it, and the cast screen's slideshow moves on to the
 * next photo (a second SetAVTransportURI).
 */
@RunWith(StartTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DlnaMediaPickCastTest {
    private val renderer = StandInRenderer()
    private val search = DlnaThread()
    /**
     * Null while no service runs; waitUntil builds it on the first start request, reuses it for
     * later ones, and destroys and clears it when the app stops the service.
     */
    private var server: ServiceController<HttpServerService>? = null

    @After
    fun stop() {
        search.running = false
        search.controlPoint?.stop()
        // Skipped through ?. when the app already stopped the service during the test.
        server?.destroy()
        renderer.stop()
    }

    @Test
    fun castsAudioAndAPhotoSlideshowFromTheCastTab() {
        val app = RuntimeEnvironment.getApplication()
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress())
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val dir = app.getExternalFilesDir(null)
        // Each file's bytes follow their own multiplier (7, 3, 5, wrapped into a byte), so
        // comparing contents tells which file the renderer fetched last.
        val song = File(dir, "sea.mp3").apply { writeBytes(ByteArray(3000) { (it * 7).toByte() }) }
        val beach = File(dir, "beach.jpg").apply { writeBytes(ByteArray(1500) { (it * 3).toByte() }) }
        val hills = File(dir, "hills.jpg").apply { writeBytes(ByteArray(1700) { (it * 5).toByte() }) }
        MediaStoreStandIn.install()
        MediaStoreStandIn.add(1, "Sea", "Band", "Waves", song.path)
        MediaStoreStandIn.addImage(1, beach.path)
        MediaStoreStandIn.addImage(2, hills.path)

        val found = ArrayList<CastDevice>()
        // The Wi-Fi address above is loopback, so UPnP is allowed to use loopback addresses too.
        UPnP.setEnable(UPnP.USE_LOOPBACK_ADDR)
        search.controlPoint = ControlPoint().apply { addDeviceChangeListener(DlnaListener()) }
        search.running = true
        search.start()
        DlnaDiscoverer().startDetection(app, object : CastDeviceDetectionListener {
            override fun onCastDeviceAdded(device: CastDevice) { synchronized(found) { found.add(device) } }
            override fun onCastDeviceRemoved(device: CastDevice) {}
        })

        // Frames come as the test moves the clock, so the media server the app asks for is started (below, as
        // Android would) before the app's wait for it ends, as on a phone.
        ShadowChoreographer.setPaused(true)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        // The main screen opens while the search runs.
        waitUntil("the renderer is found") { synchronized(found) { found.isNotEmpty() } }
        // Selects the first device as the device list would, with its displayName as the title.
        CastCapability.INSTANCE.onCastDeviceSelected(main, TvData().apply { details = found[0]; title = found[0].displayName })
        main.tabActivityDelegate.selectTab("Cast")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val castTab = main.tabActivityDelegate.getFragmentByTag("Cast") as CastTabFragment

        // Audio: the tab's audio entry, the picker's track list, a tap on the track.
        withFrames {
            Screens.save(castTab.requireView(), "cast_tab_connected")
            Screens.tap(castTab.requireView().findViewById(R.id.ll_cast_entry_audio))
        }
        val audioPick = openPicker(main)
        val tracks = pageOf<DownloadSearchPresenter>(audioPick) { it.adapter?.items?.isNotEmpty() == true }
        withFrames {
            Screens.save(tracks.recyclerView, "cast_pick_audio")
            // findViewHolderForAdapterPosition gives null for a row not laid out, which is why the
            // tap runs inside withFrames; the !! then fails the test at once.
            Screens.tap(tracks.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView)
        }
        val player = Robolectric.buildActivity(ElleTiaActivity::class.java, startedFrom(audioPick, ElleTiaActivity::class.java)).setup().get()
        waitUntil("the track plays on the renderer") {
            // contentEquals is false while fetchedMedia is null or holds other bytes, so this
            // waits for this exact track rather than any fetch.
            song.readBytes().contentEquals(renderer.fetchedMedia) && player.viewModel.state.value.playing
        }
        assertEquals(MediaUtils.buildServerUrl(song, "127.0.0.1"), renderer.argument("SetAVTransportURI", "CurrentURI"))

        // Photos: the tab's photo entry, the picker's grid, a tap on the first (newest) photo.
        withFrames {
            Screens.save(player.window.decorView, "cast_control")
            Screens.tap(castTab.requireView().findViewById(R.id.ll_cast_entry_photo))
        }
        // The photo picker is started from the main screen again, so its intent is read from
        // main's started activities.
        val photoPick = openPicker(main)
        // Exactly the two images added above must be listed.
        val grid = pageOf<CastPickGridFragment>(photoPick) { it.photoAdapter?.items?.size == 2 }
        withFrames {
            Screens.save(grid.recyclerView, "cast_pick_photos")
            Screens.tap(grid.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView)
        }
        val slideshow = Robolectric.buildActivity(CastImageActivity::class.java, startedFrom(photoPick, CastImageActivity::class.java)).setup().get()
        assertTrue(slideshow.dlnaMode)
        waitUntil("the first photo is shown on the renderer") { beach.readBytes().contentEquals(renderer.fetchedMedia) }
        // Checked with startsWith, unlike the track's exact match, so anything the app adds after
        // the photo's server URL still passes.
        assertTrue(renderer.argument("SetAVTransportURI", "CurrentURI")!!.startsWith(MediaUtils.buildServerUrl(beach, "127.0.0.1")))

        withFrames {
            Screens.save(slideshow.window.decorView, "cast_slideshow")
            Screens.tap(slideshow.findViewById(R.id.btn_play))
        }
        waitUntil("the slideshow moves on to the next photo") { hills.readBytes().contentEquals(renderer.fetchedMedia) }
        assertTrue(renderer.argument("SetAVTransportURI", "CurrentURI")!!.startsWith(MediaUtils.buildServerUrl(hills, "127.0.0.1")))
        assertEquals(1, slideshow.currentIndex)
    }

    private fun openPicker(main: MainActivity): CastMediaPickActivity {
        // visible attaches the picker's window, so its pages lay out and can be saved and tapped.
        return Robolectric.buildActivity(CastMediaPickActivity::class.java, startedFrom(main, CastMediaPickActivity::class.java)).setup().visible().get()
    }

    /**
     * reified lets the as? T cast check the page's real class; crossinline is needed because
     * loaded is called inside the waitUntil lambda.
     */
    private inline fun <reified T> pageOf(pick: CastMediaPickActivity, crossinline loaded: (T) -> Boolean): T {
        var page: T? = null
        waitUntil("the picker's page lists the media") {
            // Read again on each poll, as the picker's current page may change; a page of another
            // class gives null and the wait goes on.
            page = pick.currentFragment as? T
            page?.let(loaded) == true
        }
        // Cannot be null here: waitUntil only returns after the condition saw a non-null page that
        // passed loaded.
        return page!!
    }

    /** What a person sees and taps, with the frames running so the screens are laid out; then the clock is held again. */
    private fun withFrames(action: () -> Unit) {
        ShadowChoreographer.setPaused(false)
        // 50 ms of looper time lets pending layout and drawing run before the action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        action()
        ShadowChoreographer.setPaused(true)
    }

    private fun startedFrom(activity: android.app.Activity, screen: Class<*>): Intent {
        var intent: Intent? = null
        waitUntil("${screen.simpleName} opens") {
            intent = shadowOf(activity).nextStartedActivity
            // Each poll takes one started intent off the queue; those for other classes are
            // dropped, so an earlier unrelated start does not block the wait.
            intent?.component?.className == screen.name
        }
        return intent!!
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // The deadline uses wall time because the search and the servers run on their own threads,
        // not on the looper clock, which moves 250 ms per round.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue(what + " " + synchronized(renderer) { renderer.actions.toString() } + " " + renderer.fetchError, System.currentTimeMillis() < deadline)
            // Android starts and stops the media server as the app asks.
            generateSequence { shadowOf(app).nextStoppedService }.forEach {
                if (it.component?.className == HttpServerService::class.java.name) {
                    server?.destroy()
                    server = null
                }
            }
            while (shadowOf(app).peekNextStartedService() != null) {
                val started = shadowOf(app).nextStartedService
                if (started.component?.className == HttpServerService::class.java.name) {
                    // An existing service only gets another startCommand, as Android does for a
                    // running service, so create runs once per instance.
                    server = server ?: Robolectric.buildService(HttpServerService::class.java, started).create()
                    server!!.startCommand(0, 1)
                }
            }
            // The sleep gives the other threads real time, then the main looper is advanced 250 ms
            // to run what they posted.
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
    }
}
