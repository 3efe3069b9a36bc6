/*
 * Keeps a parsed subtitle list and finds the cue that matches the playback position. loadSubtitle
 * records pendingPath and parses on a pool worker through SubtitleLoadTask; the result is applied
 * on the UI thread only if pendingPath still matches. Messages with what 2184 go to updateHandler
 * on a dedicated HandlerThread through UpdateMessageCallback. updateForPosition tries the two
 * preload slots and then a binary search over the list, posts text changes to the UI thread and
 * re-arms the next message through scheduleUpdate. The current item, text, index and preload slots
 * are always reset together by resetCurrent.
 */
package app.tasks;

import android.os.HandlerThread;

import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

import app.player.fullscreen.PlaybackMarker;
import app.tasks2.NetworkErrorTask;
import com.welvelix.thvideoplayer.model.SubtitleItem;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import java.util.ArrayList;

/**
 * 字幕渲染器
 * 在工作线程中解析字幕文件，在主线程中更新 UI，避免阻塞
 */
public final class SubtitleRenderer {

	public static final Logger2 LOG = new Logger2("SubtitleRenderer");

	/**
	 * When null, no further update messages are scheduled by updateForPosition, startUpdating or a
	 * finished load.
	 */
	public PlaybackMarker videoPlayer;              // VideoPlayer 引用
	public final SubtitleTextView textView;             // 字幕显示容器
	public final SubtitleParser parser;                       // 字幕解析器

	/**
	 * While false, updateForPosition returns at once. SubtitleLoadedTask also checks this before
	 * triggering an immediate update.
	 */
	public boolean autoUpdate = false;             // 是否自动更新
	/**
	 * While true, updateForPosition changes nothing, so whatever text is on screen stays.
	 */
	public boolean suspended = false;             // 是否暂停渲染
	public HandlerThread updateThread;              // 字幕更新工作线程
	public android.os.Handler updateHandler;              // 字幕更新消息处理器

	// 当前字幕（用于快速查找）
	public ArrayList items;
	/**
	 * Path whose parse result is in items. Together with a non-null items, it lets loadSubtitle
	 * skip reparsing the same file.
	 */
	public String loadedPath;
	// Path of the newest load request; a parse result for another path is stale and dropped.
	public String pendingPath;
	public SubtitleItem currentItem = null;  // 当前显示的字幕项
	public String currentText = null;  // 当前显示的字幕文本
	public int currentIndex = -1;      // 当前字幕项的索引（用于预加载和快速查找）

	// 预加载缓冲区（预加载后续 2 条字幕）
	private static final int PRELOAD_COUNT = 2;
	/**
	 * Slot i holds the item at currentIndex + 1 + i, as filled by preloadNext; a slot with no item
	 * is null.
	 */
	public final SubtitleItem[] preloadedItems = new SubtitleItem[PRELOAD_COUNT];
	public final int[] preloadedIndexes = new int[PRELOAD_COUNT];  // 对应的索引，-1 表示无效

	/**
	 * Last offset-adjusted position seen by updateForPosition. The value -1 means none yet, so the
	 * jump check is skipped on the first call after startUpdating.
	 */
	public long lastPositionMs = -1;

	/**
	 * Subtracted from the player position before lookup. With 1.5, a position of 10000 ms matches
	 * cues around 8500 ms, so subtitles appear later.
	 */
	public float offsetSeconds = 0.0f;


	/**
	 * Starts the update thread here, so updateHandler is already set when the constructor returns.
	 */
	public SubtitleRenderer(@androidx.annotation.NonNull SubtitleTextView textView) {
		this.textView = textView;
		this.parser = new SubtitleParser();

		// 创建字幕更新工作线程
		startUpdateThread();
		LOG.info("SubtitleRenderer created, work thread initialized");
	}

	/**
	 * Forgets only the lookup state. It leaves items, loadedPath and the view alone, so callers
	 * that need the screen cleared post that separately.
	 */
	public void resetCurrent() {
		currentItem = null;
		currentText = null;
		currentIndex = -1;
		clearPreloaded();
	}

	public void clearPreloaded() {
		for (int i = 0; i < PRELOAD_COUNT; i++) {
			preloadedItems[i] = null;
			preloadedIndexes[i] = -1;
		}
	}

	/**
	 * A second call while updateThread is set returns early and keeps the existing thread and
	 * handler.
	 */
	public void startUpdateThread() {
		if (updateThread != null) {
			return; // 已经创建
		}
		updateThread = new HandlerThread("SubtitleUpdateThread");
		updateThread.start();
		updateHandler = new android.os.Handler(updateThread.getLooper(), new UpdateMessageCallback(this));
		LOG.info("Subtitle update work thread created");
	}


	/**
	 * 字幕加载结果回调接口（在主线程调用）
	 */
	public interface LoadCallback {
		void onLoadFinished(@androidx.annotation.NonNull String path, boolean success);
	}

