/*
 * Builds a feedback screen on top of BaseFeedbackActivity. initView wires a topic list, a one-row
 * image grid, the logs mark and the submit button, and the presenter fills them through
 * showFeedbackTypes and showScreenshots. TopicAdapter.selectedTopics and ImageAdapter.imageUris
 * hold the user's choices, and submitFeedback reads both into a FeedbackData for the presenter.
 * pickImage first compares shownScreenshots with imageUris so the presenter drops images taken out
 * of the grid, then opens the base class's gallery picker. showProgressDialog shows a dialog under
 * a fixed tag, and onSubmitResult finds it by that tag, closes it and finishes the screen on
 * success.
 */
package com.welvelix.feedback.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.feedback.model.FeedbackData;
import com.welvelix.feedback.model.FeedbackTopicInfo;
import com.welvelix.feedback.ui.presenter.BaseFeedbackPresenter;

import app.logging.Logger2;
import app.presenter.PresenterBinding;
import feedback.ui.listeners.ActionClickListener;
import feedback.ui.listeners.BackOrDelayClickListener;
import feedback.ui.listeners.ContentLengthCheck;
import feedback.ui.listeners.FeedbackTextWatcher;
import feedback.ui.listeners.KeyboardLayoutListener;
import feedback.ui.listeners.MuteClickListener;
import feedback.ui.listeners.RemoveItemClickListener;
import feedback.ui.listeners.SelectedTopicsCheck;
import feedback.ui.listeners.SubmitClickListener;
import feedback.ui.listeners.TopicToggleClickListener;
import oneplayer.local.web.video.player.downloader.vault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Feedback screen with several topics to tick, up to four images in a grid and an "upload logs"
 * mark. Sends through the presenter like the other feedback screens.
 */
@PresenterBinding(BaseFeedbackPresenter.class)
public class AdvancedFeedbackActivity extends BaseFeedbackActivity {

    public static final Logger2 LOG = new Logger2("AdvancedFeedbackActivity");

    /**
     * Caps the grid's tile count and sets its span count, so all tiles share one row; the
     * presenter also reads it through getMaxScreenshotCount.
     */
    private static final int MAX_IMAGES = 4;
    /**
     * Differs from the base class's gallery request code 2, so onActivityResult can route each
     * result; this code is handled here and not passed on.
     */
    private static final int REQUEST_CODE_CHOOSE_ACCOUNT = 32;
    /**
     * showProgressDialog shows the dialog under this tag, and onSubmitResult looks it up by the
     * same tag to dismiss it.
     */
    private static final String TAG_PROGRESS_DIALOG = "feedback_progress_dialog";

    public EditText contentEditText;
    public EditText contactEditText;
    public ImageView checkImageView;
    public NestedScrollView scrollView;
    public Button submitButton;
    public TopicAdapter topicAdapter;
    public ImageAdapter imageAdapter;
    /**
     * Copy of the files the presenter last reported, so pickImage can tell which of them are no
     * longer in imageUris.
     */
    private ArrayList<File> shownScreenshots = new ArrayList<>();

    /**
     * Takes the account name picked in the account chooser (request code 32).
     */
    @Nullable
    public Consumer accountResultConsumer;

    /**
     * The content needs 10 characters and at least one topic must be ticked; the button stays
     * clickable so the submit listener can say what is missing.
     */
    public static void refreshSubmitState(AdvancedFeedbackActivity activity) {
        // Both checks are evaluated against the current state on every call; the alpha is the only
        // visible result, 1.0 when both pass and 0.5 otherwise.
        boolean ready = (Boolean) new ContentLengthCheck().apply(activity.contentEditText.getText())
                && (Boolean) new SelectedTopicsCheck().apply(activity.topicAdapter);
        activity.submitButton.setAlpha(ready ? 1.0f : 0.5f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advanced_feedback;
    }

    @Override
    public void initView() {
        scrollView = findViewById(R.id.nsv_content);
        contentEditText = findViewById(R.id.et_feedback_content);
        contactEditText = findViewById(R.id.et_feedback_contact);
        checkImageView = findViewById(R.id.iv_feedback_upload_logs);
        submitButton = findViewById(R.id.btn_submit);

        RecyclerView topicsView = findViewById(R.id.rv_feedback_topics);
        topicsView.setLayoutManager(new LinearLayoutManager(this));
        topicAdapter = new TopicAdapter(this);
        topicsView.setAdapter(topicAdapter);

        RecyclerView imagesView = findViewById(R.id.rv_feedback_images);
        // A span of MAX_IMAGES fits at most four tiles, which is getItemCount's cap, in a single
        // row.
        imagesView.setLayoutManager(new GridLayoutManager(this, MAX_IMAGES));
        imageAdapter = new ImageAdapter(this);
        imagesView.setAdapter(imageAdapter);

        // The logs mark starts ticked, and submitFeedback reads isSelected(), so logs go with the
        // feedback unless the user clears the mark.
        checkImageView.setSelected(true);
        checkImageView.setOnClickListener(new MuteClickListener(this, 0));
        contentEditText.addTextChangedListener(new FeedbackTextWatcher(this));
        findViewById(android.R.id.content).addOnLayoutChangeListener(new KeyboardLayoutListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this, 0));
        // Sets the opacity before any topics exist; showFeedbackTypes runs the check again once
        // they arrive.
        refreshSubmitState(this);
    }

