/*
 * Loads the ad-host table from the app's assets, then checks that the matcher accepts a listed
 * host and a deeper subdomain of it, and rejects an unlisted host, a bare top-level name and a
 * null URL.
 */
package app.adblock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvelix.common.ThinkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Browser: requests to the ad hosts of assets/hosts, and to their subdomains, are blocked; other pages load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThinkApplication.class)
public class AdUrlMatcherTest {

    @Test
    public void blocksListedHostsAndTheirSubdomainsOnly() {
        // doInBackground is called directly rather than through a background task, so the table is
        // filled on the test thread before the first match.
        new HostsLoader(RuntimeEnvironment.getApplication()).doInBackground();
        assertTrue(AdUrlMatcher.matches("https://doubleclick.net/ad.js"));
        assertTrue(AdUrlMatcher.matches("https://static.ads.doubleclick.net/pixel.gif"));
        assertFalse(AdUrlMatcher.matches("https://example.org/video.mp4"));
        // Only the final label of the listed host matches here, which must not be enough to block.
        assertFalse(AdUrlMatcher.matches("https://net/"));
        assertFalse(AdUrlMatcher.matches(null));
    }
}
