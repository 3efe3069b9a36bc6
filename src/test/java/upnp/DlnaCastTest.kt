package upnp

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.widget.TextView
import app.media.helper.CastCapability
import app.media.helper.CastLauncher
import app.player2.PlayerCommand
import app.start.Screens
import app.start.StartTestRunner
import app.ui2.CastTabFragment
import cast.controller.CastController
import cast.media.MediaUtils
import com.selsarel.main.ui.activity.MainActivity
import com.welvelix.thinkcast.core.CastDevice
import com.welvelix.thinkcast.core.CastDeviceDetectionListener
import com.welvelix.thinkcast.core.HttpServerService
import com.welvelix.thvideoplayer.model.FileInfo
import com.welvelix.thvideoplayer.model.TvData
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowWifiInfo
import videoplayer.ui.DetectCastDevicesFragment

/**
 * Cast, DLNA: a renderer on the network (a stand-in on loopback) is found by the app's DLNA search, picked,
 * and a local video cast to it: the app's media server serves the file once the app sends Play (the renderer waits
 * for it, as UPnP says), the cast screen's play/pause, seek and
 * volume reach the renderer as AVTransport and RenderingControl actions.
 *
 * The Cast tab's device search (CastController.startDlna) also builds the Google Cast session, which needs Play
 * services' cast module; so the search runs from the DLNA classes startDlna starts (DlnaThread over the UPnP
 * control point, DlnaListener, DlnaDiscoverer), and the pick goes to CastCapability as the device list hands it.
 * The Cast tab's device dialog is tested with Google Cast's search taken out: with Wi-Fi off it shows the error,
 * and once Wi-Fi is on its re-detect shows the renderer's row.
 */
@RunWith(StartTestRunner::class)
class DlnaCastTest {
    private val renderer = StandInRenderer()
    private val search = DlnaThread()

    @After
    fun stop() {
        search.running = false
        search.controlPoint?.stop()
        renderer.stop()
    }

    @Test
    fun castsALocalVideoToTheRendererAndControlsIt() {
        val app = RuntimeEnvironment.getApplication()
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress())
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        // The phone lets the app start its media server from the background (no battery optimisation).
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        val video = File(app.getExternalFilesDir(null), "holiday.mp4")
        video.writeBytes(ByteArray(4096) { it.toByte() })

        val found = ArrayList<CastDevice>()
        UPnP.setEnable(UPnP.USE_LOOPBACK_ADDR)
        search.controlPoint = ControlPoint().apply { addDeviceChangeListener(DlnaListener()) }
        search.running = true
        search.start()
        DlnaDiscoverer().startDetection(app, object : CastDeviceDetectionListener {
            override fun onCastDeviceAdded(device: CastDevice) { synchronized(found) { found.add(device) } }
            override fun onCastDeviceRemoved(device: CastDevice) {}
        })
        waitUntil("the renderer is found") { synchronized(found) { found.isNotEmpty() } }
        val tv = TvData().apply { details = found[0]; title = found[0].displayName }
        assertEquals("Living room TV", tv.title)

        // Frames come as the test moves the clock, so the media server the app asks for is started (below, as
        // Android would) before the app's wait for it ends, as on a phone.
        ShadowChoreographer.setPaused(true)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).create().get()
        CastCapability.INSTANCE.onCastDeviceSelected(main, tv)
        CastLauncher.openElleTia(main, CastLauncher.toUriDataList(arrayListOf(FileInfo.newFile(video, video.path))), 0, 1)
        val cast = Robolectric.buildActivity(ElleTiaActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        waitUntil("the video plays on the renderer") {
            // Android starts the media server the app asks for.
            while (shadowOf(app).peekNextStartedService() != null) {
                val started = shadowOf(app).nextStartedService
                if (started.component?.className == HttpServerService::class.java.name) {
                    Robolectric.buildService(HttpServerService::class.java, started).create().startCommand(0, 1)
                }
            }
            renderer.fetchedMedia != null && cast.viewModel.state.value.playing
        }
        assertEquals(MediaUtils.buildServerUrl(video, "127.0.0.1"), renderer.argument("SetAVTransportURI", "CurrentURI"))
        assertArrayEquals("the renderer got the video from the app's media server", video.readBytes(), renderer.fetchedMedia)

        cast.viewModel.handleIntent(PlayerCommand.TogglePlayPause)
        waitUntil("pause reaches the renderer") { renderer.received("Pause") }
        cast.viewModel.handleIntent(PlayerCommand.SeekTo(30_000L))
        waitUntil("seek reaches the renderer") { renderer.argument("Seek", "Target") == "00:00:30" }
        waitUntil("the renderer's volume is read") { cast.viewModel.state.value.volumeAvailable }
        cast.viewModel.handleIntent(PlayerCommand.AdjustVolume(10))
        waitUntil("the volume reaches the renderer") { renderer.argument("SetVolume", "DesiredVolume") == "30" }
        cast.viewModel.handleIntent(PlayerCommand.SetVolumePercent(45))
        waitUntil("the volume percent reaches the renderer") { renderer.argument("SetVolume", "DesiredVolume") == "45" }
    }

    @Test
    fun theCastTabsDeviceDialogFindsTheRendererOnceWifiIsOn() {
        val app = RuntimeEnvironment.getApplication()
        val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress())
        shadowOf(wifiManager).setConnectionInfo(wifi)
        wifiManager.isWifiEnabled = false
        UPnP.setEnable(UPnP.USE_LOOPBACK_ADDR)
        // Google Cast's route search needs Play services' cast module, which Robolectric lacks; the others run.
        CastController.getInstance().discoverers.removeIf { it is cast.CastDeviceDetector }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tabActivityDelegate.selectTab("Cast")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val castTab = main.tabActivityDelegate.getFragmentByTag("Cast") as CastTabFragment
        try {
            // Select a device, or switch while the TV of the test above stays connected: both open the device dialog.
            Screens.tap(if (castTab.selectDeviceButton.isShown) castTab.selectDeviceButton else castTab.switchDeviceButton)
            val dialog = main.supportFragmentManager.findFragmentByTag("DetectCastDevicesFragment") as DetectCastDevicesFragment
            assertTrue(dialog.errorView.isShown)
            assertEquals(app.getString(R.string.wifi_is_required), dialog.errorView.messageView.text.toString())

            wifiManager.isWifiEnabled = true
            Screens.tap(dialog.rescanButton)
            waitUntil("the renderer's row shows") { dialog.recyclerView.isShown && dialog.recyclerView.childCount > 0 }
            assertEquals(View.GONE, dialog.errorView.visibility)
            assertEquals("Living room TV", dialog.recyclerView.getChildAt(0).findViewById<TextView>(R.id.tv_device_name).text.toString())
        } finally {
            CastController.getInstance().stopDlna()
        }
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue(what + " " + synchronized(renderer) { renderer.actions.toString() } + " " + renderer.fetchError, System.currentTimeMillis() < deadline)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
