/*
 * A bottom-anchored, full-width dialog for editing a name and a URL, pre-filled from its
 * arguments. onCreateDialog and onStart both set the window to resize for the soft keyboard, and
 * onStart also stretches the window to the screen width and pins it to the bottom. onViewCreated
 * binds the two edit fields and the buttons. It then copies the "name", "url" and "bookmark_id"
 * arguments into the fields. The clear icons and the confirm button hand this dialog to listener
 * objects along with a type code. Cancel only dismisses the dialog.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.sheet.BaseDialogFragment;
import com.welvelix.thcommon_newsui.ui.dialog.ClearOrSaveClickListener;

import app.norlalio.ControlClickListener;
import app.norlalio.PromoClickListener;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;

public class AddOnlineRecommendationDialog extends BaseDialogFragment {
    /**
     * Assigned 0 in the static initializer at the end of the class.
     */
    public static final int MODE_DEFAULT;
    /**
     * Taken from the "bookmark_id" argument; it stays 0 when there are no arguments or the key is
     * missing, because getLong defaults to 0.
     */
    public long mBookmarkId;
    /**
     * Both edit fields stay null until onViewCreated has run.
     */
    public EditText mNameEdit;
    public EditText mUrlEdit;

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DelayedShowListener(this));
        // getWindow can return null, so the soft input mode is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_add_online_recommendation, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and then the window
        // layout is left as it is.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNameEdit = view.findViewById(R.id.et_name);
        mUrlEdit = view.findViewById(R.id.et_url);

        ImageView clearNameImg = view.findViewById(R.id.img_clear_name);
        clearNameImg.setOnClickListener(new ControlClickListener(this, 3));

        ImageView clearUrlImg = view.findViewById(R.id.img_clear_url);
        clearUrlImg.setOnClickListener(new PromoClickListener(this, 2));


        TextView dialogTitleTv = view.findViewById(R.id.tv_dialog_title);
        dialogTitleTv.setText(R.string.edit);

        Button cancelBtn = view.findViewById(R.id.btn_cancel);
        Button confirmBtn = view.findViewById(R.id.btn_confirm);

        // dismissAllowingStateLoss lets the tap dismiss the dialog even after the host's state has
        // been saved.
        cancelBtn.setOnClickListener(v -> dismissAllowingStateLoss());
        confirmBtn.setOnClickListener(new ClearOrSaveClickListener(this, 1));

        Bundle args = getArguments();
        if (args != null) {
            String name = args.getString("name");
            String url = args.getString("url");
            // Read before the fields are filled, so it holds the argument's id whenever arguments
            // exist.
            mBookmarkId = args.getLong("bookmark_id");
            mNameEdit.setText(name);
            mUrlEdit.setText(url);
            // Puts the cursor after the last character of the name, for example at index 4 for
            // "News"; a null or empty name skips this, which avoids calling length on null.
            if (!TextUtils.isEmpty(name)) {
                mNameEdit.setSelection(name.length());
            }
        }
    }

    static {
        MODE_DEFAULT = 0;
        Logger2.forClass(AddOnlineRecommendationDialog.class);
    }
}
