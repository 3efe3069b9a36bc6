/*
 * Shows a bottom-sheet menu for one local media item: a thumbnail, the title, an optional duration
 * and path, and a set of action rows. The sourceType given at construction decides which rows are
 * active. With 0 the full set is wired (favorite, share, rename, details and vault moves); with 1
 * most rows are hidden and delete remains; other values keep the layout defaults with only delete
 * wired. playCount and moveToVaultMode are plain fields that onCreateView reads when it builds the
 * view, so callers must set them before the view is created.
 */
package app.ui2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.handler.AppInitDelegate;
import app.listeners.CloseOrFolderClickListener;
import app.ui.listeners.AddToFavoriteClickListener;
import app.util2.MimeTypes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.selsarel.main.model.BottomMenuDataModel;
import com.welvelix.thcommon_newsui.ui.activity.MultiActionClickListener4;
import com.welvelix.thvideoplayer.model.MediaItemData;
import app.ui.sheet.BaseDialogFragment;
import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.player.config.AudioSettings;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class BottomMenuDialogFragment extends BaseDialogFragment<Presenter> {
    /**
     * This is null only through the no-argument constructor; onCreateView then dismisses at once.
     */
    public final BottomMenuDataModel dataModel;
    /**
     * -1 means no count, so the title is shown alone. Any other value is appended after a middle
     * dot; for example, 3 gives "Title · 3".
     */
    public int playCount = -1;
    /**
     * 0 shows the full action set and hides the path line. Any other value shows the path, and 1
     * also hides most actions.
     */
    public final int sourceType;
    /**
     * When this is true (it applies only with sourceType 0), the menu offers move-to-folder and
     * move-out instead of move-in.
     */
    public boolean moveToVaultMode = false;

    static {
        Logger2.create(BottomMenuDialogFragment.class);
    }

    /**
     * A parent fragment implements this to host the menu; DeleteTaskClickListener checks for it to
     * choose its delete flow.
     */
    public interface BottomMenuListener {
        void onAddToFavorite(BottomMenuDataModel bottomMenuDataModel);

        void onDelete(BottomMenuDataModel bottomMenuDataModel);

        void onDetails(BottomMenuDataModel bottomMenuDataModel);

        void onMoveIn(BottomMenuDataModel bottomMenuDataModel);

        void onMoveOut(BottomMenuDataModel bottomMenuDataModel);

        void onRename(String path);

        void onShare(BottomMenuDataModel bottomMenuDataModel);
    }

    public BottomMenuDialogFragment(BottomMenuDataModel bottomMenuDataModel, int i) {
        this.dataModel = bottomMenuDataModel;
        this.sourceType = i;
    }

    /** Used when the fragment manager re-creates the menu; with no model it closes itself. */
    public BottomMenuDialogFragment() {
        this(null, 0);
    }

    public final void loadThumbnail(ImageView imageView, BottomMenuDataModel bottomMenuDataModel) {
        int i;
        if (imageView == null) {
            return;
        }
        String source = !TextUtils.isEmpty(bottomMenuDataModel.thumbnailPath) ? bottomMenuDataModel.thumbnailPath : !TextUtils.isEmpty(bottomMenuDataModel.path) ? bottomMenuDataModel.path : !TextUtils.isEmpty(bottomMenuDataModel.uri) ? bottomMenuDataModel.uri : null;
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(requireContext()).load(source).priority(Priority.HIGH)).centerCrop()).dontAnimate();
        BottomMenuDataModel bottomMenuDataModel2 = this.dataModel;
        int errorResId = R.drawable.ic_default_video_without_border;
        if (bottomMenuDataModel2.mimeType != null) {
            String mimeType = bottomMenuDataModel2.mimeType;
            if (mimeType.startsWith("image/")) {
                i = R.drawable.ic_default_picture;
            } else {
                i = MimeTypes.isVideo(mimeType) ? R.drawable.ic_default_video_without_border : R.drawable.ic_default_unknown;
            }
        } else {
            i = R.drawable.ic_default_unknown;
        }
        RequestBuilder requestBuilder = (RequestBuilder) request.placeholder(i);
        // The error drawable repeats the placeholder choice, starting from the video icon as its
        // default.
        if (bottomMenuDataModel2.mimeType != null) {
            String mimeType2 = bottomMenuDataModel2.mimeType;
            if (mimeType2.startsWith("image/")) {
                errorResId = R.drawable.ic_default_picture;
            } else if (!MimeTypes.isVideo(mimeType2)) {
                errorResId = R.drawable.ic_default_unknown;
            }
        } else {
            errorResId = R.drawable.ic_default_unknown;
        }
        ((RequestBuilder) requestBuilder.error(errorResId)).into(imageView);
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_dialog_bottom_menu_local, viewGroup);
        BottomMenuDataModel bottomMenuDataModel = this.dataModel;
        // An instance with no model closes itself right away and returns the bare layout without
        // binding anything.
        if (bottomMenuDataModel == null) {
            dismiss();
            return inflate;
        }
        ImageView imageView = (ImageView) inflate.findViewById(R.id.img_thumbnail);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tv_path);
        textView.setOnClickListener(new MultiActionClickListener(0, this, imageView));
        View findViewById = inflate.findViewById(R.id.rl_duration);
        TextView textView3 = (TextView) inflate.findViewById(R.id.tv_duration);
        View findViewById2 = inflate.findViewById(R.id.img_play);
        // The duration block appears for a video MIME type or when either duration field is set.
        // If durationText is set, that text is shown; otherwise the text is hidden and the play
        // icon is shown instead. For example, a video with only duration set shows the play icon.
        if (MimeTypes.isVideo(bottomMenuDataModel.mimeType) || !TextUtils.isEmpty(bottomMenuDataModel.durationText) || !TextUtils.isEmpty(bottomMenuDataModel.duration)) {
            findViewById.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bottomMenuDataModel.durationText)) {
                textView3.setText(bottomMenuDataModel.durationText);
            } else {
                textView3.setVisibility(View.GONE);
                findViewById2.setVisibility(View.VISIBLE);
            }
        }
        loadThumbnail(imageView, bottomMenuDataModel);
        if (this.playCount == -1) {
            textView.setText(bottomMenuDataModel.title);
        } else {
            textView.setText(bottomMenuDataModel.title + " · " + this.playCount);
        }
        if (this.sourceType == 0) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(bottomMenuDataModel.path);
        }
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ll_move_to_folder);
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.ll_move_in);
        LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.ll_move_out);
        LinearLayout linearLayout4 = (LinearLayout) inflate.findViewById(R.id.ll_add_to_fav);
        LinearLayout linearLayout5 = (LinearLayout) inflate.findViewById(R.id.ll_share);
        LinearLayout linearLayout6 = (LinearLayout) inflate.findViewById(R.id.ll_delete);
        LinearLayout linearLayout7 = (LinearLayout) inflate.findViewById(R.id.ll_rename);
        LinearLayout linearLayout8 = (LinearLayout) inflate.findViewById(R.id.ll_details);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.iv_add_to_fav);
        TextView textView4 = (TextView) inflate.findViewById(R.id.tv_add_to_fav);
        // Source 1 hides every action row except delete.
        if (this.sourceType == 1) {
            linearLayout.setVisibility(View.GONE);
            linearLayout8.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.GONE);
            linearLayout4.setVisibility(View.GONE);
            linearLayout7.setVisibility(View.GONE);
            linearLayout5.setVisibility(View.GONE);
        }
        ((TextView) inflate.findViewById(R.id.tv_move_into_vault)).setText(getString(R.string.move_into));
        ((TextView) inflate.findViewById(R.id.tv_move_out_of_vault)).setText(getString(R.string.move_out_of_the_vault, getString(R.string.vault)));
        String path = bottomMenuDataModel.path;
        // Everything in this block needs sourceType 0. The favorite state is looked up only when
        // AudioSettings holds a handler.
        if (this.sourceType == 0) {
            AppInitDelegate.PlayerLaunchHandler playerLaunchHandler = AudioSettings.holder.speedChangeListener;
            if (playerLaunchHandler != null) {
                // The lookup item carries the model id and stores the file path in its extras
                // under "path". FavoriteStateListener is given the favorite icon and label views.
                MediaItemData mediaItem = new MediaItemData(bottomMenuDataModel.getId(), null, null, false);
                Bundle extras = new Bundle();
                extras.putString("path", bottomMenuDataModel.path);
                mediaItem.setExtraBundle(extras);
                playerLaunchHandler.handleAsync(mediaItem, new FavoriteStateListener(this, imageView2, textView4));
            }
            // Vault mode shows move-to-folder and move-out and hides move-in; otherwise only
            // move-in is shown. Only the visible row of move-in and move-out gets a listener here.
            if (this.moveToVaultMode) {
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.GONE);
                linearLayout3.setVisibility(View.VISIBLE);
                linearLayout3.setOnClickListener(new MenuItemClickListener(this));
            } else {
                linearLayout.setVisibility(View.GONE);
                linearLayout3.setVisibility(View.GONE);
                linearLayout2.setVisibility(View.VISIBLE);
                linearLayout2.setOnClickListener(new AddToVaultClickListener(this));
            }
            // The move-to-folder listener is set in both modes, but its row is hidden outside
            // vault mode.
            linearLayout.setOnClickListener(new CloseOrFolderClickListener(this, 1));
            linearLayout4.setOnClickListener(new AddToFavoriteClickListener(this));
            linearLayout5.setOnClickListener(new SearchResultClickListener(this, path));
            linearLayout7.setOnClickListener(new ActionClickListener2(this, 0));
        }
        // Delete is wired for every sourceType, which is why it is the one row left for source 1.
        linearLayout6.setOnClickListener(new DeleteTaskClickListener(this));
        // Details gets a multi-action listener in mode 1, and only for source 0.
        if (this.sourceType == 0) {
            linearLayout8.setOnClickListener(new MultiActionClickListener4(this, 1));
        }
        return inflate;
    }
}
