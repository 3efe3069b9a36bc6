/*
 * Presenter contract for acting on videos, mostly in bulk through raw ArrayLists. Delete, rename,
 * move, play and share also work on a single path, and casting takes a device id with a typed list
 * of paths.
 */
package app.view.callback;

import java.util.ArrayList;
import java.util.List;

import app.mvp.base.Presenter;

public interface CastPlayer extends Presenter {
    void deleteVideos(ArrayList videos);
    void deleteVideo(String path);
    void renameVideo(String path, String name);
    void moveVideos(ArrayList videos);
    void moveVideo(String path, String folder);
    void copyVideos(ArrayList videos);
    void shareVideos(ArrayList videos);
    void hideVideos(ArrayList videos);
    void unhideVideos(ArrayList videos);
    void addToPlaylist(String playlist, ArrayList videos);
    void playVideo(String path);
    void castVideos(String deviceId, List<String> paths);
    void encryptVideos(ArrayList videos);
    void decryptVideos(ArrayList videos);
    void shareVideo(String path);
}
