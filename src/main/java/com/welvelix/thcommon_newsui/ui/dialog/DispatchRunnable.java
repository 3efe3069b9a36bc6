/*
 * Packs five unrelated deferred actions into one Runnable type. The constructor stores a target
 * object and an action code, and run() casts the target to the type that code expects. Codes 0 to
 * 3 refresh a BaseDialogFragment, place a hint bubble under a card in the topics fragment, report
 * a no-network error to a comment callback, and report a category-request error to a similar-news
 * listener. The default branch shows a folder-creation error toast.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;
import android.widget.Toast;

import com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener;
import com.welvelix.thcommon_newsui.ui.view.NewsHintBubbleView;

import app.ui.binding.NewsFeedBinding;
import app.callback2.CommentCallback;
import error.ApiError;
import app.logging.Logger2;
import app.tasks2.ErrorCallbacks;
import app.callbacks.MainTopicsModuleFragment;
import app.util2.DensityUtils;
import app.dialog.CreateVaultFolderDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

// Runs one of several deferred actions, chosen by action.
public final class DispatchRunnable implements Runnable {
   /**
    * Picks the branch in run(). The target passed with it must be the type that branch casts to,
    * or run() throws ClassCastException.
    */
   public final int action;
   public final Object target;

   public DispatchRunnable(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   public final void run() {
      int action = this.action;
      Object target = this.target;
      switch (action) {
         case 0:
            BaseDialogFragment fragment = (BaseDialogFragment)target;
            // pending is cleared whether or not a refresh follows; refreshContent runs only when
            // presenterHolder is non-null.
            fragment.pending = false;
            if (fragment.presenterHolder != null) {
               fragment.refreshContent();
            }
            break;
         case 1:
            MainTopicsModuleFragment topicsFragment = (MainTopicsModuleFragment)target;
            Logger2 logger = MainTopicsModuleFragment.logger;
            // All bubble layout work is skipped unless isUiAvailable reports true.
            if (topicsFragment.isUiAvailable()) {
               NewsFeedBinding binding = topicsFragment.binding;
               NewsHintBubbleView bubble = binding.hintBubble;
               View anchor = binding.cardView;
               View container = binding.bottomLayout;
               // Places the bubble below the anchor, kept inside the container, with the arrow pointing at the anchor's center.
               if (bubble.getVisibility() == View.VISIBLE && anchor.getWidth() != 0 && bubble.getWidth() != 0) {
                  bubble.setArrowDirection(1);
                  int[] containerLocation = new int[2];
                  int[] anchorLocation = new int[2];
                  container.getLocationOnScreen(containerLocation);
                  anchor.getLocationOnScreen(anchorLocation);
                  // Subtracting the two screen locations gives the anchor's position relative to
                  // the container's top-left corner.
                  float offsetX = (float)(anchorLocation[0] - containerLocation[0]);
                  float offsetY = (float)(anchorLocation[1] - containerLocation[1]);
                  float anchorCenterX = (float)anchor.getWidth() / 2.0F + offsetX;
                  // The left edge is clamped to the range 0 to containerWidth minus bubbleWidth.
                  // With a container of 1000, a bubble of 300 and an anchor centre of 950, this
                  // gives max(0, min(800, 700)) = 700. A bubble wider than its container ends up
                  // at 0.
                  float bubbleX = Math.max(0.0F, Math.min(anchorCenterX - (float)bubble.getWidth() / 2.0F, (float)(container.getWidth() - bubble.getWidth())));
                  float gap = DensityUtils.dpToPx(4.0F);
                  float bubbleY = offsetY + (float)anchor.getHeight() + gap;
                  bubble.setX(bubbleX);
                  bubble.setY(bubbleY);
                  // The arrow is placed relative to the bubble's left edge, so after clamping it
                  // still points at the anchor centre: 950 − 700 = 250 in the example above.
                  bubble.setArrowCenterX(anchorCenterX - bubbleX);
               }
            }
            break;
         case 2:
            ErrorCallbacks.reportError(10002, "no network.", (CommentCallback)target);
            break;
         case 3:
            ((SimilarNewsListener)target).onResponseError(new ApiError(10004, "request news category error."), false);
            break;
         default:
            CreateVaultFolderDialogFragment folderDialog = (CreateVaultFolderDialogFragment)target;
            // Every code above 3 lands here.
            Toast.makeText(folderDialog.getContext(), folderDialog.getString(R.string.tips_create_vault_folder_error), Toast.LENGTH_SHORT).show();
      }

   }
}
