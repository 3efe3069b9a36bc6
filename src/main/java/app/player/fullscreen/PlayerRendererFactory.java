package app.player.fullscreen;

import android.content.Context;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.image.ImageDecoder;

import com.welvelix.thvideoplayer.business.videoplayer.SafeguardingImageDecoderFactory;

/**
 * Renderers of the player's ExoPlayer: the default ones, with image decoding wrapped by
 * {@link SafeguardingImageDecoderFactory} so oversized images are refused before decoding.
 */
@OptIn(markerClass = UnstableApi.class)
public final class PlayerRendererFactory extends DefaultRenderersFactory {

    public PlayerRendererFactory(Context context) {
        super(context);
    }

    @Override
    protected ImageDecoder.Factory getImageDecoderFactory(Context context) {
        return new SafeguardingImageDecoderFactory(super.getImageDecoderFactory(context));
    }
}
