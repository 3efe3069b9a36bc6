/*
 * Each override casts the shared target to the type it needs, so an instance works only for the
 * interface matching what it was built with. a passes a double and the target to z1.g_2. b turns a
 * binary weights file into named float tensors, builds a vf.b_2 from them and resolves each rule
 * file in the target list. f handles the retry and exit choices of a cast error result.
 */
package app.player.fullscreen

import android.os.Bundle
import com.welvelix.thvideoplayer.utils.CastUtils
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import org.json.JSONObject

public class CastResultHandler__CUSTOM(val target: Any) : androidx.fragment.app.n0_2, uf.l_2.a_2, z1.k_2 {

    override fun a(d: Double): Double {
        val params = target as z1.r_2
        return z1.g_2.a(params, d)
    }

    override fun b(file: File) {
        val detectFaceBoundingBoxesV3 = target as ArrayList<vf.e_2.b_2>
        val staticMapping = vf.b_2.m
        val facesV3 = vf.h_2.a
        // The parse runs only when eg.a_2.b returns false for vf.h_2. A truncated file or a
        // malformed header yields null, and b then returns without touching any rule file.
        val weights: HashMap<String, vf.a_2>? = if (eg.a_2.b(vf.h_2::class.java)) null else run parse@{
            try {
                val fileInputStream = FileInputStream(file)
                val available = fileInputStream.available()
                val inputStream = DataInputStream(fileInputStream)
                val byteArray = ByteArray(available)
                inputStream.readFully(byteArray)
                inputStream.close()
                // Layout: 4-byte little-endian header length, a JSON header of tensor shapes, then the float data
                if (available < 4) return@parse null
                val lengthBuffer = ByteBuffer.wrap(byteArray, 0, 4)
                lengthBuffer.order(ByteOrder.LITTLE_ENDIAN)
                val header_size = lengthBuffer.getInt()
                // Data begins after the length word and the header, so a 20-byte header puts the
                // first tensor at offset 24.
                var next_data_index = header_size + 4
                if (available < next_data_index) return@parse null
                val headerJson = String(byteArray, 4, header_size, h20.a_2.b)
                val allocate = JSONObject(headerJson)
                val times = allocate.names()
                val output_names = Array(times.length()) { index -> times.getString(index) }
                if (output_names.size > 1) {
                    // Tensor data is read in sorted-name order, so the names are sorted before
                    // walking the buffer instead of relying on JSONObject key order.
                    Arrays.sort(output_names)
                }
                val linkedHashMap = HashMap<String, vf.a_2>()
                output_names.forEach {
                    if (it == null) return@forEach
                    val allocate_data = allocate.getJSONArray(it)
                    val dims = IntArray(allocate_data.length()) { allocate_data.getInt(it) }
                    // Shape [2,3] gives 6 floats, or 24 bytes, and moves the next offset from 24
                    // to 48. An empty shape counts as one element.
                    val reduce: Int = dims.fold(1, Int::times)
                    val size = reduce * 4
                    // A tensor running past the bytes read discards the whole map rather than
                    // keeping a partial one.
                    if (next_data_index + size > available) return@parse null
                    val rules = ByteBuffer.wrap(byteArray, next_data_index, size)
                    rules.order(ByteOrder.LITTLE_ENDIAN)
                    val data = vf.a_2(dims)
                    rules.asFloatBuffer().get(data.c, 0, reduce)
                    linkedHashMap[it] = data
                    next_data_index += size
                }
                linkedHashMap
            } catch (e: Exception) {
                null
            } catch (t: Throwable) {
                eg.a_2.a(vf.h_2::class.java, t)
                null
            }
        }
        // Names that are keys in vf.b_2.m are replaced by their mapped value, and other names are
        // kept. A key mapped to null, or eg.a_2.b being true for vf.b_2, drops all weights.
        val mappedWeights: HashMap<String, vf.a_2>? = if (weights == null) null else run remap@{
            val face_index = HashMap<String, vf.a_2>()
            val unlabeled_rules = if (eg.a_2.b(vf.b_2::class.java)) null else {
                try {
                    vf.b_2.m
                } catch (t: Throwable) {
                    eg.a_2.a(vf.b_2::class.java, t)
                    null
                }
            }
            if (unlabeled_rules == null) return@remap null
            for (j in weights.entries) {
                val key = j.key
                val label = if (unlabeled_rules!!.containsKey(key)) unlabeled_rules[key] ?: return@remap null else key
                face_index[label] = j.value
            }
            face_index
        }
        val detectFacesV3 = if (mappedWeights == null) null else try {
            vf.b_2(mappedWeights)
        } catch (e: Exception) {
            null
        }
        if (detectFacesV3 == null) return
        detectFaceBoundingBoxesV3.forEach {
            // Each item's rule file is named from its a and d fields, for example a=x and d=3 give
            // x_3_rule, and lives under vf.h_2.a().
            val ruleFileName = "${it.a}_${it.d}_rule"
            val downloadUrl = it.c
            val onDownloaded = vf.f_2(it, detectFacesV3)
            val ruleFile = File(vf.h_2.a(), ruleFileName)
            // With a url and no local file, uf.l_2 runs with onDownloaded as its callback.
            // Otherwise, including a null url, onDownloaded.b receives the path directly.
            if (downloadUrl != null && !ruleFile.exists()) {
                uf.l_2(downloadUrl, ruleFile, onDownloaded).execute()
            } else {
                onDownloaded.b(ruleFile)
            }
        }
    }

