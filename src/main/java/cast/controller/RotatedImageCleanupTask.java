/*
 * Holding the controller's rotateLock, it cleans a cache folder of rotated images and then makes
 * rotated copies of the given images where needed. The steps run in a fixed order: delete old
 * files, trimCache, one pass over the images, then trimCache again.
 */
package cast.controller;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import cast.media.ImageUtils;

/**
 * Removes stale rotated images and creates rotated copies of the given images
 */
public final class RotatedImageCleanupTask implements Runnable {
    public final CastController controller;
    public final Context context;
    public final ArrayList imageFiles;
    public final ArrayList rotationDegrees;

    public RotatedImageCleanupTask(CastController controller, Context context, ArrayList imageFiles, ArrayList rotationDegrees) {
        this.controller = controller;
        this.context = context;
        this.imageFiles = imageFiles;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public final void run() {
        synchronized (controller.rotateLock) {
            File cacheDir = new File(context.getCacheDir(), "thinkcast_rotated_images");
            long now = System.currentTimeMillis();
            if (cacheDir.exists()) {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Plain files are removed if their name ends in .tmp or if they were last
                        // modified more than 24 * 60 * 60 * 1000 = 86,400,000 ms ago; subfolders
                        // are kept.
                        if (!file.isDirectory() && (file.getName().endsWith(".tmp") || now - file.lastModified() > 24 * 60 * 60 * 1000)) {
                            file.delete();
                        }
                    }
                }
            }

            long ts = System.currentTimeMillis();
            ImageUtils.trimCache(cacheDir, imageFiles);
            // rotationDegrees is read at the same index, so it needs at least as many Integer
            // entries as imageFiles has File entries.
            for (int i = 0; i < imageFiles.size(); i++) {
                File file = (File) imageFiles.get(i);
                int exif = CastController.readExifRotation(file);
                int rotation = ((Integer) rotationDegrees.get(i)).intValue();
                int normalizedExif = ImageUtils.normalizeRotation(exif);
                int normalizedRotation = ImageUtils.normalizeRotation(rotation);
                // The EXIF and requested angles are each normalized, summed, and the sum is
                // normalized again before the test below.
                int deviation = ImageUtils.normalizeRotation(normalizedExif + normalizedRotation);
                if (deviation != 0) { // Only rotate when the combined rotation is non-zero
                    controller.createRotatedImage(context, file, deviation);
                }
            }
            ts = System.currentTimeMillis();
            // trimCache runs a second time, after any new rotated copies have been written.
            ImageUtils.trimCache(cacheDir, imageFiles);
        }
    }
}
