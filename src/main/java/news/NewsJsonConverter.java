package news;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonFieldName;

/**
 * Converts news API bodies and cached files to models and back. Fields marked with
 * {@link JsonFieldName} use that name; @SerializedName still wins where it is present.
 */
public final class NewsJsonConverter {
    public final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(field -> {
                JsonFieldName name = field.getAnnotation(JsonFieldName.class);
                return name != null ? name.value() : FieldNamingPolicy.IDENTITY.translateName(field);
            })
            .create();

    public Object fromJson(Class<?> cls, String json) {
        return gson.fromJson(json, cls);
    }

    /**
     * The business code in the body's "code" field (200000 means success). A body that is not a
     * JSON object, or has no code, gives -1.
     */
    public static int getResultCode(String json) {
        if (json == null) {
            return -1;
        }
        try {
            return new JSONObject(json).optInt("code", -1);
        } catch (JSONException e) {
            return -1;
        }
    }
}
