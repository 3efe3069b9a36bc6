/*
 * Inflates the permission-guide layout into itself and keeps references to its intro, grant,
 * toggle, ripple and hand views, along with the display density and a slot for an AnimatorSet.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import oneplayer.local.web.video.player.downloader.vault.R;

public class RuntimePermissionGuideView extends RelativeLayout {
    public final View grantPermissionView;
    public final ToggleView togglePermissionView;
    public final RippleView rippleDescView;
    public final View permissionIntroView;
    public final ImageView handImageView;
    public final float density;
    public boolean started;
    public AnimatorSet animatorSet;

    public RuntimePermissionGuideView(final Context context, final AttributeSet set) {
        super(context, set);
        LayoutInflater.from(context).inflate(R.layout.view_runtime_permissions_guide, this);
        permissionIntroView = findViewById(R.id.v_permission_intro);
        grantPermissionView = this.findViewById(R.id.v_grant_permission);
        // These casts require the layout to use ToggleView and RippleView for these ids; otherwise
        // construction throws ClassCastException.
        togglePermissionView = (ToggleView) this.findViewById(R.id.toggle_permission);
        rippleDescView = (RippleView) this.findViewById(R.id.ripple_desc_permission);
        handImageView = (ImageView) this.findViewById(R.id.iv_hand);
        // Screen density, kept for converting dp values to pixels.
        density = getResources().getDisplayMetrics().density;
        started = true;
    }
}
