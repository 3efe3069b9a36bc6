package com.welvelix.thvideoplayer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

import java.io.File;
import java.util.ArrayList;

import app.iptv.ui.CastImageClickListener;
import app.logging.Logger2;
import app.player.fullscreen.CastImageProgressListener;
import app.presenter.PresenterBinding;
import app.util2.PendingObjectStore;
import contract.CastImagePresenting;
import contract.CastImageView;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Casts a list of images: the pages show the images, the strip below picks one, the buttons step
 * through them or run the slideshow, and the title bar button turns the current image by 90 degrees.
 * In DLNA mode each image is sent to the device the cast controller plays on; otherwise the images
 * go to the browser page of the local web server.
 */
@PresenterBinding(CastImagePresenter.class)
public class CastImageActivity extends ThemedBaseActivity<CastImagePresenting> implements CastImageView {

    public static final Logger2 LOG = new Logger2("CastImageActivity");

    /**
     * The images, with their rotations. Null until onCreate has taken it from the store.
     */
    public com.welvelix.thvideoplayer.model.dataadapter.CastImageAdapter imageAdapter;

    /**
     * Index of the image shown and cast.
     */
    public int currentIndex;

    /**
     * True when the images go straight to a DLNA device, false for the browser page.
     */
    public boolean dlnaMode;

    /**
     * Set once the screen is closing, so late slideshow callbacks change nothing.
     */
    public boolean closing;

    /**
     * True after the slideshow ran through the last image; the play button then starts it again.
     */
    public boolean finished;

    /**
     * Last play state the presenter reported.
     */
    public boolean slideshowPlaying;

    public TitleBar titleBar;
    public ViewPager2 viewPager;
    public RecyclerView recyclerView;
    public ThumbnailAdapter adapter;
    public CastImageAdapter pageAdapter;
    public ProgressBar progressBar;
    public ImageButton playButton;
    public ImageButton pauseButton;

