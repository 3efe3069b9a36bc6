/*
 * A vault dialog with two actions, moving the item out of the vault and deleting it. The layout is
 * inflated in onCreateView, and onViewCreated sets the label and wires both rows to click
 * listeners that each receive this dialog and an action code.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import app.torvetor.ActionClickListener;
import app.ui.sheet.BaseDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public class MoreOptionsFragment extends BaseDialogFragment<Presenter> {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_more_options, container);

        return parent;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout moveOut = view.findViewById(R.id.ll_move_out);
        LinearLayout delete = view.findViewById(R.id.ll_delete);
        TextView moveOutText = view.findViewById(R.id.tv_move_out_of_vault);
        // The label is built at run time by formatting move_out_of_the_vault with the vault name
        // string.
        moveOutText.setText(getString(R.string.move_out_of_the_vault, getString(R.string.vault)));
        // Move-out goes to ActionClickListener3 with code 0 and delete goes to ActionClickListener
        // with code 3. Each listener decides what its code means.
        moveOut.setOnClickListener(new ActionClickListener3(this, 0));
        delete.setOnClickListener(new ActionClickListener(this, 3));
    }
}
