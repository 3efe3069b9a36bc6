/*
 * Event posted when a free acceleration trial ends.
 */
package com.selsarel.main.business.accelerate;

public class AccelerateEndEvent {
}
