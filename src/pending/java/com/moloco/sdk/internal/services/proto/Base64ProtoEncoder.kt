package com.moloco.sdk.internal.services.proto

import android.util.Base64
import com.moloco.sdk.ProtoMessage

/**
 * Encoder that encodes a ProtoMessage to a base64 string.
 */
internal class Base64ProtoEncoder : ProtoEncoder {
    override fun encode(message: ProtoMessage): String {
        // URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP keeps the output on one line.
        return Base64.encodeToString(message.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
    }
}
