package tasks2;

import android.media.metrics.PlaybackStateEvent;
import android.net.Uri;
import android.provider.MediaStore;

import com.applovin.impl.sdk.n1_2;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.media.MediaItem;

import media.analytics.PlaybackMetricsListener;

import java.util.ArrayList;

import perfmetrics.ProcessState;
import perfmetrics.TraceRecord;

import app.logging.Logger2;

import app.view.callback.CastTargetType;

import provision.DeferredValue;
import provision.ValueProvider;

import app.license.identity.PurchaseController;

import app.media3.MediaQuery;

import app.view.callback.HostView;

import com.welvelix.license.business.exception.LicenseException;

import com.welvelix.common.AppContext;

public final class MediaUriTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public MediaUriTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // kind selects the casts of target and argument: 0 is a built trace, 1 a playback event, 2
        // a value provider, 3 a list of paths, and any other value a license failure.
        switch (this.kind) {
            case 0:
                AppStartTrace appStartTrace = (AppStartTrace) this.target;
                TraceRecord build = (TraceRecord) ((TraceRecord.Builder) this.argument).build();
                appStartTrace.c.c(build, ProcessState.FOREGROUND_BACKGROUND);
                return;
            case 1:
                ((PlaybackMetricsListener) this.target).playbackSession.reportPlaybackStateEvent((PlaybackStateEvent) this.argument);
                return;
            case 2:
                CastTargetType castTargetType = (CastTargetType) this.target;
                ValueProvider valueProvider = (ValueProvider) this.argument;
                // A second provide is rejected once provider differs from NOT_PROVIDED.
                if (castTargetType.provider != CastTargetType.NOT_PROVIDED) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                DeferredValue.Handler handler;
                // The handler is taken and cleared together with setting the provider under the
                // lock. It is then called outside the lock.
                synchronized (castTargetType) {
                    handler = castTargetType.handler;
                    castTargetType.handler = null;
                    castTargetType.provider = valueProvider;
                }
                handler.handle(valueProvider);
                return;
            case 3:
                BaseLocalBottomMenuPresenter baseLocalBottomMenuPresenter = (BaseLocalBottomMenuPresenter) this.target;
                ArrayList arrayList = (ArrayList) this.argument;
                Logger2 logger2 = BaseLocalBottomMenuPresenter.logger;
                ArrayList arrayList2 = new ArrayList();
                int size = arrayList.size();
                int index = 0;
                // One content URI is built per path, in list order. The whole list is then handed
                // to n1_2 with kind 3.
                while (index < size) {
                    Object item = arrayList.get(index);
                    index++;
                    String path = (String) item;
                    MediaItem queryVideoInfoByPath = MediaQuery.queryVideoInfoByPath(((HostView) baseLocalBottomMenuPresenter.view).getContext(), path);
                    arrayList2.add(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(queryVideoInfoByPath.dateModified)));
                }
                AppContext.AppContext(new n1_2(3, baseLocalBottomMenuPresenter, arrayList2));
                return;
            default:
                ((PurchaseController.VerifyCallback) this.target).onFailure((LicenseException) this.argument);
                return;
        }
    }
}