    override fun f(bundle: Bundle, s: String) {
        val widgetController = target as FullScreenVideoWidgetController
        // Only the cast_error result is handled. Its click_event extra selects retry or exit, and
        // any other value is ignored.
        if ("cast_error" == s) {
            val string = bundle.getString("click_event")
            if ("retry" == string) {
                val log = FullScreenVideoWidgetController.LOG
                val callback = widgetController.callback
                // Retry needs both a callback and tvData. With them it logs and returns even when
                // no connection, device or controller is present and nothing reconnects.
                if (callback != null && widgetController.tvData != null) {
                    val manager = callback.manager
                    val castConnection = manager.castConnection
                    if (castConnection != null) {
                        val castDevice = castConnection.device
                        if (castDevice != null && manager.controller != null) {
                            VideoPlayManagerImpl.LOG.info("==============> FullScreenVideoPlayManagerImpl > onRetryClicked > device is not null")
                            // The retry flag is raised before the device reconnects, and then
                            // playback restarts at the controller's current index.
                            manager.isRetrying = true
                            castDevice.connect(true)
                            val controller = manager.controller!!
                            controller.playAt(controller.currentIndex)
                        }
                    }
                    log.info("==============> FullScreenVideoWidgetController > FullScreenVideoWidgetController > tvData is not null")
                    return
                }
                log.error("==============> FullScreenVideoWidgetController > FullScreenVideoWidgetController > callback or mTvData is null", null)
                return
            }
            if ("exit" == string) {
                val callback = widgetController.callback
                if (callback != null) {
                    val manager = callback.manager
                    val log = VideoPlayManagerImpl.LOG
                    CastUtils.reset(manager.context)
                    // In pure cast mode the fragment's activity is also finished, but only while
                    // it is neither finishing nor destroyed.
                    if (manager.isPureCast) {
                        log.info("==============> FullScreenVideoPlayManagerImpl > exitCastFromUser > pure cast release")
                        manager.controller?.release()
                        val fragmentCallback = manager.forceLandscapeController
                        if (fragmentCallback != null) {
                            val activity = fragmentCallback.fragment.activity
                            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                                activity.finish()
                                return
                            }
                        }
                    } else {
                        log.info("==============> FullScreenVideoPlayManagerImpl > exitCastFromUser > release")
                        manager.controller?.release()
                    }
                }
            }
        }
    }
}
