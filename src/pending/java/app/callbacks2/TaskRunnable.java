/*
 * A single Runnable whose behaviour is picked by the int passed to the constructor, with the
 * stored target cast to a different type in each case. Case 0 passes the target to Uk.c, and case
 * 1 calls invoke on it. Case 2 walks every vault_file row whose encrypt_state is 1, restores the
 * file from the vault copy named by its uuid, and then sets the row's state to 0. Any other value
 * treats the target as a ScrollbarController and positions its track, thumb and popup views inside
 * the host view. The selector and target are fixed at construction, so one instance repeats the
 * same action each time it runs.
 */
package app.callbacks2;

import android.database.Cursor;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.inmobi.media.Uk;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.presenter.MainPresenter;

import app.elletia.ui.EmbeddedArtExtractor;
import app.logging.Logger2;
import app.database.VaultFileDao;
import fastscroll.RecyclerViewHost;
import fastscroll.ScrollbarController;
import fastscroll.SectionTextProvider;
import app.media.helper.Directories;
import util.RangeUtils;

import java.util.Objects;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run(): 0, 1 and 2 are the explicit cases, and any other value falls
     * through to the scrollbar layout.
     */
    public final int ClubBannerOnClickEnable;
    /**
     * Receiver for the chosen branch; its runtime type must match the selector or run() throws
     * ClassCastException.
     */
    public final Object target;

    public TaskRunnable(Object obj, int i) {
        this.ClubBannerOnClickEnable = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int rightPadding;
        int paddingTop;
        int paddingTopMargin;
        int width;
        int gravityOffset;
        int paddingBottom;
        switch (this.ClubBannerOnClickEnable) {
            case 0:
                Uk.c((Uk) this.target);
                return;
            case 1:
                ((EmbeddedArtExtractor) this.target).invoke();
                return;
            case 2: {
                MainActivity activity = (MainActivity) this.target;
                Logger2 logger = MainPresenter.logger;
                // A new DAO is built on each run, so the query below opens the database through
                // that DAO's own helper.
                VaultFileDao vaultFileDao = new VaultFileDao(activity);
                Cursor cursor = null;
                try {
                    // Restores vault files that were left in the encrypting state
                    cursor = vaultFileDao.dbHelper.getWritableDatabase()
                            .query("vault_file", null, "encrypt_state = ? ", new String[]{"1"}, null, null, null);
                    // moveToFirst returns false on an empty result, so nothing is restored when no
                    // row is still in state 1.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                            // The file is restored before its state is reset, so if restoreFile
                            // throws, the row stays at 1 and would match this query again.
                            vaultFileDao.restoreFile(path, Directories.getVaultFile(activity, cursor.getString(cursor.getColumnIndexOrThrow("uuid"))));
                            vaultFileDao.updateEncryptState(0, path);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    // The finally block closes the cursor even when a restore or update throws;
                    // the null check covers a query that threw before the assignment.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return;
            }
            default:
                // Lays out the scrollbar track, thumb and popup text
                ScrollbarController scrollbar = (ScrollbarController) this.target;
                int EndRowSpacingMeasureSpec = scrollbar.trackWidth;
                int INITIALIZED_RECYCLER_VIEW_HEIGHT = scrollbar.thumbHeight;
                View mView = scrollbar.view;
                int thumbWidth = scrollbar.thumbWidth;
                View mParentView = scrollbar.thumbView;
                AppCompatTextView mHeaderTextView = scrollbar.popupView;
                // update() is called before visible and thumbOffset are read, so any change it
                // makes to them applies to this layout pass.
                scrollbar.update();
                View mManipulatorView = scrollbar.trackView;
                // 0 and 4 are View.VISIBLE and View.INVISIBLE; INVISIBLE hides the views but keeps
                // them in layout.
                mManipulatorView.setVisibility(scrollbar.visible ? 0 : 4);
                mParentView.setVisibility(scrollbar.visible ? 0 : 4);
                if (scrollbar.visible) {
                    // The host view's layout direction is copied to all three children so their
                    // own RTL handling matches it; value 1 is LAYOUT_DIRECTION_RTL.
                    int layoutDirection = mView.getLayoutDirection();
                    mManipulatorView.setLayoutDirection(layoutDirection);
                    mParentView.setLayoutDirection(layoutDirection);
                    mHeaderTextView.setLayoutDirection(layoutDirection);
                    boolean isRtl = layoutDirection == 1;
                    int viewWidth = mView.getWidth();
                    int bh = mView.getHeight();
                    Rect padding = scrollbar.getPadding();
                    // Track's left edge: in RTL it sits at the left padding, otherwise against the
                    // right padding. Example: width 1080, right padding 0 and track width 24 give
                    // left 1056.
                    if (isRtl) {
                        rightPadding = padding.left;
                    } else {
                        rightPadding = (viewWidth - padding.right) - EndRowSpacingMeasureSpec;
                    }
                    int topPaddingEnableInsetY = padding.top;
                    // The bottom is raised to at least the top, so a view shorter than its
                    // vertical padding yields an empty track rather than an inverted one.
                    scrollbar.layoutChild(mManipulatorView, rightPadding, topPaddingEnableInsetY, EndRowSpacingMeasureSpec + rightPadding, Math.max(bh - padding.bottom, topPaddingEnableInsetY));
                    // The thumb follows the same edge rule with its own width, so track and thumb
                    // share their outer edge even when their widths differ.
                    if (isRtl) {
                        paddingTop = padding.left;
                    } else {
                        paddingTop = (viewWidth - padding.right) - thumbWidth;
                    }
                    int thumbTop = padding.top;
                    int yc = scrollbar.thumbOffset;
                    // thumbOffset moves the thumb down from the top padding; for example, top 16
                    // and offset 200 put the thumb at 216.
                    int headerTopY = thumbTop + yc;
                    scrollbar.layoutChild(mParentView, paddingTop, headerTopY, paddingTop + thumbWidth, headerTopY + INITIALIZED_RECYCLER_VIEW_HEIGHT);
                    RecyclerViewHost recyclerViewHost = (RecyclerViewHost) scrollbar.host;
                    RecyclerView recyclerView = recyclerViewHost.recyclerView;
                    RecyclerView.Adapter settingsDynamicAdapter = recyclerView.getAdapter();
                    // Popup text is only available when the adapter implements
                    // SectionTextProvider; otherwise headerText stays null and the popup is
                    // hidden.
                    SectionTextProvider headerTextProvider = settingsDynamicAdapter instanceof SectionTextProvider ? (SectionTextProvider) settingsDynamicAdapter : null;
                    String headerText = null;
                    if (headerTextProvider != null) {
                        int topItemPosition = -1;
                        // With no children, or no layout manager, the position stays -1 and no
                        // popup text is requested.
                        if (recyclerView.getChildCount() != 0) {
                            View topView = recyclerView.getChildAt(0);
                            RecyclerView.LayoutManager layoutManager = recyclerViewHost.getLayoutManager();
                            topItemPosition = layoutManager != null ? layoutManager.getPosition(topView) : -1;
                        }
                        boolean hasTopItem = topItemPosition != -1;
                        if (hasTopItem) {
                            headerText = headerTextProvider.getPopupText();
                        }
                    }
                    // A null or empty text makes the popup INVISIBLE and skips all popup layout
                    // below.
                    boolean isHeaderEmpty = TextUtils.isEmpty(headerText);
                    if (!isHeaderEmpty) {
                        paddingTopMargin = 0;
                    } else {
                        paddingTopMargin = 4;
                    }
                    mHeaderTextView.setVisibility(paddingTopMargin);
                    if (!isHeaderEmpty) {
                        FrameLayout.LayoutParams skeletonViewLayoutParams = (FrameLayout.LayoutParams) mHeaderTextView.getLayoutParams();
                        CharSequence currentText = mHeaderTextView.getText();
                        // The popup is only re-measured when its text changes; unchanged text
                        // reuses the previous measured size.
                        if (!Objects.equals(currentText, headerText)) {
                            mHeaderTextView.setText(headerText);
                            int left = padding.left;
                            int end = padding.right + thumbWidth;
                            int paddingLeftRight = skeletonViewLayoutParams.leftMargin;
                            int horizontalInset = end + paddingLeftRight;
                            int endEnableInsetMargin = skeletonViewLayoutParams.rightMargin;
                            // Horizontal space already taken is both paddings, the thumb width and
                            // both margins, so getChildMeasureSpec leaves only the rest. Example:
                            // paddings 0, thumb 24 and margins of 8 each leave 1080 - 40 = 1040
                            // for a match-parent width.
                            int widthNeeded = left + (horizontalInset + endEnableInsetMargin);
                            // 1073741824 is MeasureSpec.EXACTLY, so the host's full width is
                            // offered as the exact parent size.
                            int widthSpec = View.MeasureSpec.makeMeasureSpec(viewWidth, 1073741824);
                            int leftPadding = skeletonViewLayoutParams.width;
                            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, widthNeeded, leftPadding);
                            int verticalInset = padding.top;
                            int itemPadding = padding.bottom;
                            int topPaddingEnableInsetMargin = skeletonViewLayoutParams.topMargin;
                            int innerSeparatorSpacing = itemPadding + topPaddingEnableInsetMargin;
                            int RowSpacing = skeletonViewLayoutParams.bottomMargin;
                            // Vertical space taken is both paddings plus both margins; unlike the
                            // width, it is not reduced by the thumb.
                            int heightNeeded = verticalInset + (RowSpacing + innerSeparatorSpacing);
                            int heightSpec = View.MeasureSpec.makeMeasureSpec(bh, 1073741824);
                            int itemHeight = skeletonViewLayoutParams.height;
                            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, heightNeeded, itemHeight);
                            mHeaderTextView.measure(childWidthSpec, childHeightSpec);
                        }
                        int iwm = mHeaderTextView.getMeasuredWidth();
                        int ihm = mHeaderTextView.getMeasuredHeight();
                        int popupLeft;
                        // In RTL the popup sits just right of the thumb; otherwise its right edge
                        // lies left of the thumb by the right margin. Example: width 1080, right
                        // padding 0, thumb 24, margin 8 and popup width 200 give left 848.
                        if (isRtl) {
                            popupLeft = padding.left + thumbWidth + skeletonViewLayoutParams.leftMargin;
                        } else {
                            popupLeft = (viewWidth - padding.right) - thumbWidth - skeletonViewLayoutParams.rightMargin - iwm;
                        }
                        // Horizontal gravity bits (mask 7): value 1 shifts the popup up by half
                        // its measured height, 5 by the full height, and anything else by nothing.
                        int InitialBubbleWidth = skeletonViewLayoutParams.gravity & 7;
                        if (InitialBubbleWidth == 1) {
                            width = ihm / 2;
                        } else if (InitialBubbleWidth == 5) {
                            width = ihm;
                        } else {
                            width = 0;
                        }
                        // Vertical gravity bits (mask 112) pick the anchor inside the thumb. 16
                        // anchors at the middle of the thumb's padded content, so height 100 with
                        // paddings of 10 gives 10 + 40 = 50. 80 anchors at the bottom padding
                        // edge, and anything else at the top padding.
                        int LeftButtonOnClickEnable = skeletonViewLayoutParams.gravity & 112;
                        if (LeftButtonOnClickEnable == 16) {
                            int thumbPaddingTop = mParentView.getPaddingTop();
                            int bottomPadding = mParentView.getPaddingBottom();
                            paddingBottom = ((INITIALIZED_RECYCLER_VIEW_HEIGHT - thumbPaddingTop) - bottomPadding) / 2;
                            gravityOffset = thumbPaddingTop;
                        } else if (LeftButtonOnClickEnable != 80) {
                            paddingBottom = mParentView.getPaddingTop();
                            gravityOffset = 0;
                        } else {
                            gravityOffset = INITIALIZED_RECYCLER_VIEW_HEIGHT - mParentView.getPaddingBottom();
                            paddingBottom = 0;
                        }
                        int top = headerTopY + gravityOffset;
                        int headerUpperY = top + paddingBottom;
                        int yHeader = headerUpperY - width;
                        // The bounds passed to RangeUtils.clamp are top padding plus top margin
                        // and height minus bottom padding, bottom margin and popup height, which
                        // keeps the popup inside the host when the thumb is near either end.
                        int popupTop = RangeUtils.clamp(yHeader, padding.top + skeletonViewLayoutParams.topMargin, ((bh - padding.bottom) - skeletonViewLayoutParams.bottomMargin) - ihm);
                        scrollbar.layoutChild(mHeaderTextView, popupLeft, popupTop, iwm + popupLeft, ihm + popupTop);
                        return;
                    }
                    return;
                }
                // When the scrollbar is hidden, the popup is hidden too and its layout is left
                // untouched.
                mHeaderTextView.setVisibility(4);
                return;
        }
    }
}
