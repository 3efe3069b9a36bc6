/*
 * Collects feedback text, a contact, a rating, an upload-logs choice and screenshots, and hands
 * sending to the bound BaseFeedbackPresenter. onCreate fills the fields in this order: from the
 * saved draft, then from the FeedbackParam, then from the feedback setup's account. Each step
 * after the draft writes only when it has a value, and the last one writes only into an empty
 * contact. Every text change re-checks whether submit is allowed. Screenshots are kept as a File
 * list in the presenter and as a Uri list here, and updateAttachmentViews keeps the two in step. A
 * successful send clears the content, saves that as the draft and closes the screen.
 */
package com.welvelix.feedback.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.feedback.business.FeedbackController;
import com.welvelix.feedback.model.FeedbackParam;
import com.welvelix.feedback.model.FeedbackTopicInfo;
import com.welvelix.feedback.ui.presenter.BaseFeedbackPresenter;

import app.logging.Logger2;
import app.presenter.PresenterBinding;
import app.ui.DispatchClickListener;
import app.ui.listeners.PermissionOpenClickListener;
import app.ui.listeners.SecurityFeedbackClickListener;
import feedback.ui.listeners.ImageViewClickListener;
import feedback.ui.listeners.SubmitOrCloseClickListener;
import oneplayer.local.web.video.player.downloader.vault.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Feedback screen opened from the browser, the licence screens and the crash sheet: text, contact,
 * a star rating, the "upload logs" box and screenshots. The "param" extra (FeedbackParam) gives the
 * preselected topic and the source, tag and extras sent with the feedback.
 */
@PresenterBinding(BaseFeedbackPresenter.class)
public class FeedbackActivity extends BaseFeedbackActivity {

    public static final Logger2 LOG = new Logger2("FeedbackActivity");

    /**
     * Counted on the trimmed text; e.g. "   too short  " trims to 9 characters, which keeps submit
     * disabled.
     */
    private static final int MIN_CONTENT_LENGTH = 10;
    /**
     * Shared by showProgressDialog and onSubmitResult, which finds the dialog by this tag to
     * dismiss it.
     */
    private static final String TAG_PROGRESS_DIALOG = "feedback_progress_dialog";

    public EditText contentEditText;
    public EditText contactEditText;
    public CheckBox optionCheckBox;
    public RatingBar ratingBar;
    public LinearLayout attachmentsContainer;
    public Button submitButton;

    /**
     * The screenshots to send, shown in attachmentsContainer; a remove button takes its Uri out.
     */
    public ArrayList<Uri> attachmentUris = new ArrayList<>();
    /**
     * Files of the screenshots last shown; compared with attachmentUris to notice which ones the
     * user removed.
     */
    private ArrayList<File> shownScreenshots = new ArrayList<>();

    @Nullable
    public FeedbackParam feedbackParam;

    /**
     * The topic the feedback is sent under: the preselected one, else the first offered.
     */
    @Nullable
    public String feedbackTopic;

