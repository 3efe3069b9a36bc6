/*
 * Wraps menu item and submenu handles in adapter objects, keeping one wrapper per handle so
 * repeated calls return the same object. Each cache is created on the first handle it sees and
 * lives as long as this wrapper. Any item or submenu that is not a handle is returned unchanged.
 */
package menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import supportmenu.MenuItemHandle;
import supportmenu.SubMenuHandle;
import collection.ItemMap;

public abstract class MenuWrapper {
    /**
     * Stays null until wrapMenuItem first receives a handle.
     */
    public ItemMap<MenuItemHandle, MenuItem> menuItemCache;
    public ItemMap<SubMenuHandle, SubMenu> subMenuCache;
    public final Context context;

    public MenuWrapper(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof MenuItemHandle) {
            MenuItemHandle menuItemHandle = (MenuItemHandle) menuItem;
            if (this.menuItemCache == null) {
                this.menuItemCache = new ItemMap<>();
            }
            // A cache hit returns the existing wrapper; a miss creates one and stores it under the
            // handle.
            MenuItem cached = this.menuItemCache.get(menuItemHandle);
            if (cached == null) {
                MenuItem wrapper = new MenuItemWrapper(this.context, menuItemHandle);
                this.menuItemCache.put(menuItemHandle, wrapper);
                return wrapper;
            }
            return cached;
        }
        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SubMenuHandle) {
            SubMenuHandle subMenuHandle = (SubMenuHandle) subMenu;
            if (this.subMenuCache == null) {
                this.subMenuCache = new ItemMap<>();
            }
            SubMenu cached = this.subMenuCache.get(subMenuHandle);
            if (cached == null) {
                // Submenu handles are wrapped in a CastPlayer and cached like menu items.
                CastPlayer wrapper = new CastPlayer(this.context, subMenuHandle);
                this.subMenuCache.put(subMenuHandle, wrapper);
                return wrapper;
            }
            return cached;
        }
        return subMenu;
    }
}
