package com.welvelix.feedback.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.feedback.model.FeedbackParam;
import com.welvelix.feedback.ui.presenter.BaseFeedbackPresenter;

import java.util.ArrayList;

/**
 * Frame of a feedback screen: the subclass gives the layout, views, title bar and ads; this class
 * asks the presenter for the feedback types (the "param" extra may preselect one) and lets the user
 * pick screenshots from the gallery.
 */
public abstract class BaseFeedbackActivity extends ThemedBaseActivity<BaseFeedbackPresenter>
        implements BaseFeedbackPresenter.View {

    private static final int REQUEST_CODE_CHOOSE_SCREENSHOTS = 2;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void setupTitleBar();

    public abstract void loadAds();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupTitleBar();
        initView();
        FeedbackParam param = getIntent().getParcelableExtra("param");
        getPresenter().loadFeedbackTypes(param == null ? null : param.topicId);
        loadAds();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Opens the gallery to pick one or more images; the picked ones are added in onActivityResult.
     */
    public void chooseScreenshots() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_SCREENSHOTS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_SCREENSHOTS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                getPresenter().addScreenshots(uris);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
