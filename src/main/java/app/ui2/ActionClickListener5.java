/*
 * Handles a click in one of three ways chosen by actionType, casting target to the type that
 * branch expects. A value of 0 opens the audio cast picker from a cast tab after an interstitial
 * step. A value of 1 closes an update dialog activity. Any other value adds a bookmark at the
 * player's current position from a bookmark sheet: it reads the path, position and bookmark list
 * from the full-screen controller, writes a row into the controller's SQLite bookmark table, then
 * reloads that list and pushes a sorted copy into the sheet's adapter.
 */
package app.ui2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.appupdate.UpdateDialogActivity;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

import app.media.MediaType;
import app.media.helper.RunnableCallback;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.VideoPlayManagerImpl;
import app.player.fullscreen.PlayProgressListener;
import com.velvotra.director.InterstitialAdController;
import com.welvelix.thvideoplayer.model.Bookmark;
import analytics.EventTracker;
import util.ContentValuesUtil;
import floatingwindow.SwitchComparator;

import java.util.ArrayList;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ActionClickListener5 implements View.OnClickListener {
    /**
     * Picks the onClick branch; any value other than 0 or 1 goes to the bookmark branch.
     */
    public final int actionType;

    /**
     * Must be a CastTabFragment for actionType 0, an UpdateDialogActivity for 1 and a
     * BookmarkSheetView for any other value, or the cast in onClick throws ClassCastException.
     */
    public final Object target;
    public ActionClickListener5(Object target, int actionType) {
        super();
        this.actionType = actionType;
        this.target = target;
    }
    @Override
    public void onClick(View view) {
        switch (actionType) {
            case 0: {
                CastTabFragment fragment = (CastTabFragment) target;
                FragmentActivity activity = fragment.requireActivity();
                // The audio picker opens only through the callback after the interstitial step,
                // as the photo entry opens the photo picker.
                Runnable runnable = () -> CastMediaPickActivity.startForCategory(fragment.requireContext(), MediaType.AUDIO);
                InterstitialAdController.getInstance().showInterstitial(activity, "I_EnterMusicPlay", new RunnableCallback(runnable));
            }
            break;
            case 1: {
                final UpdateDialogActivity activity = (UpdateDialogActivity) target;
                activity.finish();
            }
            break;
            default: {
                final BookmarkSheetView sheet = (BookmarkSheetView) target;
                // Without a sheet callback nothing happens; when one is set it must be a
                // PlayProgressListener, whose controller supplies everything the bookmark step
                // reads.
                if (sheet.sheetCallback != null) {

                    FullScreenVideoWidgetController controller = ((PlayProgressListener) sheet.sheetCallback).controller;
                    VideoPlayManagerImpl.PlaybackActions callbacks = controller.playerCallbacks;
                    Context context = controller.context;
                    // Without player callbacks or a bookmark store, or when the controller reports
                    // no current path, nothing is saved and no message is shown.
                    if (callbacks != null && controller.bookmarkStore != null) {
                        String videoPath = controller.getCurrentUriPath();
                        if (videoPath != null) {
                            long currentPosition = controller.currentPosition;
                            // The list is reloaded before the distance check, so the check below
                            // compares against the bookmarks the controller has just read.
                            controller.refreshBookmarks();
                            // Check for too-close bookmarks
                            ArrayList<Bookmark> bookmarks = controller.bookmarks;
                            for (Bookmark bookmark : bookmarks) {
                                // Only bookmarks of the same video count. With current 12000 ms
                                // and a mark at 8000 ms the gap is 4000, so a toast shows and
                                // nothing is inserted; a gap of exactly 5000 passes.
                                if (bookmark.getVideoPath().equals(videoPath) && Math.abs(currentPosition - bookmark.getMarkPosition()) < 5000) {
                                    Toast.makeText(context, context.getString(R.string.bookmark_too_close), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // absHour holds whole minutes, not hours. For 3725000 ms: totalSeconds
                            // 3725, absHour 62, hour 1, absSecond 5, absMinute 2.
                            long totalSeconds = currentPosition/1000 ;
                            long absHour = totalSeconds/60 ;
                            long hour = absHour/60 ;

                            long absSecond  = totalSeconds %60 ;
                            long absMinute = absHour%60 ;
                            // Create default bookmark name using time format
                            String timeStr;
                            // Hours appear only when non-zero: 3725000 ms gives "01:02:05" and
                            // 65000 ms gives "01:05".
                            if (hour > 0) {
                                timeStr = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                        hour, absMinute, absSecond);
                            } else {
                                timeStr = String.format(Locale.getDefault(), "%02d:%02d",
                                        absMinute, absSecond);
                            }
                            String defaultName = context.getString(R.string.bookmark_at, timeStr);
                            SQLiteDatabase db = controller.bookmarkStore.helper.getWritableDatabase();
                            // The row stores path, position in milliseconds and the default name;
                            // the id comes from the insert.
                            ContentValues values = ContentValuesUtil.of("video_path", videoPath);
                            values.put("mark_position", currentPosition);
                            values.put("name", defaultName);

                            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so a
                            // failed insert skips tracking, the refresh and the button update.
                            long resultId = db.insert("bookmark", null, values);

                            if (resultId > 0) {
                                EventTracker.getInstance().trackEvent("add_bookmark_success", null);
                                // Immediately refresh bookmarks and update sheet
                                controller.refreshBookmarks();
                                if (controller.bookmarkSheet != null) {
                                    // This first search only checks that the new id is in the
                                    // reloaded list. If it is missing, the sheet just receives the
                                    // whole list through setBookmarks.
                                    int newIndex = -1;
                                    for (int i = 0; i < controller.bookmarks.size(); i++) {
                                        if (((Bookmark) controller.bookmarks.get(i)).getId() == resultId) {
                                            newIndex = i;
                                            break;
                                        }
                                    }
                                    if (newIndex >= 0) {
                                        BookmarkSheetView bookmarkSheet = controller.bookmarkSheet;
                                        // The sheet gets a copy ordered by SwitchComparator(0),
                                        // leaving controller.bookmarks in its own order. The index
                                        // is searched again in the copy because sorting can move
                                        // the new row.
                                        ArrayList<Bookmark> sorted = new ArrayList<>();
                                        if (controller.bookmarks != null) {
                                            sorted.addAll(controller.bookmarks);
                                            sorted.sort(new SwitchComparator(0));
                                        }
                                        BookmarkSheetView.BookmarkAdapter bookmarkAdapter = bookmarkSheet.bookmarkAdapter;
                                        bookmarkAdapter.bookmarks.clear();
                                        bookmarkAdapter.bookmarks.addAll(sorted);
                                        // The adapter's whole content was replaced, so a full
                                        // data-set change is signalled before the seek bars are
                                        // refreshed.
                                        bookmarkAdapter.notifyDataSetChanged();
                                        bookmarkSheet.refreshSeekBars();
                                        // Scroll to the newly added bookmark
                                        for (int i = 0; i < sorted.size(); i++) {
                                            if (sorted.get(i).getId() == resultId) {
                                                newIndex = i;
                                                break;
                                            }
                                        }
                                        if (newIndex >= 0 && newIndex < sorted.size()) {
                                            RecyclerView recyclerView = bookmarkSheet.bookmarkList;
                                            if (recyclerView != null) {
                                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                                if (layoutManager != null) {
                                                    // An offset of 0 places the new row at the top edge
                                                    // of the list.
                                                    layoutManager.scrollToPositionWithOffset(newIndex, 0);
                                                }
                                            }
                                        }
                                    } else {
                                        controller.bookmarkSheet.setBookmarks(controller.bookmarks);
                                    }
                                }
                                // Runs after every successful insert, whether or not a sheet is
                                // attached.
                                controller.updateBookmarkButton();
                            }
                        }
                    }
                }
            }
        }
    }
}
