/*
 * Base for bench ad providers. It stores a signature, which alone decides equality and hash code,
 * and an optional list of page codes that limits where the ad may show.
 */
package com.velvotra.director.bench;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public abstract class BaseBenchAdProvider implements BenchAdProvider {

    private final String mSignature;
    private String[] mShowPolicies;

    public BaseBenchAdProvider(@NonNull String signature) {
        mSignature = signature;
    }

    @Override
    public String getSignature() {
        return mSignature;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the same concrete class, so two different subclasses with equal signatures are
        // not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseBenchAdProvider that = (BaseBenchAdProvider) o;
        return Objects.equals(mSignature, that.mSignature);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mSignature);
    }

    public void setShowPolicies(@Nullable String[] showPolicies) {
        mShowPolicies = showPolicies;
    }

    /**
     * An empty page code, or an unset or empty policy list, allows every page; otherwise the code
     * must match one entry exactly, so policies {"a","b"} accept "b" and reject "c".
     */
    @Override
    public boolean containShowPolicy(@NonNull String pageCode) {
        if (TextUtils.isEmpty(pageCode)) {
            return true;
        }
        if (mShowPolicies == null || mShowPolicies.length == 0) {
            return true;
        }
        for (String showPolicy : mShowPolicies) {
            if (TextUtils.equals(pageCode, showPolicy)) {
                return true;
            }
        }
        return false;
    }
}
