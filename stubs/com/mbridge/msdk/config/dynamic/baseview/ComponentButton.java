// Stand-in for Mintegral's (mbridge) dynamic ad view com.mbridge.msdk.config.dynamic.baseview.ComponentButton, which no
// registry serves. Only the member the app's merged click listeners call; like the other ad stand-ins it
// shows no ad, so a click on it has nothing to forward.
package com.mbridge.msdk.config.dynamic.baseview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class ComponentButton extends Button {

    public ComponentButton(Context context) {
        super(context);
    }

    public static void a(ComponentButton component, View view) {
    }
}
