/*
 * Abstract base for pager adapters: subclasses supply a page count and remove pages; holds a
 * page-change listener.
 */
package app.zoom;

import com.selsarel.main.ui.touchimageview.ViewPager;

public abstract class BasePagerAdapter {
    public abstract int getCount();

    public abstract void destroyItem(ViewPager pager, int position, Object object);

    public ViewPager.PageChangeListener pageChangeListener;
}
