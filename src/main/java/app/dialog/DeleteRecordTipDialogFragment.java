/*
 * Tip dialog with an OK button and a "don't remind again" row. Each tap on the row flips the
 * selected flag and its check icon through ToggleSelectClickListener, and OK is handled by
 * ActionClickListener with mode 1.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.list.ActionClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DeleteRecordTipDialogFragment extends com.welvelix.common.ui.dialog.BaseThinkDialogFragment {
    /**
     * Starts false. It flips on every tap of the "don't remind again" row, and the row's icon
     * follows the new value.
     */
    public boolean selected;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_download_record_tip, container);

        Button okButton = view.findViewById(R.id.btn_ok);
        View no = view.findViewById(R.id.rl_dont_remind_again);
        ImageView imageView = view.findViewById(R.id.iv_dont_remind_again);

        okButton.setOnClickListener(new ActionClickListener(this, 1));

        no.setOnClickListener(new ToggleSelectClickListener(this, imageView));
        return view;
    }


}
