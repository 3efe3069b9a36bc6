/*
 * Returns a fresh array holding one new StreamExtractor on each call.
 */
package media.extractor;

import b7.p_2;
import b7.u_2;

public final class ExtractorFactory implements u_2 {
    @Override
    public final p_2[] createExtractors() {
        return new p_2[]{new StreamExtractor()};
    }
}
