package gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import app.logging.Logger2;

/**
 * Plays a GIF given as raw bytes: a background thread decodes one frame after another (Glide's GIF
 * decoder) and hands each to the UI thread, waiting each frame's own delay.
 */
public class GifImageView extends AppCompatImageView implements Runnable {
    public static final Logger2 LOG = Logger2.forClass(GifImageView.class);

    public boolean animating;
    /** Set when the view is being dropped; the animation thread then ends with clearTask. */
    public boolean clearRequested;
    public Thread animationThread;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public GifDecoder decoder;
    public Bitmap frame;

    public final Runnable updateTask = () -> {
        if (frame != null && !frame.isRecycled()) {
            setImageBitmap(frame);
        }
    };

    /** Releases the decoder and the shown frame; posted to the UI thread. */
    public final Runnable clearTask = () -> {
        frame = null;
        decoder = null;
        animationThread = null;
        clearRequested = false;
        setImageDrawable(null);
    };

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the header of the given GIF bytes. While animating the playback starts at once;
     * otherwise the first frame is shown.
     */
    public void setBytes(byte[] bytes) {
        StandardGifDecoder gifDecoder = new StandardGifDecoder(new FrameBitmapProvider());
        try {
            gifDecoder.read(bytes);
        } catch (Exception e) {
            LOG.error(null, e);
            decoder = null;
            return;
        }
        if (gifDecoder.getStatus() != GifDecoder.STATUS_OK || gifDecoder.getFrameCount() <= 0) {
            LOG.error("Cannot decode gif, status: " + gifDecoder.getStatus(), null);
            decoder = null;
            return;
        }
        decoder = gifDecoder;
        if (animating) {
            startAnimationThread();
        } else {
            gifDecoder.advance();
            frame = gifDecoder.getNextFrame();
            updateTask.run();
        }
    }

    public void start() {
        animating = true;
        startAnimationThread();
    }

    public void startAnimationThread() {
        if (decoder != null && animationThread == null) {
            animationThread = new Thread(this);
            animationThread.start();
        }
    }

    @Override
    public void run() {
        GifDecoder gifDecoder;
        while (animating && (gifDecoder = decoder) != null) {
            long start = System.currentTimeMillis();
            gifDecoder.advance();
            Bitmap next;
            try {
                next = gifDecoder.getNextFrame();
            } catch (Exception e) {
                LOG.error(null, e);
                break;
            }
            frame = next;
            if (!animating) {
                break;
            }
            handler.post(updateTask);
            long wait = gifDecoder.getNextDelay() - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (clearRequested) {
            handler.post(clearTask);
        }
        animationThread = null;
    }

    /** Frames are plain new bitmaps left to the garbage collector, since the view may still show one. */
    public static final class FrameBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
