/*
 * Guides the user through browser casting: it shows the Wi-Fi state, serves a web page from an
 * HTTP service on the local network and displays that service's address. The presenter drives the
 * screen through the view callbacks. The off, VPN-error and connecting states hide the address
 * block and stop the cast session, while the connected state starts or reuses the single
 * HttpWebPageService kept in ServiceHolder. The video adapter travels from start through
 * PendingObjectStore under "cast_guide_adapter" and is taken back in showWifiConnected once a
 * browser is connected. Intent extras decide whether the screen only shows the address or returns
 * a result instead of launching playback.
 */
package com.welvelix.thvideoplayer.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.cast.CastServiceStopper
import app.cast.NetworkAddressUtils
import app.cast.Preconditions
import app.cast.SelectableLinkSpan
import app.cast.ServiceHolder
import com.airbnb.lottie.LottieAnimationView
import com.welvelix.common.ui.view.TitleBar
import com.welvelix.thvideoplayer.ui.presenter.CastGuidePresenter
import contract.CastGuideView
import cast.controller.CastController
import app.logging.Logger2
import com.welvelix.common.ThreadPoolExecutors
import app.httpserver.CastMediaController
import app.httpserver.CastSession
import app.httpserver.HttpWebPageService
import app.httpserver.WifiNetworkMonitor
import app.iptv.ui.ClickDispatcher
import app.iptv.ui.CopyClickDispatcher
import com.welvelix.thvideoplayer.model.dataadapter.CastImageAdapter
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter
import app.presenter.PresenterBinding
import oneplayer.local.web.video.player.downloader.vault.R
import app.player2.CastRequest
import com.welvelix.thvideoplayer.model.CastType
import app.player2.PlayerConfig
import app.player2.StreamSource
import app.tasks.CastServiceTask
import analytics.EventTracker
import app.ui.ActivityShortcutClickListener
import app.util2.AppUtils
import app.util2.PendingObjectStore

/**
 * 网页投屏: 监控wifi状态, 启动HTTP服务器.
 */
@PresenterBinding(CastGuidePresenter::class)
open class CastGuideActivity : BaseCastActivity<CastGuidePresenter>(), CastGuideView {
    /**
     * Main-looper handler; every pending post on it is dropped in onDestroy.
     */
    @JvmField
    var handler: Handler? = null
    private var wifiStatusText: TextView? = null

    @JvmField
    var addressText: TextView? = null
    /**
     * Position in the adapter where casting starts, read from extra_index.
     */
    private var index = 0
    private lateinit var castType: CastType
    private var wifiStatusIcon: ImageView? = null
    private var connectingAnimation: LottieAnimationView? = null
    private var divider: View? = null
    private var addressContainer: View? = null
    private var addressRow: View? = null
    /**
     * When true, the screen only shows the address and never hands the adapter on to image or
     * video casting.
     */
    private var addressOnly = false
    /**
     * When true, a connected browser makes the screen finish with RESULT_OK and a display name
     * instead of launching playback.
     */
    private var switchResult = false


    override fun getContentView2(): View? {
        return findViewById<View?>(R.id.root_view)
    }

    override fun getDecorFlags(): Int {
        return 13
    }

    override fun getContext(): Context {
        return this
    }


    /**
     * The off, VPN-error and connecting states share one pattern. Each hides the divider and
     * address block and swaps the status line, then stops the session and releases the controller,
     * so no address stays on screen for a service that is being shut down.
     */
    override fun showWifiOff() {
        connectingAnimation!!.visibility = View.GONE
        divider!!.visibility = View.GONE
        addressContainer!!.visibility = View.GONE
        wifiStatusIcon!!.visibility = View.VISIBLE
        wifiStatusText!!.setTextColor(resources.getColor(R.color.download_fail_red, null))
        wifiStatusText!!.setText(R.string.wifi_is_off)
        wifiStatusIcon!!.setImageResource(R.drawable.ic_vector_wifi_error)

        // Stops the cast session first. releaseCastSession then stops the service on a worker
        // thread and releases the DLNA controller.
        CastSession.Stopper.stop()
        releaseCastSession()
    }

