/*
 * Dialog fragment for picking where downloads go: internal storage (0), SD card (1) or USB (2).
 * onCreateView binds the three rows and their click listeners. onViewCreated then reads the
 * current choice from the arguments and highlights it. It also starts a background thread whose
 * storage list is posted back to showSpaceData. It greys out the SD row when
 * hasWritableExternalStorage fails, and always greys out the USB row. The chosen location and flag
 * reach locationListener only in onDismiss. Write-probe results are cached in static StorageUtils
 * fields, so they are shared across instances.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.AppContext;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

import logging.LogUtils;
import app.callbacks.OnClickDispatcher;
import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.ui.click.ActionClickListener;
import app.ui.click.SortOrSearchClickListener;
import app.ui.sheet.BaseDialogFragment;

import app.media3.LogPathMapper;
import app.media3.StorageUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

public class ChooseDownloadLocationDialogFragment extends BaseDialogFragment<Presenter> {
    public static final Logger2 LOG = Logger2.forClass(ChooseDownloadLocationDialogFragment.class);
    public RelativeLayout internalStorageLayout;
    public RelativeLayout sdCardLayout;
    public RelativeLayout usbLayout;
    public ImageView internalCheck;
    public ImageView sdCheck;
    public ImageView usbCheck;
    public TextView internalStatus;
    public TextView sdStatus;
    public TextView usbStatus;
    public ProgressBar internalProgress;
    public ProgressBar sdProgress;
    public ProgressBar usbProgress;
    public TextView sdCardLabel;
    public TextView usbLabel;
    /**
     * Selected location code. refreshLocationChecks highlights only 0, 1 or 2; any other value,
     * such as -1 from missing arguments, leaves every row unchecked.
     */
    public int downloadLocation;
    /**
     * Receives the final choice in onDismiss; when null the choice is not reported.
     */
    public ChooseLocationListener locationListener;
    /**
     * Passed as the second argument of onLocationChosen; starts true and this class never
     * reassigns it.
     */
    public boolean flag = true;
    /**
     * This field and usbUsedSize are filled from the arguments only when usb_device_exists is
     * true; here they are only logged.
     */
    public long usbTotalSize;
    public long usbUsedSize;

    /**
     * True when a second storage volume exists and is usable. With one volume or none it returns
     * false at once. With more, a one-time mkdir probe on the second path decides. If the probe
     * succeeds, storageState becomes -1 and the answer is true. If it fails, storageState becomes
     * 1 and the answer is StorageUtils.storageWritable, after the SD card path is initialised if
     * needed. Example: two volumes and mkdir succeeds, so storageCount is 1, state is -1, and the
     * result is true.
     */
    public static boolean hasWritableExternalStorage() {
        if (StorageUtils.getStorageList(false).size() > 1) {
            // storageState 0 means not yet computed; after the first pass it holds -1 or 1 and the
            // block is skipped on later calls.
            if (StorageUtils.storageState == 0) {
                int size = StorageUtils.getStorageList(true).size();
                int state = -1;
                if (size > 1) {
                    // storageCount 0 means the write probe has not run; its result (1 or -1) is
                    // kept, so the probe runs only while the value is still 0.
                    if (StorageUtils.storageCount == 0) {
                        // Probe whether the secondary storage accepts direct file writes
                        ArrayList list = StorageUtils.getStorageList(true);
                        if (list.size() >= 2) {
                            String path = (String) list.get(1);
                            // A name from the current time makes a clash with an existing entry
                            // unlikely; mkdir returns false if the directory already exists or
                            // cannot be created.
                            File testFile = new File(path, String.valueOf(System.currentTimeMillis()));
                            if (testFile.mkdir()) {
                                // A failed delete is only logged; the volume still counts as
                                // writable.
                                if (!testFile.delete()) {
                                    Logger2 log = StorageUtils.LOG;
                                    LogPathMapper.logPathError(testFile, new StringBuilder("Failed to delete testFile, path: "), log, null);
                                }
                                StorageUtils.storageCount = 1;
                            } else {
                                StorageUtils.storageCount = -1;
                            }
                        } else {
                            StorageUtils.storageCount = -1;
                        }
                    }
                    // Only a failed probe (count -1) sets state 1, which defers the answer to
                    // storageWritable; a successful probe keeps state -1.
                    if (StorageUtils.storageCount != 1) {
                        state = 1;
                    }
                }
                StorageUtils.storageState = state;
            }
            if (StorageUtils.storageState == 1) {
                if (StorageUtils.sdcardPath == null) {
                    StorageUtils.initSdcardPath();
                }
                if (!StorageUtils.storageWritable) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Resets all three rows to the unchecked background with hidden ticks, then marks only the row
     * matching downloadLocation. Needs the views bound in onCreateView.
     */
    public final void refreshLocationChecks() {
        internalCheck.setVisibility(View.GONE);
        sdCheck.setVisibility(View.GONE);
        usbCheck.setVisibility(View.GONE);
        internalStorageLayout.setBackground(requireContext().getDrawable(R.drawable.shape_bg_download_location_unchecked));
        sdCardLayout.setBackground(requireContext().getDrawable(R.drawable.shape_bg_download_location_unchecked));
        usbLayout.setBackground(requireContext().getDrawable(R.drawable.shape_bg_download_location_unchecked));
        int currentId = downloadLocation;
        if (currentId != 0) {
            if (currentId != 1) {
                if (currentId == 2) {
                    usbCheck.setVisibility(View.VISIBLE);
                    usbLayout.setBackground(requireContext().getDrawable(R.drawable.shape_bg_download_location));
                    return;
                }
                return;
            }
            sdCheck.setVisibility(View.VISIBLE);
            sdCardLayout.setBackground(requireContext().getDrawable(R.drawable.shape_bg_download_location));
            return;
        }
        internalCheck.setVisibility(View.VISIBLE);
        internalStorageLayout.setBackground(requireContext().getDrawable(R.drawable.shape_bg_download_location));
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_choose_download_location, container);
        Context context = getContext();
        // Without a context the root is returned with no fields bound and no listeners attached.
        if (context == null) {
            return root;
        }
        internalStorageLayout = root.findViewById(R.id.rl_internal_storage);
        internalStorageLayout.setOnClickListener(new OnClickDispatcher(this, 2));
        sdCardLayout = root.findViewById(R.id.rl_sd_card);
        sdCardLayout.setOnClickListener(new ActionClickListener(this, 3));
        usbLayout = root.findViewById(R.id.rl_usb);
        // The USB row gets the context as well as the fragment, unlike the SD and internal rows.
        usbLayout.setOnClickListener(new UsbStorageClickListener(this, context));
        internalCheck = root.findViewById(R.id.img_internal_storage_check);
        sdCheck = root.findViewById(R.id.img_sd_check);
        usbCheck = root.findViewById(R.id.img_usb_check);
        internalStatus = root.findViewById(R.id.tv_storage_situation);
        sdStatus = root.findViewById(R.id.tv_sd_storage_situation);
        usbStatus = root.findViewById(R.id.tv_usb_storage_situation);
        internalProgress = root.findViewById(R.id.progressbar_storage);
        sdProgress = root.findViewById(R.id.progress_sd_storage);
        usbProgress = root.findViewById(R.id.progressbar_usb_storage);
        sdCardLabel = root.findViewById(R.id.tv_sd_card);
        usbLabel = root.findViewById(R.id.tv_usb);
        root.findViewById(R.id.btn_save).setOnClickListener(new SortOrSearchClickListener(this, 3));
        return root;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        ChooseLocationListener listener = locationListener;
        if (listener != null) {
            listener.onLocationChosen(downloadLocation, flag);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Defaults to -1 when the key is missing, which leaves every row unchecked.
        downloadLocation = arguments.getInt("download_location", -1);
        boolean usbExists = arguments.getBoolean("usb_device_exists", false);
        if (usbExists) {
            usbTotalSize = arguments.getLong("usb_device_device_total_size", 0L);
            usbUsedSize = arguments.getLong("usb_device_device_used_size", 0L);
            LogUtils.appendAndLog(new StringBuilder("total = ").append(usbTotalSize).append(" used "), usbUsedSize, LOG);
        }
        TextView titleView = view.findViewById(R.id.tv_title);
        boolean forSpecifiedFile = arguments.getBoolean("choose_for_specified_file", false);
        // When the dialog is opened for one particular file, the title changes to the
        // change-storage-location text.
        if (forSpecifiedFile) {
            titleView.setText(getString(R.string.change_storage_location));
        }
        // The storage list is built off the main thread and handed back through runOnMainUiThread,
        // because showSpaceData writes to views.
        new Thread(() -> {
            ArrayList storageList = StorageUtils.getStorageList(true);
            AppContext.runOnMainUiThread(() -> showSpaceData(storageList));
        }).start();
        // Runs before the background result arrives, so the current selection shows at once.
        refreshLocationChecks();
        // Without writable secondary storage, the SD row is greyed, labelled not detected, and its
        // usage bar hidden.
        boolean hasStorage = hasWritableExternalStorage();
        if (!hasStorage) {
            sdCardLabel.setTextColor(requireContext().getColor(R.color.text_common_color_disabled));
            sdStatus.setTextColor(requireContext().getColor(R.color.text_common_color_disabled));
            sdStatus.setText(getString(R.string.not_detected));
            sdProgress.setVisibility(View.GONE);
        }
        getContext();
        Logger2 instance = StorageUtils.LOG;
        // USB storage is always shown as not detected
        usbLabel.setTextColor(requireContext().getColor(R.color.text_common_color_disabled));
        usbStatus.setTextColor(requireContext().getColor(R.color.text_common_color_disabled));
        usbStatus.setText(getString(R.string.not_detected));
        usbProgress.setVisibility(View.GONE);
    }

    /**
     * Index 0 of the list is internal storage and index 1 the SD card; each row shows used / total
     * and a percent bar. A zero total leaves the row as laid out.
     */
    public final void showSpaceData(ArrayList storageList) {
        // Runs on the main thread after the background scan; it does nothing once the fragment is
        // detached.
        if (isDetached()) {
            return;
        }
        // At most the first two entries are read; any further volumes are ignored.
        for (int i = 0; i < 2 && i < storageList.size(); i++) {
            FileUtils.StorageInfo info = FileUtils.getStorageInfo((String) storageList.get(i));
            long total = info.totalSize;
            // Used space is derived as total minus available.
            long used = total - info.availableSize;
            // A zero total leaves the row unchanged and also avoids dividing by zero below.
            if (total != 0) {
                TextView status = i == 0 ? internalStatus : sdStatus;
                ProgressBar progress = i == 0 ? internalProgress : sdProgress;
                status.setText(StringUtils.getHumanFriendlyByteCount(used) + " / " + StringUtils.getHumanFriendlyByteCount(total));
                progress.setMax(100);
                // Float division keeps fractions; for example, used 3 GB of total 4 GB gives 0.75
                // * 100 = 75, and the cast truncates toward zero.
                progress.setProgress((int) (used * 1.0f / total * 100));
            }
        }
    }

    /**
     * Gets the location code and the flag from onDismiss.
     */
    public interface ChooseLocationListener {
        void onLocationChosen(int selectedLocation, boolean overwrite);
    }

}
