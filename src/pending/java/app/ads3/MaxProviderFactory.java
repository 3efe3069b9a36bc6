/*
 * Creates the MAX ad network, passing the MainApplication as its Context; MaxProvider keeps that
 * context's application context.
 */
package app.ads3;

import androidx.annotation.NonNull;

import com.selsarel.application.MainApplication;

import ads2.AdNetwork;
import ads.AdProviderFactory;

public final class MaxProviderFactory implements AdProviderFactory {
    @Override // ads.AdProviderFactory
    @NonNull
    public final AdNetwork create(@NonNull MainApplication mainApplication) {
        return new MaxProvider(mainApplication);
    }
}
