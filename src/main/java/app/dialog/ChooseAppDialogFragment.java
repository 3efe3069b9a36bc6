/*
 * Shows a choice between opening a source app and opening tips. The app type arrives as the
 * app_type_value argument and is turned into a source code that labels the open-app button and
 * selects its icon. The open-app button reports a fragment result through ChooseAppClickListener;
 * the tips button is wired to DismissClickListener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.media.ProtoCodeConverter;

import app.media.SourceHelper;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;

import com.google.android.material.button.MaterialButton;
import com.welvelix.thcommon_newsui.ui.dialog.DismissClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public class ChooseAppDialogFragment extends BaseDialogFragment<Presenter> {
    public MaterialButton openAppButton;

    public MaterialButton openTipsButton;
    /**
     * Source code from the arguments; 0 means no type, which leaves the button's text and icon as
     * inflated.
     */
    public int appType;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_choose, container);
        openAppButton = root.findViewById(R.id.btn_open_app);
        openTipsButton = root.findViewById(R.id.btn_open_tips);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as 0 before conversion.
            appType = SourceHelper.toSourceCode(getArguments().getInt("app_type_value", 0));

        }
        if (appType != 0) {
            if (openAppButton != null) {
                openAppButton.setText(
                    getString(R.string.open_app,
                        (SourceHelper.getSourceLabel(appType, requireContext()))));
            }
        }
        // getContext is checked so requireContext below cannot throw when the fragment is not
        // attached.
        if (appType != 0 && openAppButton != null && getContext() != null) {
            // Codes 0 to 3 each set one round icon; any other code keeps the icon from the layout.
            switch (ProtoCodeConverter.toProtoCode(appType)) {
                case 0:
                    openAppButton.setIcon(
                        requireContext().getDrawable(R.drawable.pic_icon_round_facebook));
                    break;
                case 1:
                    openAppButton.setIcon(
                        requireContext().getDrawable(R.drawable.pic_icon_round_instagram));
                    break;
                case 2:
                    openAppButton.setIcon(
                        requireContext().getDrawable(R.drawable.pic_icon_round_twitter));
                    break;
                case 3:
                    openAppButton.setIcon(
                        requireContext().getDrawable(R.drawable.pic_icon_round_tiktok));
                    break;
            }
        }
        openAppButton.setOnClickListener(new ChooseAppClickListener(this));
        openTipsButton.setOnClickListener(new DismissClickListener(this, 1));
    }
}
