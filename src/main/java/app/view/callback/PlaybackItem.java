/*
 * Mutable holder that pairs a TaskCursor with int offset, count, start index, total and position
 * values.
 */
package app.view.callback;

import app.download.db.TaskCursor;

public final class PlaybackItem {
    public TaskCursor item;
    public int offset;
    public int count;
    public int startIndex;
    public int total;
    public int position;
}
