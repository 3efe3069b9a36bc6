package app.ui2;

import androidx.fragment.app.FragmentActivity;

import app.media.helper.CastLauncher;
import app.media.helper.MediaItemConverter;

import java.util.List;

public final class OpenAudioTask implements Runnable {
    public final DownloadSearchPresenter host;
    public final List paths;
    public final int index;

    public OpenAudioTask(DownloadSearchPresenter fragment, List list, int i) {
        this.host = fragment;
        this.paths = list;
        this.index = i;
    }

    @Override
    public final void run() {
        DownloadSearchPresenter self = this.host;
        FragmentActivity activity = self.requireActivity();
        List paths = this.paths;
        // An empty list or a negative index ends the task without casting. requireActivity above
        // still runs first and throws if the fragment is detached.
        if (paths.isEmpty() || this.index < 0) return;

        CastLauncher.INSTANCE.startCast(index, activity, "audio/*", MediaItemConverter.toAudioItems(paths), false);
    }
}
