/*
 * Shows a dialog that tracks a long-running operation with a circular progress bar, a percentage
 * and a "progress/max" text, then turns the same view into a result screen with a status icon and
 * a done button. Builder collects settings into a Parcelable Parameter that travels in the
 * fragment arguments; onCreateDialog reads it, or the saved-state copy, inflates the layout and
 * wires the buttons. After that, setProgress, setMax, setMessage and setResultMessage update
 * Parameter and refresh the views. Callbacks go to a ProgressDialogListener, which after
 * re-creation is looked up again by id from a host activity implementing ProgressDialogBinder. The
 * view-touching setters need onCreateDialog to have run first.
 */
package com.welvelix.common.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.ProgressState;
import com.welvelix.common.ui.R;
import app.ui3.ThemeUtils;
import com.welvelix.common.ui.view.CircularProgressBar;

public class ProgressDialogFragment extends ThinkDialogFragment {
    private static final String BUNDLE_KEY_LISTENER_ID = "listener_id";
    private static final String BUNDLE_KEY_DIALOG_STATE = "dialog_state";
    private static final String BUNDLE_KEY_PARAMETER = "parameter";
    private static final String BUNDLE_KEY_SHOW_RESULT = "is_result_view";

    /**
     * The cancel confirmation, kept so onDismiss can close it together with this dialog.
     */
    private AlertDialog mConfirmDialog;

    private Button mCancelButton;
    private Button mDoneButton;
    private Button mSecondButton;

    private TextView mMessageTextView;
    private TextView mPercentageTextView;
    private TextView mProgressValueTextView;
    private TextView mSubMessageTextView;
    private TextView mLinkButtonTextView;
    private CircularProgressBar mCircularProgressBar;
    private ViewGroup mExtraViewContainer;

    private FrameLayout mExtendAreaTop;
    private FrameLayout mExtendAreaBottom;

    private ImageView mResultStatusImageView;

    /**
     * Set only by cancel() and never reset.
     */
    private boolean mIsCancelled;
    private ProgressDialogListener mProgressDialogListener;

    /**
     * Only read once mShowResult is true; saved as an int through getValue and restored through
     * valueOf.
     */
    private ProgressState mDialogState = ProgressState.SUCCESS;

    /**
     * Zero means not set; kept so that a value given before the views exist is applied in
     * onCreateDialog. It is not written to the saved state.
     */
    private int mSubMessageLines;

    /**
     * True once the result screen is shown; it decides which callback cancel() fires and is saved
     * so the result screen comes back after re-creation.
     */
    private boolean mShowResult;

    private SecondButtonInfo mSecondButtonInfo;

    /**
     * Copied from the listener's getId so the binder can return the listener after re-creation;
     * null means no lookup.
     */
    private String mListenerId;

    private Parameter mParameter;

    /**
     * Set on every onCreateDialog, so after re-creation the minimum duration counts from the new
     * dialog.
     */
    private long mDialogShowTime;

