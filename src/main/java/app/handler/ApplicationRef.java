/*
 * Holds the MainApplication passed to its constructor in one final field.
 */
package app.handler;

import com.selsarel.application.MainApplication;

public final class ApplicationRef {
    public final MainApplication application;

    public ApplicationRef(MainApplication mainApplication) {
        this.application = mainApplication;
    }
}
