/*
 * Guide dialog for installing the Roku channel, which opens with the install step visible and the
 * access-settings step hidden. onViewCreated builds the install-path text with the menu name in
 * bold and color. It also underlines the access-settings link and hands clicks on it, along with
 * this dialog, to a listener.
 */
package player.dialog;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog3.DialogShowDismissFragment;

import com.welvelix.thcommon_newsui.ui.activity.MultiActionClickListener3;

import oneplayer.local.web.video.player.downloader.vault.R;

public class RokuChannelGuideDialog extends DialogShowDismissFragment {

    /**
     * Both step views are looked up once in onViewCreated and shown or hidden through these
     * fields.
     */
    public View installGuide;
    public View accessSettings;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.th_dialog_roku_channel_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        installGuide = view.findViewById(R.id.view_roku_install_guide);
        accessSettings = view.findViewById(R.id.view_roku_access_settings);

        TextView tvInstallPath = view.findViewById(R.id.tv_roku_install_path);
        String menuText = getString(R.string.th_message_roku_channel_guide_find_path_menu);
        // The menu name is formatted into the path string and then searched for, so the span
        // follows wherever the translated text places it.
        String path = getString(R.string.th_message_roku_channel_guide_find_path, menuText);
        SpannableString spannable = new SpannableString(path);
        int start = path.indexOf(menuText);
        // If the menu name is not found in the formatted text, the path is shown without styling.
        // Example: a menu name of length 5 found at index 12 gets bold and color over the range 12
        // to 17.
        if (start >= 0) {
            int end = start + menuText.length();
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(requireContext().getColor(R.color.text_common_color_first)),
                              start,
                              end,
                              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvInstallPath.setText(spannable);

        TextView tvAccessSettings = view.findViewById(R.id.tv_roku_access_settings_link);
        // Underlining is added to the existing paint flags rather than replacing them.
        tvAccessSettings.setPaintFlags(tvAccessSettings.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvAccessSettings.setOnClickListener(new MultiActionClickListener3(this, 3));

        // The null checks cover layouts that lack either view.
        if (installGuide != null) {
            installGuide.setVisibility(View.VISIBLE);
        }

        if (accessSettings != null) {
            accessSettings.setVisibility(View.GONE);
        }

    }

}
