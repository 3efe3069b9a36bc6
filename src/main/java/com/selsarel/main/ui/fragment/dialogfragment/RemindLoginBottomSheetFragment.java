/*
 * Shows a bottom sheet reminding the user to log in for a named app type. Each time its view is
 * created, it records a login start. OK asks MainActivity's download fragment to show its login
 * web view; close records a login failure. Both buttons then dismiss. The app type name fills two
 * messages only when it is present.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.R;
import com.selsarel.common.EasyTrackHelper;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.fragment.DownloadFromAppFragment;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public class RemindLoginBottomSheetFragment extends OPBaseBottomSheetDialogFragment<Presenter>  {
    public static final String APP_TYPE_NAME= "app_type_name";
    public static RemindLoginBottomSheetFragment getInstance(String appTypeName) {
        RemindLoginBottomSheetFragment fragment = new RemindLoginBottomSheetFragment();

        Bundle bundle = new Bundle();
        bundle.putString(APP_TYPE_NAME, appTypeName);
        fragment.setArguments(bundle);
        // Not cancelable: back press and outside taps do nothing, so only the two buttons can
        // close the sheet.
        fragment.setCancelable(false);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remind_login, container);
        String appTypeName = null;
        if (getArguments() != null) {
            appTypeName = getArguments().getString(APP_TYPE_NAME);
        }
        // Runs in onCreateView, so every view creation, including recreation, records another
        // login start; a null name is passed as is.
        EasyTrackHelper.getInstance().loginStart(appTypeName);

        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            // When the host is not MainActivity, OK does nothing and the sheet stays open, leaving
            // close as the only way out.
            if (activity instanceof MainActivity) {
                DownloadFromAppFragment downloadFragment = ((MainActivity) activity).getDownloadFromAppFragment();
                if (downloadFragment != null) {
                    downloadFragment.showLoginWebView();
                }
                dismiss();
            }
        });

        view.findViewById(R.id.btn_close).setOnClickListener(v ->{
            EasyTrackHelper.getInstance().loginFail();
            dismiss();
        });

        // Without a name, the layout's default texts are kept.
        if (appTypeName != null) {
            TextView tvTip = view.findViewById(R.id.tv_content);
            tvTip.setText(getString(R.string.download_login_remind_context_one, appTypeName));
            TextView tvMessage = view.findViewById(R.id.tv_message);
            tvMessage.setText(getString(R.string.download_login_remind_context_two, appTypeName));
        }


        return view;
    }
}
