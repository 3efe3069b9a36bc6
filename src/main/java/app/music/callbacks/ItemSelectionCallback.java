package app.music.callbacks;

import app.task3.VideoTaskItem;

/**
 * Callback for selection and option events on video items.
 */
public interface ItemSelectionCallback {
	
	/**
	 * Called when an item is selected.
	 *
	 * @param item The selected video item
	 */
	void onItemSelected(VideoTaskItem item);
	
	/**
	 * Called when an option is chosen for an item.
	 *
	 * @param item The video item the option applies to
	 * @param menupos The position of the chosen option
	 */
	void onItemOptionSelected(VideoTaskItem item,
	                          int menupos);
}
