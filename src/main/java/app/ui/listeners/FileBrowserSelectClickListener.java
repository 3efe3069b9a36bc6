/*
 * Collects the files the user ticked in the file browser and hands them to the presenter's
 * onFilesSelected.
 */
package app.ui.listeners;

import android.view.View;

import app.download.list.FileBrowserAdapter;
import app.media.FileSelection;
import com.selsarel.main.ui.activity.FileBrowserActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class FileBrowserSelectClickListener implements View.OnClickListener {
    public final FileBrowserActivity activity;

    public FileBrowserSelectClickListener(FileBrowserActivity fileBrowserActivity) {
        this.activity = fileBrowserActivity;
    }

    @Override
    public final void onClick(View view) {
        FileBrowserActivity fileBrowserActivity = this.activity;
        FileBrowserAdapter fileBrowserAdapter = fileBrowserActivity.adapter;
        // Dereferences the adapter, so a missing adapter fails here with a NullPointerException.
        fileBrowserAdapter.getClass();
        ArrayList arrayList = new ArrayList();
        Iterator it = fileBrowserAdapter.files.iterator();
        // The list keeps adapter order; with nothing ticked, the presenter is still called, with
        // an empty list.
        while (it.hasNext()) {
            FileSelection fileSelection = (FileSelection) it.next();
            if (fileSelection.selected) {
                // Only each entry's file is passed on, not its selection wrapper.
                arrayList.add(fileSelection.file);
            }
        }
        fileBrowserActivity.presenterHolder.getPresenter().onFilesSelected(arrayList);
    }
}
