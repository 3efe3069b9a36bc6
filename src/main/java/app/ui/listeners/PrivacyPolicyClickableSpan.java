/*
 * Makes a span of landing-screen text act as a link: each tap starts PrivacyPolicyActivity with an
 * explicit intent from the LandingActivity it holds.
 */
package app.ui.listeners;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.selsarel.main.ui.activity.LandingActivity;
import com.selsarel.main.ui.activity.PrivacyPolicyActivity;

/**
 * 隐私政策可点击Span
 */
public final class PrivacyPolicyClickableSpan extends ClickableSpan {

    public final LandingActivity activity;

    public PrivacyPolicyClickableSpan(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View widget) {
        LandingActivity landingActivity = activity;
        landingActivity.startActivity(new Intent(landingActivity, PrivacyPolicyActivity.class));
    }
}
