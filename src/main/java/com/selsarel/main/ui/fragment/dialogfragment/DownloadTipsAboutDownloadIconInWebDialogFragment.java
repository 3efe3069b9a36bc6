/*
 * Bottom sheet that shows a title and an illustration chosen by app type, with an OK button that
 * closes it. newInstance stores the AppType's int value in the arguments. initView, called from
 * onCreateView, parses that value back with AppType.parseFrom and fills the views.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.selsarel.R;
import com.selsarel.main.model.AppType;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

/**
 * 使用内置浏览器下载，显示应用的下载提示
 */
public class DownloadTipsAboutDownloadIconInWebDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    private static final String KEY_APP_TYPE = "app_type";

    public static DownloadTipsAboutDownloadIconInWebDialogFragment newInstance(AppType appType) {
        DownloadTipsAboutDownloadIconInWebDialogFragment dialogFragment = new DownloadTipsAboutDownloadIconInWebDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_APP_TYPE, appType.getValue());
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_app_download_tips, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // A missing key reads as 0. If there are no arguments or parseFrom returns null, the
        // method returns before wiring the OK button, leaving the views as inflated.
        int value = bundle.getInt(KEY_APP_TYPE, 0);
        AppType appType = AppType.parseFrom(value);
        if (appType == null) {
            return;
        }

        AppCompatImageView imageView = view.findViewById(R.id.img_view);
        TextView tvTitle = view.findViewById(R.id.tv_title);

        // Instagram gets its own illustration; TikTok, Facebook and Twitter share the
        // tap-download-icon picture and differ only in the title string.
        switch (appType) {
            case Instagram: {
                tvTitle.setText(getString(R.string.download_instagram_tips_step_title));
                imageView.setImageResource(R.drawable.pic_how_to_ins);
                break;
            }
            case TikTok: {
                tvTitle.setText(getString(R.string.download_tiktok_tips_step_one));
                imageView.setImageResource(R.drawable.pic_tap_download_icon);
                break;
            }
            case Facebook: {
                tvTitle.setText(getString(R.string.download_facebook_tips_step_title));
                imageView.setImageResource(R.drawable.pic_tap_download_icon);
                break;
            }
            case Twitter: {
                tvTitle.setText(getString(R.string.download_twitter_tips_step_title));
                imageView.setImageResource(R.drawable.pic_tap_download_icon);
                break;
            }
            // Any other parsed type dismisses the sheet, but execution still continues to wire the
            // OK button below.
            default: {
                dismiss();
                break;
            }
        }

        // Reached only when an app type was parsed; the button dismisses without reporting
        // anything to a caller.
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }
}
