/*
 * Returns a fresh Base64ProtoEncoder, which EventsServiceLocator reads through
 * CoreServiceRegistry.proto as its ProtoEncoder.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.proto.Base64ProtoEncoder;

public final class ProtoServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new Base64ProtoEncoder();
    }
}
