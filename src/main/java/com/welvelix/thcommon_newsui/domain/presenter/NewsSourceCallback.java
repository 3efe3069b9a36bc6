/*
 * Receives the result of loading the followed news sources, shows it on the presenter's view and
 * saves the server-supplied tree text to a local file. A failure logs the error and shows the
 * empty state. A success updates NewsSourceManager and the view only while a view is attached, but
 * the file write runs either way.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import error.ApiException;

import java.io.File;
import java.util.List;

import app.callback2.FollowSourceCallback;

import app.ui.contract.SourceListView;
import tts.FileHelper;
import tts.LocalTreeFiles;


public final class NewsSourceCallback implements FollowSourceCallback {
    public final NewsSourcePresenter presenter;

    public NewsSourceCallback(final NewsSourcePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onItemSelected(@NonNull final ApiException error) {
        NewsSourcePresenter.LOG.error(null, error);
        final SourceListView view = this.presenter.getAttachedView();
        // With no attached view, a failure is only logged and nothing else changes.
        if (view != null) {
            view.onEmptyShown();
        }
    }

    @Override
    public final void onBatch(@Nullable final String serverTree, @NonNull final List list, final boolean isFromCache) {
        NewsSourcePresenter.LOG.debug("success. followListInfo ,isFromCache = " + isFromCache);
        final SourceListView view = this.presenter.getAttachedView();
        if (view != null) {
            // The manager is updated only when a view is attached, so a result that arrives after
            // detach leaves the manager's items as they were.
            NewsSourceManager.getInstance().setItems(list);
            view.onSourcesShown(list);
        }
        if (serverTree != null && !TextUtils.isEmpty(serverTree)) {
            try {
                final File file = LocalTreeFiles.getLocalTreeFile(1);
                final File parentFile = file.getParentFile();
                // The parent directories and the file are created before the write, and their
                // boolean results are only logged. Any exception from creating or writing is
                // caught below and logged, so the sources already shown on the view are
                // unaffected.
                if (parentFile != null && !parentFile.exists()) {
                    NewsSourcePresenter.LOG.debug("create dirs: " + parentFile.mkdirs());
                }
                if (!file.exists()) {
                    NewsSourcePresenter.LOG.debug("create file: " + file.createNewFile());
                }
                FileHelper.writeFile(file, serverTree);
            }
            catch (Exception ex) {
                NewsSourcePresenter.LOG.error("write serverTree error", ex);
            }
        }
    }
}
