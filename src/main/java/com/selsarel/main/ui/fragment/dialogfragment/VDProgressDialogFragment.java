/*
 * Shows a dialog that first displays progress (a bar, a percentage, a title, two comments and an
 * optional cancel button) and can later switch to a result state with a success or failure icon.
 * newInstance stores the starting ProgressParam and an ad scene in the arguments. onViewCreated
 * binds every view to a field and applies that param; when a scene is given and the ad manager
 * allows it, it also inflates a native ad layout and starts loading an ad. bindProgressParam and
 * showResult touch the bound views, so they work only after onViewCreated has run. Dismissal is
 * reported as a fragment result, and the ad request is destroyed with the view.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import ads2.AdsManager;

import com.velvotra.core.model.AdType;

import app.ads2.NativeAdLayouts;

import app.dialog.AdLoadedProgressListener;
import app.dialog.CancelClickListener;
import app.dialog.ProgressDismissClickListener;

import app.util2.AppUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

public class VDProgressDialogFragment extends ThinkDialogFragment {

    /**
     * The param travels in the arguments under init_progress_param, so it is applied again
     * whenever the view is created. Cancelability is also set here, so it holds before the view
     * exists. A null or empty adScene means no ad is shown.
     */
    public static VDProgressDialogFragment newInstance(ProgressParam param, String adScene) {
        VDProgressDialogFragment fragment = new VDProgressDialogFragment();
        fragment.setCancelable(param.cancelable);

        Bundle args = new Bundle();
        args.putParcelable("init_progress_param", param);
        args.putString("ad_scene", adScene);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null and empty text both hide the view with GONE, so it takes no space; any other text is
     * set and the view is made visible.
     */
    public static void setTextOrHide(TextView tv, String text) {
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * All view fields stay null until onViewCreated looks them up.
     */
    public ProgressBar progressBar;
    public TextView progressValueView;
    public TextView titleView;
    public TextView comment1View;
    public TextView comment2View;
    public Button cancelButton;

    public View progressLayout;
    public View resultLayout;
    public TextView resultTitleView;
    public TextView resultCommentView;
    public ImageView resultImageView;

    /**
     * The container holds the native ad layout when an ad is allowed; adRequest is the ad load
     * started in onViewCreated and released in onDestroyView.
     */
    public ViewGroup adContainer;
    public AdsManager.NativeAdPresenter adRequest;

    /**
     * Describes the progress state; it is Parcelable so it can be stored in the fragment
     * arguments.
     */
    public static class ProgressParam implements Parcelable {
        /**
         * 不确定进度。
         */
        public boolean indeterminate;

        /**
         * indeterminate 为 false 时才有效。
         */
        public int progress;

        /**
         * 标题
         */
        public String title;

        /**
         * 说明文字1
         */
        public String comment1;

        /**
         * 说明文字2
         */
        public String comment2;

        /**
         * 是否可取消。
         */
        public boolean cancelable;

        /**
         * 是否显示取消按钮。
         */
        public boolean showCancelButton;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans are written as one byte, 1 or 0. Fields must stay in the same order that
            // createFromParcel reads them, because reordering one side shifts every later field.
            dest.writeByte((byte) (this.indeterminate ? 1 : 0));
            dest.writeInt(this.progress);
            dest.writeString(this.title);
            dest.writeString(this.comment1);
            dest.writeString(this.comment2);
            dest.writeByte((byte) (this.cancelable ? 1 : 0));
            dest.writeByte((byte) (this.showCancelButton ? 1 : 0));
        }

        public static final Parcelable.Creator<ProgressParam> CREATOR = new Parcelable.Creator<ProgressParam>() {
            @Override
            public ProgressParam createFromParcel(Parcel source) {
                ProgressParam param = new ProgressParam();
                // Any non-zero byte reads back as true.
                param.indeterminate = source.readByte() != 0;
                param.progress = source.readInt();
                param.title = source.readString();
                param.comment1 = source.readString();
                param.comment2 = source.readString();
                param.cancelable = source.readByte() != 0;
                param.showCancelButton = source.readByte() != 0;
                return param;
            }

            @Override
            public ProgressParam[] newArray(int size) {
                return new ProgressParam[size];
            }
        };
    }

    /**
     * Outcome shown in place of the progress: success picks the icon, title is the message.
     */
    public static class ResultParam {
        public boolean success;
        public String title;
    }

    /**
     * Switches the dialog to its result state: the progress layout is hidden and the result
     * layout shows the title with a success or failure icon. The dialog can then be closed.
     */
    public void showResult(ResultParam resultParam) {
        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        setTextOrHide(resultTitleView, resultParam.title);
        // The result comment is always hidden; only the title can show.
        resultCommentView.setVisibility(View.GONE);
        resultImageView.setImageResource(resultParam.success ? R.drawable.th_ic_vector_success : R.drawable.th_ic_vector_failed);
        // The result state is always cancelable, whatever the progress param set.
        setCancelable(true);
    }

    /**
     * Shows the progress layout and hides the result one, so calling it also switches back from a
     * result state.
     */
    public void bindProgressParam(ProgressParam progressParam){
            progressLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);

            if(progressParam.indeterminate) {
                progressBar.setIndeterminate(true);
            } else {
                // In determinate mode the value goes to the bar and also, as the format argument
                // of number_end_with_percentage, to the text view. For example, 42 is passed as
                // 42. Indeterminate mode leaves the text view as it was. A bar left indeterminate
                // by an earlier param ignores setProgress, so it is switched back first.
                progressBar.setIndeterminate(false);
                progressBar.setProgress(progressParam.progress);
                progressValueView.setText(getString(R.string.number_end_with_percentage, progressParam.progress));
            }

            setTextOrHide(titleView, progressParam.title);

            setTextOrHide(comment1View, progressParam.comment1);

            setTextOrHide(comment2View, progressParam.comment2);

            // The cancel button needs both flags: when cancelable is false it stays hidden even if
            // showCancelButton is true.
            setCancelable(progressParam.cancelable);
            cancelButton.setVisibility(progressParam.cancelable && progressParam.showCancelButton ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_dialog_vd_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressLayout = view.findViewById(R.id.rl_progress);
        progressBar = (ProgressBar) view.findViewById(com.ironsource.adqualitysdk.sdk.R.id.progress_bar);
        progressValueView = (TextView) view.findViewById(R.id.tv_progress_value);
        titleView = (TextView) view.findViewById(R.id.tv_progress_title);
        comment1View = (TextView) view.findViewById(R.id.tv_progress_comment1);
        comment2View = (TextView) view.findViewById(R.id.tv_progress_comment2);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        resultLayout = view.findViewById(R.id.rl_result);
        resultTitleView = (TextView) view.findViewById(R.id.tv_result_title);

        resultCommentView = (TextView) view.findViewById(R.id.tv_result_comment);

        resultImageView = (ImageView) view.findViewById(R.id.img_result);

        view.findViewById(R.id.btn_result_ok).setOnClickListener(new ProgressDismissClickListener(this));

        adContainer = view.findViewById(R.id.fl_ad_container);

        // The initial param is applied only when present; without arguments the layouts keep their
        // XML state.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            ProgressParam progressParam = arguments.getParcelable("init_progress_param");
            if (progressParam != null) {
                bindProgressParam(progressParam);
            }

            String scene = arguments.getString("ad_scene");
            if (!TextUtils.isEmpty(scene)) {
                // The ad check always asks about the fixed placement N_DialogExport; the scene
                // from the arguments is only passed to the load listener.
                if (AdsManager.getInstance().shouldShowAd(AdType.Native, "N_DialogExport")) {
                    // Cleared first so the container never holds more than one ad layout.
                    adContainer.removeAllViews();
                    // Screens whose smallest width is above 700 dp get the nativeAd5 layout and
                    // others get nativeAd1. For example, 720 dp counts as large and exactly 700 dp
                    // does not. The same flag goes to the load listener.
                    boolean isLarge = AppUtils.getSmallestScreenWidthDp(requireContext()) > 700.0f;
                    View nativeAdLayout  = isLarge ? NativeAdLayouts.nativeAd5Layout().inflateLayout(requireContext()):NativeAdLayouts.nativeAd1Layout().inflateLayout(requireContext());
                    adContainer.addView(nativeAdLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    adContainer.setVisibility(View.VISIBLE);
                    // Kept so onDestroyView can destroy the request.
                    adRequest = AdsManager.getInstance().loadNativeAd(new AdLoadedProgressListener(this, isLarge, scene));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Set to null after destroying, so a later call never destroys the same request twice.
        if (adRequest != null) {
            adRequest.destroy();
            adRequest = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        // Without a dialog or window this returns before super.onStart, so the base class start
        // step is skipped too.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        // Width is stretched to the screen and the window is centered; the attributes are written
        // back before super.onStart runs.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        super.onStart();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Sends an empty bundle under vd_progress_dialog_on_dismiss. A nested dialog sends it
        // through getParentFragmentManager, which is the parent fragment's child manager;
        // otherwise it goes to the activity's manager. When there is neither, nothing is sent.
        Bundle result = new Bundle();
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            getParentFragmentManager().setFragmentResult("vd_progress_dialog_on_dismiss", result);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().setFragmentResult("vd_progress_dialog_on_dismiss", result);
            }
        }

        super.onDismiss(dialog);
    }
}