    /**
     * Opens the screen on the images of the adapter, starting at index. The adapter goes through
     * the pending object store, not the intent.
     */
    public static void startCastingImage(Activity activity, VideoPlayAdapter adapter, int index, boolean dlnaMode) {
        if (!(adapter instanceof com.welvelix.thvideoplayer.model.dataadapter.CastImageAdapter) || adapter.getCount() == 0) {
            LOG.e("startCastingImage: no images to cast", null);
            return;
        }
        PendingObjectStore.getInstance().put(adapter, "cast_image_adapter");
        Intent intent = new Intent(activity, CastImageActivity.class);
        intent.putExtra("extra_index", index);
        intent.putExtra("extra_dlna_mode", dlnaMode);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageAdapter = PendingObjectStore.getInstance().take("cast_image_adapter");
        if (imageAdapter == null || imageAdapter.getCount() == 0) {
            LOG.e("onCreate: images unavailable", null);
            closing = true;
            finish();
            return;
        }
        Intent intent = getIntent();
        dlnaMode = intent.getBooleanExtra("extra_dlna_mode", false);
        currentIndex = Math.max(0, Math.min(intent.getIntExtra("extra_index", 0), imageAdapter.getCount() - 1));

        setContentView(R.layout.activity_cast_image);
        titleBar = findViewById(R.id.v_title_bar);
        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_cast_image_rotate),
                new TitleBar.NameResHolder(R.string.cast_image_rotate), new CastImageProgressListener(this)));
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.cast)
                .setViewButtons(buttons)
                .showBackButton(v -> finishCasting())
                .apply();

        viewPager = findViewById(R.id.view_pager);
        pageAdapter = new CastImageAdapter(this);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Swiping casts the page too; a page set by selectPage is already current.
                if (position != currentIndex) {
                    selectPage(position);
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ThumbnailAdapter(this);
        recyclerView.setAdapter(adapter);

        progressBar = findViewById(R.id.progress_bar);
        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        playButton.setOnClickListener(v -> getPresenter().startAutoPlay());
        pauseButton.setOnClickListener(v -> getPresenter().pauseAutoPlay());
        findViewById(R.id.btn_previous).setOnClickListener(v -> {
            if (currentIndex > 0) {
                selectPage(currentIndex - 1);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            if (currentIndex < imageAdapter.getCount() - 1) {
                selectPage(currentIndex + 1);
            }
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishCasting();
            }
        });

        ArrayList<File> files = imageFiles();
        if (dlnaMode) {
            getPresenter().setImages(files);
        } else {
            getPresenter().startSlideshow(files);
            // The session reaches this screen through the presenter (progress, play state, index)
            // and takes the page's commands from here on; the listener is kept in DLNA mode only.
            getPresenter().setPositionListener(null);
            getPresenter().dispatchTask(currentIndex);
        }
        castCurrent();
    }

    /**
     * The image files in list order; an entry without a file keeps its place as its path.
     */
    @NonNull
    public final ArrayList<File> imageFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (FileInfo info : imageAdapter.getFileInfos()) {
            files.add(info.file != null ? info.file : new File(info.getPath()));
        }
        return files;
    }

    /**
     * Shows and casts the image at position.
     */
    public final void selectPage(int position) {
        if (closing || position < 0 || position >= imageAdapter.getCount()) {
            return;
        }
        int previous = currentIndex;
        currentIndex = position;
        viewPager.setCurrentItem(position, true);
        adapter.notifyItemChanged(previous);
        adapter.notifyItemChanged(position);
        recyclerView.scrollToPosition(position);
        castCurrent();
    }

    /**
     * Sends the current image, with its rotation, to the receiver.
     */
    public final void castCurrent() {
        int rotation = imageAdapter.getRotation(currentIndex);
        if (dlnaMode) {
            FileInfo info = imageAdapter.getFileInfo(currentIndex);
            if (info != null) {
                getPresenter().showImage(info.file != null ? info.file : new File(info.getPath()), currentIndex, rotation);
            }
        } else {
            getPresenter().cacheRotation(currentIndex, rotation);
        }
    }

    /**
     * Stops casting and closes the screen.
     */
    public final void finishCasting() {
        if (closing) {
            return;
        }
        closing = true;
        getPresenter().pauseAutoPlay();
        if (dlnaMode) {
            getPresenter().stopImage();
        } else {
            // Hands the page's commands back to the service and stops the page (ActionRunnable kind 2).
            getPresenter().performAction();
        }
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPlayState(boolean playing) {
        slideshowPlaying = playing;
        if (playing) {
            finished = false;
        }
        if (closing) {
            return;
        }
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSlideProgress(int progress) {
        if (!closing) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onSlideshowEnded() {
        LOG.d("slideshow ended");
        setPlayState(false);
        finished = true;
        onSlideProgress(0);
    }

    @Override
    public void onImageIndexChanged(int index) {
        if (closing || index == currentIndex || index < 0 || index >= imageAdapter.getCount()) {
            return;
        }
        // currentIndex is set first, so the pager's page callback does not cast the image again.
        int previous = currentIndex;
        currentIndex = index;
        viewPager.setCurrentItem(index, true);
        adapter.notifyItemChanged(previous);
        adapter.notifyItemChanged(index);
        recyclerView.scrollToPosition(index);
    }

    /**
     * One page of the pager: the image, turned by its rotation.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final PhotoView photoView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * The strip of small images; the current one is drawn opaque, the others faded.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
        public final CastImageActivity outer;

        public ThumbnailAdapter(CastImageActivity outer) {
            this.outer = outer;
        }

        @Override
        public int getItemCount() {
            return outer.imageAdapter.getCount();
        }

        @NonNull
        @Override
        public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int size = Math.round(64 * parent.getResources().getDisplayMetrics().density);
            ImageView imageView = new ImageView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMarginEnd(Math.round(4 * parent.getResources().getDisplayMetrics().density));
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ThumbnailHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            FileInfo info = outer.imageAdapter.getFileInfo(position);
            if (info != null) {
                Glide.with(imageView.getContext()).load(info.getPlayUri()).into(imageView);
            }
            imageView.setRotation(outer.imageAdapter.getRotation(position));
            imageView.setAlpha(position == outer.currentIndex ? 1.0f : 0.5f);
            imageView.setOnClickListener(new CastImageClickListener(this, position));
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder {
            public ThumbnailHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
