package app.tasks;

import java.util.ArrayList;

import app.logging.Logger2;

/**
 * Applies a finished parse on the UI thread unless a newer load or a removal came since. An empty
 * list counts as a failure and clears the renderer's loaded state.
 */
public final class SubtitleLoadedTask implements Runnable {

	public final SubtitleRenderer renderer;
	public final ArrayList items;
	public final String path;
	public final SubtitleRenderer.LoadCallback callback;

	public SubtitleLoadedTask(SubtitleRenderer renderer, ArrayList arrayList, String subtitlePath, SubtitleRenderer.LoadCallback callback2) {
		this.renderer = renderer;
		this.items = arrayList;
		this.path = subtitlePath;
		this.callback = callback2;
	}

	@Override // java.lang.Runnable
	public final void run() {
		SubtitleRenderer renderer2 = this.renderer;
		Logger2 logger = SubtitleRenderer.LOG;
		ArrayList newItems = this.items;
		String newPath = this.path;
		SubtitleRenderer.LoadCallback callback2 = this.callback;
		if (!newPath.equals(renderer2.pendingPath)) {
			return;
		}
		if (newItems.isEmpty()) {
			logger.error("Failed to parse subtitle file or file is empty: " + newPath, null);
			renderer2.items = null;
			renderer2.loadedPath = null;
			if (callback2 != null) {
				callback2.onLoadFinished(newPath, false);
			}
			return;
		}
		// Cues cached from the previous file while parsing are dropped with its text.
		renderer2.resetCurrent();
		renderer2.textView.setSubtitleText(null);
		renderer2.items = newItems;
		renderer2.loadedPath = newPath;
		logger.info("Subtitle loaded successfully, items count: " + newItems.size());

		// 2184 equals UPDATE_SUBTITLE_MSG. A zero delay looks up the matching line at once instead
		// of waiting for the next scheduled tick.
		if (renderer2.autoUpdate && renderer2.videoPlayer != null) {
			if (renderer2.updateHandler != null) {
				renderer2.updateHandler.sendEmptyMessageDelayed(2184, 0);
				logger.info("Subtitle loaded, triggering immediate update");
			}
		}
		if (callback2 != null) {
			callback2.onLoadFinished(newPath, true);
		}
	}
}
