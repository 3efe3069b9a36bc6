package app.handler;

import android.view.ViewGroup;

import actiondata.ActionPayload;

import actions.ActionSource;

import ads2.AdsManager;

import app.ads2.NativeAdLayouts;

import listeners.ListenerRegistry;

/**
 * The meaning of the two fields depends on the interface: a holder and a view for ads, a callback
 * and a payload for events.
 */
public final class NativeAdCallback implements AdsManager.NativeAdLoadedListener, ListenerRegistry.Event {
    public final Object first;
    public final Object second;

    public NativeAdCallback(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onNativeAdLoaded() {
        final AppInitDelegate.CallbackHolder holder = (AppInitDelegate.CallbackHolder)this.first;
        final ViewGroup viewGroup = (ViewGroup)this.second;
        holder.getClass();
        // Shows the ad only while the container is visible, so a load that arrives after it is
        // hidden does nothing.
        if (viewGroup.isShown()) {
            holder.listener.showAd(viewGroup, NativeAdLayouts.getConfig().getLayout(), "N_VideoPausedDialog", null);
        }
    }

    @Override
    public void invoke(final Object value) {
        // Sends the stored callback and payload to each action source.
        final ActionSource.ActionCallback actionCallback = (ActionSource.ActionCallback)this.first;
        final ActionPayload payload = (ActionPayload)this.second;
        ((ActionSource)value).onAction(actionCallback, payload);
    }
}
