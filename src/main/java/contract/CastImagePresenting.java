package contract;

import java.io.File;
import java.util.ArrayList;

import app.explore.ui.PositionListener;
import app.mvp.base.Presenter;

/**
 * Presenter of the image cast screen: shows local images on the cast device one by one or as a
 * timed slideshow.
 */
public interface CastImagePresenting extends Presenter {
    void setImages(ArrayList<File> paths);

    void resumeAutoAdvance();

    boolean startAutoPlay();

    void pauseAutoPlay();

    void resumeAutoPlay();

    int getCurrentIndex();

    void selectImage(int index);

    void startSlideshow(ArrayList<File> paths);

    void setOrientation(int index, int orientation);

    void setPositionListener(PositionListener listener);

    boolean isPlaying();

    void performAction();

    void showImage(File file, int index, int orientationSaved);

    void cacheRotation(int index, int rotation);

    void dispatchTask(int taskType);

    void stopImage();
}
