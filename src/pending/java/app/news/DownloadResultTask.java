/*
 * Runs one of two deferred results picked by kind. Kind 0 reports an IOException to a
 * following-news listener as ApiError 10001. Any other kind takes a media selection sheet and the
 * parsed media of a page, and turns each media item into a checked MediaEntry. It then shows the
 * new list in the sheet's adapter, animating changes with DiffUtil when an old list exists.
 */
package app.news;

import androidx.recyclerview.widget.DiffUtil;

import app.dialog.MediaSelectBottomSheetFragment;
import app.download.list.DownloadImageAdapter;
import app.media.MediaEntry;
import com.selsarel.main.model.FileType;
import app.util2.FormatUtils;
import app.web.WebConfig;

import com.selsarel.main.business.mediadownload.model.ParsedMediaInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.news.FollowingNewsCallback;
import error.ApiError;
import app.logging.Logger2;

public final class DownloadResultTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;

    public DownloadResultTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                IOException _ioEx = (IOException) payload;
                String _msg = _ioEx.getMessage();
                // getMessage can return null, so it becomes an empty string before the error is
                // built.
                if (_msg == null) {
                    _msg = "";
                }
                ApiError _err = new ApiError(10001, _msg);
                ((listener.FollowingNewsListener) target).onFailure(_err, false);
                break;
            }
            default: {
                MediaSelectBottomSheetFragment _this = (MediaSelectBottomSheetFragment) target;
                ParsedMediaInfo _videoInfo = (ParsedMediaInfo) payload;
                Logger2 _logger = MediaSelectBottomSheetFragment.LOG;
                // A sheet no longer attached to an activity is left untouched.
                if (_this.getActivity() == null) {
                    break;
                }
                List<MediaEntry> _entries = new ArrayList<>();
                for (ParsedMediaInfo.MediaItem _media : _videoInfo.mediaItems) {
                    MediaEntry _entry = new MediaEntry();
                    // Every entry keeps a reference to the whole parsed result as its tag and
                    // takes that result's description.
                    _entry.tag = _videoInfo;
                    _entry.title = _media.title;
                    _entry.thumbnail = _media.thumbnail;
                    // Type 1 maps to Image, type 2 to Video, and any other value to Unknown.
                    if (_media.type == 1) {
                        _entry.media = FileType.Image;
                    } else if (_media.type == 2) {
                        _entry.media = FileType.Video;
                    } else {
                        _entry.media = FileType.Unknown;
                    }
                    _entry.album = _media.album;
                    _entry.mimeType = _media.mimeType;
                    _entry.duration = FormatUtils.parseDuration(_media.duration);
                    _entry.description = _videoInfo.description;
                    _entry.pinned = _media.pinned;
                    // Each entry starts selected.
                    _entry.checked = true;
                    _entry.thumbnail = _media.thumbnail;
                    _entries.add(_entry);
                }
                DownloadImageAdapter _adapter = _this.mediaAdapter;
                List<MediaEntry> _old = _adapter.items;
                // With an old list, DiffUtil compares it with the new one, and items is replaced
                // before dispatching so the adapter reads the new list when notified. Without an
                // old list, the whole list is refreshed.
                if (_old != null) {
                    DownloadImageAdapter.DiffCallback _cb =
                            new DownloadImageAdapter.DiffCallback(_old, _entries);
                    DiffUtil.DiffResult _diff = DiffUtil.calculateDiff(_cb);
                    _adapter.items = _entries;
                    _diff.dispatchUpdatesTo(_adapter);
                } else {
                    _adapter.items = _entries;
                    _adapter.notifyDataSetChanged();
                }
                _adapter.items = _entries;
                // Called only after the adapter holds the new list.
                _this.updateSelectBars();
                _this.hideBottomBar();
                boolean _enabled = WebConfig.enabled;
                break;
            }
        }
    }
}
