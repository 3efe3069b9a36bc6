package app.ui2;

import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager;

import org.json.JSONObject;

import crash.CrashGuard;
import models.ModelStore;
import app.logging.Logger2;

public final class ModelRequestTask implements Runnable {
    /**
     * 0 does nothing beyond reading the logger; any other value refreshes the stored models.
     */
    public final int taskType;

    public ModelRequestTask(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                Logger2 logger = CloudFileFragment.LOG;
                break;
            default:
                ModelStore model = ModelStore.INSTANCE;
                // Skips all work once CrashGuard has disabled ModelStore after an earlier error.
                if (!CrashGuard.isDisabled(ModelStore.class)) {
                    try {
                        SharedPreferences sharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.internal.MODEL_STORE", 0);
                        String models = sharedPreferences.getString("models", null);
                        JSONObject jsonObject;
                        // A missing or empty "models" entry is treated as an empty JSON object,
                        // which forces a fetch.
                        if (models == null || models.length() == 0) {
                            jsonObject = new JSONObject();
                        } else {
                            jsonObject = new JSONObject(models);
                        }
                        long timestamp = sharedPreferences.getLong("model_request_timestamp", 0L);
                        boolean cacheValid = false;
                        // The cache counts only when the feature is on, models exist, the model is
                        // enabled and a timestamp was saved.
                        if (FeatureManager.isEnabled(FeatureManager.Feature.ModelRequest) && jsonObject.length() != 0
                                && !CrashGuard.isDisabled(model) && timestamp != 0L) {
                            try {
                                // Stored models are reused for up to three days
                                cacheValid = System.currentTimeMillis() - timestamp < 259200000L;
                            } catch (Throwable th) {
                                CrashGuard.onError(model, th);
                            }
                        }
                        // Fetches fresh models; a null response returns without applying the old
                        // ones.
                        if (!cacheValid) {
                            JSONObject modelResponse = model.fetchModels();
                            if (modelResponse == null) {
                                return;
                            }
                            // Saves the models and the fetch time together, so the three-day
                            // window restarts from this fetch.
                            sharedPreferences.edit()
                                    .putString("models", modelResponse.toString())
                                    .putLong("model_request_timestamp", System.currentTimeMillis())
                                    .apply();
                            jsonObject = modelResponse;
                        }

                        // Applies models from the cache or from the fetch, then enables features
                        // that depend on them.
                        model.applyModels(jsonObject);
                        model.enableModelFeatures();
                    } catch (Exception ignored) {
                    } catch (Throwable th) {
                        CrashGuard.onError(ModelStore.class, th);
                    }
                }
                break;
        }
    }
}
