/*
 * Clears a renderer's loaded subtitle after a failed parse and reports failure to the optional
 * callback. It acts only while the path still equals pendingPath; a newer load or a removal makes
 * it do nothing.
 */
package app.tasks;

public final class SubtitleClearTask implements Runnable {

	public final SubtitleRenderer renderer;
	public final SubtitleRenderer.LoadCallback callback;
	public final String path;

	public SubtitleClearTask(SubtitleRenderer renderer, SubtitleRenderer.LoadCallback callback2, String subtitlePath) {
		this.renderer = renderer;
		this.callback = callback2;
		this.path = subtitlePath;
	}

	@Override // java.lang.Runnable
	public final void run() {
		SubtitleRenderer renderer2 = this.renderer;
		if (!path.equals(renderer2.pendingPath)) {
			return;
		}
		renderer2.items = null;
		renderer2.loadedPath = null;
		if (callback != null) {
			callback.onLoadFinished(path, false);
		}
	}
}
