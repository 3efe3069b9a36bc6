/*
 * Registers an encoded tag-name string with ThLog for each of four classes, one
 * addClassEncryptedTagNameMap call per class; register keeps no state of its own.
 */
package com.welvelix.common;

import com.welvelix.common.util.Ping;
import com.welvelix.common.util.StringUtils;

public final class CoreLibThLogRegister {

    public static void register() {
        ThLog.addClassEncryptedTagNameMap(ThinkCrashlytics.class, "3307060A342404061C070826131F041C");
        ThLog.addClassEncryptedTagNameMap(StringUtils.class, "341B1D0D31002313060317");
        ThLog.addClassEncryptedTagNameMap(Ping.class, "37060103");
        ThLog.addClassEncryptedTagNameMap(ThreadPoolTasksExecutor.class, "33071D013E0326080003303E141D142A17013C1202081D");
    }
}
