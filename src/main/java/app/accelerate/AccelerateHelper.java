/*
 * A final class whose loading reads Logger2's tag and whose constructor builds lists.
 */
package app.accelerate;

import java.util.ArrayList;

import app.logging.Logger2;

public final class AccelerateHelper {
	static {
		String tag = Logger2.tag;
	}

	public AccelerateHelper() {
		new ArrayList<>();
		new ArrayList<>();
	}
}
