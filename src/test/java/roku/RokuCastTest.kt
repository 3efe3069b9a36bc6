package roku

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.PowerManager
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
import oneplayer.local.web.video.player.downloader.vault.R
import player.dialog.RokuChannelGuideDialog
import videoplayer.ui.DetectCastDevicesFragment
import java.io.File
import java.net.InetAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Cast, Roku: a Roku player with the app's channel open (a stand-in on loopback) is found by the app's Roku
 * search of the Wi-Fi subnet (the phone is 127.0.0.2, so 127.0.0.1 is probed), picked, and a local video cast
 * to it: the channel is connected and loaded with the media server's address, the cast screen's pause and seek
 * reach it. The search runs from the app's Roku detector, as in DlnaCastTest (the Cast tab's search also builds
 * the Google Cast session, which needs Play services' cast module). A Roku whose channel turns the connect down, picked
 * in the Cast tab's device dialog, opens the channel guide.
 */
@RunWith(StartTestRunner::class)
class RokuCastTest {
    private val channel = StandInRokuChannel()
    private val search = RokuDeviceDetector()

    @After
    fun stop() {
        search.stopDetection()
        channel.stop()
    }

    @Test
    fun castsALocalVideoToTheRokuChannelAndControlsIt() {
        val app = RuntimeEnvironment.getApplication()
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"))
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        // The phone lets the app start its media server from the background (no battery optimisation).
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        val video = File(app.getExternalFilesDir(null), "holiday.mp4")
        video.writeBytes(ByteArray(4096) { it.toByte() })

        val found = ArrayList<CastDevice>()
        search.startDetection(app, object : CastDeviceDetectionListener {
            override fun onCastDeviceAdded(device: CastDevice) { synchronized(found) { found.add(device) } }
            override fun onCastDeviceRemoved(device: CastDevice) {}
        })
        waitUntil("the Roku is found") { synchronized(found) { found.isNotEmpty() } }
        val tv = TvData().apply { details = found[0]; title = found[0].displayName }
        assertEquals("One Player (127.0.0.1)", tv.title)

        // Frames come as the test moves the clock, so the media server the app asks for is started (below, as
        // Android would) before the app's wait for it ends, as on a phone.
        ShadowChoreographer.setPaused(true)
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).create()
        val main = mainScreen.get()
        CastCapability.INSTANCE.onCastDeviceSelected(main, tv)
        CastLauncher.openElleTia(main, CastLauncher.toUriDataList(arrayListOf(FileInfo.newFile(video, video.path))), 0, 1)
        val cast = Robolectric.buildActivity(ElleTiaActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        waitUntil("the video plays on the Roku") {
            // Android starts the media server the app asks for.
            while (shadowOf(app).peekNextStartedService() != null) {
                val started = shadowOf(app).nextStartedService
                if (started.component?.className == HttpServerService::class.java.name) {
                    Robolectric.buildService(HttpServerService::class.java, started).create().startCommand(0, 1)
                }
            }
            channel.fetchedMedia != null && cast.viewModel.state.value.playing
        }
        assertTrue(channel.received("POST /connect"))
        assertTrue(channel.received("POST /load {\"sessionToken\":\"session-1\",\"mediaType\":\"video\""))
        assertTrue(synchronized(channel) { channel.requests.toString() }, synchronized(channel) { channel.requests.any { it.contains(MediaUtils.buildServerUrl(video, "127.0.0.2")) } })
        assertArrayEquals("the channel got the video from the app's media server", video.readBytes(), channel.fetchedMedia)

        cast.viewModel.handleIntent(PlayerCommand.TogglePlayPause)
        waitUntil("pause reaches the channel") { channel.received("POST /control {\"sessionToken\":\"session-1\",\"action\":\"pause\"") }
        cast.viewModel.handleIntent(PlayerCommand.SeekTo(30_000L))
        waitUntil("seek reaches the channel") { channel.received("POST /control {\"sessionToken\":\"session-1\",\"action\":\"seek\",\"positionMs\":30000") }

        // Back on the main screen, its Cast tab shows the TV, which stays connected.
        ShadowChoreographer.setPaused(false)
        mainScreen.start().postCreate(null).resume().visible()
        main.tabActivityDelegate.selectTab("Cast")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertEquals(found[0], CastController.getInstance().playingDevice)
        val title = main.findViewById<TextView>(R.id.tv_cast_status_connected_title).text.toString()
        assertTrue(title, title.contains(found[0].displayName))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRokuWhoseChannelRefusesTheAppShowsTheChannelGuide() {
        val app = RuntimeEnvironment.getApplication()
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"))
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        channel.refuse = true
        CastController.getInstance().discoverers.removeIf { it is cast.CastDeviceDetector }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tabActivityDelegate.selectTab("Cast")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val castTab = main.tabActivityDelegate.getFragmentByTag("Cast") as CastTabFragment
        Screens.tap(castTab.selectDeviceButton)
        val picker = main.supportFragmentManager.findFragmentByTag("DetectCastDevicesFragment") as DetectCastDevicesFragment
        waitUntil("the Roku's row shows") { picker.recyclerView.isShown && picker.recyclerView.childCount > 0 }
        Screens.tap(picker.recyclerView.getChildAt(0))
        waitUntil("the channel guide shows") { main.supportFragmentManager.findFragmentByTag("RokuChannelGuideDialogFragment") != null }
        val guide = main.supportFragmentManager.findFragmentByTag("RokuChannelGuideDialogFragment") as RokuChannelGuideDialog
        Screens.save(guide.requireView(), "roku_channel_guide")
        Screens.tap(guide.requireView().findViewById(R.id.tv_roku_access_settings_link))
        assertTrue("the access settings show", guide.accessSettings.isShown)
        Screens.save(guide.requireView(), "roku_channel_guide_access")
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue(what + " " + synchronized(channel) { channel.requests.toString() } + " " + channel.fetchError, System.currentTimeMillis() < deadline)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
