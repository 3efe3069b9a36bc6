/*
 * Shows the extra actions for one direct download as a list of option rows. Boolean arguments
 * decide which rows are visible, and bindOption gives each row a click listener carrying this
 * dialog and the row's OnItemSelectedListener action.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.list.DialogActionClickListener;
import app.mvp.base.Presenter;
import app.player.fullscreen.VolumeTuneCallback;
import app.ui.listeners.DirectBrowserDownloadHolder;
import app.ui.sheet.BaseDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public class DownloadMoreOptionsDialog extends BaseDialogFragment<Presenter> {

    public DirectBrowserDownloadHolder selectedItem;


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_direct_download_more_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set; a missing flag
        // reads as false and hides its rows.
        Bundle bundle = requireArguments();
        // Open and share both depend on the completed flag; delete is always shown.
        bindOption(view, R.id.ll_open, bundle.getBoolean("completed"), new OpenDownloadManagerAction());
        bindOption(view, R.id.ll_share, bundle.getBoolean("completed"), new VolumeTuneCallback());

        bindOption(view, R.id.ll_retry, bundle.getBoolean("retry"), new SubscribeAction());

        bindOption(view, R.id.ll_open_source, bundle.getBoolean("source"), new OpenLinkAction());
        bindOption(view, R.id.ll_delete, true, new DeleteAction());
    }


    public final void bindOption(View root, int id, boolean show, OnItemSelectedListener listener) {
        View optionView = root.findViewById(id);
        optionView.setVisibility(show ? View.VISIBLE : View.GONE);

        // The listener is the app.download.list class, not the one in this package.
        optionView.setOnClickListener(new DialogActionClickListener(2, this, listener));
    }

    /**
     * Each option action receives the DirectBrowserDownloadHolder it applies to.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(DirectBrowserDownloadHolder item);
    }


}
