/*
 * Groups three small callbacks: a supplier that loads an extractor's no-argument constructor by
 * class name, a listener callback that only null-checks its argument, and a seek-result callback
 * that logs whether pausing on destroy succeeded.
 */
package media.analytics;

import app.player.fullscreen.SeekResultCallback2;

import extractor.ContainerExtractor;
import media.extractor.ExtractorFactory;
import listeners.ListenerList;
import logutil.LogFormat;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import videoplayer.VideoPlayerController;

public final class MidiExtractorLoader implements ListenerList.ValueListener, ExtractorFactory.ExtensionLoader.ConstructorSupplier, SeekResultCallback2 {
    public MidiExtractorLoader() {
    }

    // Puts two key/value pairs into the map in one call.
    public static void putEntries(int i, HashMap map, String s, int i1, String s1) {
        // i pairs with s and i1 with s1; a later put on an equal key overwrites, so if s equals s1
        // only i1 remains.
        map.put(s, i);
        map.put(s1, i1);
    }

    @Override // media.extractor.ExtractorFactory.ExtensionLoader.ConstructorSupplier
    public final Constructor createConstructor() throws ClassNotFoundException, NoSuchMethodException {
        // Throws ClassNotFoundException when the class is absent, and ClassCastException from
        // asSubclass when it does not extend ContainerExtractor.
        return Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor").asSubclass(ContainerExtractor.class).getConstructor();
    }

    @Override // listeners.ListenerList.ValueListener
    public final void invoke(Object obj) {
        ((EventListener) obj).getClass();
    }

    @Override // app.player.fullscreen.SeekResultCallback2
    public final void onSeekResult(boolean z2) {
        LogFormat.logResult("destroy: Player paused, success=", z2, VideoPlayerController.LOG);
    }
}
