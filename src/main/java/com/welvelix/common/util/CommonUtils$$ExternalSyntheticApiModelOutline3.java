package com.welvelix.common.util;

/**
 * Declares an empty public final class holding no fields or methods.
 */
public final class CommonUtils$$ExternalSyntheticApiModelOutline3 {}
