/*
 * Gates the developer screen behind text typed into a dialog, compared as a digest against one
 * fixed value. On a click the text is hashed and compared. A match stores the
 * "developer_door_opened" preference flag, starts DeveloperActivity and closes the dialog. Empty
 * text or any mismatch keeps the dialog open and shakes the input field instead.
 */
package app.ui.listeners;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.common.ui.DeveloperActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;
import app.media.helper.AnalyticsTracker;

public final class DeveloperDoorClickListener implements View.OnClickListener {
    /**
     * The fragment supplies the activity used as context for the preference write, the launch
     * intent and the shake animation.
     */
    public final SettingActivity.DeveloperSettingFragment fragment;
    public final MaterialEditText passwordInput;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DeveloperDoorClickListener(androidx.appcompat.app.AlertDialog dialog, SettingActivity.DeveloperSettingFragment developerSettingFragment, MaterialEditText passwordInput) {
        this.fragment = developerSettingFragment;
        this.passwordInput = passwordInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MaterialEditText materialEditText = this.passwordInput;
        Editable text = materialEditText.getText();
        // A null Editable fails here with NullPointerException instead of on toString.
        Objects.requireNonNull(text);
        String password = text.toString();
        boolean empty = TextUtils.isEmpty(password);
        Fragment settingFragment = this.fragment;
        // Empty text skips hashing entirely and drops to the shake below.
        if (!empty) {
            Logger2 logger = SettingActivity.LOG;
            // Hex SHA-1 digest followed by the hex MD5 digest of the entered text
            String digest = null;
            if (password != null) {
                String algorithm = null;
                try {
                    // getBytes uses the platform default charset, and both digests are taken over
                    // these same bytes.
                    byte[] bytes = password.getBytes();
                    // algorithm is set before each getInstance so the error log names whichever
                    // digest was unavailable.
                    algorithm = "SHA-1";
                    byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(bytes);
                    algorithm = "MD5";
                    byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
                    digest = SettingActivity.toHexString(sha1) + SettingActivity.toHexString(md5);
                } catch (NoSuchAlgorithmException e) {
                    SettingActivity.LOG.error("Failed to encode string because of missing algorithm: " + algorithm, null);
                }
            }
            // String.equals is case-sensitive, so a match needs toHexString to produce the same
            // letter case as this constant.
            if (digest.equals("D2145DBF69B4138D5909B1339BE6DEB3CB984DD881E5730A9597D6668436216208411595")) {
                FragmentActivity activity = settingFragment.getActivity();
                // The flag is stored before DeveloperActivity starts and the dialog closes.
                AnalyticsTracker.prefs.putBoolean(activity, "developer_door_opened", true);
                settingFragment.startActivity(new Intent(settingFragment.getActivity(), DeveloperActivity.class));
                this.dialog.dismiss();
                return;
            }
        }
        // Reached both for empty text and for a wrong value; only the field animates, and the
        // dialog stays open.
        materialEditText.startAnimation(AnimationUtils.loadAnimation(settingFragment.getActivity(), R.anim.th_shake));
    }
}
