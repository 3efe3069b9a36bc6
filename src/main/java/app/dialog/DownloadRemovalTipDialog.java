package app.dialog;

import androidx.fragment.app.DialogFragment;

import app.logging.Logger2;

/**
 * Tip that the download feature moved to the PDownloader app. Its close button is
 * ControlClickListener's default case and its Play Store button PromoClickListener's; both read
 * the "don't show again" choice from tipEnabled.
 */
public class DownloadRemovalTipDialog extends DialogFragment {
    public static final Logger2 LOG = new Logger2("DownloadRemovalTipDialog");

    /** True when the tip should not be shown again ("if_show_download_feature_removal_tip" off). */
    public boolean tipEnabled;
}
