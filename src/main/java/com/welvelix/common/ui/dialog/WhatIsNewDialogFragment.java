/*
 * Builds a dialog fragment that shows the installed app's version name in its title, a list of
 * release-note lines, an optional image title and configurable buttons. newInstance packs a
 * WhatIsNewParam into the fragment's arguments bundle. onCreateDialog reads those arguments back,
 * fills a ListView through a SimpleAdapter and assembles the dialog with
 * ThinkDialogFragment.Builder. Button clicks and dismissal are forwarded to the hosting activity
 * only when it implements WhatIsNewDialogCallback. The fragment expects its arguments to have been
 * set by newInstance before the dialog is created.
 */
package com.welvelix.common.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Show what is new in the new version of App to user in the form of a dialog.
 */
public class WhatIsNewDialogFragment extends ThinkDialogFragment.InActivity {

    /**
     * Each key is written in newInstance and read in onCreateDialog, so the values come back after
     * the fragment is recreated from its arguments.
     */
    private static final String KEY_IMAGE_TITLE_RES_ID = "imageTitleResId";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_POSITIVE_BUTTON_TEXT = "positive_button_text";
    private static final String KEY_NEGATIVE_BUTTON_TEXT = "negative_button_text";

    public static class WhatIsNewParam {
        /**
         * A value of 0 means no image title, because onCreateDialog only calls setImageTitle for a
         * non-zero id.
         */
        @DrawableRes
        public int imageTitleResId;
        /**
         * Each string becomes one list row; null gives an empty list.
         */
        public String[] content;
        public boolean disableBackKey;
        /**
         * Null falls back to the R.string.ok label.
         */
        public String positiveButtonText;
        /**
         * Null means the dialog gets no negative button at all.
         */
        public String negativeButtonText;
    }

    /**
     * The activity is checked with instanceof at each event, so implementing this is optional.
     */
    public interface WhatIsNewDialogCallback {
        /**
         * It will be invoked if the positive button is clicked.
         */
        void onWhatIsNewPositiveButtonClicked();

        /**
         * It will be invoked if the negative button is clicked.
         */
        void onWhatIsNewNegativeButtonClicked();

        /**
         * It will be invoked when the dialog is dismissed.
         */
        void onWhatIsNewDialogDismiss();
    }

    public static WhatIsNewDialogFragment newInstance(WhatIsNewParam param) {
        Bundle bundle = new Bundle();
        WhatIsNewDialogFragment fragment = new WhatIsNewDialogFragment();

        bundle.putInt(KEY_IMAGE_TITLE_RES_ID, param.imageTitleResId);
        bundle.putStringArray(KEY_CONTENT, param.content);
        bundle.putString(KEY_POSITIVE_BUTTON_TEXT, param.positiveButtonText);
        bundle.putString(KEY_NEGATIVE_BUTTON_TEXT, param.negativeButtonText);
        // Cancelability is not put in the bundle; it is fragment state that DialogFragment saves
        // itself.
        if (param.disableBackKey) {
            fragment.setCancelable(false);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps its initial value when the package lookup throws, so the title is still formatted.
        String appVersion = "";
        try {
            Context context = getContext();
            // A fragment not attached to a context has no context, so it returns early through
            // emptyDialogAndDismiss instead of building the view.
            if (context == null) {
                return emptyDialogAndDismiss();
            }

            // Flags of 0 request no extra package data, since only versionName is used.
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignored
        }

        final Bundle arguments = getArguments();
        String[] content = arguments.getStringArray(KEY_CONTENT);
        int imageTitleResId = arguments.getInt(KEY_IMAGE_TITLE_RES_ID);
        String positiveButtonText = arguments.getString(KEY_POSITIVE_BUTTON_TEXT);
        String negativeButtonText = arguments.getString(KEY_NEGATIVE_BUTTON_TEXT);

        @SuppressLint("InflateParams")
        View view = View.inflate(getActivity(), R.layout.th_dialog_what_is_new, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // The title string resource takes the version name as its format argument.
        tvTitle.setText(getContext().getString(R.string.th_dialog_what_is_new_title, appVersion));

        ListView listView = view.findViewById(R.id.th_lv_what_is_new);
        // The "ItemMessage" key must match the key put into each row map, or rows render blank.
        String[] from = {"ItemMessage"};
        int[] to = {R.id.th_tv_list_item_what_is_new_content};

        List<Map<String, Object>> list = new ArrayList<>();
        if (content != null) {
            // For example, content {"A", "B"} yields two maps, {"ItemMessage": "A"} and
            // {"ItemMessage": "B"}.
            for (String item : content) {
                Map<String, Object> whatIsNewListItem = new HashMap<>();
                whatIsNewListItem.put("ItemMessage", item);
                list.add(whatIsNewListItem);
            }
        }

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.th_list_item_what_is_new,
                from, to);
        // Returning false for null data lets SimpleAdapter apply its default binding; returning
        // true tells it the view is already bound.
        adapter.setViewBinder((view1, data, textRepresentation) -> {
            if ((data == null)) {
                return false;
            }
            if (view1.getId() == R.id.th_tv_list_item_what_is_new_content) {
                TextView textView = (TextView) view1;
                textView.setText((String) data);
            }

            return true;
        });
        listView.setAdapter(adapter);

        final ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity())
                .setView(view)
                .setPositiveButton(positiveButtonText == null ? getString(R.string.ok) : positiveButtonText,
                        (dialog, which) -> {
                            // The activity is looked up at click time rather than captured, so
                            // after recreation the current activity receives the callback.
                            FragmentActivity activity = getActivity();
                            if (activity instanceof WhatIsNewDialogCallback) {
                                ((WhatIsNewDialogCallback) activity).onWhatIsNewPositiveButtonClicked();
                            }
                        });

        if (imageTitleResId != 0) {
            builder.setImageTitle(imageTitleResId);
        }

        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText,
                    (dialog, which) -> {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof WhatIsNewDialogCallback) {
                            ((WhatIsNewDialogCallback) activity).onWhatIsNewNegativeButtonClicked();
                        }
                    });
        }
        Dialog dialog = builder.create();
        // The negative button can only be fetched once the dialog is shown, so it is recoloured in
        // the show listener.
        dialog.setOnShowListener(dialogInterface -> {
            Context context = getContext();
            // The isAdded check skips the recolouring if the fragment was detached before the
            // dialog appeared.
            if (context != null && isAdded()) {
                final Button negativeButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    int textColor = ContextCompat.getColor(context, R.color.th_text_quaternary);
                    negativeButton.setTextColor(textColor);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The super call runs first, so DialogFragment's own dismissal handling finishes before
        // the activity is notified.
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof WhatIsNewDialogCallback) {
            ((WhatIsNewDialogCallback) activity).onWhatIsNewDialogDismiss();
        }
    }
}
