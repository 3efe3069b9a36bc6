/*
 * Bottom menu dialog for a video news item with share, copy-link, not-interested and report rows.
 * onCreateView inflates the layout, checks that each required child exists, and stores them in a
 * binding. It wires a click handler on each row and on the root frame, plus an insets listener
 * that pads the container. The caller supplies itemData for the row handlers and may set
 * dismissListener, which is called on every dismiss after the base handling. onStart pins the
 * window to the bottom at full size with a transparent background.
 */
package newsdialog;

import android.view.Gravity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.thcommon_newsui.ui.activity.ActionClickListener2;
import com.welvelix.thcommon_newsui.ui.activity.SearchEngineClickListener;
import com.welvelix.thcommon_newsui.ui.activity.ShareCommentClickListener;

import java.util.WeakHashMap;

import app.ui2.DialogDismissListener;

import app.ui.binding.FrameContainerBinding;

import oneplayer.local.web.video.player.downloader.vault.R;

import androidx.core.view.ViewCompat;

import androidx.viewbinding.ViewBindings;

import stacktrace.Pair2;

public class ShareDialogFragment extends ThinkDialogFragment {
    @Nullable
    public FrameContainerBinding binding;
    @Nullable
    public DialogDismissListener dismissListener;
    /**
     * Container's bottom padding as inflated, before any inset is added; BottomInsetsListener adds
     * the bottom inset to this base.
     */
    public int paddingBottom;
    /**
     * Pair read by the copy-link and report handlers: fallback holds the NewsTabFragment and
     * trimmers the VideoNewsState. When it is null, those handlers only dismiss the dialog.
     */
    @Nullable
    public Pair2 itemData;

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_video_news_more, viewGroup, false);
        FrameLayout frameLayout = (FrameLayout) view;
        // id tracks the child being looked up, so the exception at the end names the first one
        // missing.
        int id = R.id.ll_video_more_container;
        LinearLayout containerLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_video_more_container);
        if (containerLayout != null) {
            id = R.id.ll_video_more_copy_link;
            LinearLayout copyLinkLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_video_more_copy_link);
            if (copyLinkLayout != null) {
                id = R.id.ll_video_more_not_interested;
                LinearLayout notInterestedLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_video_more_not_interested);
                if (notInterestedLayout != null) {
                    id = R.id.ll_video_more_report;
                    LinearLayout reportLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_video_more_report);
                    if (reportLayout != null) {
                        id = R.id.ll_video_more_share;
                        LinearLayout shareLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_video_more_share);
                        if (shareLayout != null) {
                            FrameContainerBinding frameContainerBinding = new FrameContainerBinding(frameLayout, frameLayout, containerLayout, copyLinkLayout, notInterestedLayout, reportLayout, shareLayout);
                            this.binding = frameContainerBinding;
                            this.paddingBottom = containerLayout.getPaddingBottom();
                            frameLayout.setOnClickListener(new ActionClickListener2(this, 1));
                            containerLayout.setOnClickListener(new NoOpClickListener());
                            BottomInsetsListener bottomInsetsListener = new BottomInsetsListener(this, frameContainerBinding);
                            ViewCompat.setOnApplyWindowInsetsListener(frameLayout, bottomInsetsListener);
                            shareLayout.setOnClickListener(new ShareCommentClickListener(this, 1));
                            copyLinkLayout.setOnClickListener(new MoreMenuClickListener(this, 0));
                            notInterestedLayout.setOnClickListener(new SearchEngineClickListener(this, 1));
                            reportLayout.setOnClickListener(new DialogClickListener(this, 0));
                            return this.binding.rootView;
                        }
                    }
                }
            }
        }
        // Reached only when a required child is missing; getResourceName turns id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        // Cleared so the fragment holds no destroyed views; binding stays null until onCreateView
        // runs again.
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        DialogDismissListener dialogDismissListener = this.dismissListener;
        if (dialogDismissListener != null) {
            dialogDismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public final void onStart() {
        Window window;
        super.onStart();
        Dialog dialog = getDialog();
        FragmentActivity activity = getActivity();
        // A null dialog, host activity or window skips the window styling; the window is read only
        // after the dialog is known to be non-null.
        if (dialog == null || activity == null || (window = dialog.getWindow()) == null) {
            return;
        }
        // -1 is MATCH_PARENT in both dimensions.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -1);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
