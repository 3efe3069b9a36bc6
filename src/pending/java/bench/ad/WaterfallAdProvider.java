/*
 * Retry provider whose parameter is an ordered list of waterfall layers, each with an id and an
 * eCPM. parseLayers builds that list from a config's layers array, and loadInternal hands the list
 * to a new thread. Subclasses implement loadLayer, which reports through a WaterfallCallback; a
 * successful callback stores its layer as currentLayer, which getEcpm reads.
 */
package bench.ad;

import androidx.annotation.NonNull;

import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;

import com.ironsource.sdk.controller.i0_2;

import app.logging.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class WaterfallAdProvider extends RetryAdProvider<List<WaterfallLayer>> {
    public static final Logger2 waterfallLog = new Logger2("BaseWaterfallBenchAdProvider");
    public WaterfallLayer currentLayer;

    public WaterfallAdProvider(String signature, Serializable param) {
        super(signature, param);
    }

    /**
     * Returns null rather than an empty list when the layers array is missing or holds no objects;
     * null entries are skipped, and order follows the array.
     */
    public static ArrayList parseLayers(@NonNull final ThJSONObject config) {
        ThJSONArray layersJsonArray = config.getJSONArray("layers");
        if (layersJsonArray == null) {
            waterfallLog.info("No json array for key 'layers'");
            return null;
        }
        ArrayList layers = new ArrayList<>();
        for (int i = 0; i < layersJsonArray.length(); ++i) {
            ThJSONObject object = layersJsonArray.getJSONObject(i);
            if (object != null) {
                WaterfallLayer layer = new WaterfallLayer();
                layer.id = object.getString("id");
                layer.ecpm = object.getDouble("ecpm");
                layers.add(layer);
            }
        }
        if (layers.isEmpty()) {
            waterfallLog.error("Unable to get pangle params from json: " + layersJsonArray, null);
            return null;
        }
        return layers;
    }

    @Override
    public final double getEcpm() {
        // The stored eCPM is per thousand impressions, so dividing by 1000 gives a per-impression
        // value, e.g. 2500 becomes 2.5; before any layer loads it is 0.
        return currentLayer == null ? 0 : currentLayer.ecpm / 1000.0;
    }

    @Override
    public final void loadInternal(@NonNull final Object param, @NonNull final LoadErrorCallback callback) {
        // param arrives as the provider's layer list; the cast throws ClassCastException if it is
        // not a List.
        List list = (List) param;
        // Layers are loaded on a background thread
        new Thread(new i0_2(2, this, list)).start();
    }

    public abstract void loadLayer(WaterfallLayer layer, @NonNull WaterfallCallback callback);
}
