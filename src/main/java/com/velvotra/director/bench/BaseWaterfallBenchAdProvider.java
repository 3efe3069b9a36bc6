/*
 * Loads ads through a waterfall of layers parsed from remote-config JSON, where each layer holds
 * an id and an eCPM. The list-taking doLoadAd runs the per-layer load in list order on its own
 * thread and stops at the first layer that loads. That layer is recorded so the loaded ad's
 * revenue can be derived from its eCPM.
 */
package com.velvotra.director.bench;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class BaseWaterfallBenchAdProvider extends BaseRetryBenchAdProvider<List<WaterfallBenchAdParam>> {

    private static final ThLog gDebug = ThLog.createCommonLogger("BaseWaterfallBenchAdProvider");

    @Nullable
    public static List<WaterfallBenchAdParam> createParams(@NonNull ThJSONObject jsonObject) {
        ThJSONArray jsonArray = jsonObject.getJSONArray("layers");
        if (jsonArray == null) {
            gDebug.d("No json array for key 'layers'");
            return null;
        }

        List<WaterfallBenchAdParam> params = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            ThJSONObject layerJSONObj = jsonArray.getJSONObject(i);
            if (layerJSONObj != null) {
                WaterfallBenchAdParam param = new WaterfallBenchAdParam();
                param.id = layerJSONObj.getString("id");
                param.ecpm = layerJSONObj.getDouble("ecpm");
                params.add(param);
            }
        }

        if (params.isEmpty()) {
            gDebug.e("Unable to get pangle params from json: " + jsonArray);
            return null;
        }
        return params;
    }

    @Nullable
    WaterfallBenchAdParam mLoadedParam;

    public BaseWaterfallBenchAdProvider(@NonNull List<WaterfallBenchAdParam> adParams, @NonNull String signature) {
        super(adParams, signature);
    }

    @Nullable
    public WaterfallBenchAdParam getLoadedParam() {
        return mLoadedParam;
    }

    public abstract void doLoadAd(WaterfallBenchAdParam adParam, @NonNull LoadCallback loadCallback);

    /**
     * Tries layers in list order, one at a time, and stops at the first that loads.
     */
    @Override
    public final void doLoadAd(@NonNull List<WaterfallBenchAdParam> adParams, @NonNull LoadCallback loadCallback) {

        new Thread(() -> {
            // isAdReady stays false until the outer loadCallback reports the load, so a layer's
            // success is tracked here.
            boolean[] loaded = new boolean[1];
            int[] lastErrorCode = new int[1];
            String[] lastErrorMessage = {"No layer loaded"};
            // An empty list skips the loop and reports onError with code 0 and "No layer loaded".
            for (WaterfallBenchAdParam adParam : adParams) {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                // The outer loadCallback is called once, after a layer loads or all have failed.
                doLoadAd(adParam, new LoadCallback() {
                    @Override
                    public void onError(int errorCode, @NonNull String errorMessage) {
                        lastErrorCode[0] = errorCode;
                        lastErrorMessage[0] = errorMessage;
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onAdLoaded() {
                        mLoadedParam = adParam;
                        loaded[0] = true;
                        countDownLatch.countDown();
                    }
                });
                try {
                    countDownLatch.await();
                    if (loaded[0]) {
                        break;
                    }
                } catch (InterruptedException e) {
                    gDebug.e(e);
                }
            }
            if (loaded[0]) {
                loadCallback.onAdLoaded();
            } else {
                // Only the error from the last failed layer is reported.
                loadCallback.onError(lastErrorCode[0], lastErrorMessage[0]);
            }
        }).start();
    }

    @Override
    public double getLoadedAdRevenue() {
        WaterfallBenchAdParam adParam = getLoadedParam();
        if (adParam != null) {
            // eCPM is revenue per thousand impressions, so one impression earns ecpm / 1000; an
            // eCPM of 2.5 gives 0.0025, and the method returns 0 when no layer has been recorded.
            return adParam.ecpm / 1000;
        }
        return 0;
    }
}
