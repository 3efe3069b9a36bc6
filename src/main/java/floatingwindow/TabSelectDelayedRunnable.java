/*
 * Runnable that scrolls the dialog's presetTabs to tabIndex when it runs. It does nothing if the
 * tabs are missing or the index is outside the current tab count.
 */
package floatingwindow;

public final class TabSelectDelayedRunnable implements Runnable {
    public final IptvMenuDialog owner;
    public final int tabIndex;

    public TabSelectDelayedRunnable(IptvMenuDialog owner, int tabIndex) {
        this.owner = owner;
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        IptvMenuDialog dialog = this.owner;
        if (dialog.presetTabs == null) {
            return;
        }

        int index = this.tabIndex;
        if (index < 0 || index >= dialog.presetTabs.getTabCount()) {
            return;
        }

        dialog.presetTabs.setScrollPosition(index, 0.0F, true, true);
    }
}
