/*
 * Converts a track record into a File built from its filePath, so the tracks can be shared as
 * files.
 */
package app.audio2;

import java.io.File;
import java.util.function.Function;

import cache.VideoRecord;

public final /* synthetic */ class TrackFileMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object track) {
        return new File(((VideoRecord) track).filePath);
    }
}
