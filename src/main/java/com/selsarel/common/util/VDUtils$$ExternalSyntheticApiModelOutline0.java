/*
 * An empty final class with no fields, methods or behavior.
 */
package com.selsarel.common.util;

public final class VDUtils$$ExternalSyntheticApiModelOutline0 {
}
