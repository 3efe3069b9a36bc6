/*
 * Single-method callback that receives an integer sort type.
 */
package app.callback3;

public interface FolderSortListener {
    void accept(int sortType);
}
