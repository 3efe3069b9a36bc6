/*
 * Holds six public, mutable values: a random number, region, build and first-open channels, and
 * fresh-install time and version code. They are passed to RemoteConfigController.init.
 */
package com.welvelix.common.remoteconfig;

public class RemoteConfigParams {
    public int randomNumber;
    public String region;
    public String buildChannel;
    public String firstOpenChannel;
    public long freshInstallTime;
    public int freshInstallVersionCode;

    public RemoteConfigParams(int randomNumber, String region, String buildChannel, String firstOpenChannel, long freshInstallTime, int freshInstallVersionCode) {
        this.randomNumber = randomNumber;
        this.region = region;
        this.buildChannel = buildChannel;
        this.firstOpenChannel = firstOpenChannel;
        this.freshInstallTime = freshInstallTime;
        this.freshInstallVersionCode = freshInstallVersionCode;
    }
}
