/*
 * Bottom-sheet options dialog with rename and delete rows, each handled by a listener object that
 * receives this dialog and the code 2. The view is inflated without being attached to container,
 * and the listeners are set in onViewCreated once the view exists.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import app.ui.listeners.MultiViewClickListener;
import app.ui.listeners.SyncOrRenameClickListener;
import app.ui.sheet.BaseDialogFragment;
import app.ui2.ComponentPair;

import oneplayer.local.web.video.player.downloader.vault.R;

public class IptvMoreOptionsDialog extends BaseDialogFragment<Presenter> {

    public ComponentPair presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_iptv_more_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ll_rename).setOnClickListener(new SyncOrRenameClickListener(this,2));
        view.findViewById(R.id.ll_delete).setOnClickListener(new MultiViewClickListener(this,2));
    }
}
