// Stand-in for unnamed.AppStarter, outside code that MainActivity.onCreate calls first and that no
// registry serves (it is in no served library and nowhere in the tree). Only the called member; it
// starts nothing here.
package unnamed;

import android.app.Activity;

public final class AppStarter {
    private AppStarter() {
    }

    public static void StartGame(Activity activity) {
    }
}
