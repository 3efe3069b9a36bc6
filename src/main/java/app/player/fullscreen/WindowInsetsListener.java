/*
 * Applies navigation bar insets to the speed menu holder's views: the bottom bar gets matching
 * left, right and bottom padding, and the same amounts are consumed from the insets passed on to
 * children.
 */
package app.player.fullscreen;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener
{
    public final Object holder;

    public WindowInsetsListener( Object holder )
    {
        this.holder = holder;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets( View view, WindowInsetsCompat insets )
    {
        // The holder field is typed Object but must be a SpeedMenuHolder, or this cast throws.
        SpeedMenuHolder menuHolder = ( SpeedMenuHolder ) this.holder;
        Context context = view.getContext();
        Insets systemInsets = app.cast.MediaItemFactory.getNavigationBarInsets(insets, context);
        int bottom = systemInsets.bottom;
        int right = systemInsets.right;
        int left = systemInsets.left;
        // Title bar padding from system bar insets is refreshed only below Android 11 (API 30),
        // and only when both the title bar and the context exist.
        if ( ( menuHolder.titleBar != null ) && ( context != null ) && ( Build.VERSION.SDK_INT < Build.VERSION_CODES.R ) )
        {
            menuHolder.titleBar.refreshInsetsPadding( app.cast.MediaItemFactory.getSystemBarsInsets(insets, context) );
        }
        if ( menuHolder.bottomBar != null )
        {
            View bottomBar = menuHolder.bottomBar;
            // Top padding is forced to 0, so any top padding the bar had before is dropped.
            bottomBar.setPadding( left, 0, right, bottom );
        }
        return insets.inset( left, 0, right, bottom );
    }
}
