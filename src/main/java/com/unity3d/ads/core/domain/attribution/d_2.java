/*
 * Declares an empty final class with no fields or methods.
 */
package com.unity3d.ads.core.domain.attribution;

public final class d_2 {}
