package com.welvelix.common.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.mvp.base.Presenter;

/**
 * A base activity for hosting one single dialog fragment.
 * <p>
 * Subclasses show their dialog fragment in {@link #onContentReady()}.
 * </p>
 * @param <P> The type of {@link Presenter} associated to the View.
 */
public abstract class DialogFragmentActivity<P extends Presenter> extends ThemedBaseActivity<P> {
    public static final int DEFAULT_DECOR_FLAGS = 0;

    @Override
    public final int getDecorFlags() {
        return DEFAULT_DECOR_FLAGS;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.setOnClickListener(v -> finish());
        setContentView(layout);
        onContentReady();
    }

    /**
     * Called after the empty content view has been set; show the dialog fragment here.
     */
    public abstract void onContentReady();

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