    @Override
    public void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.feedback)
                .showBackButton(new ActionClickListener(this, 0))
                .apply();
    }

    @Override
    public void loadAds() {
        // The feedback screen shows no ads.
    }

    @Override
    public int getMaxScreenshotCount() {
        return MAX_IMAGES;
    }

    @Override
    public void showFeedbackTypes(int typeId, @Nullable ArrayList<FeedbackTopicInfo> types) {
        // A non-null list is used as is, not copied. typeId is an index into it: with three
        // topics, typeId 1 ticks the second topic, while -1 or 3 ticks none.
        topicAdapter.topics = types == null ? new ArrayList<>() : types;
        if (typeId >= 0 && typeId < topicAdapter.topics.size()) {
            FeedbackTopicInfo preselected = topicAdapter.topics.get(typeId);
            // Ticks add up: entries already in selectedTopics stay when the list is reloaded.
            topicAdapter.selectedTopics.put(preselected.topicName, preselected);
        }
        topicAdapter.notifyDataSetChanged();
        refreshSubmitState(this);
    }

    @Override
    public void showScreenshots(@Nullable ArrayList<File> screenshots) {
        // The grid is rebuilt from these files, so any uri in imageUris that no file backs is
        // dropped.
        shownScreenshots = screenshots == null ? new ArrayList<>() : new ArrayList<>(screenshots);
        imageAdapter.imageUris.clear();
        for (File file : shownScreenshots) {
            imageAdapter.imageUris.add(Uri.fromFile(file));
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Drops from the presenter the images removed in the grid, then opens the gallery.
     */
    public void pickImage() {
        // Loops over a copy so that removing from shownScreenshots inside the loop cannot throw
        // ConcurrentModificationException. A file counts as removed when its file: uri is no
        // longer in imageUris.
        for (File file : new ArrayList<>(shownScreenshots)) {
            if (!imageAdapter.imageUris.contains(Uri.fromFile(file))) {
                shownScreenshots.remove(file);
                getPresenter().removeScreenshot(file);
            }
        }
        // Picked images come back through the base class's onActivityResult, which hands them to
        // presenter.addScreenshots.
        chooseScreenshots();
    }

    /**
     * Sends the ticked topics, the text, the contact, the images and the "upload logs" mark.
     */
    public void submitFeedback() {
        // Keys are topic names, and their order follows HashMap iteration, not the order of ticks
        // or of the list.
        String[] topics = topicAdapter.selectedTopics.keySet().toArray(new String[0]);
        // Content and contact are trimmed. imageUris is copied, so later changes to the grid do
        // not alter the data being sent.
        FeedbackData data = new FeedbackData.Builder(topics)
                .setContent(contentEditText.getText().toString().trim())
                .setContactMethod(contactEditText.getText().toString().trim())
                .setAttachFileUris(new ArrayList<>(imageAdapter.imageUris))
                .setUploadLogs(checkImageView.isSelected())
                .build();
        getPresenter().sendFeedback(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_ACCOUNT) {
            // The consumer is cleared before use, so a repeated or late result cannot reach it
            // again; a cancelled or empty result just drops it.
            Consumer consumer = accountResultConsumer;
            accountResultConsumer = null;
            if (resultCode == RESULT_OK && data != null && consumer != null) {
                // The account chooser returns the picked account's name under the "authAccount"
                // key.
                consumer.accept(data.getStringExtra("authAccount"));
            }
            return;
        }
        // Every other request code, including the screenshot request 2, goes to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showProgressDialog(@Nullable String message) {
        // A null message falls back to feedback_sending. The dialog cannot be cancelled, so it
        // stays up until onSubmitResult closes it.
        ProgressDialogFragment fragment = new ProgressDialogFragment.Builder(getApplicationContext())
                .setMessage(message != null ? message : getString(R.string.feedback_sending))
                .setCancelable(false)
                .create();
        fragment.show(getSupportFragmentManager(), TAG_PROGRESS_DIALOG);
    }

    @Override
    public void onSubmitResult(boolean success) {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG);
        if (dialog != null) {
            // dismissAllowingStateLoss does not throw if the result arrives after the activity's
            // state has been saved.
            dialog.dismissAllowingStateLoss();
        }
        if (success) {
            showToast(getString(R.string.toast_feedback_sent));
            // Finishes only on success; after a failure the screen stays open with the user's
            // input intact.
            finish();
        } else {
            showToast(getString(R.string.toast_feedback_send_failed));
        }
    }

    public static final class TopicViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public TopicViewHolder(@NonNull TextView nameView) {
            super(nameView);
            this.nameView = nameView;
        }
    }

    /**
     * The offered topics; a click ticks or unticks one, keyed by its id.
     */
    public static final class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {
        public final AdvancedFeedbackActivity outer;
        public ArrayList<FeedbackTopicInfo> topics = new ArrayList<>();
        /**
         * Keyed by topicName, so two topics with the same name are ticked and unticked together.
         */
        public final HashMap<String, FeedbackTopicInfo> selectedTopics = new HashMap<>();

        public TopicAdapter(AdvancedFeedbackActivity outer) {
            this.outer = outer;
        }

        @NonNull
        @Override
        public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // Padding of 12 dp in pixels: at density 2.0 this is 24 px on each side.
            int padding = (int) (parent.getResources().getDisplayMetrics().density * 12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TopicViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
            FeedbackTopicInfo topicInfo = topics.get(position);
            holder.nameView.setText(topicInfo.topicName);
            // Holders are recycled, so the selected state and the click listener are set again on
            // every bind for this position's topic.
            holder.nameView.setSelected(selectedTopics.containsKey(topicInfo.topicName));
            holder.nameView.setOnClickListener(new TopicToggleClickListener(this, holder, topicInfo));
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final ImageView removeView;

        public ImageViewHolder(@NonNull FrameLayout itemView, ImageView imageView, ImageView removeView) {
            super(itemView);
            this.imageView = imageView;
            this.removeView = removeView;
        }
    }

    /**
     * The picked images, then an "add" tile while fewer than four are picked.
     */
    public static final class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        public final AdvancedFeedbackActivity outer;
        public final ArrayList<Uri> imageUris = new ArrayList<>();

        public ImageAdapter(AdvancedFeedbackActivity outer) {
            this.outer = outer;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A tile is a 72 dp square with the close icon a third of its size in the top-right
            // corner; at density 3.0 that is a 216 px tile with a 72 px icon.
            int size = (int) (parent.getResources().getDisplayMetrics().density * 72);
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(imageView, new FrameLayout.LayoutParams(size, size));
            ImageView removeView = new ImageView(parent.getContext());
            removeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            frame.addView(removeView, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.END | Gravity.TOP));
            return new ImageViewHolder(frame, imageView, removeView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            if (position < imageUris.size()) {
                holder.imageView.setImageURI(imageUris.get(position));
                // A recycled holder may have been the add tile, so its click listener is cleared;
                // an image tile responds only through removeView.
                holder.imageView.setOnClickListener(null);
                holder.removeView.setVisibility(View.VISIBLE);
                holder.removeView.setOnClickListener(new RemoveItemClickListener(this, holder));
            } else {
                // The trailing add tile: the image opens the picker listener, and removeView is
                // hidden and unwired.
                holder.imageView.setImageResource(android.R.drawable.ic_input_add);
                holder.imageView.setOnClickListener(new BackOrDelayClickListener(this, 0));
                holder.removeView.setVisibility(View.GONE);
                holder.removeView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // With 0 images the grid has 1 tile (add), with 3 it has 4 (three images plus add),
            // and with 4 it has 4 with no add tile. Beyond four images, only the first four are
            // shown.
            return Math.min(imageUris.size() + 1, MAX_IMAGES);
        }
    }
}
