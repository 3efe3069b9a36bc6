/*
 * Singleton with two independent LIFO stacks of native ad presenters, one for full-screen and one
 * for regular ads, selected by the isFullScreen flag on every call. pop returns the most recently
 * pushed presenter of that kind.
 */
package com.velvotra.core;

import androidx.annotation.Nullable;

import java.util.Stack;

public class NativeAdPresenterManager {

    private static volatile NativeAdPresenterManager gInstance;

    private NativeAdPresenterManager() {
    }

    public static NativeAdPresenterManager getInstance() {
        if (gInstance == null) {
            synchronized (NativeAdPresenterManager.class) {
                if (gInstance == null) {
                    gInstance = new NativeAdPresenterManager();
                }
            }
        }
        return gInstance;
    }


    private final Stack<Ads.NativeAdPresenter> mNativeAdPresenters = new Stack<>();
    private final Stack<Ads.NativeAdPresenter> mFullScreenNativeAdPresenters = new Stack<>();

    public void push(Ads.NativeAdPresenter adPresenter, boolean isFullScreen) {
        if (isFullScreen) {
            mFullScreenNativeAdPresenters.push(adPresenter);
        } else {
            mNativeAdPresenters.push(adPresenter);
        }
    }

    @Nullable
    public Ads.NativeAdPresenter pop(boolean isFullScreen) {
        if (isFullScreen) {
            // Checking isEmpty first turns the EmptyStackException that Stack.pop would throw into
            // a null result.
            return mFullScreenNativeAdPresenters.isEmpty() ? null : mFullScreenNativeAdPresenters.pop();
        } else {
            return mNativeAdPresenters.isEmpty() ? null : mNativeAdPresenters.pop();
        }
    }

    public void remove(Ads.NativeAdPresenter nativeAdPresenter, boolean isFullScreen) {
        if (isFullScreen) {
            // Stack.remove(Object) drops the first equal element from the bottom, wherever it
            // sits, and leaves the stack unchanged if it is absent.
            mFullScreenNativeAdPresenters.remove(nativeAdPresenter);
        } else {
            mNativeAdPresenters.remove(nativeAdPresenter);
        }
    }
}
