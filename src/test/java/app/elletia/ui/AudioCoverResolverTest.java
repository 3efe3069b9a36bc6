package app.elletia.ui;

import static org.junit.Assert.assertNull;

import com.welvelix.thvideoplayer.model.MediaItemData;

import org.junit.Test;

/** Player lists: the cover that a track's thumbnail loads. */
public class AudioCoverResolverTest {

    @Test
    public void audioWithoutCoverGetsNoneSoItsEmbeddedArtIsRead() {
        assertNull(AudioCoverResolver.pickDisplayLabel(new MediaItemData(7, null, "Song", true)));
    }
}