    override fun showVpnError() {
        connectingAnimation!!.visibility = View.GONE
        divider!!.visibility = View.GONE
        addressContainer!!.visibility = View.GONE
        wifiStatusIcon!!.visibility = View.VISIBLE
        wifiStatusText!!.setTextColor(resources.getColor(R.color.download_fail_red, null))
        wifiStatusText!!.setText(R.string.turn_off_vpn)
        wifiStatusIcon!!.setImageResource(R.drawable.ic_vector_wifi_error)

        CastSession.Stopper.stop()
        releaseCastSession()
    }

    override fun showConnecting() {
        divider!!.visibility = View.GONE
        addressContainer!!.visibility = View.GONE

        connectingAnimation!!.visibility = View.VISIBLE
        wifiStatusText!!.setTextColor(resources.getColor(R.color.wifi_connecting, null))
        wifiStatusText!!.setText(R.string.connecting)
        wifiStatusIcon!!.visibility = View.GONE

        CastSession.Stopper.stop()
        releaseCastSession()
    }

    /**
     * Shows the connected status, makes sure the page service is running and shows its URL. Unless
     * addressOnly is set, it then checks whether a browser is already attached and passes the
     * stored adapter on to image or video casting.
     */
    override fun showWifiConnected() {
        connectingAnimation!!.visibility = View.GONE
        wifiStatusIcon!!.visibility = View.VISIBLE
        wifiStatusText!!.setText(R.string.wifi_connected)
        wifiStatusText!!.setTextColor(resources.getColor(R.color.wifi_connecting, null))
        wifiStatusIcon!!.setImageResource(R.drawable.ic_vector_wifi_on)

        // 地址.
        val showAddress = { address: String ->
            LOG.d("showWifiConnected: service started at $address")
            addressText!!.text = address
        }

        val logger: Logger2 = CastMediaController.LOG
        // Labelled run block: return@startService leaves only the service setup, so the address UI
        // below is still shown after a reuse or a failed start.
        run startService@{
            if (ServiceHolder.isServiceRunning()) {
                logger.d("WebPage service is already running")
                val service = ServiceHolder.getInstance().service
                // A running service is reused: it is pointed at this activity, and its existing
                // port is shown without starting a new instance.
                if (service != null) {
                    // 服务已运行
                    service.activity = this
                    val address = NetworkAddressUtils.getLocalIpAddress(this)
                    showAddress("http://$address:${service.listeningPort}")
                    return@startService
                }
            }
            // 启动新服务
            val newService = HttpWebPageService(this)
            newService.activity = this
            // On a failed start the error message is shown in a toast, and the new service is
            // never stored in ServiceHolder.
            try {
                newService.start()
                logger.d("WebPage service started successfully on port: ${newService.listeningPort}")
            } catch (e: Exception) {
                logger.e("Failed to start WebPage service", e)
                LOG.e("showWifiConnected: service start failed", e)
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                return@startService
            }
            // Registered only after start() succeeded, so this path never puts an unstarted
            // instance into ServiceHolder.
            ServiceHolder.setService(newService)

            val address = NetworkAddressUtils.getLocalIpAddress(this)
            // With no local IP available yet, the URL is left to a CastServiceTask on the
            // normal-priority pool, which is given the new service and showAddress.
            if (!address.isNullOrEmpty()) {
                val cast_url = "http://$address:${newService.listeningPort}"
                logger.d("WebPage service started successfully at: $cast_url")
                showAddress(cast_url)
            } else {
                // 地址为空时在后台线程获取
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(CastServiceTask(this, newService, showAddress, 1))
            }
        }

        // 显示地址UI区域
        divider!!.visibility = View.VISIBLE
        addressContainer!!.visibility = View.VISIBLE

        if (!addressOnly) {
            // 仍有设备连接
            val service = ServiceHolder.getInstance().service
            // A session counts as active only when the service exists, is running and has at least
            // one entry in active.
            val hasActiveSession =
                (service != null && ServiceHolder.isServiceRunning() && service.active.size > 0)
            val displayNameId = R.string.title_web_browser
            if (hasActiveSession) {
                // 仍然有连接, 释放控制器设备
                val castController = CastController.getInstance()
                castController.stopDlna()
                castController.stopPlay(this, null)
                castController.playingDevice?.release()
                // Result mode: the stored adapter is taken out and dropped, success is reported,
                // and the caller receives the browser display name with RESULT_OK.
                if (switchResult) {
                    PendingObjectStore.getInstance().take<Any>("cast_guide_adapter")
                    reportCastSuccess()
                    val result = Intent()
                    result.putExtra(
                        "result_extra_browser_display_name",
                        getString(displayNameId) ?: getString(R.string.title_web_browser)
                    )
                    setResult(RESULT_OK, result)
                    finish()
                    return
                }
                // Takes back the adapter stored by start. A missing or closed adapter only logs an
                // error before the screen finishes.
                val adapter =
                    PendingObjectStore.getInstance().take("cast_guide_adapter") as VideoPlayAdapter?
                reportCastSuccess()
                if (adapter != null && !adapter.isClosed) {
                    // An image list, or an IMAGE cast type, goes to image casting. Anything
                    // else goes to the playback screen.
                    if (adapter is CastImageAdapter || castType == CastType.Image) {
                        // 图片投屏
                        CastImageActivity.startCastingImage(this, adapter, index, false)
                    } else {
                        val displayName = getString(displayNameId)
                        startPlaybackActivity(adapter, displayName)
                    }
                } else {
                    LOG.e("showWifiConnected: adapter unavailable", null)
                }
                // Once a browser is connected the guide finishes in every case, whether or not a
                // casting screen was opened.
                finish()
            } else {
                // With no browser attached yet, the session is stopped and the screen stays on the
                // address.
                CastSession.Stopper.stop()
            }
        }
    }


