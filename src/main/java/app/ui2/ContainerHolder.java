/*
 * Holds one DownloadSheetFragment reference in a final field set at construction.
 */
package app.ui2;

public final class ContainerHolder {
    public final DownloadSheetFragment value;

    public ContainerHolder(DownloadSheetFragment value) {
        this.value = value;
    }
}
