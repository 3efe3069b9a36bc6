package upnp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import app.cast.ServiceHolder
import app.media.helper.CastCapability
import app.music.MediaStoreStandIn
import app.start.Screens
import app.player2.PlayerCommand
import app.start.StartTestRunner
import app.ui2.CastTabFragment
import app.ui2.DownloadSearchPresenter
import com.selsarel.main.ui.activity.CastMediaPickActivity
import com.selsarel.main.ui.activity.MainActivity
import com.welvelix.thinkcast.core.CastDevice
import com.welvelix.thinkcast.core.CastDeviceDetectionListener
import com.welvelix.thvideoplayer.model.TvData
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity
import dlna.control.DlnaListener
import dlna.control.DlnaThread
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URI
import java.net.URL
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.net.http.WebSocket
import java.time.Duration
import java.util.concurrent.CompletionStage
import java.util.concurrent.LinkedBlockingQueue
import oneplayer.local.web.video.player.downloader.vault.R
import org.cybergarage.upnp.ControlPoint
import org.cybergarage.upnp.UPnP
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Cast, web page: with no TV playing (the one picked earlier was stopped on the Cast tab), a track picked
 * from the Cast tab's audio list goes to the browser cast guide, which starts the app's web page server. A
 * TV's browser (the test, over loopback) loads its page (assets/http/cast-to-tv.html) and connects its
 * WebSocket; the track picked again then plays in the browser: the page is told to load the file, which the
 * server serves, and play and pause go both ways.
 */
