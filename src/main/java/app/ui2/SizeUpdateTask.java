/*
 * Copies two download counts into the home fragment and redraws its title bar only when either
 * count changed and the fragment is still added. When both counts equal the stored ones, the task
 * does nothing; a fragment that is not added gets the new counts without a redraw.
 */
package app.ui2;

public final class SizeUpdateTask implements Runnable {
    public final WebBrowserHomeFragment fragment;
    public final int count;
    public final int badgeCount;

    public SizeUpdateTask(final WebBrowserHomeFragment fragment,final int count,final int badgeCount){
        super();
        this.fragment = fragment;
        this.count = count;
        this.badgeCount = badgeCount;}

    @Override
    public final void run() {
        final WebBrowserHomeFragment homeFragment = this.fragment;
        final int count = this.count;
        final int downloadingCount = this.badgeCount;
        if (homeFragment.downloadingCount != count || homeFragment.downloadBadgeCount != downloadingCount) {
            homeFragment.downloadingCount = count;
            homeFragment.downloadBadgeCount = downloadingCount;
            if (homeFragment.isAdded()) {
                homeFragment.refreshTitleBar();
            }
        }
    }
}
