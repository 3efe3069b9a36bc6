/*
 * Declares an empty final class with no fields or methods.
 */
package com.welvelix.common.permissionguide;

public final class PermissionHelper$$ExternalSyntheticApiModelOutline0 {
}
