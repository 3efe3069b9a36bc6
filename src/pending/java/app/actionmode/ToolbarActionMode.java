/*
 * Implements ActionMode by forwarding title, subtitle and custom view to an ActionBarContextView,
 * and lifecycle events to a CompatDelegate callback wrapper. As the MenuBuilder callback it sends
 * item clicks to the wrapped callback. On a menu mode change it re-prepares the menu before
 * touching the context view. The public fields have to be assigned before use, since the methods
 * dereference them directly.
 */
package app.actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import delegate.CompatDelegate;

import java.lang.ref.WeakReference;

public final class ToolbarActionMode extends ActionMode implements MenuBuilder.Callback
{
    public Context context;
    public ActionBarContextView actionBarView;

    public boolean finished;
    public CompatDelegate.ActionModeCallbackWrapper callback;
    public WeakReference<View> viewRef;
    public MenuBuilder menu;

    @Override
    public final void finish()
    {
        // The flag makes finish idempotent, so onDestroyActionMode runs at most once per instance.
        if (this.finished)
            return;
        this.finished = true;
        this.callback.onDestroyActionMode(this);
    }

    @Override
    public final View getCustomView()
    {
        // Only a weak reference is held, so this returns null once the view is collected or after
        // it was cleared.
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public final MenuBuilder getMenu()
    {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater()
    {
        // A new inflater is built on each call, from the context view's context rather than the
        // stored context field.
        return  new ActionModeMenuInflater(this.actionBarView.getContext());
    }

    @Override
    public final CharSequence getSubtitle()
    {
        return this.actionBarView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle()
    {
        return this.actionBarView.getTitle();
    }

    @Override
    public final void invalidate()
    {
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public final boolean isTitleOptional()
    {
        // Answers from the context view, not from the inherited titleOptional field.
        return this.actionBarView.t;
    }

    @Override
    public final boolean onMenuItemSelected(@NonNull MenuBuilder paramFVar, @NonNull MenuItem paramMenuItem)
    {
        // Clicks go straight to the wrapped callback, skipping the wrapper itself.
        return this.callback.wrapped.onActionItemClicked(this, paramMenuItem);
    }

    @Override
    public final void onMenuModeChange(@NonNull MenuBuilder paramFVar)
    {
        // Preparation runs first; the context view's e member then receives l() only when it is
        // not null.
        invalidate();
        androidx.appcompat.widget.a_2 actionMenuPresenter = actionBarView.e;
        if (actionMenuPresenter != null)
        {
            actionMenuPresenter.l();
        }
    }

    @Override
    public final void setCustomView(View paramView)
    {
        this.actionBarView.setCustomView(paramView);
        // A null view clears the reference, so getCustomView returns null afterwards.
        this.viewRef = paramView != null ? new WeakReference(paramView) : null;
    }

    @Override
    public final void setSubtitle(int paramInt)
    {
        // The resource id is resolved through the stored context, then the text overload is
        // reused.
        setSubtitle(this.context.getString(paramInt));
    }

    @Override
    public final void setSubtitle(CharSequence paramCharSequence)
    {
        this.actionBarView.setSubtitle(paramCharSequence);
    }

    @Override
    public final void setTitle(int paramInt)
    {
        setTitle(this.context.getString(paramInt));
    }

    @Override
    public final void setTitle(CharSequence paramCharSequence)
    {
        this.actionBarView.setTitle(paramCharSequence);
    }

    @Override
    public final void setTitleOptional(boolean paramBoolean)
    {
        // Sets both the inherited field and the view, though isTitleOptional reads only the view.
        this.titleOptional = paramBoolean;
        this.actionBarView.setTitleOptional(paramBoolean);
    }
}