    /**
     * onCreateDialog reads this key back when there is no saved state.
     */
    public static Bundle buildArgs(Parameter parameter) {
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_PARAMETER, parameter);
        return args;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Closes the confirmation first so it does not stay on screen after this dialog is gone.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        if (mProgressDialogListener != null) {
            mProgressDialogListener.onProgressDismiss(this);
        }
        super.onDismiss(dialog);
    }

    /**
     * Written into mParameter so the value survives saved state; needs mParameter and the views
     * from onCreateDialog.
     */
    public void setProgress(long value) {
        mParameter.progress = value;

        refreshProgressValue();
    }

    /**
     * Null or empty hides the view. The text is not kept in Parameter, and onCreateDialog hides
     * this view, so it is not restored after re-creation.
     */
    public void setSubMessage(String subMsg) {
        if (TextUtils.isEmpty(subMsg)) {
            mSubMessageTextView.setVisibility(View.GONE);
        } else {
            mSubMessageTextView.setVisibility(View.VISIBLE);
            mSubMessageTextView.setText(subMsg);
        }
    }

    /**
     * Safe to call before the views exist: the value is stored and onCreateDialog applies it.
     */
    public void setSubMessageLines(int subMessageLines) {
        mSubMessageLines = subMessageLines;

        if (mSubMessageTextView != null) {
            mSubMessageTextView.setLines(subMessageLines);
            mSubMessageTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void showLinkButton() {
        mLinkButtonTextView.setVisibility(View.VISIBLE);
    }

    public void hideLinkButton() {
        mLinkButtonTextView.setVisibility(View.GONE);
    }

    /**
     * Text and tag go into Parameter so onCreateDialog can rebuild the link after re-creation.
     * Visibility is left to showLinkButton and hideLinkButton.
     */
    public void setLinkButton(String linkButtonText, String linkButtonTag) {
        mParameter.linkButtonText = linkButtonText;
        mParameter.linkButtonTag = linkButtonTag;

        doSetLinkButton();
    }

    private void doSetLinkButton() {
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it onClick never
        // fires.
        mLinkButtonTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mLinkButtonTextView.setClickable(true);

        SpannableString spannableString = new SpannableString(mParameter.linkButtonText);
        // The span covers the whole text, so a tap anywhere on it reports the stored tag.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                if (mProgressDialogListener != null) {
                    mProgressDialogListener.onProgressLinkButtonClick(ProgressDialogFragment.this, mParameter.linkButtonTag);
                }
                // Collapses the selection to index 0 so the tapped span does not stay selected.
                Selection.setSelection(spannableString, 0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);

                Context context = getContext();
                // The span can be drawn after the fragment has lost its context; the default paint
                // is kept then.
                if (context == null) {
                    return;
                }
                ds.setColor(ContextCompat.getColor(context, ThemeUtils.resolveThemeAttr(R.attr.colorThSecondary, context, R.color.th_clickable_span)));
            }
        }, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mLinkButtonTextView.setText(spannableString);

        Context context = getContext();
        if (context != null) {
            // A transparent highlight stops a tap from painting a background behind the link.
            mLinkButtonTextView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshProgressValue() {
        // In auto mode, indeterminate is worked out again on each refresh: max 0 or 1 gives a
        // spinning bar with no percentage, and max 2 or more gives a determinate bar.
        if (mParameter.autoIndeterminateOnly) {
            mParameter.indeterminateOnly = mParameter.max <= 1;
            mCircularProgressBar.setIndeterminate(mParameter.indeterminateOnly);
            mPercentageTextView.setVisibility(mParameter.indeterminateOnly ? View.GONE : View.VISIBLE);
        }

        // The max > 0 check avoids dividing by zero. Example: progress 3, max 10 gives 3 * 100 /
        // 10 = 30, so "30" goes into the percentage string and "3/10" is shown. Progress 1, max 3
        // truncates to 33.
        if (!mParameter.indeterminateOnly && mParameter.max > 0) {
            // The multiply happens in long before the cast, so large byte counts do not overflow
            // int.
            int percent = (int) (mParameter.progress * 100 / mParameter.max);
            mPercentageTextView.setText(getString(R.string.th_percentage_text, percent));
            mCircularProgressBar.setProgress(percent);

            mProgressValueTextView.setText(mParameter.progress + "/" + mParameter.max);
        }
    }

    /**
     * Reads the TextView, not mParameter.message, so it needs the views to exist.
     */
    public String getMessage() {
        return mMessageTextView.getText().toString();
    }

    public void setMessage(String msg) {
        mParameter.message = msg;

        mMessageTextView.setText(msg);
    }

    public void setMax(long value) {
        mParameter.max = value;

        refreshProgressValue();
    }

    public void setResultMessage(String message, ProgressState resultState) {
        setResultMessage(message, resultState, null);
    }

    public void setResultMessage(String message, ProgressState resultState, Runnable onShowResultViewListener) {
        setResultMessage(message, null, resultState, onShowResultViewListener);
    }

    /**
     * mSecondButtonInfo is set at once, while the state, message and view switch go into r so they
     * can be delayed. onShowResultViewListener runs only after the result views are in place.
     */
    public void setResultMessage(String message, SecondButtonInfo secondButtonInfo, ProgressState resultState, Runnable onShowResultViewListener) {
        mSecondButtonInfo = secondButtonInfo;
        Runnable r = () -> {
            mShowResult = true;
            mParameter.message = message;
            mDialogState = resultState;

            refreshViewToShowResult();

            if (onShowResultViewListener != null) {
                onShowResultViewListener.run();
            }
        };

        // Keep the progress view shown for at least minDurationBeforeShowResult before showing the result
        if (mParameter.minDurationBeforeShowResult > 0) {
            long timeElapsed = SystemClock.elapsedRealtime() - mDialogShowTime;
            // With the default 1500 ms and a dialog created 400 ms ago, r runs 1100 ms later; at
            // 1500 ms or more, or a non-positive elapsed time, it runs at once.
            if (timeElapsed > 0 && timeElapsed < mParameter.minDurationBeforeShowResult) {
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one, usually the main thread.
                new Handler().postDelayed(r, mParameter.minDurationBeforeShowResult - timeElapsed);
            } else {
                r.run();
            }
        } else {
            r.run();
        }

    }

    /**
     * Hides every progress widget and the cancel and link controls, then shows the done button and
     * status icon. After re-creation mSecondButtonInfo is null, since it is never saved, so the
     * second button stays hidden.
     */
    private void refreshViewToShowResult() {
        mMessageTextView.setText(mParameter.message);

        mDoneButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
        mPercentageTextView.setVisibility(View.GONE);
        mCircularProgressBar.setVisibility(View.GONE);
        mProgressValueTextView.setVisibility(View.GONE);
        mSubMessageTextView.setVisibility(View.GONE);
        mLinkButtonTextView.setVisibility(View.GONE);
        mResultStatusImageView.setVisibility(View.VISIBLE);

        if (mSecondButtonInfo != null) {
            mSecondButton.setVisibility(View.VISIBLE);
            mSecondButton.setText(mSecondButtonInfo.buttonText);
            mSecondButton.setOnClickListener(mSecondButtonInfo.onClickListener);
        } else {
            mSecondButton.setVisibility(View.GONE);
        }

        int resultStatusImageResId;
        boolean tintImage = true;
        // Only SUCCESS and the default branch keep tintImage true, so FAILED and WARNING icons
        // keep their drawable colours.
        switch (mDialogState) {
            case SUCCESS:
                resultStatusImageResId = R.drawable.th_ic_vector_success;
                break;
            case FAILED:
                resultStatusImageResId = R.drawable.th_ic_vector_failed;
                tintImage = false;
                break;
            case WARNING:
                resultStatusImageResId = R.drawable.th_ic_vector_warning;
                tintImage = false;
                break;
            default:
                resultStatusImageResId = R.drawable.th_ic_vector_success;
                break;
        }
        mResultStatusImageView.setImageResource(resultStatusImageResId);
        if (tintImage && getContext() != null) {
            int colorResId = ThemeUtils.resolveThemeAttr(R.attr.colorPrimary, getContext(), R.color.th_primary);
            // A zero resource id is skipped, because ContextCompat.getColor would throw on it.
            if (colorResId != 0) {
                mResultStatusImageView.setColorFilter(ContextCompat.getColor(getContext(), colorResId));
            }
        }

        // Lets back or an outside tap close the result screen; that goes through onCancel to
        // cancel(), which then reports a done click because mShowResult is true.
        setCancelable(true);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        // Reached on back press or outside tap while the dialog is cancelable, never for the
        // cancel button.
        cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Parameter carries the latest progress, max and message. The listener itself is not
        // saved, only its id.
        outState.putParcelable(BUNDLE_KEY_PARAMETER, mParameter);
        outState.putString(BUNDLE_KEY_LISTENER_ID, mListenerId);
        outState.putBoolean(BUNDLE_KEY_SHOW_RESULT, mShowResult);

        outState.putInt(BUNDLE_KEY_DIALOG_STATE, mDialogState.getValue());

        super.onSaveInstanceState(outState);
    }

    public void showExtraView() {
        mExtraViewContainer.setVisibility(View.VISIBLE);
    }

    public void hideExtraView() {
        mExtraViewContainer.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Read by setResultMessage to enforce minDurationBeforeShowResult.
        mDialogShowTime = SystemClock.elapsedRealtime();

        // The first creation uses the arguments; re-creation uses the saved copy, which holds any
        // progress and messages set since.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mParameter = getArguments().getParcelable(BUNDLE_KEY_PARAMETER);
            }
        } else {
            mParameter = savedInstanceState.getParcelable(BUNDLE_KEY_PARAMETER);
            mListenerId = savedInstanceState.getString(BUNDLE_KEY_LISTENER_ID);
            mShowResult = savedInstanceState.getBoolean(BUNDLE_KEY_SHOW_RESULT);
            mDialogState = ProgressState.valueOf(savedInstanceState.getInt(BUNDLE_KEY_DIALOG_STATE));
        }

        if (mParameter == null) {
            // Overridable hook, used when neither source supplies a Parameter.
            mParameter = createParameter();
        }

        if(mParameter.autoIndeterminateOnly) {
            // Worked out before the views are built so the initial bar and text visibility agree
            // with refreshProgressValue.
            mParameter.indeterminateOnly = mParameter.max <= 1;
        }

        @SuppressLint("InflateParams") View contentView = View.inflate(getContext(), R.layout.th_dialog_progress, null);

        mMessageTextView = contentView.findViewById(R.id.tv_message);
        mCircularProgressBar = contentView.findViewById(R.id.cpb_line);
        mPercentageTextView = contentView.findViewById(R.id.tv_percentage);
        mProgressValueTextView = contentView.findViewById(R.id.tv_progress_value);
        mSubMessageTextView = contentView.findViewById(R.id.tv_sub_message);
        mCancelButton = contentView.findViewById(R.id.btn_cancel);
        mDoneButton = contentView.findViewById(R.id.btn_done);
        mSecondButton = contentView.findViewById(R.id.btn_second_button);
        mExtraViewContainer = contentView.findViewById(R.id.rl_extra_view);
        View extraView = createExtraView();
        // A non-null view from the createExtraView hook replaces the container's contents; whether
        // it shows is left to showExtraView and hideExtraView.
        if (extraView != null) {
            mExtraViewContainer.removeAllViews();
            mExtraViewContainer.addView(extraView);
        }

        // -1 is the Parameter default and leaves the bar's own colour.
        if (mParameter.progressColor != -1) {
            mCircularProgressBar.setProgressColor(mParameter.progressColor);
        }

        if (mSubMessageLines > 0) {
            mSubMessageTextView.setLines(mSubMessageLines);
            mSubMessageTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        mExtendAreaTop = contentView.findViewById(R.id.v_extend_area_top);
        mExtendAreaBottom = contentView.findViewById(R.id.v_extend_area_bottom);

        mResultStatusImageView = contentView.findViewById(R.id.iv_result);

        mLinkButtonTextView = contentView.findViewById(R.id.tv_link_button);

        contentView.setKeepScreenOn(mParameter.keepScreenOn);

        // Not cancelable: neither back nor button. Button: button only, with back blocked by
        // setCancelable(false). BackKey: back only. ButtonAndBackKey: both. Builder has no
        // cancelType setter, so dialogs it builds use Button.
        if (!mParameter.cancelable) {
            setCancelable(false);
            mCancelButton.setVisibility(View.GONE);
        } else if (mParameter.cancelType == CancelType.Button) {
            setCancelable(false);
            mCancelButton.setVisibility(View.VISIBLE);
        } else {
            setCancelable(true);
            if (mParameter.cancelType == CancelType.BackKey) {
                mCancelButton.setVisibility(View.GONE);
            } else {
                mCancelButton.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(mParameter.linkButtonText)) {
            doSetLinkButton();
        }

        // Starts in progress layout; a saved result screen is put back further down.
        mResultStatusImageView.setVisibility(View.GONE);
        mCircularProgressBar.setVisibility(View.VISIBLE);
        mCircularProgressBar.setIndeterminate(mParameter.indeterminateOnly);
        if (!mParameter.indeterminateOnly) {
            // The bar is driven with percentages, so its max stays 100 whatever mParameter.max is.
            mCircularProgressBar.setMax(100);
            if (mParameter.max > 0) {
                int percent = (int) (mParameter.progress * 100 / mParameter.max);
                mCircularProgressBar.setProgress(percent);
            }
        }
        mPercentageTextView.setVisibility(mParameter.indeterminateOnly ? View.GONE : View.VISIBLE);
        mProgressValueTextView.setVisibility(mParameter.indeterminateOnly ? View.GONE : View.VISIBLE);
        // Overrides the visibility set just above even for a determinate bar.
        if (mParameter.hideProgressValue) {
            mProgressValueTextView.setVisibility(View.GONE);
        }
        // Hidden at start; only setSubMessage with non-empty text shows it.
        mSubMessageTextView.setVisibility(View.GONE);

        // The cancel button first asks for confirmation. "Yes" calls cancel(), which only notifies
        // the listener and sets the flag; it does not dismiss this dialog.
        mCancelButton.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            mConfirmDialog = new ThinkDialogFragment.Builder(activity)
                    .setTitle(R.string.cancel)
                    .setMessage(R.string.th_cancel_confirm)
                    .setPositiveButton(R.string.yes, (dialog, which) -> ProgressDialogFragment.this.cancel())
                    .setNegativeButton(R.string.no, null)
                    .create();
            // Stored in mConfirmDialog so onDismiss can close it if this dialog goes first.
            mConfirmDialog.setOwnerActivity(activity);
            mConfirmDialog.show();
        });

        mDoneButton.setVisibility(View.GONE);
        // Hidden until the result screen; it dismisses first and then reports the click.
        mDoneButton.setOnClickListener(v -> {
            dismissSafely(getActivity());

            if (mProgressDialogListener != null) {
                mProgressDialogListener.onProgressDoneButtonClick(ProgressDialogFragment.this);
            }
        });

        // Fills in the percentage and "progress/max" text, which the block above did not set.
        refreshProgressValue();

        mMessageTextView.setText(mParameter.message);

        // Restores the result screen saved before re-creation, using the restored message and
        // state.
        if (mShowResult) {
            refreshViewToShowResult();
        }

        // After re-creation the listener is gone, so rebind it and check whether the task is still running
        if (savedInstanceState != null) {
            // On first creation the listener comes from the Builder, so rebinding is only needed
            // here.
            rebindTaskAndListener();
        }

        // The dialog has only the custom view, with no AlertDialog title or buttons; all buttons
        // live in the layout.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        dialogBuilder.setView(contentView);
        return dialogBuilder.create();
    }

    /**
     * The default Parameter has an indeterminate bar, no cancel, and a 1500 ms minimum before the
     * result.
     */
    public Parameter createParameter() {
        return new Parameter();
    }

    public Parameter getParameter() {
        return mParameter;
    }

    /**
     * Null until onCreateDialog has inflated the layout.
     */
    public FrameLayout getExtendAreaTop() {
        return mExtendAreaTop;
    }

    public FrameLayout getExtendAreaBottom() {
        return mExtendAreaBottom;
    }

    /**
     * Does nothing unless the host activity implements ProgressDialogBinder, so otherwise the
     * listener stays null after re-creation.
     */
    private void rebindTaskAndListener() {
        if (getActivity() instanceof ProgressDialogBinder) {
            ProgressDialogBinder binder = (ProgressDialogBinder) getActivity();

            // No task is bound to this dialog, simply rebind the ProgressDialogListener from the binder
            if (mParameter.taskId == null) {
                // Without a saved id there is nothing to look up and the listener stays null.
                if (mListenerId != null) {
                    mProgressDialogListener = binder.getProgressDialogListener(mListenerId);
                }
                return;
            }

            // A task is bound, rebind only while the task is still performing
            if (binder.isTaskPerforming(mParameter.taskId)) {
                if (mListenerId != null) {
                    mProgressDialogListener = binder.getProgressDialogListener(mListenerId);
                }
            } else {
                // The task is no longer performing, so dismiss this dialog
                Handler handler = new Handler();
                // Posting runs the dismissal after onCreateDialog has returned rather than while
                // the dialog is still being built.
                handler.post(() -> dismissSafely(getActivity()));
            }
        }
    }

    /**
     * Reports a done click if the result screen is showing, otherwise a cancel click. The flag is
     * set after the callback, so a listener calling isCancelled inside it still sees false.
     */
    private void cancel() {
        if (mShowResult) {
            if (mProgressDialogListener != null) {
                mProgressDialogListener.onProgressDoneButtonClick(ProgressDialogFragment.this);
            }
        } else {
            if (mProgressDialogListener != null) {
                mProgressDialogListener.onProgressCancelButtonClick(ProgressDialogFragment.this);
            }
        }
        mIsCancelled = true;
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    @SuppressWarnings("WeakerAccess")
    public void setProgressDialogListener(ProgressDialogListener listener) {
        mProgressDialogListener = listener;

        if (mProgressDialogListener != null) {
            mListenerId = mProgressDialogListener.getId();
        }
    }

    /**
     * Every method has an empty default, so implementers override only what they need. A null
     * getId means the listener cannot be found again after re-creation.
     */
    public interface ProgressDialogListener {
        default void onProgressDismiss(ProgressDialogFragment oldFragment) {

        }

        default void onProgressCancelButtonClick(ProgressDialogFragment oldFragment) {

        }

        default void onProgressDoneButtonClick(ProgressDialogFragment oldFragment) {

        }

        default void onProgressLinkButtonClick(ProgressDialogFragment oldFragment, String tag) {

        }

        default String getId() {
            return null;
        }
    }

    /**
     * Implemented by the host activity so a re-created dialog can find its listener and check
     * whether its task still runs.
     */
    public interface ProgressDialogBinder {
        ProgressDialogListener getProgressDialogListener(String id);

        boolean isTaskPerforming(String taskId);
    }

    /**
     * Holds the application context only to resolve string resources, so the Builder does not
     * retain an activity.
     */
    public static class Builder {
        private final Parameter mParameter;
        private final Context mAppContext;
        private ProgressDialogListener mProgressDialogListener;

        public Builder(Context context) {
            mAppContext = context.getApplicationContext();
            mParameter = new Parameter();
        }

        public Builder setMessage(@StringRes int res) {
            return setMessage(mAppContext.getString(res));
        }

        public Builder setMessage(String msg) {
            mParameter.message = msg;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mParameter.cancelable = cancelable;
            return this;
        }

        /**
         * When true, onCreateDialog and refreshProgressValue choose indeterminate from max and
         * ignore the stored indeterminateOnly.
         */
        public Builder setAutoIndeterminateOnly(boolean multiStepEnable) {
            mParameter.autoIndeterminateOnly = multiStepEnable;
            return this;
        }

        public Builder setIndeterminateOnly(boolean indeterminateOnly) {
            mParameter.indeterminateOnly = indeterminateOnly;
            // An explicit choice turns auto mode off so it is not overridden later.
            mParameter.autoIndeterminateOnly = false;
            return this;
        }

        public Builder setProgress(long progress) {
            // Turns indeterminate off, but auto mode, still on unless setIndeterminateOnly was
            // called, decides again in onCreateDialog: setMax(1) with setProgress(1) still gives a
            // spinning bar because 1 <= 1.
            mParameter.progress = progress;

            if(mParameter.progress > 0) {
                mParameter.indeterminateOnly = false;
            }
            return this;
        }

        public Builder setMax(long max) {
            mParameter.max = max;
            if(mParameter.max > 0) {
                mParameter.indeterminateOnly = false;
            }
            return this;
        }

        public Builder setHideProgressValue(boolean hide) {
            mParameter.hideProgressValue = hide;
            return this;
        }

        public Builder setLinkButton(String buttonText, String tag) {
            mParameter.linkButtonText = buttonText;
            mParameter.linkButtonTag = tag;
            return this;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            mParameter.keepScreenOn = keepScreenOn;
            return this;
        }

        public Builder setMinDurationBeforeShowResult(long millSec) {
            mParameter.minDurationBeforeShowResult = millSec;
            return this;
        }

        public Builder setListener(ProgressDialogListener listener) {
            mProgressDialogListener = listener;
            return this;
        }

        public Builder setProgressColor(@ColorInt int color) {
            mParameter.progressColor = color;
            return this;
        }

        /**
         * Returns the Builder's own Parameter, not a copy, so later setter calls still change it.
         */
        public Parameter createParameter(String taskId) {
            mParameter.taskId = taskId;
            return mParameter;
        }

        public ProgressDialogFragment create() {
            return create(null);
        }

        /**
         * A null taskId means no task binding, so rebinding after re-creation skips the
         * isTaskPerforming check. The listener is set directly because it cannot go into the
         * arguments.
         */
        public ProgressDialogFragment create(String taskId) {
            mParameter.taskId = taskId;

            ProgressDialogFragment dialog = new ProgressDialogFragment();
            dialog.setArguments(buildArgs(mParameter));
            dialog.setProgressDialogListener(mProgressDialogListener);
            return dialog;
        }
    }

    /**
     * Not Parcelable and not saved, so it only lasts as long as this fragment instance.
     */
    public static class SecondButtonInfo {
        public String buttonText;
        public View.OnClickListener onClickListener;
    }

    /**
     * Written to the parcel by ordinal, so reordering these constants changes what saved Parameter
     * data means.
     */
    public enum CancelType {
        Button,
        BackKey,
        ButtonAndBackKey
    }

    /**
     * The constructor and writeToParcel must read and write the fields in the same order and with
     * the same types; any mismatch shifts every later field.
     */
    public static class Parameter implements Parcelable {
        public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
            @Override
            public Parameter createFromParcel(Parcel in) {
                return new Parameter(in);
            }

            @Override
            public Parameter[] newArray(int size) {
                return new Parameter[size];
            }
        };
        public String taskId;
        public String message;
        public long progress = 0;
        public long max = 0;
        public boolean cancelable = false;
        public CancelType cancelType = CancelType.Button;
        public boolean indeterminateOnly = true; // Default is indeterminate
        public boolean autoIndeterminateOnly = true;// Do not show Percent & set ProgressBar to isIndeterminate
        // if max is not more than 1
        public boolean hideProgressValue = false; // Hide progress value such as "3/10"
        public String linkButtonText;
        public String linkButtonTag;
        public boolean keepScreenOn = false;
        /**
         * Milliseconds that the progress view stays up before a result replaces it; 0 or less
         * shows results at once.
         */
        public long minDurationBeforeShowResult = 1500;
        @ColorInt
        public int progressColor = -1;

        public Parameter() {

        }

        public Parameter(Parcel in) {
            taskId = in.readString();
            message = in.readString();
            progress = in.readLong();
            max = in.readLong();
            cancelable = in.readByte() != 0;
            // Turns the stored ordinal back into a constant; an out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            cancelType = CancelType.values()[in.readInt()];
            indeterminateOnly = in.readByte() != 0;
            autoIndeterminateOnly = in.readByte() != 0;
            hideProgressValue = in.readByte() != 0;
            linkButtonText = in.readString();
            linkButtonTag = in.readString();
            keepScreenOn = in.readByte() != 0;
            minDurationBeforeShowResult = in.readLong();
            progressColor = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(taskId);
            dest.writeString(message);
            dest.writeLong(progress);
            dest.writeLong(max);
            dest.writeByte((byte) (cancelable ? 1 : 0));
            dest.writeInt(cancelType.ordinal());
            dest.writeByte((byte) (indeterminateOnly ? 1 : 0));
            dest.writeByte((byte) (autoIndeterminateOnly ? 1 : 0));
            dest.writeByte((byte) (hideProgressValue ? 1 : 0));
            dest.writeString(linkButtonText);
            dest.writeString(linkButtonTag);
            dest.writeByte((byte) (keepScreenOn ? 1 : 0));
            dest.writeLong(minDurationBeforeShowResult);
            dest.writeInt(progressColor);
        }
    }

    public void triggerButtonDoneClick() {
        // performClick runs the done handler, dismissal and callback, even while the button is
        // hidden.
        mDoneButton.performClick();
    }

    /**
     * Hook for subclasses; a non-null view is placed in the extra-view container when the dialog
     * is created.
     */
    public View createExtraView() {
        return null;
    }
}
