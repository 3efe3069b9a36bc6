package news;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.logging.Logger2;
import news.model.NewsCategoryResponse;

/**
 * Parses the news category config, as the API sends it or as stored in the local tree file.
 */
public final class NewsConfigParser {
    public static final Logger2 logger = new Logger2(NewsConfigParser.class.getSimpleName());
    public static final NewsJsonConverter converter = new NewsJsonConverter();

    /**
     * Null when the text is empty or is not a category reply.
     */
    @Nullable
    public static NewsCategoryResponse parseConfigResponse(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return (NewsCategoryResponse) converter.fromJson(NewsCategoryResponse.class, json);
        } catch (Exception e) {
            logger.error("parse news category config failed.", e);
            return null;
        }
    }
}
