/*
 * Plain mutable holder for two boolean test flags, umpEnabled and debugEeaEnabled.
 */
package com.velvotra.director;

public class UmpTestData {
    public boolean umpEnabled;

    public boolean debugEeaEnabled;
}
