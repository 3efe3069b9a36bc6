/*
 * Asks whether to open a URL in an installed app. The "url" and "pkg_name" arguments are read, and
 * the app's label and icon are looked up through PackageManager. The message is formatted with the
 * label coloured link_blue. Cancel is wired to DismissClickListener and confirm to
 * OpenAppClickListener, which launches the URL. If either argument is empty, there is no context,
 * or the package is not installed, the fragment dismisses itself but still returns the inflated
 * view.
 */
package app.dialog;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.defaults.AppHelper;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;
import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

public class OpenAppConfirmDialogFragment extends BaseDialogFragment<Presenter> {
    /**
     * Shared with the two button listeners, which log through this same logger.
     */
    public static final Logger2 logger = new Logger2("OpenAppConfirmDialogFragment");

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_open_app_and_url_confirm, container);
        String url = null;
        String packageName = null;
        // Without arguments both values stay null, and the empty check below routes to the dismiss
        // at the end.
        if (this.getArguments() != null) {
            url = this.getArguments().getString("url");
            packageName = this.getArguments().getString("pkg_name");
        }

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(packageName) && this.getContext() != null) {
            PackageManager packageManager = this.requireContext().getPackageManager();

            try {
                // getApplicationInfo throws NameNotFoundException when the package is not
                // installed, and the catch below handles it.
                String name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
                Drawable icon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(packageName, 0));
                logger.info("App label: " + name);
                // The label fills the placeholder of open_app_confirm, and the result is then
                // coloured with link_blue.
                Spanned spanned = AppHelper.formatHtmlWithColor(getContext(), R.color.link_blue, getString(R.string.open_app_confirm, name));
                View messageText = root.findViewById(R.id.tv_message);
                // Only an AppCompatTextView gets the formatted text. Any other view keeps the text
                // from the layout.
                if (messageText instanceof AppCompatTextView) {
                    ((AppCompatTextView) messageText).setText(spanned);
                }
                ((ImageView) root.findViewById(R.id.iv_icon)).setImageDrawable(icon);

            } catch (PackageManager.NameNotFoundException e) {
                logger.error(null, e);
                // onCreateView must still return a view, so the inflated root is returned while
                // the dialog is being dismissed.
                this.dismiss();
                return root;
            }

            Button cancelButton;
            Button confirmButton;
            cancelButton = root.findViewById(R.id.btn_negative);

            confirmButton = root.findViewById(R.id.btn_positive);

            cancelButton.setOnClickListener(new DismissClickListener(this));
            confirmButton.setOnClickListener(new OpenAppClickListener(this, url));


            return root;

        }
        // Reached when the URL or package name is empty or there is no context; no buttons are
        // wired.
        this.dismiss();
        return root;

    }
}
