/*
 * Immutable pair of a SectionFragment and its SectionHost, handed to CastFileAdapter so the
 * adapter can reach both; it has no behavior of its own.
 */
package videoplayer.ui;

public final class CastFileListener {
    public final SectionFragment.SectionHost listener;
    public final SectionFragment fragment;
    public CastFileListener(SectionFragment fragment, SectionFragment.SectionHost castListener) {
        this.fragment = fragment;
        this.listener = castListener;
    }
}
