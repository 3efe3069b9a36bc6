/*
 * Declares the abstract contract for an action mode: a menu and inflater, a title and subtitle, an
 * optional custom view, and a finish and invalidate pair. Subclasses supply all behavior. The
 * nested callback interface is how the owner learns that the mode was created, prepared, clicked
 * or destroyed. The two public fields carry a free tag and a title-optional flag.
 */
package app.actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

public abstract class ActionMode
{
    public Object tag;
    public boolean titleOptional;
    public interface ActionModeCallback
    {
        public boolean onCreateActionMode(ActionMode mode, Menu menu);
        public boolean onPrepareActionMode(ActionMode mode, Menu menu);
        public boolean onActionItemClicked(ActionMode mode, MenuItem item);
        public void onDestroyActionMode(ActionMode mode);
    }

    public abstract void finish();

    public abstract View getCustomView();

    public abstract MenuBuilder getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View paramView);

    public abstract void setSubtitle(int paramInt);

    public abstract void setSubtitle(CharSequence paramCharSequence);

    public abstract void setTitle(int paramInt);

    public abstract void setTitle(CharSequence paramCharSequence);

    public abstract void setTitleOptional(boolean paramBoolean);
}
