/*
 * Builds the app-update dialog from a LatestVersionInfo passed in the arguments under
 * "versionInfo". It sets the title, the update, not-now and skip buttons, and a release-notes
 * list, and shows a top banner only on screens tall enough to count as tablets. updateLayoutRules
 * arranges the list and button row differently for tablet and phone layouts. It runs once when the
 * dialog is created and again on each configuration change, while the banner's visibility is also
 * updated. If the arguments, activity or version info are missing, a fallback dialog is returned
 * instead.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.bj_2;
import com.welvelix.common.appupdate.model.LatestVersionInfo;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.AspectRatioImageView;

import app.dialog.DialogBuilder;

import app.ui.listeners.FolderOrUpdateClickListener;

import app.logging.Logger2;

import app.util2.AppUtils;

import app.util2.DensityUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

public class UpdateDialog extends ThinkDialogFragment {

    public View buttonsLayout;
    public RecyclerView listView;
    public Button positiveButton;
    public TextView titleView;
    public AspectRatioImageView topBanner;

    // True when the screen is at least 500dp tall (smallest side in landscape).
    public final boolean isTablet() {
        Context activity = getActivity();
        if (activity == null) {
            return false;
        }
        Logger2 logger = AppUtils.LOG;
        Configuration configuration = activity.getResources().getConfiguration();
        // A null configuration counts as 0 and gives false. Landscape 800x480 uses min 480, so
        // false; portrait uses screenHeightDp alone, so a height of 600 gives true.
        return (configuration == null ? 0.0F
                : configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? Math.min(configuration.screenWidthDp, configuration.screenHeightDp)
                        : configuration.screenHeightDp) >= 500.0F;
    }

    /**
     * Each branch removes the rules the other branch adds, so rotating back and forth never leaves
     * both placements set. On tablets the buttons follow the list; on phones the buttons are
     * pinned to the bottom and the list sits above them. Callers must have set listView and
     * buttonsLayout first.
     */
    public final void updateLayoutRules() {
        if (isTablet()) {
            ((RelativeLayout.LayoutParams) listView.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
            ((RelativeLayout.LayoutParams) buttonsLayout.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout.LayoutParams) buttonsLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.rv_update);
        } else {
            ((RelativeLayout.LayoutParams) buttonsLayout.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams) buttonsLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout.LayoutParams) listView.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.ll_buttons);
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both views stay null until onCreateDialog builds the layout, and stay null for good when
        // the fallback dialog was used.
        if (this.buttonsLayout != null && this.listView != null) {
            updateLayoutRules();
        }
        if (this.topBanner != null) {
            if (isTablet()) {
                this.topBanner.setVisibility(View.VISIBLE);
            } else {
                this.topBanner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LatestVersionInfo latestVersionInfo;
        Bundle args = getArguments();
        View rootView = null;
        // All three must be present; if any is missing, rootView stays null and the fallback
        // dialog is built below.
        if (!(args == null || getActivity() == null || (latestVersionInfo = (LatestVersionInfo) args.getParcelable("versionInfo")) == null)) {
            View rootView2 = View.inflate(getActivity(), R.layout.dialog_update, null);
            this.positiveButton = rootView2.findViewById(R.id.btn_positive);
            this.positiveButton.setText(R.string.update);
            // The update button takes its text colour from the UpdateController singleton rather
            // than from the layout.
            this.positiveButton.setTextColor(UpdateController.getInstance().appVersionInfo.primaryColor);
            this.positiveButton.setOnClickListener(new UpdateDialogClickListener(this, latestVersionInfo));
            TextView notNowNegativeButton2 = rootView2.findViewById(R.id.btn_not_now);
            View.OnClickListener onClickListener = new com.applovin.mediation.nativeAds.b_2(this, 2);
            notNowNegativeButton2.setOnClickListener(onClickListener);
            TextView skipNegativeButton = rootView2.findViewById(R.id.btn_skip);
            skipNegativeButton.setOnClickListener(new FolderOrUpdateClickListener(this, 1));
            // A patch hides the whole negative-button row, both not-now and skip; otherwise only
            // skip is hidden when the version cannot be skipped.
            if (latestVersionInfo.isPatch) {
                ((LinearLayout) rootView2.findViewById(R.id.ll_negative_buttons)).setVisibility(View.GONE);
            } else if (!UpdateController.getInstance().isVersionSkippable()) {
                skipNegativeButton.setVisibility(View.GONE);
            }
            TextView textView = rootView2.findViewById(R.id.tv_title);
            this.titleView = textView;
            Context activity = getActivity();

            // A non-empty title replaces the default title built from versionName.
            if (!TextUtils.isEmpty(latestVersionInfo.apkMd5)) {
                textView.setText(latestVersionInfo.apkMd5);
            } else {
                textView.setText(activity.getString(R.string.update_title_with_version, latestVersionInfo.versionName));
            }

            this.buttonsLayout = rootView2.findViewById(R.id.ll_buttons);
            AspectRatioImageView aspectRatioImageView = rootView2.findViewById(R.id.iv_indicate_image);
            this.topBanner = aspectRatioImageView;
            com.applovin.mediation.nativeAds.adPlacer.b_2 runnableCallback =
                    new com.applovin.mediation.nativeAds.adPlacer.b_2(this, 3);
            // Tablets get a banner: a loaded image when minOsVersion is set, or the bundled
            // drawable otherwise. Phones only run runnableCallback.
            if (isTablet()) {
                // An empty image URL means the bundled banner drawable is used instead of a
                // loaded image.
                if (!TextUtils.isEmpty(latestVersionInfo.minOsVersion)) {
                    aspectRatioImageView.setVisibility(View.VISIBLE);
                    aspectRatioImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ((ViewGroup.MarginLayoutParams) aspectRatioImageView.getLayoutParams()).setMargins(0, 0, 0, DensityUtils.dpToPx(5.0f));
                    aspectRatioImageView.requestLayout();
                    UpdateController.ImageCachePathResolver imageCacheResolver = UpdateController.getInstance().imageCache;
                    String str = latestVersionInfo.minOsVersion;

                    DetachSafeRunner eventListener = new DetachSafeRunner(this, runnableCallback);

                    if (str == null) {
                        eventListener.runIfAttached();
                    }
                    // Both paths start a new thread and hand it eventListener, so onCreateDialog
                    // returns before the banner image is ready.
                    String path = imageCacheResolver.getImageCachePath(str);
                    if (com.apm.insight.runtime.q_2.b(path)) {
                        new Thread(new com.applovin.impl.mediation.ads.d_2(3, path, eventListener)).start();
                    } else {
                        new Thread(new bj_2(2, str, eventListener)).start();
                    }
                } else {
                    aspectRatioImageView.setImageResource(R.drawable.pic_update_top_banner);
                    aspectRatioImageView.setVisibility(View.VISIBLE);
                }
            } else {
                // No image loading happens on phone layouts; the callback runs straight away on
                // this thread.
                runnableCallback.run();
            }

            this.listView = rootView2.findViewById(R.id.rv_update);
            String[] whatsNewArray = latestVersionInfo.releaseNotes;
            // A null or empty notes array hides the list, so no adapter is set on it.
            if (whatsNewArray != null && whatsNewArray.length > 0) {
                UpdateListAdapter updateListAdapter = new UpdateListAdapter(whatsNewArray);
                this.listView.setAdapter(updateListAdapter);
                this.listView.setVisibility(View.VISIBLE);
            } else {
                this.listView.setVisibility(View.GONE);
            }

            rootView = rootView2;
        }
        if (rootView == null) {
            return createFallbackDialog();
        }
        // Applied here because onConfigurationChanged fires only for later changes, not for the
        // first layout.
        updateLayoutRules();
        Dialog create = new DialogBuilder(requireContext()).setView(rootView).create();
        create.setOnShowListener(new AutoClickOnShowListener(this));
        return create;
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView contentText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.contentText = itemView.findViewById(R.id.tv_list_item_update_content);
            ImageView dotView = itemView.findViewById(R.id.dot_view);
        }
    }

    public final class UpdateListAdapter extends RecyclerView.Adapter {
        public final String[] items;

        public UpdateListAdapter(String[] items2) {
            this.items = items2;
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name; attachToRoot is false
            // because the RecyclerView adds the row itself.
            View updateItemView = ((LayoutInflater) UpdateDialog.this.requireContext().getSystemService("layout_inflater")).inflate(R.layout.dialog_update_item, parent, false);
            return new ItemViewHolder(updateItemView);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.contentText.setText(this.items[position]);
        }

        @Override
        public final int getItemCount() {
            // The adapter is built only from a non-empty array, so this count is at least 1.
            return this.items.length;
        }

        @Override
        public final long getItemId(int position) {
            // Ids come from the note text, so two identical notes share one id.
            return (long) this.items[position].hashCode();
        }
    }
}
