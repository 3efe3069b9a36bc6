package cast.route;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;

import java.util.ArrayList;

public final class CastSelectors {

    @NonNull
    public static MediaRouteSelector createLiveVideoSelector() {
        final ArrayList<String> categories = new ArrayList<>();
        if (!categories.contains(MediaControlIntent.CATEGORY_LIVE_VIDEO)) {
            categories.add(MediaControlIntent.CATEGORY_LIVE_VIDEO);
        }

        final Bundle extras = new Bundle();
        // The same list goes both into the extras under "controlCategories" and into the selector
        // itself; the builder stores it under that key.
        extras.putStringArrayList("controlCategories", categories);

        return new MediaRouteSelector.Builder().addControlCategories(categories).build();
    }
}
