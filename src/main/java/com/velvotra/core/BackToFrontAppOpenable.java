/*
 * Marker interface with no members; implementing it only tags a class.
 */
package com.velvotra.core;

public interface BackToFrontAppOpenable {
}
