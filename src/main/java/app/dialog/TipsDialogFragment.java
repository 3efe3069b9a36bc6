/*
 * Shows a simple tip with an optional title and message and an OK button wired to
 * PlayerActionClickListener. Whenever the dialog is dismissed, it reports ok=true to the parent
 * FragmentManager under request_key.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;

import com.welvelix.thcommon_newsui.ui.activity.PlayerActionClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public class TipsDialogFragment extends BaseDialogFragment<Presenter> {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_tips, container);

        String title = null;
        String message = null;
        // Without arguments both values stay null and both text views are hidden.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            message = getArguments().getString("message");
        }
        AppCompatTextView titleTv = root.findViewById(R.id.title_tv);
        AppCompatTextView subTitleTv = root.findViewById(R.id.subtitle_tv);
        AppCompatButton okBtn = root.findViewById(R.id.ok_btn);
        // Null and empty strings both hide the view, and GONE frees its space.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            subTitleTv.setText(message);
        } else {
            subTitleTv.setVisibility(View.GONE);
        }
        okBtn.setOnClickListener(new PlayerActionClickListener(this, 2));
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // onDismiss runs for every dismissal, including back presses and outside touches, so the
        // result is ok=true no matter how the dialog closed.
        super.onDismiss(dialog);
        Bundle resultBundle = new Bundle();
        resultBundle.putBoolean("ok", true);
        // Parent-level listeners for request_key get the bundle once they are at least STARTED.
        getParentFragmentManager().setFragmentResult("request_key", resultBundle);
    }

}
