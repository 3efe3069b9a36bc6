/*
 * Shows a bottom sheet where the user picks where downloads are stored: internal storage, SD card
 * or USB device. The caller's arguments supply the current choice, the USB device's sizes and
 * whether the title switches to the change-location text. The choice is kept in mDownloadLocation.
 * Row taps change it, but the SD and USB rows respond only when that storage is detected, and
 * refreshCheck then redraws the highlight. Space usage is gathered on a worker thread and drawn on
 * the main thread. On dismissal the listener receives the location and whether the user left
 * without tapping Save.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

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
import androidx.core.content.ContextCompat;

import com.selsarel.R;
import com.selsarel.common.util.StorageUtils;
import com.selsarel.main.model.DownloadLocation;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import app.mvp.base.Presenter;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.StringUtils;

import java.util.List;

public class ChooseDownloadLocationDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
    public static final ThLog gDebug = ThLog.fromClass(ChooseDownloadLocationDialogFragment.class);
    public static final String ARGS_DOWNLOAD_LOCATION = "download_location";
    public static final String ARGS_USB_DEVICE_EXISTS = "usb_device_exists";
    public static final String ARGS_USB_DEVICE_TOTAL_SIZE = "usb_device_device_total_size";
    public static final String ARGS_USB_DEVICE_USED_SIZE = "usb_device_device_used_size";
    public static final String ARGS_CHOOSE_FOR_SPECIFIED_FILE = "choose_for_specified_file";
    public static final String FRAGMENT_TAG = "ChooseDownloadLocationDialogFragment";

    /**
     * Holds 0, 1 or 2 as described above initView. It is -1 when the arguments lack a location,
     * which leaves no row highlighted. refreshCheck reads it and onDismiss reports it.
     */
    @DownloadLocation
    private int mDownloadLocation;
    private RelativeLayout mInternalStorageRl;
    private TextView mInternalStorageSituation;
    private ProgressBar mInternalStoragePb;
    private RelativeLayout mSDCardRl;
    private TextView mSDCardSituation;
    private ProgressBar mSDCardPb;
    private RelativeLayout mUSBDeviceRl;
    private TextView mUSBDeviceSituation;
    private ProgressBar mUSBDevicePb;
    private ImageView mInternalStorageCheckImg;
    private ImageView mSDCardCheckImg;
    private ImageView mUSBDeviceImg;
    private TextView mSDCardTv;
    private TextView mUSBDeviceTv;
    /**
     * USB sizes are not measured here; they come only from the arguments and stay 0 unless
     * ARGS_USB_DEVICE_EXISTS is true.
     */
    private long mUSBTotalSize;
    private long mUSBUsedSize;
    private ChooseDownloadLocationDialogFragment.OnDismissListener mOnDismissListener;
    /**
     * Starts true, so any dismissal other than the Save button, such as back, swipe or an outside
     * tap, is reported as cancelled.
     */
    private boolean mIsCancelled = true;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_download_location, container);
        // Fields must be bound here, before onViewCreated, because refreshCheck and refreshStatus
        // dereference them there.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments nothing below runs: no space data, no selection highlight and no
        // not-detected styling, so the layout keeps its defaults.
        if (arguments == null) {
            return;
        }
        // For example, passing 1 here makes refreshCheck below highlight the SD card row.
        mDownloadLocation = arguments.getInt(ARGS_DOWNLOAD_LOCATION, -1);
        if(arguments.getBoolean(ARGS_USB_DEVICE_EXISTS, false)){
            mUSBTotalSize = arguments.getLong(ARGS_USB_DEVICE_TOTAL_SIZE, 0);
            mUSBUsedSize = arguments.getLong(ARGS_USB_DEVICE_USED_SIZE, 0);
            gDebug.d("total = " + mUSBTotalSize + " used " + mUSBUsedSize);
        }

        TextView titleTv = view.findViewById(R.id.tv_title);
        boolean chooseForSpecifiedFile = arguments.getBoolean(ARGS_CHOOSE_FOR_SPECIFIED_FILE, false);
        if(chooseForSpecifiedFile){
            titleTv.setText(getString(R.string.change_storage_location));
        }

        // The space data is posted back from a worker thread, so it is drawn after the synchronous
        // selection and status updates on the next lines.
        fillSpaceDataAsync();
        refreshCheck();
        refreshStatus();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The location is passed even when the dialog was cancelled, so the receiver has to check
        // isCancelled before applying it.
        if(mOnDismissListener != null)
            mOnDismissListener.onDismiss(mDownloadLocation,mIsCancelled);
    }

    // Locations: 0 = internal storage, 1 = SD card, 2 = USB device
    private void initView(View view){
        Context context = getContext();
        if(context == null) return;

        mInternalStorageRl = view.findViewById(R.id.rl_internal_storage);
        mInternalStorageRl.setOnClickListener(v -> {
            // Internal storage has no availability check; the guard only skips redrawing when this
            // row is already selected.
            if(mDownloadLocation != 0){
                mDownloadLocation = 0;
                refreshCheck();
            }
        });

        mSDCardRl = view.findViewById(R.id.rl_sd_card);
        mSDCardRl.setOnClickListener(v -> {
            // A tap on the SD row is ignored unless a usable SD card is detected, so an undetected
            // card can never become the selection.
            if(doesSDCardExists()
                    && mDownloadLocation != 1) {
                mDownloadLocation = 1;
                refreshCheck();
            }
        });

        mUSBDeviceRl = view.findViewById(R.id.rl_usb);
        mUSBDeviceRl.setOnClickListener(v -> {
            // Uses the Context captured at the start of initView, and re-checks for the USB device
            // at tap time.
            if(StorageUtils.isExistsUSBDevice(context)
                    && mDownloadLocation != 2) {
                mDownloadLocation = 2;
                refreshCheck();
            }
        });

        mInternalStorageCheckImg = view.findViewById(R.id.img_internal_storage_check);
        mSDCardCheckImg = view.findViewById(R.id.img_sd_check);
        mUSBDeviceImg = view.findViewById(R.id.img_usb_check);

        mInternalStorageSituation = view.findViewById(R.id.tv_storage_situation);
        mSDCardSituation = view.findViewById(R.id.tv_sd_storage_situation);
        mUSBDeviceSituation = view.findViewById(R.id.tv_usb_storage_situation);

        mInternalStoragePb = view.findViewById(R.id.progressbar_storage);
        mSDCardPb = view.findViewById(R.id.progress_sd_storage);
        mUSBDevicePb = view.findViewById(R.id.progressbar_usb_storage);

        mSDCardTv = view.findViewById(R.id.tv_sd_card);
        mUSBDeviceTv = view.findViewById(R.id.tv_usb);

        view.findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The flag is cleared before dismissing so that onDismiss reports a confirmed choice;
            // dismissAllowingStateLoss still dismisses after the host's state has been saved.
            mIsCancelled = false;
            dismissAllowingStateLoss();
        });
    }

    private void fillSpaceDataAsync(){
        // Listing storage volumes runs off the main thread. The views are only updated inside the
        // posted main-thread callback, because Android views may only be touched on that thread.
        new Thread(() -> {
            List<String> allExternalStorage = StorageUtils.getAllExternalStorage();
            AppContext.runOnMainUiThread(() -> showSpaceData(allExternalStorage));
        }).start();
    }

    /**
     * Treats entry 0 of the storage list as internal storage and entry 1 as the SD card.
     */
    private void showSpaceData(List<String> allExternalStorage){
        // Skips every view update when the fragment has been detached by the time the worker
        // result arrives.
        if(!isDetached()) {
            if (allExternalStorage.size() > 0) {
                String internalStoragePath = allExternalStorage.get(0);
                FileUtils.StorageInfo internalStorageInfo = FileUtils.getStorageInfo(internalStoragePath);
                long totalInternalSize = internalStorageInfo.totalSize;
                // Used space is derived as total minus available, because the storage info gives
                // these two values.
                long usedInternalSize = totalInternalSize - internalStorageInfo.availableSize;
                // A total of 0 leaves the row's text and bar as they are, which also avoids
                // dividing by zero below.
                if (totalInternalSize != 0) {
                    mInternalStorageSituation.setText(StringUtils.getHumanFriendlyByteCount(usedInternalSize) + " / " +
                            StringUtils.getHumanFriendlyByteCount(totalInternalSize));
                    // Multiplying by 1.0f forces float division; with plain longs, 48 GB used of
                    // 64 GB would give 0. As floats, 48/64*100 gives 75.
                    float internalPercent = usedInternalSize * 1.0f / totalInternalSize * 100;
                    mInternalStoragePb.setProgress((int) (internalPercent));
                    mInternalStoragePb.setMax(100);
                    mInternalStoragePb.invalidate();
                }
            }
            if (allExternalStorage.size() > 1) {
                String sdPath = allExternalStorage.get(1);
                FileUtils.StorageInfo sdCardStorageInfo = FileUtils.getStorageInfo(sdPath);
                long totalSDSize = sdCardStorageInfo.totalSize;
                long usedSDSize = totalSDSize - sdCardStorageInfo.availableSize;
                if (totalSDSize != 0) {
                    mSDCardSituation.setText(StringUtils.getHumanFriendlyByteCount(usedSDSize) + " / " +
                            StringUtils.getHumanFriendlyByteCount(totalSDSize));
                    // Same formula as for internal storage, for example 16 GB used of 128 GB gives
                    // 12.5, which the cast truncates to 12.
                    float sdPercent = usedSDSize * 1.0f / totalSDSize * 100;
                    mSDCardPb.setProgress((int)sdPercent);
                    mSDCardPb.setMax(100);
                    mSDCardPb.invalidate();
                }
            }
            // USB figures come from the argument fields, not from a storage path, and are shown
            // only while a USB device is detected at this moment.
            if(StorageUtils.isExistsUSBDevice(getContext())) {
                mUSBDeviceSituation.setText(StringUtils.getHumanFriendlyByteCount(mUSBUsedSize) + " / " + StringUtils.getHumanFriendlyByteCount(mUSBTotalSize));
                // This is a ratio, not a percentage; it is scaled by 100 when it is set, so 8 GB
                // used of 32 GB gives 0.25 and a progress of 25.
                float usbPercent = mUSBUsedSize * 1.0f / mUSBTotalSize;
                gDebug.d("percent = " + usbPercent);
                gDebug.d("total = " + mUSBTotalSize + " used " + mUSBUsedSize);
                mUSBDevicePb.setProgress((int) (usbPercent * 100));
                mUSBDevicePb.setMax(100);
                mUSBDevicePb.invalidate();
            }
        }
    }

    /**
     * The SD card counts as present when the cached storage list has a second entry. If the KitKat
     * secondary-storage issue applies, its folder must also be writable.
     */
    private boolean doesSDCardExists(){
        return StorageUtils.getAllExternalStorageWithCache().size() > 1 &&
                (!StorageUtils.hasKitkatSecondaryExternalStorageIssue() || StorageUtils.isSdcardFileFolderPathWritable());
    }

    /**
     * Only disables: an undetected SD card or USB device gets greyed text, a not-detected label
     * and a hidden bar. It is run only from onViewCreated, so a device that appears later is not
     * restyled here.
     */
    private void refreshStatus(){
        if(!doesSDCardExists()) {
            mSDCardTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_disabled));
            mSDCardSituation.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_disabled));
            mSDCardSituation.setText(getString(R.string.not_detected));
            mSDCardPb.setVisibility(View.GONE);
        }
        if(!StorageUtils.isExistsUSBDevice(getContext())) {
            mUSBDeviceTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_disabled));
            mUSBDeviceSituation.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_disabled));
            mUSBDeviceSituation.setText(getString(R.string.not_detected));
            mUSBDevicePb.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all three rows to unchecked before highlighting one. A value outside 0 to 2, such as
     * the -1 default, leaves every row unchecked.
     */
    private void refreshCheck() {
        mInternalStorageCheckImg.setVisibility(View.GONE);
        mSDCardCheckImg.setVisibility(View.GONE);
        mUSBDeviceImg.setVisibility(View.GONE);
        mInternalStorageRl.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_download_location_unchecked));
        mSDCardRl.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_download_location_unchecked));
        mUSBDeviceRl.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_download_location_unchecked));
        switch (mDownloadLocation) {
            case 0:
                mInternalStorageCheckImg.setVisibility(View.VISIBLE);
                mInternalStorageRl.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_download_location));
                break;
            case 1:
                mSDCardCheckImg.setVisibility(View.VISIBLE);
                mSDCardRl.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_download_location));
                break;
            case 2:
                mUSBDeviceImg.setVisibility(View.VISIBLE);
                mUSBDeviceRl.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_download_location));
                break;
        }
    }

    /**
     * The listener is held only in this field, not in the arguments, so it must be set by the code
     * that shows the dialog.
     */
    public void setOnDismissListener(ChooseDownloadLocationDialogFragment.OnDismissListener onDismissListener){
        mOnDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss(@DownloadLocation int downloadLocation, boolean isCancelled);
    }
}