	/**
	 * 在工作线程中加载和解析字幕文件
	 *
	 * @param path     字幕文件路径
	 * @param callback 加载结果回调（在主线程调用）
	 */
	public void loadSubtitle(@androidx.annotation.NonNull String path, @androidx.annotation.Nullable LoadCallback callback) {
		// Set before the already-loaded check, so any parse still running for an older path is
		// dropped when its result arrives.
		pendingPath = path;
		// The reload is skipped only when items are present. After a failed parse items is null,
		// so the same path is parsed again.
		if (path.equals(loadedPath) && items != null) {
			// 已经加载了这个文件，不需要重新加载
			LOG.info("Subtitle already loaded, skip: " + path);
			if (callback != null) {
				callback.onLoadFinished(path, true);
			}
			return;
		}

		LOG.info("Loading subtitle file: " + path);

		// 清除当前字幕
		resetCurrent();

		// 在工作线程中解析字幕文件
		ThreadPoolExecutors.NORMAL_PRIORITY.execute(new SubtitleLoadTask(0, this, callback, path));
	}

	/**
	 * 预加载后续字幕
	 */
	public void preloadNext(int currentIndex) {
		// With no items, both slots are emptied and left empty.
		if (items == null || items.isEmpty()) {
			clearPreloaded();
			return;
		}

		final int totalItems = items.size();

		clearPreloaded();

		// Fills the slots from currentIndex + 1 onward and stops at the list end. With 10 items
		// and currentIndex 8, slot 0 gets index 9 and slot 1 stays null with index -1.
		for (int i = 0; i < PRELOAD_COUNT; i++) {
			int nextIndex = currentIndex + 1 + i;
			if (nextIndex >= totalItems) {
				break;
			}
			SubtitleItem nextItem = (SubtitleItem) items.get(nextIndex);
			preloadedItems[i] = nextItem;
			preloadedIndexes[i] = nextIndex;
		}
	}

	/**
	 * 移除字幕
	 */
	public void removeSubtitle() {
		boolean hadRemovedSomething = currentItem != null || (currentText != null && !currentText.isEmpty());
		resetCurrent();
		// A null pendingPath never equals a real path, so a parse still in flight does nothing
		// when its result reaches the UI thread.
		pendingPath = null;
		items = null;
		loadedPath = null;
		// 在主线程中更新 UI
		AppContext.runOnUiThread(() -> textView.setSubtitleText(null));
		LOG.info("Subtitle removed");
	}

	/**
	 * SubtitleLoadedTask sends the literal 2184, so the two values must stay equal.
	 */
	private static final int UPDATE_SUBTITLE_MSG = 2184;          // 字幕更新消息

	public void scheduleUpdate(SubtitleItem currentItem, long currentPositionMs) {
		if (updateHandler == null) {
			return;
		}

		// With no cue the next check is 100 ms away. With a cue it is at the cue's end but never
		// under 50 ms: a cue ending at 5000 ms checked at 4200 ms gives 800 ms, and one already
		// past its end gives 50 ms.
		long delayMs = 100; // 默认延迟
		if (currentItem != null) {
			long itemEnd = currentItem.endMs;
			long timeToEnd = itemEnd - currentPositionMs;
			delayMs = 50;
			if (timeToEnd > 0) {
				// 在字幕结束时更新一次，确保及时清除
				delayMs = Math.max(50, timeToEnd);
			}
		}
		// Earlier pending messages are not removed here, so more than one update can be queued at
		// once.
		updateHandler.sendEmptyMessageDelayed(UPDATE_SUBTITLE_MSG, delayMs);
	}

	public void startUpdating() {
		// Resetting lastPositionMs keeps the first position after a restart from counting as a
		// jump.
		lastPositionMs = -1;
		if (videoPlayer != null && updateHandler != null) {
			// Removing pending messages first keeps repeated calls from stacking parallel update
			// chains.
			updateHandler.removeMessages(UPDATE_SUBTITLE_MSG);
			updateHandler.sendEmptyMessageDelayed(UPDATE_SUBTITLE_MSG, 100);
			LOG.info("Subtitle updating started (auto-update from VideoPlayer)");
		} else {
			LOG.info("Subtitle updating started (manual update required)");
		}
	}

	public void stopUpdating() {
		if (updateHandler != null) {
			updateHandler.removeMessages(UPDATE_SUBTITLE_MSG);
		}
		// Only the lookup state is reset; the text on screen is not cleared here.
		resetCurrent();
		LOG.info("Subtitle updating stopped");
	}

