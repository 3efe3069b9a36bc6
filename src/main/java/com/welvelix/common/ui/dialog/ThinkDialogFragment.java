/*
 * Builds AppCompat alert dialogs from a fluent builder and hosts them in dialog fragments whose
 * show and dismiss calls are forwarded to a DialogShowDismissDelegate. Builder setters only record
 * options in fields. create() passes the buttons to an AlertDialog.Builder, then has createView
 * inflate th_alert_dialog and fill in the title area, one kind of body content, an optional
 * comment and an optional checkbox. A show listener restyles the three buttons once they exist.
 * List content goes through ThAlertDialogListViewAdapter, which reads ListItemData objects and
 * writes their selected flags in place as rows are clicked.
 */
package com.welvelix.common.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.R;
import app.ui3.ThemeUtils;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ThinkDialogFragment extends BaseThinkDialogFragment {
    // Each fragment instance gets its own delegate, built with this instance; all four show and
    // dismiss methods below forward to it.
    private final DialogShowDismissDelegate mDialogShowDismissDelegate = new DialogShowDismissDelegate(this);

    // There is one overload pair for an activity host and one for a host fragment; pick the pair
    // that matches the object the dialog is shown from.
    public void showSafely(FragmentActivity activity, String tag) {
        mDialogShowDismissDelegate.showSafely(activity, tag);
    }

    public void dismissSafely(FragmentActivity activity) {
        mDialogShowDismissDelegate.dismissSafely(activity);
    }

    public void showSafely(Fragment hostFragment, String tag) {
        mDialogShowDismissDelegate.showSafely(hostFragment, tag);
    }

    public void dismissSafely(Fragment hostFragment) {
        mDialogShowDismissDelegate.dismissSafely(hostFragment);
    }

    // Variant for activity hosts. The type parameter only shapes the return type of
    // getHostActivity; it is not checked at runtime.
    public static class InActivity<HOST_ACTIVITY extends FragmentActivity> extends BaseThinkDialogFragment {
        private final DialogShowDismissDelegate mDialogShowDismissDelegate = new DialogShowDismissDelegate(this);

        /**
         * The cast to a type variable is erased, so a host of the wrong type fails with
         * ClassCastException where the caller assigns the result, not here; returns null whenever
         * getActivity() does.
         */
        public HOST_ACTIVITY getHostActivity() {
            // noinspection unchecked
            return (HOST_ACTIVITY) this.getActivity();
        }

        public void showSafely(FragmentActivity activity, String tag) {
            mDialogShowDismissDelegate.showSafely(activity, tag);
        }

        public void dismissSafely(FragmentActivity activity) {
            mDialogShowDismissDelegate.dismissSafely(activity);
        }
    }

    // Variant for dialogs shown from a parent fragment; getHostFragment returns
    // getParentFragment() cast the same unchecked way, so it is null when there is no parent
    // fragment.
    public static class InFragment<HOST_FRAGMENT extends Fragment> extends BaseThinkDialogFragment {
        private final DialogShowDismissDelegate mDialogShowDismissDelegate = new DialogShowDismissDelegate(this);

        public HOST_FRAGMENT getHostFragment() {
            //noinspection unchecked
            return (HOST_FRAGMENT) this.getParentFragment();
        }

        public void showSafely(Fragment hostFragment, String tag) {
            mDialogShowDismissDelegate.showSafely(hostFragment, tag);
        }

        public void dismissSafely(Fragment hostFragment) {
            mDialogShowDismissDelegate.dismissSafely(hostFragment);
        }
    }

    // Each option lives in a mutable field. create() reads most of them once, but the show
    // listener reads the button color and auto-dismiss fields when the dialog is shown. A setter
    // called after create() but before show can therefore still change button styling.
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle = null;
        private boolean mTitleTextSelectable;
        private boolean mNoTextTitle = false;
        private CharSequence mComment = null;
        private boolean mTitleSingleLine;
        private View mContentView;
        private Drawable mIconDrawable;
        private Drawable mImageTitle;
        /**
         * -1 means unset. createView applies a fade duration only when it is greater than 0, so 0
         * also keeps the drawable's own default.
         */
        private int mImageTitleAnimatedDrawableEnterFadeDuration = -1;
        private int mImageTitleAnimatedDrawableExitFadeDuration = -1;
        /**
         * Only used when an image title is present; a null value skips both height branches and
         * keeps the layout's own height.
         */
        private ImageTitleSize mImageTitleSize = ImageTitleSize.NORMAL;
        /**
         * 0 means no background resource, in which case mImageTitleBgColor is used instead.
         */
        private @DrawableRes
        int mImageTitleBgDrawableResId;
        /**
         * Seeded in the constructor from the theme attribute, falling back to th_primary when the
         * attribute is not defined.
         */
        private @ColorInt
        int mImageTitleBgColor;
        /**
         * Null until setImageTitleContainerPadding is called; holds left, top, right, bottom in
         * that order and is passed unchanged to setPadding as pixels.
         */
        private int[] mImageTitleContainerPadding;
        /**
         * 0, the default, means no theme; create() wraps the context only when the value is
         * greater than 0.
         */
        private int mTheme;
        private CharSequence mMessageCharSequence = null;
        /**
         * 0 or below leaves the message unlimited; a positive value caps the lines and ellipsizes
         * at the end.
         */
        private int mMessageMaxLine = 0;
        private boolean mMessageTextSelectable;
        private CharSequence mPositiveButtonStr = null;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        /**
         * When false, the show listener replaces the positive button's click handler, so clicks
         * reach the listener but the dialog stays open.
         */
        private boolean mPositiveButtonDismissWhenClick;
        /**
         * A separate flag is needed because 0 is a valid ColorInt (fully transparent), so the
         * color value alone cannot signal that it was never set.
         */
        private boolean mSetPositiveButtonTextColor = false;
        private
        @ColorInt
        int mPositiveButtonTextColor = 0;
        private CharSequence mNeutralButtonStr = null;
        private DialogInterface.OnClickListener mNeutralButtonListener;
        private boolean mSetNeutralButtonTextColor = false;
        private
        @ColorInt
        int mNeutralButtonTextColor = 0;
        private CharSequence mNegativeButtonStr = null;
        private DialogInterface.OnClickListener mNegativeButtonListener;
        private boolean mSetNegativeButtonTextColor = false;
        private @ColorInt
        int mNegativeButtonTextColor = 0;
        /**
         * createView compares this only to View.VISIBLE, so INVISIBLE and GONE both hide the whole
         * title area.
         */
        private int mTitleVisibility = View.VISIBLE;
        /**
         * 0 means no custom title layout.
         */
        private
        @LayoutRes
        int mTitleViewResId;
        private ViewInflateCallback mTitleViewInflateCallback;
        /**
         * The list sources are alternatives. createView renders only the first one set, in this
         * order: message, custom view, single choice, plain list, multiple choice.
         */
        private List<ListItemData> mListItems;
        private DialogInterface.OnClickListener mOnListItemClick;
        private List<ListItemData> mSingleChoiceItems;
        private DialogInterface.OnClickListener mOnSingleChoiceItemClick;
        private List<ListItemData> mMultipleChoiceItems;
        private DialogInterface.OnMultiChoiceClickListener mOnMultipleChoiceItemClick;
        private ItemIconLoader mItemIconLoadListener;
        /**
         * Created inside createView and read later by the row click lambdas, so it always refers
         * to the adapter of the most recent create().
         */
        private ThAlertDialogListViewAdapter mListAdapter;
        private boolean mShowCheckbox = false;
        private CharSequence mCheckboxTitle = null;
        private boolean mCheckboxChecked = true;

        /**
         * Used when no text color is set for the negative button
         */
        private
        @ColorInt
        final int mDefaultNegativeButtonTextColor;

        /**
         * Both colors are resolved here from the original context, so a theme passed later to
         * setTheme does not change them.
         */
        public Builder(Context context) {
            mContext = context;
            mImageTitleBgColor = ContextCompat.getColor(context, ThemeUtils.resolveThemeAttr(R.attr.colorThDialogTitleBgPrimary, context, R.color.th_primary));
            mDefaultNegativeButtonTextColor = ContextCompat.getColor(context, R.color.th_dialog_negative_button_text);
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setIcon(int)}
         */
        public Builder setIcon(@DrawableRes int iconResId) {
            // AppCompatResources is used so that vector drawables also load on older platform
            // versions.
            Drawable drawable = AppCompatResources.getDrawable(mContext, iconResId);
            return setIcon(drawable);
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setIcon(Drawable)}
         */
        public Builder setIcon(Drawable iconDrawable) {
            this.mIconDrawable = iconDrawable;
            return this;
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setTitle(int)}
         */
        public Builder setTitle(@StringRes int titleResId) {
            // The string is resolved immediately with the builder's context, not when the dialog
            // is shown.
            CharSequence title = mContext.getString(titleResId);
            return setTitle(title);
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setTitle(CharSequence)}
         */
        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * If {@code titleTextSelectable} set to {@code true}, the title will be selectable like text in TextView
         */
        public Builder setTitleTextSelectable(boolean titleTextSelectable) {
            mTitleTextSelectable = titleTextSelectable;
            return this;
        }

        /**
         * If {@code messageTextSelectable} set to {@code true}, the message will be selectable like text in TextView
         */
        public Builder setMessageTextSelectable(boolean messageTextSelectable) {
            mMessageTextSelectable = messageTextSelectable;
            return this;
        }

        /**
         * Reset the title to no text and layout is the same as setTitle.
         */
        public Builder setNoTextTitle(boolean bNoTextTitle) {
            // Takes priority over any title text: the title TextView is hidden while the icon and
            // title area layout are still laid out. If the icon is also absent, the area collapses
            // unless an image title is present.
            mNoTextTitle = bNoTextTitle;
            return this;
        }

        /**
         * Set the comment text.
         */
        public Builder setComment(@StringRes int commentResId) {
            CharSequence comment = mContext.getString(commentResId);
            return setComment(comment);
        }

        /**
         * Set the comment text.
         */
        public Builder setComment(CharSequence comment) {
            mComment = comment;
            return this;
        }

        /**
         * Make the title show in one line
         */
        public Builder setTitleSingleLine(boolean singleLine) {
            mTitleSingleLine = singleLine;
            return this;
        }

        /**
         * Make Title invisibility or hide it
         */
        public Builder setTitleVisibility(int visibility) {
            // Any value other than View.VISIBLE makes create() pass showTitle=false, which also
            // skips the custom title view and the image title.
            mTitleVisibility = visibility;
            return this;
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setCustomTitle(View)}.
         * So that the layout of the title area outside of the view will be maintained and the designer
         * will only need to design this inner view (no parents) of the title.
         *
         * @param titleViewResId        The title view which will be drawn inside the default title area
         */
        public Builder setTitleView(@LayoutRes int titleViewResId, ViewInflateCallback titleViewInflateCallback) {
            // The layout is inflated with the title area as its root and attached to it.
            // LayoutInflater then returns that container, so the callback receives the container,
            // not the inflated child.
            this.mTitleViewResId = titleViewResId;
            mTitleViewInflateCallback = titleViewInflateCallback;
            return this;
        }

        public Builder setImageTitle(@DrawableRes int imageTitle) {
            Drawable drawable = AppCompatResources.getDrawable(mContext, imageTitle);
            return setImageTitle(drawable);
        }

        /**
         * A non-null image switches createView to the second set of views: iv_title_icon_2,
         * tv_title_2 and tv_message_2.
         */
        public Builder setImageTitle(Drawable imageTitle) {
            this.mImageTitle = imageTitle;
            return this;
        }

        /**
         * BIG and NORMAL each set the title container height from their own dimen resource.
         */
        public Builder setImageTitleSize(ImageTitleSize imageTitleSize) {
            this.mImageTitleSize = imageTitleSize;
            return this;
        }

        public Builder setImageTitleBgResId(@DrawableRes int imageTitleBgResId) {
            this.mImageTitleBgDrawableResId = imageTitleBgResId;
            return this;
        }

        public Builder setImageTitleBgColor(@ColorInt int imageTitleBgColor) {
            this.mImageTitleBgColor = imageTitleBgColor;
            return this;
        }

        /**
         * Applied only when an image title is shown; the values are raw pixels, not dp.
         */
        public Builder setImageTitleContainerPadding(int left, int top, int right, int bottom) {
            this.mImageTitleContainerPadding = new int[]{left, top, right, bottom};
            return this;
        }

        /**
         * Takes effect only when the image title is an AnimationDrawable and the value is greater
         * than 0.
         */
        public Builder setImageTitleAnimatedDrawableEnterFadeDuration(int duration) {
            this.mImageTitleAnimatedDrawableEnterFadeDuration = duration;
            return this;
        }

        public Builder setImageTitleAnimatedDrawableExitFadeDuration(int duration) {
            this.mImageTitleAnimatedDrawableExitFadeDuration = duration;
            return this;
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#Builder(Context, int)}
         */
        public Builder setTheme(int themeResId) {
            // The theme wrapper is handed only to AlertDialog.Builder; createView still inflates
            // the body with mContext, so the body views do not get this theme.
            mTheme = themeResId;
            return this;
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setMessage(int)}
         */
        public Builder setMessage(@StringRes int messageResId) {
            CharSequence message = mContext.getString(messageResId);
            return setMessage(message);
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setMessage(CharSequence)}
         */
        public Builder setMessage(CharSequence message) {
            mMessageCharSequence = message;
            return this;
        }

        /**
         * Limit message lines.
         *
         * @see TextView#setMaxLines(int)
         * @see TextView#setSingleLine()
         */
        public Builder setMessageMaxLine(int messageMaxLine) {
            // For example, 3 shows at most three lines and ends longer text with an ellipsis.
            mMessageMaxLine = messageMaxLine;
            return this;
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setPositiveButton(int, DialogInterface.OnClickListener)}
         */
        public Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            // Both overloads without the flag pass true, so by default the positive button
            // dismisses the dialog as in a plain AlertDialog.
            return setPositiveButton(textId, listener, true);
        }

        public Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener, boolean autoDismiss) {
            CharSequence seq = mContext.getString(textId);
            return setPositiveButton(seq, listener, autoDismiss);
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setPositiveButton(CharSequence, DialogInterface.OnClickListener)}
         */
        public Builder setPositiveButton(CharSequence str, DialogInterface.OnClickListener listener) {
            return setPositiveButton(str, listener, true);
        }

        /**
         * With autoDismiss false the listener still receives BUTTON_POSITIVE, but the dialog stays
         * open until the caller dismisses it.
         */
        public Builder setPositiveButton(CharSequence str, DialogInterface.OnClickListener listener, boolean autoDismiss) {
            mPositiveButtonStr = str;
            mPositiveButtonListener = listener;
            mPositiveButtonDismissWhenClick = autoDismiss;

            return this;
        }

        /**
         * Sets the flag as well, so even a color value of 0 is applied.
         */
        public Builder setPositiveButtonTextColor(@ColorInt int positiveButtonTextColor) {
            mSetPositiveButtonTextColor = true;
            this.mPositiveButtonTextColor = positiveButtonTextColor;
            return this;
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setNegativeButton(int, DialogInterface.OnClickListener)}
         */
        public Builder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            CharSequence seq = mContext.getString(textId);
            return setNegativeButton(seq, listener);
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setNegativeButton(CharSequence, DialogInterface.OnClickListener)}
         */
        public Builder setNegativeButton(CharSequence str, DialogInterface.OnClickListener listener) {
            // There is no auto-dismiss option for the negative button; AlertDialog's own click
            // handling stays in place.
            mNegativeButtonStr = str;
            mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Without this call the negative button gets mDefaultNegativeButtonTextColor, while the
         * positive and neutral buttons keep the theme's color.
         */
        public Builder setNegativeButtonTextColor(@ColorInt int negativeButtonTextColor) {
            mSetNegativeButtonTextColor = true;
            this.mNegativeButtonTextColor = negativeButtonTextColor;
            return this;
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setNeutralButton(int, DialogInterface.OnClickListener)}
         */
        public Builder setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            CharSequence seq = mContext.getString(textId);
            return setNeutralButton(seq, listener);
        }

        /**
         * Similar to {@link androidx.appcompat.app.AlertDialog.Builder#setNeutralButton(CharSequence, DialogInterface.OnClickListener)}
         */
        public Builder setNeutralButton(CharSequence str, DialogInterface.OnClickListener listener) {
            mNeutralButtonStr = str;
            mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButtonTextColor(@ColorInt int neutralButtonTextColor) {
            mSetNeutralButtonTextColor = true;
            this.mNeutralButtonTextColor = neutralButtonTextColor;
            return this;
        }

        /**
         * Used only when no message is set, because the message is checked first in createView.
         */
        public Builder setView(View contentView) {
            mContentView = contentView;
            return this;
        }

        /**
         * A null array leaves any earlier items and listener untouched. Each string becomes an
         * item with id 0, no icon and no description.
         */
        public Builder setItems(CharSequence[] charSequences, DialogInterface.OnClickListener listener) {
            if (charSequences != null) {
                List<ListItemData> listItems = new ArrayList<>();
                for (CharSequence charSequence : charSequences) {
                    ListItemData listItemData = new ListItemData();
                    listItemData.name = charSequence;
                    listItems.add(listItemData);
                }
                mListItems = listItems;
                mOnListItemClick = listener;
            }
            return this;
        }

        /**
         * Passes a null loader, which clears any icon loader set by an earlier call.
         */
        public Builder setItems(List<ListItemData> listItems, DialogInterface.OnClickListener listener) {
            return setItems(listItems, listener, null);
        }

        /**
         * The list is stored by reference and later handed to the adapter, so the caller's
         * ListItemData objects are the ones the rows display.
         */
        public Builder setItems(List<ListItemData> listItems, DialogInterface.OnClickListener listener, ItemIconLoader listener2) {
            mListItems = listItems;
            mOnListItemClick = listener;
            this.mItemIconLoadListener = listener2;
            return this;
        }

        /**
         * Equivalent to the four-argument overload with no descriptions.
         */
        public Builder setMultipleChoiceItems(CharSequence[] charSequences, boolean[] states, DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultipleChoiceItems(charSequences, null, states, listener);
        }

        /**
         * states must be non-null, and both states and charSequences2 (when given) must be at
         * least as long as charSequences, because all three are indexed by the same i. For
         * example, names {A, B} with states {true, false} yields A selected and B not selected.
         */
        public Builder setMultipleChoiceItems(
                CharSequence[] charSequences,
                CharSequence[] charSequences2,
                boolean[] states, DialogInterface.OnMultiChoiceClickListener listener) {
            if (charSequences != null) {
                List<ListItemData> listItems = new ArrayList<>();
                for (int i = 0; i < charSequences.length; i++) {
                    ListItemData listItemData = new ListItemData();
                    listItemData.name = charSequences[i];
                    if (charSequences2 != null) {
                        listItemData.desc = charSequences2[i];
                    }
                    if (states[i]) {
                        listItemData.selected = true;
                    }
                    listItems.add(listItemData);
                }
                mMultipleChoiceItems = listItems;
                mOnMultipleChoiceItemClick = listener;
            }
            return this;
        }

        /**
         * Stored by reference; each row click toggles the selected flag on the caller's own
         * ListItemData.
         */
        public Builder setMultipleChoiceItems(List<ListItemData> listItems, DialogInterface.OnMultiChoiceClickListener listener) {
            mMultipleChoiceItems = listItems;
            mOnMultipleChoiceItemClick = listener;
            return this;
        }

        /**
         * Calls the four-argument overload with no descriptions and returns this builder, which is
         * the same object that overload returns.
         */
        public Builder setSingleChoiceItems(
                CharSequence[] charSequences,
                int initSelectedIndex,
                DialogInterface.OnClickListener listener) {
            setSingleChoiceItems(charSequences, null, initSelectedIndex, listener);
            return this;
        }

        public Builder setSingleChoiceItems(
                CharSequence[] charSequences,
                CharSequence[] charSequences2,
                int initSelectedIndex,
                DialogInterface.OnClickListener listener) {
            // For example, three names with initSelectedIndex 1 mark only the second item
            // selected; an index outside 0..2, such as -1, leaves every item unselected.
            if (charSequences != null) {
                List<ListItemData> listItems = new ArrayList<>();
                for (int i = 0; i < charSequences.length; i++) {
                    ListItemData listItemData = new ListItemData();
                    listItemData.name = charSequences[i];
                    if (charSequences2 != null) {
                        listItemData.desc = charSequences2[i];
                    }
                    if (i == initSelectedIndex) {
                        listItemData.selected = true;
                    }
                    listItems.add(listItemData);
                }
                mSingleChoiceItems = listItems;
                mOnSingleChoiceItemClick = listener;
            }
            return this;
        }

        /**
         * Stored by reference; a click clears every item's selected flag and then sets the clicked
         * one, directly on the caller's objects.
         */
        public Builder setSingleChoiceItems(List<ListItemData> listItems, DialogInterface.OnClickListener listener) {
            mSingleChoiceItems = listItems;
            mOnSingleChoiceItemClick = listener;
            return this;
        }

        public Builder showCheckbox(@StringRes int title, boolean checked) {
            return showCheckbox(mContext.getString(title), checked);
        }

        /**
         * Until this is called the checkbox stays hidden, whatever mCheckboxChecked holds.
         */
        public Builder showCheckbox(CharSequence title, boolean checked) {
            mShowCheckbox = true;
            this.mCheckboxTitle = title;
            this.mCheckboxChecked = checked;
            return this;
        }

        /**
         * Buttons are added to the AlertDialog.Builder first, then the dialog is created, and the
         * custom body is set with zero spacing so the inflated layout controls its own padding.
         */
        public AlertDialog create() {
            AlertDialog.Builder builder;

            if (mTheme > 0) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, mTheme));
            } else {
                builder = new AlertDialog.Builder(mContext);
            }

            if (mPositiveButtonStr != null) {
                builder.setPositiveButton(mPositiveButtonStr, mPositiveButtonListener);
            }

            if (mNeutralButtonStr != null) {
                builder.setNeutralButton(mNeutralButtonStr, mNeutralButtonListener);
            }

            if (mNegativeButtonStr != null) {
                builder.setNegativeButton(mNegativeButtonStr, mNegativeButtonListener);
            }

            boolean showTitle = mTitleVisibility == View.VISIBLE;
            // The dialog must exist before createView runs, because the list click lambdas pass it
            // to listeners and dismiss it.
            final AlertDialog dialog = builder.create();

            dialog.setView(createView(dialog, showTitle), 0, 0, 0, 0);

            // Button styling happens in the show listener, because AlertDialog sets up its button
            // views only when the dialog is shown.
            dialog.setOnShowListener(dialogInterface -> {
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setAllCaps(false);
                if (mSetPositiveButtonTextColor) {
                    positiveButton.setTextColor(mPositiveButtonTextColor);
                }

                if (!mPositiveButtonDismissWhenClick) {
                    // Replacing the Button's listener bypasses AlertDialog's internal handler,
                    // which is what would dismiss the dialog; the listener is called with the same
                    // BUTTON_POSITIVE code.
                    positiveButton.setOnClickListener(view -> {
                        if (mPositiveButtonListener != null) {
                            mPositiveButtonListener.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }

                Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                neutralButton.setAllCaps(false);
                if (mSetNeutralButtonTextColor) {
                    neutralButton.setTextColor(mNeutralButtonTextColor);
                }

                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setAllCaps(false);
                if (mSetNegativeButtonTextColor) {
                    negativeButton.setTextColor(mNegativeButtonTextColor);
                } else {
                    // The negative button always gets an explicit color: the custom one if set,
                    // otherwise the default resolved in the constructor.
                    negativeButton.setTextColor(mDefaultNegativeButtonTextColor);
                }
            });

            return dialog;
        }

        @SuppressLint("ObsoleteSdkInt")
        private View createView(Dialog dialog, boolean showTitle) {
            View contentView = View.inflate(mContext, R.layout.th_alert_dialog, null);
            ViewGroup headerTitleContainer = contentView.findViewById(R.id.v_title_area);
            ListView listView = null;

            boolean hasImageTitle = false;
            if (showTitle) {
                if (mTitleViewResId != 0) {
                    // Because a root is passed, titleView here is headerTitleContainer with the
                    // custom layout appended as its child.
                    View titleView = LayoutInflater.from(mContext).inflate(mTitleViewResId, headerTitleContainer);
                    if (mTitleViewInflateCallback != null) {
                        mTitleViewInflateCallback.onViewInflated(titleView);
                    }
                }

                if (mImageTitle != null) {
                    ImageView imageTitleIv = contentView.findViewById(R.id.iv_image_title);
                    imageTitleIv.setVisibility(View.VISIBLE);
                    imageTitleIv.setImageDrawable(mImageTitle);
                    hasImageTitle = true;
                    // Fade durations and start() apply only to AnimationDrawable. The animation
                    // starts here, when the view is built, not when the dialog appears.
                    if (mImageTitle instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) mImageTitle;
                        if (mImageTitleAnimatedDrawableEnterFadeDuration > 0) {
                            animationDrawable.setEnterFadeDuration(mImageTitleAnimatedDrawableEnterFadeDuration);
                        }
                        if (mImageTitleAnimatedDrawableExitFadeDuration > 0) {
                            animationDrawable.setExitFadeDuration(mImageTitleAnimatedDrawableExitFadeDuration);
                        }
                        animationDrawable.start();
                    }
                }

                if (hasImageTitle) {
                    if (mImageTitleSize == ImageTitleSize.BIG) {
                        ViewGroup.LayoutParams layoutParams = headerTitleContainer.getLayoutParams();
                        layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.th_image_title_area_big_height);
                        headerTitleContainer.setLayoutParams(layoutParams);
                    } else if (mImageTitleSize == ImageTitleSize.NORMAL) {
                        ViewGroup.LayoutParams layoutParams = headerTitleContainer.getLayoutParams();
                        layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.th_image_title_area_normal_height);
                        headerTitleContainer.setLayoutParams(layoutParams);
                    }

                    // A background resource takes priority; the color, themed by default, is used
                    // only when no resource id was set.
                    if (mImageTitleBgDrawableResId != 0) {
                        headerTitleContainer.setBackgroundResource(mImageTitleBgDrawableResId);
                    } else {
                        headerTitleContainer.setBackgroundColor(mImageTitleBgColor);
                    }

                    if (mImageTitleContainerPadding != null) {
                        headerTitleContainer.setPadding(mImageTitleContainerPadding[0], mImageTitleContainerPadding[1], mImageTitleContainerPadding[2], mImageTitleContainerPadding[3]);
                    }
                }

                ImageView headerIcon;
                TextView headerTitle;
                // With an image title, the small title row under the image is used and the large
                // one is hidden; otherwise it is the other way round.
                if (hasImageTitle) {
                    headerIcon = contentView.findViewById(R.id.iv_title_icon_2);
                    headerTitle = contentView.findViewById(R.id.tv_title_2);

                    View bigTitleContainer = contentView.findViewById(R.id.v_title_and_icon_1);
                    bigTitleContainer.setVisibility(View.GONE);
                    View smallTitleContainer = contentView.findViewById(R.id.v_title_and_icon_2);
                    smallTitleContainer.setVisibility(View.VISIBLE);
                } else {
                    headerIcon = contentView.findViewById(R.id.iv_title_icon);
                    headerTitle = contentView.findViewById(R.id.tv_title);

                    View bigTitleContainer = contentView.findViewById(R.id.v_title_and_icon_1);
                    bigTitleContainer.setVisibility(View.VISIBLE);
                    View smallTitleContainer = contentView.findViewById(R.id.v_title_and_icon_2);
                    smallTitleContainer.setVisibility(View.GONE);
                }

                // The title text is shown only when mNoTextTitle is false and mTitle is non-empty,
                // so both null and "" hide it.
                if (mNoTextTitle) {
                    headerTitle.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(mTitle)) {
                    headerTitle.setText(mTitle);
                    headerTitle.setVisibility(View.VISIBLE);
                } else {
                    headerTitle.setVisibility(View.GONE);
                }

                if (mTitleTextSelectable) {
                    headerTitle.setTextIsSelectable(true);
                }

                if (mIconDrawable != null) {
                    headerIcon.setImageDrawable(mIconDrawable);
                    headerIcon.setVisibility(View.VISIBLE);
                } else {
                    headerIcon.setVisibility(View.GONE);
                }

                if (mTitleSingleLine) {
                    // Long titles are cut in the middle, so the start and end of the text stay
                    // visible.
                    headerTitle.setSingleLine(true);
                    headerTitle.setEllipsize(android.text.TextUtils.TruncateAt.MIDDLE);
                }

                // If neither text nor icon is visible, the row is dropped. The container stays
                // visible only when it still carries the image; without an image the whole title
                // area collapses.
                if (headerTitle.getVisibility() == View.GONE && headerIcon.getVisibility() == View.GONE) {
                    if (hasImageTitle) {
                        headerTitleContainer.setVisibility(View.VISIBLE);
                    } else {
                        headerTitleContainer.setVisibility(View.GONE);
                    }
                    View smallTitleContainer = contentView.findViewById(R.id.v_title_and_icon_2);
                    smallTitleContainer.setVisibility(View.GONE);
                }
            } else {
                headerTitleContainer.setVisibility(View.GONE);
                View smallTitleContainer = contentView.findViewById(R.id.v_title_and_icon_2);
                smallTitleContainer.setVisibility(View.GONE);
            }

            TextView contentMsg;
            // The message view follows the same choice as the title, so the unused message view is
            // always hidden.
            if (hasImageTitle) {
                contentMsg = contentView.findViewById(R.id.tv_message_2);
                contentView.findViewById(R.id.tv_message).setVisibility(View.GONE);
            } else {
                contentMsg = contentView.findViewById(R.id.tv_message);
                contentView.findViewById(R.id.tv_message_2).setVisibility(View.GONE);
            }

            // Show message
            contentMsg.setVisibility(View.VISIBLE);
            if (mMessageTextSelectable) {
                contentMsg.setTextIsSelectable(true);
            }
            // Add top margin to the message when no title area is shown
            if(headerTitleContainer.getVisibility() == View.GONE
                    && contentView.findViewById(R.id.v_title_and_icon_2).getVisibility() == View.GONE
            ) {
                // The top margin is 20 dp converted to pixels; 0 is passed for the other three
                // sides.
                AndroidUtils.setMargins(contentMsg, 0, DensityUtils.dpToPx(20.0F), 0, 0);
            }
            if (mMessageMaxLine > 0) {
                contentMsg.setMaxLines(mMessageMaxLine);
                contentMsg.setEllipsize(TextUtils.TruncateAt.END);
            }
            // Only the first non-null branch is used. For example, with both setMessage and
            // setItems, only the message appears and the list is never built.
            if (mMessageCharSequence != null) {
                contentMsg.setText(mMessageCharSequence);
            } else if (mContentView != null) {
                // Customize your view
                contentMsg.setVisibility(View.GONE);
                // Every existing child of ll_content is removed, so the custom view becomes its
                // only child.
                ViewGroup viewGroup = contentView.findViewById(R.id.ll_content);
                viewGroup.removeAllViews();
                viewGroup.addView(mContentView);
            } else if (mSingleChoiceItems != null) {
                contentMsg.setVisibility(View.GONE);
                listView = contentView.findViewById(R.id.lv_list);
                listView.setVisibility(View.VISIBLE);
                mListAdapter = new ThAlertDialogListViewAdapter(mSingleChoiceItems, ThinkAlertDialogListItemType.SingleChoice);
                listView.setAdapter(mListAdapter);
                // A single-choice click clears every selection, marks the clicked row, redraws,
                // then calls the listener. The dialog stays open, so the buttons must close it.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    mListAdapter.select(position);
                    mListAdapter.notifyDataSetChanged();
                    if (mOnSingleChoiceItemClick != null) {
                        mOnSingleChoiceItemClick.onClick(dialog, position);
                    }
                });

            } else if (mListItems != null) {
                contentMsg.setVisibility(View.GONE);
                listView = contentView.findViewById(R.id.lv_list);
                listView.setVisibility(View.VISIBLE);
                mListAdapter = new ThAlertDialogListViewAdapter(mListItems, ThinkAlertDialogListItemType.OnlyList, mItemIconLoadListener);
                listView.setAdapter(mListAdapter);
                // A plain-list click calls the listener and then dismisses. When no listener is
                // set, clicks do nothing and the dialog stays open.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    if (mOnListItemClick != null) {
                        mOnListItemClick.onClick(dialog, position);
                        dialog.dismiss();
                    }
                });

            } else if (mMultipleChoiceItems != null) {

                contentMsg.setVisibility(View.GONE);
                listView = contentView.findViewById(R.id.lv_list);
                listView.setVisibility(View.VISIBLE);
                mListAdapter = new ThAlertDialogListViewAdapter(mMultipleChoiceItems, ThinkAlertDialogListItemType.MultipleChoice);
                listView.setAdapter(mListAdapter);
                // The flag is toggled before the listener runs, so the value reported is the new
                // state. For example, clicking an unselected row passes true.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    mListAdapter.select(position);
                    mListAdapter.notifyDataSetChanged();
                    if (mOnMultipleChoiceItemClick != null) {
                        ListItemData listItemData = (ListItemData) mListAdapter.getItem(position);
                        if (listItemData != null) {
                            mOnMultipleChoiceItemClick.onClick(dialog, position, listItemData.selected);
                        }
                    }
                });
            } else {
                // With no content of any kind, the body stays empty and only the title, comment
                // and checkbox can show.
                contentMsg.setVisibility(View.GONE);
            }

            // Show comment
            if (mComment != null) {
                TextView tvComment = contentView.findViewById(R.id.tv_comment);
                // The null check allows layouts without a tv_comment view; the comment is then
                // silently ignored.
                if (tvComment != null) {
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText(mComment);
                }
            }

            if (listView != null) {
                // Rows are drawn with no divider between them, whichever list type is shown.
                listView.setDividerHeight(0);
            }

            if (mShowCheckbox) {
                // The builder keeps no reference to this CheckBox, so its state has to be read
                // from the dialog's views.
                CheckBox checkBox = contentView.findViewById(R.id.checkbox);
                checkBox.setText(mCheckboxTitle);
                checkBox.setChecked(mCheckboxChecked);
                checkBox.setVisibility(View.VISIBLE);
            }

            return contentView;
        }

        /**
         * Called once, right after inflation, with the title container that holds the inflated
         * layout (see setTitleView).
         */
        public interface ViewInflateCallback {
            void onViewInflated(View view);
        }
    }


    // Plain mutable holder. selected is both the initial state read by the rows and the state the
    // adapter writes back on clicks.
    public static class ListItemData {

        public ListItemData(int id, CharSequence name) {
            this.id = id;
            this.name = name;
        }

        public ListItemData() {
        }

        public int id;
        public Drawable icon;
        public CharSequence name;
        public CharSequence desc;
        public boolean selected;
    }


    // getView calls this only for items whose icon is null, and again each time a row is rebound.
    // Because rows are reused, the loader must set the image every time or a reused row keeps the
    // previous item's icon.
    public interface ItemIconLoader {
        /**
         * Make sure to set the icon of {@link ImageView} inside
         */
        void loadItemIcon(ImageView imageView, ListItemData itemData, int position);
    }

    // Stored as the row view's tag so reused rows skip the findViewById lookups.
    public static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvDesc;
        RadioButton rbSelect;
        CheckBox cbSelect;

        private ViewHolder() {
        }
    }

    // One class serves all three list kinds. The item type set at construction decides which
    // selector control each row shows and how select() changes the flags.
    public static class ThAlertDialogListViewAdapter extends BaseAdapter {

        private final List<ListItemData> mData;
        private final ThinkAlertDialogListItemType mItemType;
        private ItemIconLoader mItemIconLoader;

        public ThAlertDialogListViewAdapter(List<ListItemData> data, ThinkAlertDialogListItemType itemType) {
            mData = data;
            mItemType = itemType;
        }

        public ThAlertDialogListViewAdapter(List<ListItemData> data,
                                            ThinkAlertDialogListItemType itemType,
                                            ItemIconLoader itemIconLoader) {
            mData = data;
            mItemType = itemType;
            mItemIconLoader = itemIconLoader;
        }

        public void select(int pos) {
            if (mData == null) {
                return;
            }
            // For single choice, every item is cleared first so that at most one stays selected.
            // Multiple choice toggles the clicked item. Other item types only set the clicked item.
            if (mItemType == ThinkAlertDialogListItemType.SingleChoice) {
                for (int i = 0; i < getCount(); i++) {
                    mData.get(i).selected = false;
                }
            }
            // For example, a MultipleChoice row that is already selected becomes unselected.
            // SingleChoice and OnlyList rows always end up true.
            mData.get(pos).selected = mItemType != ThinkAlertDialogListItemType.MultipleChoice || !mData.get(pos).selected;
        }

        @Override
        public int getCount() {
            // A null list reports 0 rows, so getView is never asked for a row and its unguarded
            // mData.get is not reached.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to click listeners carries no information;
            // callers use the position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder viewHolder;
            // A reused row brings its ViewHolder from the tag, and every field below is reset
            // because the row still shows the previous item's state.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.th_alert_dialog_list_item, parent, false);
                viewHolder.tvName = convertView.findViewById(R.id.tv_name);
                viewHolder.tvDesc = convertView.findViewById(R.id.tv_desc);
                viewHolder.rbSelect = convertView.findViewById(R.id.rb_select);
                viewHolder.cbSelect = convertView.findViewById(R.id.cb_select);
                viewHolder.ivIcon = convertView.findViewById(R.id.iv_icon);
                convertView.setTag(viewHolder);
            }

            ListItemData listItemData = mData.get(position);
            // An explicit item icon wins over the loader; with neither, the icon view is hidden
            // and takes no space.
            if (listItemData.icon != null) {
                viewHolder.ivIcon.setImageDrawable(listItemData.icon);
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
            } else if (mItemIconLoader != null) {
                mItemIconLoader.loadItemIcon(viewHolder.ivIcon, listItemData, position);
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivIcon.setVisibility(View.GONE);
            }
            viewHolder.tvName.setText(listItemData.name);
            // Both null and empty descriptions hide the second line.
            if (!TextUtils.isEmpty(listItemData.desc)) {
                viewHolder.tvDesc.setText(listItemData.desc);
                viewHolder.tvDesc.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvDesc.setVisibility(View.GONE);
            }

            // OnlyList hides both selectors; the single and multiple choice branches each show one
            // selector and set it from the item's selected flag.
            if (mItemType == ThinkAlertDialogListItemType.OnlyList) {
                viewHolder.rbSelect.setVisibility(View.GONE);
                viewHolder.cbSelect.setVisibility(View.GONE);
            } else if (mItemType == ThinkAlertDialogListItemType.SingleChoice) {
                viewHolder.rbSelect.setVisibility(View.VISIBLE);
                viewHolder.cbSelect.setVisibility(View.GONE);
                viewHolder.rbSelect.setChecked(listItemData.selected);

            } else if (mItemType == ThinkAlertDialogListItemType.MultipleChoice) {
                viewHolder.rbSelect.setVisibility(View.GONE);
                viewHolder.cbSelect.setVisibility(View.VISIBLE);
                viewHolder.cbSelect.setChecked(listItemData.selected);
            }

            return convertView;
        }
    }

    // Decides how rows are drawn and how select() updates the flags.
    public enum ThinkAlertDialogListItemType {
        OnlyList,
        SingleChoice,
        MultipleChoice
    }

    // Picks which dimen resource sets the title area height when an image title is shown.
    public enum ImageTitleSize {
        NORMAL, BIG
    }
}
