/*
 * Carries no data, so only its type tells receivers what happened.
 */
package com.selsarel.main.model;

public class NetworkChangedEvent {

    public NetworkChangedEvent() {

    }
}