@RunWith(StartTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebPageCastTest {
    private val renderer = StandInRenderer()
    private val search = DlnaThread()
    private val http = HttpClient.newHttpClient()
    private val fromApp = LinkedBlockingQueue<JSONObject>()
    private var page: WebSocket? = null

    @After
    fun stop() {
        page?.abort()
        ServiceHolder.getInstance().service?.stopServer()
        search.running = false
        search.controlPoint?.stop()
        renderer.stop()
    }

    @Test
    fun castsATrackToTheBrowserPage() {
        val app = RuntimeEnvironment.getApplication()
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress())
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The phone's address on the Wi-Fi, which the guide shows (the TV below reaches the phone over loopback).
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setLinkProperties(cm.activeNetwork, LinkProperties().apply {
            ReflectionHelpers.callInstanceMethod<Boolean>(this, "addLinkAddress", ClassParameter.from(LinkAddress::class.java,
                ReflectionHelpers.callConstructor(LinkAddress::class.java, ClassParameter.from(String::class.java, "192.168.1.20/24"))))
        })
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val song = File(app.getExternalFilesDir(null), "sea.mp3").apply { writeBytes(ByteArray(3000) { (it * 7).toByte() }) }
        MediaStoreStandIn.install()
        MediaStoreStandIn.add(1, "Sea", "Band", "Waves", song.path)

        // A TV picked earlier (found by the app's DLNA search as in DlnaCastTest), then stopped on the Cast tab.
        val found = ArrayList<CastDevice>()
        UPnP.setEnable(UPnP.USE_LOOPBACK_ADDR)
        search.controlPoint = ControlPoint().apply { addDeviceChangeListener(DlnaListener()) }
        search.running = true
        search.start()
        DlnaDiscoverer().startDetection(app, object : CastDeviceDetectionListener {
            override fun onCastDeviceAdded(device: CastDevice) { synchronized(found) { found.add(device) } }
            override fun onCastDeviceRemoved(device: CastDevice) {}
        })
        ShadowChoreographer.setPaused(true)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        // The main screen opens while the search runs.
        waitUntil("the renderer is found") { synchronized(found) { found.isNotEmpty() } }
        CastCapability.INSTANCE.onCastDeviceSelected(main, TvData().apply { details = found[0]; title = found[0].displayName })
        main.tabActivityDelegate.selectTab("Cast")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val castTab = main.tabActivityDelegate.getFragmentByTag("Cast") as CastTabFragment
        withFrames { Screens.tap(castTab.requireView().findViewById(R.id.btn_cast_stop)) }
        assertTrue(!CastCapability.isReady() && CastCapability.canAutoStart())

        withFrames { Screens.tap(castTab.requireView().findViewById(R.id.ll_cast_entry_audio)) }
        val pickIntent = shadowOf(main).nextStartedActivity
        assertEquals(CastMediaPickActivity::class.java.name, pickIntent.component?.className)
        val pick = Robolectric.buildActivity(CastMediaPickActivity::class.java, pickIntent).setup().visible().get()
        var tracks: DownloadSearchPresenter? = null
        waitUntil("the track is listed") {
            tracks = pick.currentFragment as? DownloadSearchPresenter
            tracks?.adapter?.items?.isNotEmpty() == true
        }
        val list = tracks!!.recyclerView

        // The first tap opens the guide, which starts the web page server and shows its address.
        withFrames { Screens.tap(list.findViewHolderForAdapterPosition(0)!!.itemView) }
        val guide = Robolectric.buildActivity(CastGuideActivity::class.java, started(CastGuideActivity::class.java)).setup().get()
        val server = ServiceHolder.getInstance().service!!
        assertEquals("http://192.168.1.20:" + server.listeningPort, guide.addressText!!.text.toString())
        withFrames { Screens.save(guide.window.decorView, "cast-guide-address") }
        val base = "http://127.0.0.1:" + server.listeningPort

        // The TV's browser opens the address: the page, then its WebSocket, saying it is ready.
        val html = http.send(HttpRequest.newBuilder(URI.create("$base/")).build(), HttpResponse.BodyHandlers.ofString()).body()
        assertEquals(app.assets.open("http/cast-to-tv.html").readBytes().decodeToString(), html)
        assertTrue(html.contains("'/connect'"))
        page = http.newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:" + server.listeningPort + "/connect"), object : WebSocket.Listener {
            val text = StringBuilder()
            override fun onText(socket: WebSocket, data: CharSequence, last: Boolean): CompletionStage<*>? {
                text.append(data)
                if (last) { fromApp.add(JSONObject(text.toString())); text.setLength(0) }
                socket.request(1)
                return null
            }
        }).join()
        page!!.sendText("{\"command\":25}", true).join()
        waitUntil("the page is connected") { CastCapability.INSTANCE.isMirroring() }
        guide.finish()

        // Picked again, the track goes to the connected page: the guide hands over to the player.
        withFrames { Screens.tap(list.findViewHolderForAdapterPosition(0)!!.itemView) }
        Robolectric.buildActivity(CastGuideActivity::class.java, started(CastGuideActivity::class.java)).setup()
        val player = Robolectric.buildActivity(ElleTiaActivity::class.java, started(ElleTiaActivity::class.java)).setup().get()
        // The page keeps saying it is ready until it is given media.
        val load = nextFromApp(9) { page!!.sendText("{\"command\":25}", true) }
        assertEquals(2, load.getInt("type"))
        val url = URI.create(load.getString("url"))
        // Fetched as a browser does (the server sends the file chunked, with its length as well).
        val media = (URL(base + url.rawPath).openConnection() as HttpURLConnection).inputStream.use { it.readBytes() }
        assertArrayEquals("the page got the track from the app's web server", song.readBytes(), media)

        page!!.sendText("{\"command\":10,\"duration\":3}", true)
        page!!.sendText("{\"command\":1}", true)
        waitUntil("the player shows the page playing") { player.viewModel.state.value.playing }
        player.viewModel.handleIntent(PlayerCommand.TogglePlayPause)
        nextFromApp(2) {}
    }

    /** What a person taps, with the frames running so the screens are laid out; then the clock is held again. */
    private fun withFrames(action: () -> Unit) {
        ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        action()
        ShadowChoreographer.setPaused(true)
    }

    private fun nextFromApp(command: Int, meanwhile: () -> Unit): JSONObject {
        var message: JSONObject? = null
        waitUntil("the page gets command $command") {
            while (message == null && fromApp.isNotEmpty()) {
                message = fromApp.poll()?.takeIf { it.optInt("command") == command }
            }
            if (message == null) meanwhile()
            message != null
        }
        return message!!
    }

    private fun started(screen: Class<*>): Intent {
        var intent: Intent? = null
        waitUntil("${screen.simpleName} opens") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null && intent!!.component?.className == screen.name
        }
        return intent!!
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue(what, System.currentTimeMillis() < deadline)
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
    }
}
