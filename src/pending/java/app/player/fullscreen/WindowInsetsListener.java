package app.player.fullscreen;

import android.content.Context;
import android.os.Build;
import android.view.View;

public final class WindowInsetsListener implements q4.d0_2
{
    public final Object holder;

    public WindowInsetsListener( Object holder )
    {
        this.holder = holder;
    }

    @Override // q4.d0_2
    public q4.a2_2 d( View view, q4.a2_2 insets )
    {
        // Holder must be a SpeedMenuHolder, or the cast throws ClassCastException.
        SpeedMenuHolder menuHolder = ( SpeedMenuHolder ) this.holder;
        Context context = view.getContext();
        h4.e_2 systemInsets = app.cast.MediaItemFactory.getInsets(insets, context);
        int bottom = systemInsets.d_4;
        int right = systemInsets.c;
        int left = systemInsets.a;
        // The top bar inset is set here only below API 30. From 30 on this listener leaves the top
        // bar alone.
        if ( ( menuHolder.topBar != null ) && ( context != null ) && ( Build.VERSION.SDK_INT < 30 ) )
        {
            menuHolder.topBar.setTopInset( app.cast.MediaItemFactory.getTopInset(insets, context) );
        }
        if ( menuHolder.bottomBar != null )
        {
            View bottomBar = menuHolder.bottomBar;
            bottomBar.setPadding( left, 0, right, bottom );
        }
        // The left, right and bottom values used as bottom-bar padding are passed on, with top
        // given as 0.
        return insets.a.n( left, 0, right, bottom );
    }
}
