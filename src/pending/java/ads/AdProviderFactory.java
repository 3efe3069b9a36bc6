/*
 * Builds the app's ad provider: each createProvider call returns a new AdmobAdProvider for the
 * given application.
 */
package ads;

import androidx.annotation.NonNull;

import com.selsarel.application.MainApplication;

public final class AdProviderFactory implements adcore.AdProviderBuilder {

    @Override
    @NonNull
    public final adcore.AdProvider createProvider(@NonNull MainApplication application) {
        return new AdmobAdProvider(application);
    }
}
