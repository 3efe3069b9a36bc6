/*
 * Wraps a single public, mutable string id set at construction.
 */
package com.velvotra.director.bench.max;

public class LorneZoAdParam {
    public String id;

    public LorneZoAdParam(String id) {
        this.id = id;
    }
}