    override fun close() {
        finish()
    }

    /**
     * The service stop runs on a worker thread, while the DLNA stop and the device release run
     * here on the caller's thread.
     */
    private fun releaseCastSession() {
        // 停止服务
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(CastServiceStopper())
        val castController = CastController.getInstance()
        castController.stopDlna()
        castController.stopPlay(this, null)
        val playingDevice = castController.playingDevice
        playingDevice?.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cast_guide)
        handler = Handler(Looper.getMainLooper())

        val args = intent
        // Missing extras default to index 0, cast type 1 and false for both flags.
        this.index = args.getIntExtra("extra_index", 0)
        val castTypeInt = args.getIntExtra(
            "extra_cast_type",
            1
        )
        // Maps the int to the entry whose value matches it and falls back to the first entry, so
        // an int that no entry carries yields entries[0].
        this.castType = CastType.entries.firstOrNull { it.value == castTypeInt } ?: CastType.entries[0]
        this.addressOnly = args.getBooleanExtra("extra_address_only", false)
        this.switchResult = args.getBooleanExtra("extra_switch_result", false)

        val titleBar = findViewById<TitleBar>(R.id.v_title_bar)!!
        val textColor =
            getColor(R.color.th_video_player_text_common_color_first)
        val bgColor = getColor(R.color.th_video_player_bg_color)
        val configure = titleBar.getConfigure()
        configure.setBackgroundColor(bgColor)
        configure.setTitleTextColor(textColor)
        configure.setTitleButtonColor(textColor)
        configure.setTitleTypeface(TitleBar.TitleMode.View, Typeface.DEFAULT_BOLD)

        configure.setTitleText(TitleBar.TitleMode.View, R.string.title_web_browser_cast)
        configure.showBackButton(
            R.drawable.th_ic_vector_arrow_back,
            ActivityShortcutClickListener(this, 2)
        )
        configure.apply()

        this.wifiStatusText = findViewById<TextView>(R.id.tv_wifi_status)
        this.addressText = findViewById<TextView>(R.id.tv_address)
        this.wifiStatusIcon = findViewById<ImageView>(R.id.iv_wifi_status)
        this.connectingAnimation =
            findViewById<LottieAnimationView?>(R.id.lav_wifi_connecting)
        this.divider = findViewById<View>(R.id.view_divider)
        this.addressContainer = findViewById<View>(R.id.cl_address_container)
        this.addressRow = findViewById<View>(R.id.rl_address)

        // 设置文本以支持链接点击
        val descText1 = findViewById<TextView>(R.id.tv_desc_1)
        val castHelp = findViewById<TextView>(R.id.tv_solutions)!!
        Preconditions.setBoldBracketText(descText1, getString(R.string.desc_cast_guide_1))

