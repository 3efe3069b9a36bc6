/*
 * The layout is built in code: a full-screen ViewPager2 inside a black FrameLayout, with a
 * TitleBar laid over it. reloadPhotos queries completed image tasks on a background pool and finds
 * the index of the task to keep on screen. It then posts the cursor to the main thread, where
 * PhotoPagerAdapter takes it over and closes the previous one. Presenter callbacks and the rename,
 * move and album dialog handlers end in reloadPhotos, so the pager is re-read from the database
 * after each change.
 */
package com.selsarel.main.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.download.model.QueryFileType;
import com.selsarel.main.ui.fragment.FileDetailsDialogFragment;
import com.selsarel.main.ui.presenter.DownloadTaskPhotoViewPresenter;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;
import com.welvelix.common.ui.view.TitleBar;

import java.io.File;

import app.dialog.RenameFileDialog;
import app.logging.Logger2;
import app.presenter.PresenterBinding;
import app.ui.listeners.PhotoRenameResultListener;
import app.view.DownloadTaskPhotoView;
import app.view.callback.DownloadTaskContract;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Pages through the downloaded photos of one album (or of all albums), starting at the task it was
 * opened for. Extras: task_id, album_id, only_unread, is_locked.
 */
@PresenterBinding(DownloadTaskPhotoViewPresenter.class)
public class DownloadTaskPhotoViewActivity extends VDBaseActivity<DownloadTaskContract> implements DownloadTaskPhotoView {
    public static final Logger2 LOG = Logger2.forClass(DownloadTaskPhotoViewActivity.class);

    public TitleBar titleBar;
    public ViewPager2 viewPager;
    public PhotoPagerAdapter pagerAdapter;
    /**
     * Set by the vault move this screen started; picks the interstitial shown after it.
     */
    public boolean movingOutOfVault;
    /**
     * This starts true because the title bar is added visible. The photo tap flips it through
     * showControls and hideControls.
     */
    public boolean controlsVisible = true;