	public void updateForPosition(long positionMs) {
		if (!autoUpdate || suspended || items == null || items.isEmpty()) {
			return;
		}

		long originalPositionMs = positionMs;
		// The long cast truncates the offset to whole milliseconds, so 0.0015 s becomes 1 ms.
		long offsetMs = (long) (offsetSeconds * 1000);
		long adjustedPositionMs = positionMs - offsetMs;

		final String shownText = currentText;
		// A move of more than 1000 ms either way from the last adjusted position counts as a seek.
		// The state is reset so that the lookup below starts fresh instead of reusing the old item
		// or preload slots.
		if (lastPositionMs >= 0) {
			long timeDiff = Math.abs(adjustedPositionMs - lastPositionMs);
			if (timeDiff > 1000) {
				resetCurrent();
				LOG.debug("Position jump detected: " + lastPositionMs + " -> " + adjustedPositionMs + ", forcing refresh");
			}
		}
		lastPositionMs = adjustedPositionMs;

		// Read after the jump reset, so a seek makes this null and forces a new lookup.
		SubtitleItem currentItemSnapshot = this.currentItem;
		// Both ends are inclusive: a cue from 2000 to 3000 ms still covers position 3000.
		boolean currentItemIsValid = currentItemSnapshot != null &&
				currentIndex >= 0 &&
				adjustedPositionMs >= currentItemSnapshot.startMs &&
				adjustedPositionMs <= currentItemSnapshot.endMs;

		if (!currentItemIsValid) {
			final String oldText = shownText;

			final long finalPositionMs = adjustedPositionMs;

			SubtitleItem newItem = null;
			int newIndex = -1;
			boolean foundInPreloadBuffer = false;
			// The preload slots are tried first because playback usually moves on to the next cue,
			// and a hit gives its index without searching.
			for (int i = 0; i < PRELOAD_COUNT; i++) {
				SubtitleItem preloaded = preloadedItems[i];
				if (preloaded != null &&
						finalPositionMs >= preloaded.startMs &&
						finalPositionMs <= preloaded.endMs) {
					newItem = preloaded;
					newIndex = preloadedIndexes[i];
					foundInPreloadBuffer = true;
					LOG.debug("Preloaded subtitle hit at " + finalPositionMs + "ms (index " + i + ")");
					break;
				}
			}

			if (!foundInPreloadBuffer) {
				// This assumes items are sorted by start time and do not overlap. With cues
				// [0,1000], [2000,3000] and [4000,5000], position 2500 matches mid 1 at once.
				// Position 1500 moves high to 0 and then low to 1, so the loop ends with newItem
				// null, meaning a gap between cues.
				int low = 0;
				int high = items.size() - 1;

				while (low <= high) {
					int mid = (low + high) / 2;
					SubtitleItem item = (SubtitleItem) items.get(mid);

					if (finalPositionMs >= item.startMs && finalPositionMs <= item.endMs) {
						newItem = item;
						// The index comes from a scan for the same object reference, not from mid.
						for (int i = 0; i < items.size(); i++) {
							if (items.get(i) == item) {
								newIndex = i;
								break;
							}
						}
						break;
					}

					if (finalPositionMs < item.startMs) {
						high = mid - 1;
					} else {
						low = mid + 1;
					}
				}
			}

			if (newItem != null) {
				final String newText = newItem.text;
				// A cue whose text is null or empty is handled like a gap and clears the display
				// below.
				if (newText != null && !newText.isEmpty()) {
					// If the found cue is the object already shown, the text is not posted again;
					// only the index and preload slots are refreshed when they differ.
					if (currentItemSnapshot != null && currentItemSnapshot == newItem && currentItemSnapshot.startMs == newItem.startMs) {
						if (newIndex >= 0 && this.currentIndex != newIndex) {
							this.currentIndex = newIndex;
							preloadNext(newIndex);
						}
					} else {
						this.currentItem = newItem;
						this.currentText = newText;
						if (newIndex >= 0) {
							this.currentIndex = newIndex;
							preloadNext(newIndex);
						}

						// 在主线程中更新 UI
						AppContext.runOnUiThread(new TaskRunnable2(0, this, newText));
						LOG.debug("Subtitle updated at " + finalPositionMs + "ms (adjusted from " + originalPositionMs + "ms, offset: " + offsetSeconds + "s): " + newText);
					}
					// Reschedules against the found cue's end, so the display is checked again
					// when that cue expires.
					if (videoPlayer != null && updateHandler != null) {
						scheduleUpdate(newItem, finalPositionMs);
					}
					return;
				}
				// A clear is posted only if something was shown, so ticks inside a gap cause no UI
				// work.
				if (currentItemSnapshot != null || (oldText != null && !oldText.isEmpty())) {
					resetCurrent();
					// 在主线程中更新 UI
					AppContext.runOnUiThread(new NetworkErrorTask(this, 2));
					LOG.debug("Subtitle cleared (empty text) at " + finalPositionMs + "ms");
				}
				if (videoPlayer != null && updateHandler != null) {
					scheduleUpdate(null, finalPositionMs);
				}
				return;
			}

			if (currentItemSnapshot != null || (oldText != null && !oldText.isEmpty())) {
				resetCurrent();

				// 在主线程中更新 UI
				AppContext.runOnUiThread(new DeferredRunnable(this, 0));
				LOG.info("Subtitle cleared (no item) at " + finalPositionMs + "ms");
			}

			if (videoPlayer != null && updateHandler != null) {
				scheduleUpdate(null, finalPositionMs);
			}
			return;
		}

		// The current cue still covers the position, so nothing changes except scheduling the next
		// check.
		if (videoPlayer != null && updateHandler != null) {
			scheduleUpdate(currentItemSnapshot, adjustedPositionMs);
		}
	}
}
