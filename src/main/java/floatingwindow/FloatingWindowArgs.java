package floatingwindow;

import android.os.Bundle;

import com.welvelix.thvideoplayer.model.UriData;

import java.util.ArrayList;

/**
 * What a player screen hands over to restart playback elsewhere (the floating window, or the
 * full-screen fragment again): the playlist, the extras of the opening intent and the index to
 * start at. A negative index means none was given.
 */
public class FloatingWindowArgs {
    public ArrayList<UriData> dataList;
    public Bundle extras;
    public int index = -1;
}
