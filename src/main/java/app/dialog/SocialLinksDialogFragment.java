/*
 * Offers four site shortcuts as ConstraintLayout Layer views, with the fragment itself as their
 * click listener. A click asks the host MainActivity to open the matching fixed address through
 * openBrowserUrl and then closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;

import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;

import com.selsarel.main.ui.activity.MainActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public class SocialLinksDialogFragment extends BaseDialogFragment<Presenter> implements View.OnClickListener {

    public Layer facebookLayer;

    public Layer instagramLayer;

    public Layer dailymotionLayer;

    public Layer vimeoLayer;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_youtube_warning, container);
        facebookLayer = root.findViewById(R.id.layer_facebook);
        instagramLayer = root.findViewById(R.id.layer_instagram);
        dailymotionLayer = root.findViewById(R.id.layer_dailymotion);
        vimeoLayer = root.findViewById(R.id.layer_vimeo);
        // Registering this fragment for all four lets onClick tell them apart by identity.
        facebookLayer.setOnClickListener(this);
        instagramLayer.setOnClickListener(this);
        dailymotionLayer.setOnClickListener(this);
        vimeoLayer.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // With any other host activity no address opens, but the dialog still closes.
        if (getActivity() instanceof MainActivity) {
            // Views are matched by identity; a view that is none of the four opens nothing.
            if (v == facebookLayer) {
                ((MainActivity) getActivity()).openBrowserUrl("https://m.facebook.com/", false, false);
            } else if (v == instagramLayer) {
                ((MainActivity) getActivity()).openBrowserUrl("https://www.instagram.com/", false, false);
            } else if (v == dailymotionLayer) {
                ((MainActivity) getActivity()).openBrowserUrl("https://www.dailymotion.com/", false, false);
            } else if (v == vimeoLayer) {
                ((MainActivity) getActivity()).openBrowserUrl("https://vimeo.com/watch/", false, false);
            }
        }
        // dismissAllowingStateLoss does not throw when the host's state has already been saved,
        // unlike dismiss.
        dismissAllowingStateLoss();
    }

}
