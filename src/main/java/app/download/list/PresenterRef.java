/*
 * Immutable holder that keeps a single DownloadedVideoAdapter reference.
 */
package app.download.list;

public final class PresenterRef {
  public final DownloadedVideoAdapter presenter;
  public PresenterRef(DownloadedVideoAdapter presenter) {
    this.presenter = presenter;
  }
}
