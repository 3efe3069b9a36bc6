package com.selsarel.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selsarel.main.business.download.service.ToolbarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Boot and update: the manifest's receivers stop the toolbar service when the phone starts or the app is replaced. */
@RunWith(app.start.StartTestRunner.class)
public class BootCompleteReceiverTest {

    @Test
    public void bootAndReplaceStopToolbarService() {
        Application app = RuntimeEnvironment.getApplication();
        // The Application's own start stops the service too: those stops are set aside first.
        while (shadowOf(app).getNextStoppedService() != null) {
            continue;
        }
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            ShadowLooper.idleMainLooper();
            assertEquals(ToolbarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
    }
}
