package com.velvotra.director.bench;

/**
 * The full-screen ad types a bench ad provider can stand in for.
 */
public enum BenchAdType {
    Interstitial, AppOpen
}
