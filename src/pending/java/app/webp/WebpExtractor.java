/*
 * Detects WebP input and extracts it as a single image/webp sample. sniff inspects the header by
 * peeking only, while init, read and seek all pass straight to one SingleSampleReader; release
 * does nothing.
 */
package app.webp;

import bytes.ByteScanner;

import extractor.ExtractorSink;
import extractor.ExtractorSource;
import extractor.FormatExtractor;
import extractor.PeekableExtractorSource;
import extractor.SeekPosition;
import extractor.SingleSampleReader;

import java.io.IOException;

public final class WebpExtractor implements FormatExtractor {
    public final ByteScanner scratch = new ByteScanner(4);
    public final SingleSampleReader webpReader = new SingleSampleReader(-1, -1, "image/webp");

    @Override
    public final int read(ExtractorSource input, SeekPosition seekPosition) throws IOException {
        return this.webpReader.read(input, seekPosition);
    }

    @Override
    public final boolean sniff(ExtractorSource input) throws IOException {
        // Peeks the first four bytes and compares them with the first tag. On a match it skips the
        // next four bytes and peeks four more for the second tag; any mismatch returns false.
        // scratch is reset and reused for both reads. input must be a PeekableExtractorSource, or
        // the cast fails.
        ByteScanner scanner = this.scratch;
        scanner.reset(4);
        PeekableExtractorSource peekableInput = (PeekableExtractorSource) input;
        peekableInput.peekFully(scanner.data, 0, 4, false);
        // "RIFF"
        if (scanner.readUnsignedInt() == 1380533830) {
            peekableInput.advancePeekPosition(4, false);
            scanner.reset(4);
            byte[] header = scanner.data;
            peekableInput.peekFully(header, 0, 4, false);
            // "WEBP"
            if (scanner.readUnsignedInt() == 1464156752) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void init(ExtractorSink output) {
        this.webpReader.init(output);
    }

    @Override
    public void release() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        this.webpReader.seek(position, timeUs);
    }
}
