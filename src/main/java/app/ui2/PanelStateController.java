/*
 * Switches one screen panel among loading, empty, content and error views. Each show method leaves
 * exactly one of the four visible and sets the other three to GONE. runWithLoading shows only the
 * loading view and then runs a task synchronously.
 */
package app.ui2;

import android.view.View;

import androidx.annotation.NonNull;

public final class PanelStateController {

    @NonNull
    public final PanelViews views;

    public PanelStateController(@NonNull PanelViews views) {
        this.views = views;
    }

    public void showContent() {
        PanelViews v = this.views;
        v.setErrorVisible(false);
        v.setLoadingVisible(false);
        v.setContentVisible(true);
        v.setEmptyVisible(false);
    }

    /**
     * Shows the content view, then runs the update that fills it (for example an adapter refresh).
     */
    public void showContent(@NonNull Runnable update) {
        showContent();
        update.run();
    }

    public void showEmpty() {
        PanelViews v = this.views;
        v.setErrorVisible(false);
        v.setContentVisible(false);
        v.setLoadingVisible(false);
        v.setEmptyVisible(true);
    }

    public void showError() {
        PanelViews v = this.views;
        v.setLoadingVisible(false);
        v.setContentVisible(false);
        v.setEmptyVisible(false);
        v.setErrorVisible(true);
    }

    /**
     * The task runs on the calling thread before this returns. The loading view is left visible,
     * so the task or its callback must call another show method to leave the loading state.
     */
    public void runWithLoading(@NonNull Runnable task) {
        PanelViews v = this.views;
        v.setErrorVisible(false);
        v.setContentVisible(false);
        v.setEmptyVisible(false);
        v.setLoadingVisible(true);
        try {
            task.run();
        } finally {
            v.setEmptyVisible(false);
        }
    }

    /**
     * Holds the four views. Every setter uses GONE rather than INVISIBLE, so a hidden view takes
     * no layout space.
     */
    public static final class PanelViews {

        @NonNull
        public final View loadingView;
        @NonNull
        public final View emptyView;
        @NonNull
        public final View contentView;
        @NonNull
        public final View errorView;

        /**
         * Parameter order is content, loading, empty, error, which differs from the field order.
         * Callers must pass views in the parameter order.
         */
        public PanelViews(View contentView, View loadingView, View emptyView, View errorView) {
            this.loadingView = loadingView;
            this.emptyView = emptyView;
            this.contentView = contentView;
            this.errorView = errorView;
        }

        public void setLoadingVisible(boolean visible) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setContentVisible(boolean visible) {
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setEmptyVisible(boolean visible) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setErrorVisible(boolean visible) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
