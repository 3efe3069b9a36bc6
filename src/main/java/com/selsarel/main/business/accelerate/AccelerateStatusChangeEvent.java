/*
 * Event posted whenever acceleration state or remaining trial seconds change.
 */
package com.selsarel.main.business.accelerate;

public class AccelerateStatusChangeEvent {
}
