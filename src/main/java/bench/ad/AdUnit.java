/*
 * Base ad unit identified by its signature, which also drives equality and hashing, with an
 * optional list of networks it may serve.
 */
package bench.ad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Objects;

public abstract class AdUnit implements Ad2 {
    @NonNull
    public final String signature;
    public String[] allowedNetworks = null;

    public AdUnit(@NonNull String signature) {
        this.signature = signature;
    }

    @Override
    public final boolean isAllowed(@NonNull String network) {
        // A blank network or no list (null or empty) allows everything; otherwise the network must
        // match an entry exactly, e.g. ["a","b"] rejects "c".
        if (TextUtils.isEmpty(network)
                || allowedNetworks == null || allowedNetworks.length == 0) {
            return true;
        }
        for (String allowedNetwork : allowedNetworks) {
            if (TextUtils.equals(network, allowedNetwork)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        // Because classes are compared with getClass, two different subclasses with the same
        // signature are never equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AdUnit adUnit = (AdUnit) obj;
        return Objects.equals(signature, adUnit.signature);
    }

    @Override
    public final String getSignature() {
        return signature;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(signature);
    }
}