    /**
     * This packs the extras that reloadPhotos reads back. album_id, only_unread and is_locked
     * filter the query, and task_id picks the first page shown.
     */
    public static Intent getOpenIntent(Context context, long taskId, long albumId, boolean onlyUnread, int requestCode, boolean isLocked) {
        Intent intent = new Intent(context, DownloadTaskPhotoViewActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("album_id", albumId);
        intent.putExtra("only_unread", onlyUnread);
        intent.putExtra("is_locked", isLocked);
        return intent;
    }

    public static void open(Activity activity, long taskId, long albumId, boolean onlyUnread, int requestCode, boolean isLocked) {
        // The screen is started for a result so that openWebsite can hand its bundle back to the
        // caller.
        activity.startActivityForResult(getOpenIntent(activity, taskId, albumId, onlyUnread, requestCode, isLocked), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(getColor(R.color.black));
        viewPager = new ViewPager2(this);
        // The pager is added first, so the title bar added after it draws over the photos.
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar = new TitleBar(this);
        root.addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Only the back button is set here. The title text comes from updateTitle once the photos
        // have loaded.
        titleBar.getConfigure().showBackButton(v -> finish()).apply();

        pagerAdapter = new PhotoPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        reloadPhotos();
    }

    @Override
    public void onDestroy() {
        // Passing null makes the adapter close the cursor it holds.
        pagerAdapter.setData(null);
        super.onDestroy();
    }

    /**
     * Reads the completed photo tasks again off the main thread and keeps the shown task selected;
     * the screen closes when none is left.
     */
    public final void reloadPhotos() {
        Intent intent = getIntent();
        long albumId = intent.getLongExtra("album_id", 0L);
        boolean onlyUnread = intent.getBooleanExtra("only_unread", false);
        boolean isLocked = intent.getBooleanExtra("is_locked", false);
        // On the first load the adapter is empty, so the task_id extra picks the page. Later
        // reloads keep the task shown now, which is read here on the main thread before the work
        // moves off it.
        long currentId = pagerAdapter.getItemCount() > 0 ? pagerAdapter.getTaskId(viewPager.getCurrentItem()) : intent.getLongExtra("task_id", -1L);
        Context appContext = getApplicationContext();
        ThreadPoolExecutors.HIGH_PRIORITY.execute(() -> {
            DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
            param.states = new DownloadState[]{DownloadState.DownloadComplete};
            param.fileType = QueryFileType.Image;
            param.albumId = albumId;
            param.locked = isLocked ? 1 : 0;
            param.opened = onlyUnread ? 0 : -1;
            DownloadTaskDataCursorHolder holder = new DownloadTaskDao(appContext).getAllTask(param);
            // If the kept task is no longer in the result, the page falls back to 0. For example,
            // with ids 5, 8 and 9 and currentId 7, no row matches and position stays 0.
            int position = 0;
            // A null holder makes the loop run zero times, and the result is treated as empty.
            for (int i = 0; holder != null && i < holder.getCount(); i++) {
                holder.moveToPosition(i);
                if (holder.getId() == currentId) {
                    position = i;
                    break;
                }
            }
            // This copies the position into an effectively final local for the posted lambda.
            int selected = position;
            AppContext.post(() -> {
                // A cursor that arrives after the screen is closing is closed here, because the
                // adapter will never take it.
                if (isFinishing() || isDestroyed()) {
                    if (holder != null) {
                        holder.close();
                    }
                    return;
                }
                // From here the adapter owns the cursor and closes the one it replaces.
                pagerAdapter.setData(holder);
                // An empty result, for example after the last photo was moved or deleted, closes
                // the screen.
                if (pagerAdapter.getItemCount() <= 0) {
                    finish();
                    return;
                }
                viewPager.setCurrentItem(selected, false);
                updateTitle(selected);
            });
        });
    }

    public final void updateTitle(int position) {
        // The counter is 1-based. For example, position 0 of 12 photos shows "1/12".
        titleBar.getConfigure().setTitleText(TitleBar.TitleMode.View, (position + 1) + "/" + pagerAdapter.getItemCount()).apply();
    }

    public final void showControls() {
        controlsVisible = true;
        titleBar.setVisibility(View.VISIBLE);
    }

    public final void hideControls() {
        controlsVisible = false;
        titleBar.setVisibility(View.GONE);
    }

    public final void rename(DownloadTaskData task) {
        RenameFileDialog.createWithFileName(task.name).showSafely(this, "RenameFileDialogFragment");
        // The rename dialog's result comes back under "request_key", and the listener gets the
        // task it applies to.
        getSupportFragmentManager().setFragmentResultListener("request_key", this, new PhotoRenameResultListener(this, task));
    }

    /**
     * The web page is opened by the screen that started this one: the URL goes back as the result.
     */
    public final void openWebsite(Bundle result) {
        Intent intent = new Intent();
        intent.putExtras(result);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void onSyncToSystemAlbumPositiveClick(long[] taskIds) {
        // Confirming the sync-to-album dialog deletes the given tasks through the presenter.
        presenterHolder.getPresenter().deleteTasks(taskIds);
    }

    public final void onMoveCompleted() {
        reloadPhotos();
    }

    public final void onMoveIntoVaultOrNotProgressDialogFragmentDismiss() {
        reloadPhotos();
    }

    public final void onChangeAlbumOkClicked() {
        reloadPhotos();
    }

    public final void onChangeAlbumDialogFragmentDismiss() {
        reloadPhotos();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDownloadTask(DownloadTaskData task) {
        // A null task shows no details dialog.
        if (task != null) {
            FileDetailsDialogFragment.newInstance(task).show(getSupportFragmentManager(), "FileDetailsDialogFragment");
        }
    }

    @Override
    public void refreshAfterTaskDone() {
        reloadPhotos();
    }

    @Override
    public void showTaskResult(int status, int totalTasks) {
        LOG.debug("showTaskResult, status: " + status + ", total: " + totalTasks);
        // Whatever the status, the photo list is re-read.
        reloadPhotos();
    }

    /**
     * One page per photo of the cursor; a tap on a photo shows or hides the title bar.
     */
    public static class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoPagerAdapter.PhotoViewHolder> {
        public final DownloadTaskPhotoViewActivity activity;
        /**
         * Binding and getTaskId both move this cursor's position, so each one positions it before
         * reading.
         */
        public DownloadTaskDataCursorHolder data;

        public PhotoPagerAdapter(DownloadTaskPhotoViewActivity activity) {
            this.activity = activity;
        }

        public void setData(DownloadTaskDataCursorHolder data) {
            // The old cursor is closed unless the same one is passed again, which would otherwise
            // close the cursor about to be used.
            if (this.data != null && this.data != data) {
                this.data.close();
            }
            this.data = data;
            notifyDataSetChanged();
        }

        public long getTaskId(int position) {
            // This returns -1 when there is no data or the position cannot be reached.
            return data != null && data.moveToPosition(position) ? data.getId() : -1L;
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.getCount();
        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new PhotoViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            // Binding is skipped when the cursor cannot move to the row.
            if (!data.moveToPosition(position)) {
                return;
            }
            // Glide loads the file at the task's local path into the page.
            Glide.with(holder.imageView).load(new File(data.getLocalPath())).into(holder.imageView);
            // A tap toggles the title bar through the activity, which keeps controlsVisible and
            // the bar's visibility in step.
            holder.imageView.setOnClickListener(v -> {
                if (activity.controlsVisible) {
                    activity.hideControls();
                } else {
                    activity.showControls();
                }
            });
        }

        public static class PhotoViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;

            public PhotoViewHolder(ImageView imageView) {
                super(imageView);
                this.imageView = imageView;
            }
        }
    }
}
