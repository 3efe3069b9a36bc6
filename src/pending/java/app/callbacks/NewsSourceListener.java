package app.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.xh_2;

import java.util.List;

import net.ApiException;
import app.callback2.FollowSourceCallback;
import tts.NewsThreads;

public final class NewsSourceListener implements FollowSourceCallback {
    public final ForYouNewsFragment target;

    public NewsSourceListener(ForYouNewsFragment target) {
        this.target = target;
    }


    @Override
    public final void onError(@NonNull ApiException error) {
        // Errors are only logged, so the fragment keeps whatever source list it already has.
        ForYouNewsFragment.LOG.d("requestNewsSourceDataList error: " + error.getMessage(), null);
    }

    @Override
    public final void onSuccess(@Nullable String countryCode, @NonNull List list, boolean fromCache) {
        // The list is handed to the fragment on the main thread, since the callback may arrive on
        // another thread.
        DownloadProcessRunnable task = new DownloadProcessRunnable(0, this, list);
        NewsThreads.mainHandler.post(new xh_2(2, target, task));
    }
}
