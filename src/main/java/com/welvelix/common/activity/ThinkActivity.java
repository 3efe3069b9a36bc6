package com.welvelix.common.activity;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.function.Consumer;

/**
 * Root of the app's activities: tracks the paused state, shows and dismisses dialog fragments
 * safely across saved state, takes part in {@link ThinkActivityManager#notifyRecreate()}, and
 * draws edge to edge, padding the content view by the system bars on the sides given by
 * {@link #getDecorFlags()}.
 */
public abstract class ThinkActivity extends AppCompatActivity implements DialogShowDismissHost {

    /**
     * True from onPause until the next onResume.
     */
    public boolean paused;

    private DialogShowDismissHostDelegate mDialogShowDismissHostDelegate;

    /**
     * Gets the answer of the next {@link #permissionLauncher} request; set just before launching,
     * so only one request is answered at a time.
     */
    public Consumer<Boolean> permissionResultCallback;

    /**
     * Asks Android for one runtime permission (web pages' camera and location prompts) and hands
     * whether it was granted to {@link #permissionResultCallback}.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (permissionResultCallback != null) {
                    permissionResultCallback.accept(granted);
                }
            });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogShowDismissHostDelegate = new DialogShowDismissHostDelegate(getSupportFragmentManager(), this, this);
        ThinkActivityManager.getInstance().registerActivity(this);
        if (getDecorFlags() != AutoApplyWindowInsetsType.NONE) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyWindowInsets();
    }

    /**
     * Pads the content view by the system bars on each side whose bit is set in the decor flags.
     * The padding the view had from its layout is kept and added to.
     */
    private void applyWindowInsets() {
        final int flags = getDecorFlags();
        final View contentView = getContentView2();
        if (flags == AutoApplyWindowInsetsType.NONE || contentView == null) {
            return;
        }
        final int left = contentView.getPaddingLeft();
        final int top = contentView.getPaddingTop();
        final int right = contentView.getPaddingRight();
        final int bottom = contentView.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(
                    left + ((flags & AutoApplyWindowInsetsType.LEFT) != 0 ? insets.left : 0),
                    top + ((flags & AutoApplyWindowInsetsType.TOP) != 0 ? insets.top : 0),
                    right + ((flags & AutoApplyWindowInsetsType.RIGHT) != 0 ? insets.right : 0),
                    bottom + ((flags & AutoApplyWindowInsetsType.BOTTOM) != 0 ? insets.bottom : 0));
            return windowInsets;
        });
        ViewCompat.requestApplyInsets(contentView);
    }

    /**
     * Sides of {@link #getContentView2()} that get the system bar insets as padding, a mix of
     * the {@link AutoApplyWindowInsetsType} bits.
     */
    @AutoApplyWindowInsetsType.AutoApplyWindowInsetsTypes
    public int getDecorFlags() {
        return AutoApplyWindowInsetsType.ALL;
    }

    /**
     * The view that takes the window insets; by default the content frame.
     */
    @Nullable
    public View getContentView2() {
        return findViewById(android.R.id.content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ThinkActivityManager.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Called by {@link ThinkActivityManager#notifyRecreate()}, e.g. after the language or theme
     * changed.
     */
    public void doRecreate() {
        recreate();
    }

    public void delayExecuteUntilResume(Runnable runnable, String tag) {
        mDialogShowDismissHostDelegate.delayExecuteUntilResume(runnable, tag);
    }

    public void showDialogFragment(DialogFragment dialogFragment, String tag) {
        showDialogFragmentSafely(dialogFragment, tag);
    }

    /**
     * Dismisses the dialog fragment with this tag, or drops its show if it still waits for resume.
     */
    public void dismissDialogByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
        mDialogShowDismissHostDelegate.removeDelayRunnable(tag);
    }

    @Override
    public void showDialogFragmentSafely(DialogFragment dialogFragment, String tag) {
        mDialogShowDismissHostDelegate.showDialogFragmentSafely(dialogFragment, tag);
    }

    @Override
    public boolean isDialogFragmentShowing(String tag) {
        return mDialogShowDismissHostDelegate.isDialogFragmentShowing(tag);
    }

    @Override
    public void dismissDialogFragmentSafely(String tag) {
        mDialogShowDismissHostDelegate.dismissDialogFragmentSafely(tag);
    }
}
