/*
 * Shows a developer info screen of four rows, two of which open dialogs to change their values.
 * onCreate sets up the title bar and builds the list from the current values, then starts two
 * asynchronous reads whose results belong in advertisingId and pushInstanceToken. The list copies
 * those fields only while populateInfoItems runs, so a newly arrived value appears only once it is
 * called again. The two dialog fragments are bound to this activity and pass the user's input to
 * separate listener objects.
 */
package com.selsarel.common.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ThreadPoolExecutors;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.torvetor.TorveTor;
import com.welvelix.common.ui.view.TitleBar;

import java.util.LinkedList;
import java.util.List;

import app.clicks.MiscCastClickListener;
import app.debug.listeners.DebugBackgroundTask;
import app.debug.listeners.LaunchTimesDialogListener;
import app.debug.listeners.VersionCodeDialogShowListener;
import app.logging.Logger2;
import app.media.helper.AnalyticsTracker;
import app.mvp.base.Presenter;
import app.player.fullscreen.MiscInfoCallbacks;
import app.torvetor.BigIconListItemView;
import app.torvetor.ItemAdapter;
import app.torvetor.TorveTorItemView;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Developer screen "Misc Info": launch times and fresh-install version code (both editable), the
 * advertising id and the push instance token.
 */
public class MiscInfoActivity extends ThemedBaseActivity<Presenter> {
    public static final Logger2 LOGGER = new Logger2("MiscInfoActivity");

    /**
     * These ids are what infoClickListener compares against. Only ids 1 and 2 have a branch, so
     * the other two rows do nothing when tapped.
     */
    private static final int ITEM_ID_LAUNCH_TIMES = 1;
    private static final int ITEM_ID_VERSION_CODE = 2;
    private static final int ITEM_ID_ADVERTISING_ID = 3;
    private static final int ITEM_ID_PUSH_TOKEN = 4;

    /**
     * Starts out null on a new instance, and populateInfoItems passes it to the row as it is.
     */
    public String advertisingId;
    /**
     * Replaced by a new view on every populateInfoItems call, so a reference kept from an earlier
     * call points at a row that is no longer in the list.
     */
    public BigIconListItemView advertisingItem;
    public String pushInstanceToken;
    public BigIconListItemView pushTokenItem;

    /**
     * Only the first two rows get this listener. Each branch uses the fragment's class name as its
     * tag.
     */
    public final TorveTorItemView.OnItemClickListener infoClickListener = (position, itemId) -> {
        if (itemId == ITEM_ID_LAUNCH_TIMES) {
            new LaunchCountDialogFragment().showSafely(this, "LaunchCountDialogFragment");
        } else if (itemId == ITEM_ID_VERSION_CODE) {
            new UpdateVersionCodeDialogFragment().showSafely(this, "UpdateVersionCodeDialogFragment");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misc_info);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configure configure = titleBar.getConfigure();
        configure.setTitleText(TitleBar.TitleMode.View, "Misc Info");
        configure.showBackButton(R.drawable.th_ic_vector_arrow_back, new MiscCastClickListener(this, 1));
        configure.apply();

        // The list is built before either read starts, so the advertising and token rows first get
        // whatever the fields hold, which is null on a fresh instance.
        populateInfoItems();
        // The advertising id is read off the main thread; DebugBackgroundTask posts it back.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DebugBackgroundTask(this, 0));
        // getToken completes asynchronously, and a complete listener is called whether the task
        // succeeded or failed, so MiscInfoCallbacks must check which one happened.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new MiscInfoCallbacks(this));
    }

    /**
     * Builds the info list again from the current values.
     */
    public final void populateInfoItems() {
        // A new list and a new adapter are made on each call, so calling again replaces every row
        // rather than updating the old ones.
        List<TorveTorItemView> infoList = new LinkedList<>();

        BigIconListItemView launchTimesItem = new BigIconListItemView(this, ITEM_ID_LAUNCH_TIMES, "Launch Times");
        launchTimesItem.setValue(String.valueOf(AnalyticsTracker.getLaunchTimes(this)));
        launchTimesItem.setThinkItemClickListener(infoClickListener);
        infoList.add(launchTimesItem);

        BigIconListItemView versionCodeItem = new BigIconListItemView(this, ITEM_ID_VERSION_CODE, "Fresh Install Version Code");
        versionCodeItem.setValue(String.valueOf(AnalyticsTracker.PREFS.getInt(this, 0, "FreshInstallVersionCode")));
        versionCodeItem.setThinkItemClickListener(infoClickListener);
        infoList.add(versionCodeItem);

        // The last two rows show their values as comments and get no click listener, so they
        // cannot be edited here.
        advertisingItem = new BigIconListItemView(this, ITEM_ID_ADVERTISING_ID, "Advertising ID");
        advertisingItem.setComment(advertisingId);
        infoList.add(advertisingItem);

        pushTokenItem = new BigIconListItemView(this, ITEM_ID_PUSH_TOKEN, "Push Instance Token");
        pushTokenItem.setComment(pushInstanceToken);
        infoList.add(pushTokenItem);

        TorveTor infoTorveTor = findViewById(R.id.tlv_infos);
        infoTorveTor.setAdapter(new ItemAdapter(infoList));
    }

    /**
     * Resets the launch times or adds one; LaunchTimesDialogListener acts on the chosen item.
     */
    public static class LaunchCountDialogFragment extends ThinkDialogFragment.InActivity<MiscInfoActivity> {
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.setTitle("Launch Times");
            builder.setItems(new CharSequence[]{"Reset to 0", "Increase by 1"}, new LaunchTimesDialogListener(this));
            return builder.create();
        }
    }

    /**
     * Asks for the fresh-install version code; VersionCodeClickListener (set on show) checks and
     * saves it.
     */
    public static class UpdateVersionCodeDialogFragment extends ThinkDialogFragment.InActivity<MiscInfoActivity> {
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            MaterialEditText input = new MaterialEditText(getContext());
            input.setMetTextColor(getContext().getColor(R.color.th_dialog_content_text));
            input.setFloatingLabel(2);
            input.setHint("Version Code");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Left and right margins take the dialog's horizontal content padding, and top and
            // bottom the vertical one. This lines the field up with the dialog's other content,
            // since it is set as the dialog's whole view.
            layoutParams.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            input.setLayoutParams(layoutParams);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.setTitle("Fresh Install Version Code");
            builder.setView(input);
            // The listener is null here because an AlertDialog's buttons exist only once it is
            // shown. VersionCodeDialogShowListener is given the dialog and the field so it can
            // wire the save button at that point.
            builder.setPositiveButton(R.string.save, null);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new VersionCodeDialogShowListener(dialog, this, input));
            return dialog;
        }
    }
}
