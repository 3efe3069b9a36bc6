/*
 * Declares an empty final class that has no fields or methods.
 */
package com.selsarel.common.util;

public final class ManageAllFilePermissionRequestHelper$$ExternalSyntheticApiModelOutline0 {}
