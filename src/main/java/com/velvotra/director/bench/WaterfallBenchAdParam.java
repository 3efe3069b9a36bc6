package com.velvotra.director.bench;

/**
 * One layer of a bench ad waterfall from the remote config: the network's ad unit id and the eCPM
 * it is tried at.
 */
public class WaterfallBenchAdParam {
    public String id;
    public double ecpm;
}
