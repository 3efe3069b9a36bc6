/*
 * Supplies a contact email and a language code that may be null.
 */
package com.welvelix.thvideoplayer.common;

import androidx.annotation.Nullable;

public interface CommonParamProvider {
    String getContactUsEmail();

    /**
     * 当前语言代码，可能返回 null。
     */
    @Nullable
    String getCurrentLanguageCode();
}
