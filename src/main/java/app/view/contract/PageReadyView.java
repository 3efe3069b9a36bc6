/*
 * View contract that adds a readiness callback on top of BaseView.
 */
package app.view.contract;

public interface PageReadyView extends BaseView {
    void onReady();
}
