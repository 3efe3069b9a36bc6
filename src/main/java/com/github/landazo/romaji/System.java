/*
 * Names the romanization systems that a Romaji spelling is keyed by.
 */
package com.github.landazo.romaji;

enum System {
    STANDARD,
    SHORT,
    LONG,
    L,
    LY,
    XY,
    Y
}
