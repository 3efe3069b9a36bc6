/*
 * Holds a SortFragment, which gives one to its sort adapter as sortHost.
 */
package app.dialogs;

public final class SortFragmentHolder {
    public final SortFragment fragment;

    public SortFragmentHolder(SortFragment fragment) {
        this.fragment = fragment;
    }

}
