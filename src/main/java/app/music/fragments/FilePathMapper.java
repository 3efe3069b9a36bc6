package app.music.fragments;

import java.io.File;
import java.util.function.Function;

import cache.VideoRecord;

/**
 * Implementation of {@link Function} that maps a {@link VideoRecord}
 * to a {@link File} for its file path.
 *
 * <p><b>Notes:</b></p>
 * <ul>
 *     <li>No null-checks or error handling on the file path.</li>
 * </ul>
 *
 */
// <editor-fold defaultstate="collapsed" desc="FilePathMapper">
public final class FilePathMapper
		implements Function {
	
	@Override
	public Object apply(Object element) {
		// Every element must be a VideoRecord; anything else throws ClassCastException. A null
		// filePath makes the File constructor throw NullPointerException.
		final VideoRecord item = (VideoRecord) element;
		return new File(item.filePath);
	}
}
// </editor-fold>
