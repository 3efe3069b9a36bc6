/*
 * Opens the type filter dialog on click, passing the list's four counts (all, video, image and
 * unread) as arguments.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;

public final class TypeFilterClickListener implements View.OnClickListener {
    public final DownloadedListFragment fragment;

    public TypeFilterClickListener(DownloadedListFragment downloadedListFragment) {
        this.fragment = downloadedListFragment;
    }

    @Override
    public final void onClick(View view) {
        DownloadedListFragment self = this.fragment;
        int allCount = self.allCount;
        int videoCount = self.videoCount;
        int imageCount = self.imageCount;
        int unreadCount = self.unreadCount;
        // The counts are copied at click time, so later changes in the fragment do not reach a
        // dialog already shown. The dialog is shown on the child fragment manager, so it belongs
        // to this list fragment.
        Bundle args = new Bundle();
        args.putInt("all_num", allCount);
        args.putInt("video_num", videoCount);
        args.putInt("image_num", imageCount);
        args.putInt("unread_num", unreadCount);
        DownloadedListFragment.FilterTypeDialogFragment dialog = new DownloadedListFragment.FilterTypeDialogFragment();
        dialog.setArguments(args);
        dialog.show(self.getChildFragmentManager(), "TypeFilterDialogFragment");
    }
}
