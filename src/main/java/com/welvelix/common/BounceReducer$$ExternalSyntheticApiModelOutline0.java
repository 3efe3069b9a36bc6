/*
 * Declares an empty, final class in this package; it has no fields, methods or constructors of its
 * own.
 */
package com.welvelix.common;

public final class BounceReducer$$ExternalSyntheticApiModelOutline0 {}
