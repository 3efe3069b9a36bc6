/*
 * Registers an encrypted tag name for MaxAdMediation in ThLog's class-to-tag map through a static
 * register call.
 */
package com.velvotra.max;

import com.welvelix.common.ThLog;

public final class VelvoTraMaxThLogRegister {
    public static void register() {
        ThLog.addClassEncryptedTagNameMap(MaxAdMediation.class, "2A0E17253B2A1303060E10360818");
    }
}