        val text = getString(R.string.title_cast_solutions)
        val color =
            getColor(R.color.th_video_player_text_common_color_second)
        val onClickListener = ClickDispatcher(this, 0)
        val spannableString = SpannableString(text)
        // The whole solutions text becomes one clickable link handled by ClickDispatcher.
        // LinkMovementMethod is what lets the span receive taps, and the transparent highlight
        // hides the press colour.
        val sp = SelectableLinkSpan(onClickListener, spannableString, color)
        val start = 0
        // The span ends at length, so it covers the whole text.
        val end = text.length
        spannableString.setSpan(sp, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        castHelp.movementMethod = LinkMovementMethod.getInstance()
        castHelp.text = spannableString
        castHelp.highlightColor =
            getColor(R.color.transparent)

        // Tapping the address row is handled by CopyClickDispatcher.
        addressRow!!.setOnClickListener(CopyClickDispatcher(this, 0))

        // Resets the monitor's SSID-changed flag when the guide opens.
        WifiNetworkMonitor.getInstance(this).ssidChanged = false
    }

    override fun onDestroy() {
        // The service is not stopped here, so in address-only mode its reference to this activity
        // is cleared before the activity is destroyed.
        if (addressOnly) {
            val logger: Logger2 = CastMediaController.LOG
            val service = ServiceHolder.getInstance().service
            if (service != null) {
                // 清除监听器
                service.activity = null

                logger.d("Access listener set successfully")
            } else {
                logger.w("No running WebPage service to set listener", null)
            }
        }

        // Drops every pending callback and message before the activity goes away.
        handler!!.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // 底部导航栏颜色
        val bgColor = getColor(R.color.th_video_player_bg_color)
        AppUtils.setNavigationBarColorAndLight(window, bgColor, true)
    }

    /**
     * 启动网页投屏预览.
     */
    private fun startPlaybackActivity(cursor: VideoPlayAdapter, deviceName: String?) {
        // Falls back to the browser title when no name is given.
        val name: String = deviceName ?: getString(R.string.title_web_browser)
        var request: CastRequest? = null
        // Image casts never build a request, and a request that fails to build is shown in a
        // toast; in both cases no playback screen opens.
        if (this.castType != CastType.Image) {
            try {
                request = CastRequest.create(
                    cursor, this.index,
                    this.castType.value, 0L,
                    PlayerConfig.CAST_LIST, StreamSource.BROWSER
                )
            } catch (e: IllegalArgumentException) {
                // 无法创建投屏请求
                LOG.e("startPlaybackActivity: create request failed", e)
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
            }
        }
        if (request != null) {
            // The request reaches ElleTiaActivity through the object store rather than the intent,
            // and the transition animation is turned off.
            PendingObjectStore.getInstance().put(request, "cast_playback_activity_session")
            val intent = Intent(this, ElleTiaActivity::class.java)
                .putExtra("extra_device_name", name)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }

    private fun reportCastSuccess() {
        // Tags the success event's source as image or video from the cast type.
        val stat = if (this.castType == CastType.Image) "image" else "video"
        EventTracker.getInstance().trackEvent("browser_cast_success", mapOf<String, Any>("source" to stat))
    }

    companion object {
        @JvmField
        val LOG: Logger2 = Logger2("CastGuideActivity")

        /**
         * Logs the request, validates it, stores the adapter and launches the guide. A null
         * context, a null or empty adapter, or a closed adapter logs an error and returns before
         * anything is stored.
         */
        @JvmStatic
        fun start(context: Context?, cursor: VideoPlayAdapter?, index: Int, castType: Int) {
            val sb: StringBuilder = java.lang.StringBuilder()
            sb.append("startCastGuideActivity: index=").append(index)
            sb.append(", type=")
            sb.append(castType)
            sb.append(", adapterCount=").append(cursor?.count ?: 0)
            LOG.d(sb.toString())
            if (context == null || cursor == null || cursor.count == 0) {
                LOG.e("startCastGuideActivity: invalid params", null)
                return
            }
            if (cursor.isClosed) {
                LOG.e("startCastGuideActivity: adapter closed", null)
                return
            }
            // 保存适配器
            PendingObjectStore.getInstance().put(cursor, "cast_guide_adapter")
            // The adapter is passed through the store rather than the intent. NEW_TASK lets a
            // non-activity context start the screen, and any launch exception is only logged.
            try {
                val intent = Intent(context, CastGuideActivity::class.java)
                intent.putExtra("extra_index", index)

                intent.putExtra("extra_cast_type", castType)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                LOG.e("startCastGuideActivity: failed", e)
            }
        }
    }
}
