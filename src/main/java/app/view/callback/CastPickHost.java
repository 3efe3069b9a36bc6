/*
 * Extends HostView with a cast device picker, a list of devices shown alongside videos, and a
 * casting flag.
 */
package app.view.callback;

import java.util.ArrayList;

public interface CastPickHost extends HostView {
    void showCastDevicePicker();
    void showCastTargets(ArrayList devices, ArrayList videos);
    void setCasting(boolean casting);
}
