/*
 * Reacts to the Facebook SDK finishing its setup: it activates app event logging, then, on the
 * first run only, queues a StartupTask with the app id on the low-priority executor. It records a
 * flag in the "facebook_tracker" preferences so later starts skip that step. Last, it runs the
 * onReady runnable that FacebookTracker.doInit passed in, so work waiting on the SDK resumes only
 * after these steps.
 */
package app.analytics

import android.content.Context
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.selsarel.application.MainApplication
import com.welvelix.thcommon_newsui.domain.presenter.StartupTask
import com.welvelix.common.ThreadPoolExecutors
import oneplayer.local.web.video.player.downloader.vault.R

// Callback run once the Facebook SDK has finished initializing.
class FacebookInitializer(
    val tracker: FacebookTracker,
    val onReady: Runnable,
) : FacebookSdk.InitializeCallback {

    override fun onInitialized() {
        FacebookTracker.LOG.info("Facebook SDK initialized")

        val application: MainApplication = tracker.application

        AppEventsLogger.activateApp(application, null)

        // The install referrer is only checked once
        val preferences = application.getSharedPreferences("facebook_tracker", Context.MODE_PRIVATE)
        if (preferences == null || !preferences.getBoolean("has_check_facebook_install_referrer", false)) {
            val facebookAppId = application.getString(R.string.facebook_app_id)
            ThreadPoolExecutors.LOW_PRIORITY.execute(StartupTask(application, facebookAppId))
            // The flag is set right after the task is queued, not when the task finishes.
            val editor = application.getSharedPreferences("facebook_tracker", Context.MODE_PRIVATE)?.edit()
            if (editor != null) {
                editor.putBoolean("has_check_facebook_install_referrer", true)
                editor.apply()
            }
        }

        // Call the function that is waiting for initialization
        onReady.run()

    }
}
