/*
 * On click, when the owner's tip dialog exists, records two analytics events and builds the list
 * of entries to preview from the dialog fragment's media adapter. It then passes a preview pager
 * adapter and the clicked position to the interstitial controller through a PreviewImageCallback.
 */
package app.download.list;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import analytics.EventTracker;
import com.velvotra.director.InterstitialAdController;
import app.dialog.MediaSelectBottomSheetFragment;
import app.dialog.PreviewImageCallback;
import app.dialog.SelectAllHelper;
import app.media.MediaEntry;
import com.selsarel.main.model.FileType;
import app.media.PreviewPagerAdapter;
import app.web.AnalyticsReporter;

public final class ImagePreviewClickListener implements View.OnClickListener {

    public final DownloadImageAdapter owner;
    public final int position;

    public ImagePreviewClickListener(DownloadImageAdapter owner, int position) {
        this.owner = owner;
        this.position = position;

    }

    @Override
    public void onClick(View view) {
        SelectAllHelper dialog = owner.tipDialog;
        // Without a dialog the click records nothing and opens nothing.
        if (dialog != null) {
            AnalyticsReporter.getInstance().clickImagePreView();
            EventTracker.getInstance().trackEvent("click_preview_image_in_detect_page", null);
            List<MediaEntry> MediaEntryS = null;
            MediaSelectBottomSheetFragment fragment = dialog.fragment;
            // Display mode 2 keeps only entries whose media type is Image, in adapter order; any
            // other mode uses the adapter's list as it is.
            if (fragment.displayMode == 2) {
                ArrayList<MediaEntry> imageList = new ArrayList<>();
                DownloadImageAdapter adapter = fragment.mediaAdapter;
                List<MediaEntry> MediaEntryList = adapter.items;
                if (MediaEntryList != null && MediaEntryList.size() > 0) {
                    Iterator mediaIter = adapter.items.iterator();
                    while (mediaIter.hasNext()) {
                        MediaEntry entry = (MediaEntry) mediaIter.next();
                        if (entry.media == FileType.Image) {
                            imageList.add(entry);
                        }
                    }
                }
                MediaEntryS = imageList;
            } else {
                MediaEntryS = fragment.mediaAdapter.items;
            }
            // A null or empty list ends the click here, with no interstitial request.
            if (MediaEntryS != null && !MediaEntryS.isEmpty()) {
                List<MediaEntry> selectItems = fragment.mediaAdapter.getSelectedItems();
                // A null selection counts as zero; that count goes to the pager adapter along with
                // the entry list.
                int selectSize = selectItems != null ? selectItems.size() : 0;
                PreviewPagerAdapter imageAdapter = new PreviewPagerAdapter(selectSize, MediaEntryS);
                InterstitialAdController.getInstance().showInterstitial(fragment.requireActivity(), "I_PreviewImage", new PreviewImageCallback(dialog, imageAdapter, position));

            }

        }

    }
}
