package wifi;

/**
 * Posted on the EventBus when the device moves from one named Wi-Fi network to another; cast
 * screens close on it because the receiver is no longer on the same network.
 */
public final class WifiChangedEvent {
}