    /**
     * The account picker; the chosen account name becomes the contact.
     */
    public final ActivityResultLauncher<Intent> accountPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // The picked name comes under "authAccount" (AccountManager's account-name key); a
                // cancelled or empty pick leaves the contact as it was.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    String account = result.getData().getStringExtra("authAccount");
                    if (!TextUtils.isEmpty(account)) {
                        contactEditText.setText(account);
                    }
                }
                // Runs on every result, cancel included, so the submit state matches whatever the
                // contact field now holds.
                updateViews();
            });

    public static void startFeedbackActivity(Activity activity, FeedbackParam param) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("param", param);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so the param and topic are already set for anything that
        // runs during it.
        feedbackParam = getIntent().getParcelableExtra("param");
        if (feedbackParam != null) {
            feedbackTopic = feedbackParam.topicId;
        }
        super.onCreate(savedInstanceState);
        Pair<String, String> draft = getPresenter().loadDraft();
        // The draft is used only when the content is still empty; a non-empty feedbackContent or
        // contactEmail in the param then replaces the matching field.
        if (draft != null && TextUtils.isEmpty(contentEditText.getText())) {
            contentEditText.setText(draft.first);
            contactEditText.setText(draft.second);
        }
        if (feedbackParam != null && !TextUtils.isEmpty(feedbackParam.feedbackContent)) {
            contentEditText.setText(feedbackParam.feedbackContent);
        }
        if (feedbackParam != null && !TextUtils.isEmpty(feedbackParam.contactEmail)) {
            contactEditText.setText(feedbackParam.contactEmail);
        }
        // Writes the contact only if the draft and the param both left it empty.
        updateContactInfo();
        // Builds the attachment rows and sets the submit state for the text filled in above.
        updateViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        contentEditText = findViewById(R.id.et_feedback_content);
        contactEditText = findViewById(R.id.et_feedback_contact);
        ratingBar = findViewById(R.id.rb_feedback_rate);
        optionCheckBox = findViewById(R.id.cb_feedback_upload_logs);
        attachmentsContainer = findViewById(R.id.ll_feedback_attachments);
        submitButton = findViewById(R.id.btn_submit);
        // One watcher serves both fields, so any edit to the content or the contact re-runs the
        // submit check.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        };
        contentEditText.addTextChangedListener(watcher);
        contactEditText.addTextChangedListener(watcher);
        // Touching the empty contact field offers the device's Google accounts.
        contactEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Fires only on gaining focus with an empty field, so returning to a filled contact
            // does not open it again.
            if (hasFocus && TextUtils.isEmpty(contactEditText.getText())) {
                new PermissionOpenClickListener(this, 1).onClick(v);
            }
        });
        findViewById(R.id.btn_feedback_add_attachment).setOnClickListener(v -> chooseScreenshots());
        submitButton.setOnClickListener(new SubmitOrCloseClickListener(this, 0));
    }

    @Override
    public void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.feedback)
                .showBackButton(new SecurityFeedbackClickListener(this, 1))
                .apply();
    }

    @Override
    public void loadAds() {
        // The feedback screen shows no ads.
    }

    @Override
    public int getMaxScreenshotCount() {
        // The presenter stops adding picked images once its list reaches this count; e.g. with 4
        // held and 3 picked, only the first usable one is added.
        return 5;
    }

    @Override
    public void showFeedbackTypes(int typeId, @Nullable ArrayList<FeedbackTopicInfo> types) {
        // An empty or missing list leaves feedbackTopic unchanged.
        if (types == null || types.isEmpty()) {
            return;
        }
        // An in-range index wins over the param's topic. An out-of-range one, such as -1 when
        // nothing matched, keeps the current topic, or falls back to the first offered when there
        // is none.
        if (typeId >= 0 && typeId < types.size()) {
            feedbackTopic = types.get(typeId).topicName;
        } else if (feedbackTopic == null) {
            feedbackTopic = types.get(0).topicName;
        }
    }

    @Override
    public void showScreenshots(@Nullable ArrayList<File> screenshots) {
        // Copied, so later changes to the caller's list do not change what this screen holds.
        shownScreenshots = screenshots == null ? new ArrayList<>() : new ArrayList<>(screenshots);
        // Rebuilt from the files, so any pending removal in the old Uri list gives way to the
        // caller's state.
        attachmentUris = new ArrayList<>();
        for (File file : shownScreenshots) {
            attachmentUris.add(Uri.fromFile(file));
        }
        updateAttachmentViews();
    }

    /**
     * Rebuilds the attachment rows from attachmentUris; a screenshot whose Uri was taken out of the
     * list is dropped from the presenter too.
     */
    public void updateAttachmentViews() {
        // Walks a copy because entries are removed from shownScreenshots inside the loop.
        for (File file : new ArrayList<>(shownScreenshots)) {
            if (!attachmentUris.contains(Uri.fromFile(file))) {
                shownScreenshots.remove(file);
                // Keeps the presenter's list, which is what gets sent, in step with what the user
                // removed.
                getPresenter().removeScreenshot(file);
            }
        }
        attachmentsContainer.removeAllViews();
        // 64 dp in pixels; e.g. density 2.0 gives 128 px square thumbnails.
        int size = (int) (getResources().getDisplayMetrics().density * 64);
        for (Uri uri : attachmentUris) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageURI(uri);
            imageView.setOnClickListener(new ImageViewClickListener(this, uri));
            row.addView(imageView, new LinearLayout.LayoutParams(size, size));
            Button removeButton = new Button(this);
            removeButton.setText(R.string.feedback_remove_screenshot);
            // The remove button carries its Uri as the tag, and its listener also receives the
            // row.
            removeButton.setTag(uri);
            removeButton.setOnClickListener(new DispatchClickListener(this, row, 1));
            row.addView(removeButton);
            attachmentsContainer.addView(row);
        }
    }

    /**
     * Submit needs at least 10 characters of content and an email address or phone number.
     */
    public void updateSubmitButton() {
        String content = contentEditText.getText().toString().trim();
        String contact = contactEditText.getText().toString().trim();
        // Both values are trimmed. The contact must match Android's EMAIL_ADDRESS or PHONE pattern
        // as a whole, so e.g. "call me" keeps submit off even with long content.
        boolean enabled = content.length() >= MIN_CONTENT_LENGTH && !TextUtils.isEmpty(contact)
                && (Patterns.EMAIL_ADDRESS.matcher(contact).matches() || Patterns.PHONE.matcher(contact).matches());
        submitButton.setEnabled(enabled);
    }

    /**
     * Fills an empty contact with the account the feedback setup knows, if any.
     */
    public void updateContactInfo() {
        // A contact that is already present, whether typed, from the draft or from the param, is
        // never replaced.
        if (!TextUtils.isEmpty(contactEditText.getText())) {
            return;
        }
        FeedbackController.FeedbackInitCallback callback = FeedbackController.getInstance(this).getInitCallback();
        if (callback != null) {
            String account = callback.getContactAccount();
            if (!TextUtils.isEmpty(account)) {
                contactEditText.setText(account);
            }
        }
    }

    public void updateViews() {
        updateAttachmentViews();
        updateSubmitButton();
    }

    public void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View focused = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused != null && imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Sends the topic, text, contact, rating, "upload logs" box and screenshots, with the source,
     * tag and extras of the FeedbackParam.
     */
    public void submitFeedback() {
        // Goes through the same listener as the submit button, so both paths act alike.
        new SubmitOrCloseClickListener(this, 0).onClick(submitButton);
    }

    /**
     * Keeps the typed text as the draft, so it survives leaving the screen (image viewer, account
     * picker, sending).
     */
    public void onUserAction() {
        // Both values are trimmed before saving, so the draft keeps no leading or trailing spaces.
        getPresenter().saveDraft(contentEditText.getText().toString().trim(),
                contactEditText.getText().toString().trim());
    }

    @Override
    public void showProgressDialog(@Nullable String message) {
        // Falls back to the feedback_sending text when the message is null, as the presenter's
        // start callback passes it.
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
            // dismissAllowingStateLoss also works when the result arrives after the activity has
            // saved its state.
            dialog.dismissAllowingStateLoss();
        }
        if (success) {
            // Clearing first makes onUserAction save an empty content with the current contact, so
            // the next visit starts blank but keeps the contact.
            contentEditText.setText(null);
            onUserAction();
            showToast(getString(R.string.toast_feedback_sent));
            finish();
        } else {
            showToast(getString(R.string.toast_feedback_send_failed));
        }
    }
}
