/*
 * Reads one JSON object into a RolloutEntry through its builder. It takes parameterKey,
 * parameterValue and templateVersion, plus a nested rolloutVariant object holding rolloutId and
 * variantId. Unknown keys at either level are skipped. Fields appear in any order, and the builder
 * produces the result once the closing brace is read.
 */
package app.ui.listeners;

import android.util.JsonReader;

import com.selsarel.main.ui.activity.MainActivity;

import java.io.IOException;

import app.logging.Logger2;
import app.web.TimeoutController;
import report.JsonReportParser;
import rollout.RolloutEntry;
import rollout.RolloutVariantInfo;
import textutil.StringBuilderUtil;

public final class ConfigJsonParser implements JsonReportParser.ObjectReader, TimeoutController.TimeoutListener {
    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        RolloutEntry.Builder builder = new RolloutEntry.Builder();
        // The reader must be at the start of an object; any other token makes beginObject throw
        // IllegalStateException.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            // A switch on a String compares with equals, so keys are case-sensitive; a key that
            // appears twice keeps its later value.
            switch (nextName) {
                case "parameterKey": {
                    String nextString = jsonReader.nextString();
                    if (nextString == null) {
                        throw new NullPointerException("Null parameterKey");
                    }
                    builder.parameterKey = nextString;
                    continue;
                }
                case "templateVersion":
                    builder.templateVersion = jsonReader.nextLong();
                    // Bit 1 of setFields marks templateVersion as present, which a primitive long
                    // cannot show by itself; for example, a templateVersion of 0 still counts as
                    // set.
                    builder.setFields |= 1;
                    continue;
                case "rolloutVariant": {
                    jsonReader.beginObject();
                    // The two ids are collected separately and only combined after the inner
                    // object closes, so their order inside rolloutVariant does not matter.
                    String str = null;
                    String str2 = null;
                    while (jsonReader.hasNext()) {
                        String nextName2 = jsonReader.nextName();
                        if (nextName2.equals("variantId")) {
                            str2 = jsonReader.nextString();
                            if (str2 == null) {
                                throw new NullPointerException("Null variantId");
                            }
                        } else if (!nextName2.equals("rolloutId")) {
                            jsonReader.skipValue();
                        } else {
                            str = jsonReader.nextString();
                            if (str == null) {
                                throw new NullPointerException("Null rolloutId");
                            }
                        }
                    }
                    jsonReader.endObject();
                    // Both ids are required. With both absent, the builder holds " rolloutId
                    // variantId", which goes into the IllegalStateException message together with
                    // "Missing required properties:".
                    if (str == null || str2 == null) {
                        StringBuilder sb = new StringBuilder();
                        if (str == null) {
                            sb.append(" rolloutId");
                        }
                        if (str2 == null) {
                            sb.append(" variantId");
                        }
                        throw new IllegalStateException(StringBuilderUtil.concat(sb, "Missing required properties:"));
                    }
                    builder.rolloutVariant = new RolloutVariantInfo(str, str2);
                    continue;
                }
                case "parameterValue": {
                    String nextString2 = jsonReader.nextString();
                    if (nextString2 == null) {
                        throw new NullPointerException("Null parameterValue");
                    }
                    builder.parameterValue = nextString2;
                    continue;
                }
                default:
                    // skipValue passes over a whole nested value, so unknown arrays or objects are
                    // consumed without being parsed.
                    jsonReader.skipValue();
                    continue;
            }
        }
        // Consumes the closing brace, so the reader is left just after this object.
        jsonReader.endObject();
        // build receives whatever fields were seen; this method itself checks only the
        // rolloutVariant ids.
        return builder.build();
    }

    @Override // app.web.TimeoutController.TimeoutListener
    public void onTimeout() {
        Logger2 logger = MainActivity.logger;
    }
}
