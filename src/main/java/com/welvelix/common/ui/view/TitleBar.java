/*
 * Draws an app title bar that switches among three layouts inflated into itself: a View mode with
 * title, left button and right action buttons, an Edit mode with a close button and its own
 * colours, and a Search mode with a text field. Callers set state through the Configure object and
 * then call its apply(), which runs refresh(). refresh shows only the current mode's container and
 * rebuilds title, buttons, elevation, status-bar text colour and window-inset padding from the
 * stored fields. Right buttons come from per-mode lists of TitleButtonInfo: the first visible ones
 * sit on the bar and the rest go behind an overflow button that opens a PopupWindow menu.
 * switchMode records the previous mode, refreshes, moves focus and the soft keyboard, and notifies
 * a ModeChangedListener.
 */
package com.welvelix.common.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AnimRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.ui.R;
import app.ui3.ThemeUtils;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.CommonUtils;
import com.welvelix.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TitleBar extends FrameLayout {
    /**
     * Logger for the inset and status-bar decisions made during refresh.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("TitleBar");

    /**
     * Result of inflating the layout with this bar as parent. LayoutInflater.inflate(int,
     * ViewGroup) returns the parent in that case, so this is the bar itself, and padding,
     * background and margins set on it are the bar's own.
     */
    private View mRootView;

    /**
     * Current mode. It starts at View, so a new bar shows the View container once refresh runs.
     * mPreTitleMode stays null until the first switchMode and is where the Edit-mode close button
     * returns to.
     */
    private TitleMode mTitleMode = TitleMode.View;
    private TitleMode mPreTitleMode = null;

    @DrawableRes
    private int mOverFlowButtonImgRes;

    /**
     * Background for View and Search modes. Edit mode uses mEditTitleBackgroundColor instead, as
     * chosen by getBgColor.
     */
    @ColorInt
    private int mTitleBackgroundColor;
    /**
     * Tint for the View-mode left and right buttons and for both Search-mode buttons.
     */
    @ColorInt
    private int mTitleButtonColor;
    /**
     * 0 means no override. Bar buttons keep their layout background, and custom-view buttons fall
     * back to the default selector.
     */
    @DrawableRes
    private int mTitleButtonBackgroundDrawableResId;
    /**
     * Also colours the Search-mode text, with its hint at half this colour's alpha.
     */
    @ColorInt
    private int mTitleTextColor;
    @ColorInt
    private int mSubTitleTextColor;

    @ColorInt
    private int mEditTitleBackgroundColor;
    @ColorInt
    private int mEditTitleButtonColor;
    @ColorInt
    private int mEditTitleTextColor;

    /**
     * Popup-menu styling. Paddings of zero or less count as unset; when no custom background is
     * given, a showing copies the layout's own padding into them. mPopupMenuItemMinWidth uses -1
     * as unset because 0 is a valid minimum.
     */
    private Drawable mPopupMenuBackground;
    private int mPopupMenuElevationInDp;
    private int mPopupMenuItemMargin;
    private int mPopupMenuPaddingStart;
    private int mPopupMenuPaddingTop;
    private int mPopupMenuPaddingEnd;
    private int mPopupMenuPaddingBottom;
    private int mPopupMenuItemMinWidth = -1;
    /**
     * Colour and pixel height of the divider drawn above popup items whose showAboveSplitter is
     * set.
     */
    @ColorInt
    private int mPopupMenuItemSplitterColor;
    private int mPopupMenuItemSplitterHeight;
    /**
     * Views and per-mode settings. View and Edit share the ViewHolder shape, and Search has its
     * own holder.
     */
    private ViewHolder mViewModeViewHolder;
    private ViewHolder mEditModeViewHolder;
    private SearchModeViewHolder mSearchModeViewHolder;

    /**
     * Right-button lists for View and Edit modes. The setters and updateButtons store the caller's
     * list itself, so later insert, remove and reset calls change that same list, and an
     * unmodifiable list makes them throw.
     */
    private List<TitleButtonInfo> mTitleViewButtonsInfo = new ArrayList<>();
    private List<TitleButtonInfo> mTitleEditButtonsInfo = new ArrayList<>();

    /**
     * Lookup by id for getTitleButtonById. A View-mode rebuild clears it and adds every View
     * button with a positive id, visible or not. An Edit-mode rebuild only appends the Edit
     * buttons it places on the bar, without clearing.
     */
    private final SparseArray<TitleButtonInfo> mTitleButtonInfoMap = new SparseArray<>();

    /**
     * Null hides the View-mode left button and gives the title a 15 dp start padding instead.
     */
    private LeftButtonInfo mLeftButtonInfo;

    private TitleBarCallback mCallback;

    /**
     * Optional listeners. mSearchExitButtonOnClick, when set, replaces the default switch back to
     * View mode rather than running after it.
     */
    private OnClickListener mViewModeTitleOnClick;
    private OnClickListener mExitEditModeButtonOnClick;
    private OnClickListener mSearchExitButtonOnClick;
    private OnClickListener mCleanSearchButtonOnClick;


    private SearchTextListener mSearchTextListener;
    private ModeChangedListener mModeChangedListener;

    /**
     * Single Configure instance returned by every getConfigure call. It writes straight into this
     * bar's fields.
     */
    private Configure mConfigure;

    /**
     * Alpha from 0 to 255. Icons use it as image alpha; text buttons get it divided by 255.
     */
    private int mTitleButtonAlpha = 255;

    /**
     * Non-null only while the overflow menu is showing. The dismiss listener clears it, and the
     * public showPopupMenu will not open a second menu while it is set.
     */
    private PopupWindow mPopupWindow;

    /**
     * Elevation in pixels, applied to this view on every refresh.
     */
    private float mElevation;

    /**
     * Overflow button from the last View-mode rebuild, or null when every visible button fits on
     * the bar. The public showPopupMenu anchors the menu to it.
     */
    private View mActionMoreButton;

    /**
     * Optional view placed at the top of each popup menu. It is detached on dismiss so the next
     * showing can add it again.
     */
    private View mPopupMenuHeaderView;

    /**
     * When set, replaces the title and subtitle area in View mode.
     */
    private View mCustomMiddleView;

    /**
     * When true, every refresh installs the window-insets listener. Turning it off later does not
     * remove a listener that is already installed.
     */
    private boolean mAutoApplyWindowInsets = true;

    /**
     * Last system-bar insets applied as padding. Stays null until the first inset dispatch or a
     * direct refreshInsetsPadding call.
     */
    private Insets mInsets;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads styled attributes and inflates the three mode containers. No mode-specific state
     * reaches the views until refresh runs, normally through getConfigure().apply().
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Configure is created before anything else so getConfigure never returns null once
        // construction finishes.
        mConfigure = new Configure();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, defStyleAttr);

        // The default background colour comes from the current theme rather than straight from a
        // colour resource.
        int titleButtonBgColorDefault = ContextCompat.getColor(getContext(), ThemeUtils.resolveThemeAttr(R.attr.colorThTitleBarBgPrimary, context, R.color.th_title_bar_title_bg));
        mTitleBackgroundColor = typedArray.getColor(R.styleable.TitleBar_tb_titleBgColor, titleButtonBgColorDefault);
        mTitleButtonColor = typedArray.getColor(R.styleable.TitleBar_tb_titleButtonColor, ContextCompat.getColor(context, R.color.th_title_bar_title_button));

        // 255 keeps button icons fully opaque unless the layout sets tb_titleButtonAlpha.
        mTitleButtonAlpha = typedArray.getInt(R.styleable.TitleBar_tb_titleButtonAlpha, 255);

        mTitleButtonBackgroundDrawableResId = typedArray.getResourceId(R.styleable.TitleBar_tb_titleButtonBackgroundDrawable, 0);

        mTitleTextColor = typedArray.getColor(R.styleable.TitleBar_tb_titleTextColor, ContextCompat.getColor(context, R.color.th_title_bar_title_text));
        mSubTitleTextColor = typedArray.getColor(R.styleable.TitleBar_tb_subTitleTextColor, ContextCompat.getColor(context, R.color.th_title_bar_subtitle_text));

        mEditTitleButtonColor = typedArray.getColor(R.styleable.TitleBar_tb_editTitleButtonColor, ContextCompat.getColor(context, R.color.th_title_bar_edit_title_button));
        mEditTitleBackgroundColor = typedArray.getColor(R.styleable.TitleBar_tb_editTitleBgColor, ContextCompat.getColor(context, R.color.th_title_bar_edit_title_bg));
        mEditTitleTextColor = typedArray.getColor(R.styleable.TitleBar_tb_editTitleTextColor, ContextCompat.getColor(context, R.color.th_title_bar_edit_title_button));

        mPopupMenuItemSplitterColor = typedArray.getColor(R.styleable.TitleBar_tb_popupMenuItemSplitterColor, ContextCompat.getColor(context, R.color.th_title_bar_popup_menu_item_splitter));
        // The splitter height is read in pixels, from the attribute or from the library dimension.
        mPopupMenuItemSplitterHeight = typedArray.getDimensionPixelSize(
                R.styleable.TitleBar_tb_popupMenuItemSplitterHeight,
                context.getResources().getDimensionPixelSize(R.dimen.th_popup_menu_item_splitter_height)
        );

        mElevation = typedArray.getDimension(R.styleable.TitleBar_tb_elevation, getResources().getDimension(R.dimen.th_title_elevation));

        // Every attribute must be read before recycle. initView needs none of them.
        typedArray.recycle();

        initView(context);
    }

    /**
     * Inflates the shared layout into this view and wires one holder per mode container. Which
     * container is visible is decided later by refresh.
     */
    private void initView(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.th_title_bar, this);

        mViewModeViewHolder = new ViewHolder();
        View viewModeContainerView = mRootView.findViewById(R.id.mode_view);
        bindViewHolder(mViewModeViewHolder, viewModeContainerView);

        mEditModeViewHolder = new ViewHolder();
        View editModeContainerView = mRootView.findViewById(R.id.mode_edit);
        bindViewHolder(mEditModeViewHolder, editModeContainerView);

        mSearchModeViewHolder = new SearchModeViewHolder();
        View searchModeContainerView = mRootView.findViewById(R.id.mode_search);
        initSearchModeViewHolder(mSearchModeViewHolder, searchModeContainerView);
    }

    /**
     * Search mode shares the View-mode background; only Edit mode has its own.
     */
    private int getBgColor() {
        return mTitleMode == TitleMode.Edit ? mEditTitleBackgroundColor : mTitleBackgroundColor;
    }

    /**
     * Re-applies all stored configuration to the views. Configure.apply and switchMode call it,
     * and callers may call it directly after changing fields.
     */
    public void refresh() {
        if (mTitleMode == TitleMode.View) {
            mViewModeViewHolder.containerView.setVisibility(VISIBLE);
            mEditModeViewHolder.containerView.setVisibility(GONE);
            mSearchModeViewHolder.containerView.setVisibility(GONE);
            mViewModeViewHolder.titleTextView.setTextColor(mTitleTextColor);
        } else if (mTitleMode == TitleMode.Edit) {
            mViewModeViewHolder.containerView.setVisibility(GONE);
            mEditModeViewHolder.containerView.setVisibility(VISIBLE);
            mSearchModeViewHolder.containerView.setVisibility(GONE);
            mEditModeViewHolder.titleTextView.setTextColor(mEditTitleTextColor);
        } else {
            mViewModeViewHolder.containerView.setVisibility(GONE);
            mEditModeViewHolder.containerView.setVisibility(GONE);
            mSearchModeViewHolder.containerView.setVisibility(VISIBLE);

            // Search mode has no text-colour field of its own, so it reuses the title colour, with
            // the hint at half alpha.
            mSearchModeViewHolder.editText.setTextColor(mTitleTextColor);
            mSearchModeViewHolder.editText.setHintTextColor(CommonUtils.adjustAlpha(mTitleTextColor, 0.5f));
        }

        // Paints this view itself, because mRootView is this bar.
        mRootView.setBackgroundColor(getBgColor());

        refreshMiddleView();

        refreshButtons();

        // A bounds outline gives the elevation shadow a rectangle that matches the bar.
        setOutlineProvider(ViewOutlineProvider.BOUNDS);

        ViewCompat.setElevation(this, mElevation);

        refreshStatusBarTextColor();

        // Re-applies the last known insets so a refresh between inset dispatches keeps the
        // padding. Nothing happens while no insets are known yet.
        refreshInsetsPadding(mInsets);

        if (mAutoApplyWindowInsets) {
            // Each refresh installs this listener again, replacing the previous one.
            ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
                Insets insetsCompat = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                gDebug.d("title_bar_setOnApplyWindowInsetsListener"
                        + ", left: " + insetsCompat.left
                        + ", top: " + insetsCompat.top
                        + ", right: " + insetsCompat.right
                        + ", bottom: " + insetsCompat.bottom
                        + ", context: " + v.getContext()
                        + ", view: " + v);

                refreshInsetsPadding(insetsCompat);
                // mInsets was just set to these system-bar insets by refreshInsetsPadding, so the
                // amounts removed below equal what the bar used as padding. Before API 30 the
                // insets pass on with nothing removed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // 消费掉标题栏已经用作 padding 的部分
                    return insets.inset(mInsets.left, mInsets.top, mInsets.right, 0);
                } else {
                    return insets.inset(0, 0, 0, 0);
                }
            });
        }
    }

    public void refreshInsetsPadding(Insets insets) {
        // Can also be called directly, for example when automatic insets are turned off. Example:
        // insets of 0, 96, 0, 48 give padding 0, 96, 0, 0, and they are stored for the next
        // refresh. Null insets, or a call before inflation, change nothing.
        if (mRootView != null && insets != null) {
            // 底部不设置 padding
            mRootView.setPadding(insets.left, insets.top, insets.right, 0);
            mInsets = insets;

            gDebug.d("refreshInsetsPadding, left: " + insets.left
                    + ", top: " + insets.top
                    + ", right: " + insets.right
                    + ", bottom: " + insets.bottom);
        }
    }

    // 自动适配状态栏沉浸样式-----------开始----------
    private static Activity findActivity(View view) {
        // Walks the ContextWrapper chain from the view's context until it reaches an Activity. An
        // application context, or a chain that ends without one, gives null.
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void refreshStatusBarTextColor() {
        // Picks the status-bar icon colouring from the current mode's background. It is skipped
        // when there is no Activity, when this bar is not VISIBLE, or when the background is
        // exactly Color.TRANSPARENT.
        Activity activity = findActivity(this);
        if (activity == null) {
            gDebug.d("activity is null, skip setStatusBarTextColor");
            return;
        }
        if (getVisibility() != VISIBLE) {
            gDebug.d("titleBar is invisible, skip setStatusBarTextColor");
            return;
        }

        int bgColor = getBgColor();

        if (bgColor == Color.TRANSPARENT) {
            gDebug.d("color is transparent, skip setStatusBarTextColor");
            return;
        }

        // Luminance runs from 0 to 1, and above 0.5 counts as a light bar. White gives 1.0 and
        // true, black gives 0 and false, and mid-grey 0x808080 gives about 0.22, which is still
        // false.
        double luminance = ColorUtils.calculateLuminance(bgColor);
        boolean isLightSystemBar = luminance > 0.5;
        Window window = activity.getWindow();
        AndroidUtils.setStatusBarTextColor(window, isLightSystemBar);
    }
    // 自动适配状态栏沉浸样式-----------结束----------

    public TitleButtonInfo getTitleButtonById(int buttonId) {
        // Reads the map filled by the last right-button rebuild. It returns null before the first
        // refresh and for ids of zero or less; findTitleButtonById searches the lists directly
        // instead.
        return mTitleButtonInfoMap.get(buttonId);
    }

    private void refreshMiddleView() {
        // Search mode has no middle area to fill, so only View and Edit are handled.
        if (mTitleMode == TitleMode.View) {

            FrameLayout middleViewContainer = mViewModeViewHolder.containerView.findViewById(R.id.fl_middle_view_container);
            FrameLayout fl_custom_middle_view_container = mViewModeViewHolder.containerView.findViewById(R.id.fl_custom_middle_view_container);

            // The custom-view path returns early, so refreshTitle does not run. Left-button
            // padding, the end icon and title click handling keep their previous state.
            if (mCustomMiddleView != null) {
                fl_custom_middle_view_container.setVisibility(VISIBLE);
                // Clearing first stops repeated refreshes from adding the same view twice. The
                // view must have no other parent, or addView throws.
                fl_custom_middle_view_container.removeAllViewsInLayout();
                fl_custom_middle_view_container.addView(mCustomMiddleView);
                middleViewContainer.setVisibility(GONE);
                return;
            } else {
                fl_custom_middle_view_container.setVisibility(GONE);
                middleViewContainer.setVisibility(VISIBLE);
            }

            refreshTitle();
        } else if (mTitleMode == TitleMode.Edit) {
            mEditModeViewHolder.titleTextView.setText(mEditModeViewHolder.titleText);
            mEditModeViewHolder.titleTextView.setEllipsize(mEditModeViewHolder.titleTruncateAt);

            if (mEditModeViewHolder.titleTextTypeface != null) {
                mEditModeViewHolder.titleTextView.setTypeface(mEditModeViewHolder.titleTextTypeface);
            }

            // The with-subtitle size is set only when the Edit title is first revealed; later
            // refreshes leave the size alone.
            if (mEditModeViewHolder.titleTextView.getVisibility() == GONE) {
                mEditModeViewHolder.titleTextView.setVisibility(VISIBLE);
                mEditModeViewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size_with_subtitle));
            }
            // The Edit subtitle shows only when it is non-empty.
            if (TextUtils.isEmpty(mEditModeViewHolder.subtitleText)) {
                mEditModeViewHolder.subtitleTextView.setVisibility(GONE);
            } else {
                mEditModeViewHolder.subtitleTextView.setVisibility(VISIBLE);
                mEditModeViewHolder.subtitleTextView.setText(mEditModeViewHolder.subtitleText);
            }
        }
    }

    /**
     * An empty or null title hides both title and subtitle. The method then returns before
     * padding, end icon and click handling are touched.
     */
    private void refreshTitle() {
        if (TextUtils.isEmpty(mViewModeViewHolder.titleText)) {
            mViewModeViewHolder.titleTextView.setVisibility(GONE);
            mViewModeViewHolder.subtitleTextView.setVisibility(GONE);
            return;
        } else {
            mViewModeViewHolder.titleTextView.setVisibility(VISIBLE);

            mViewModeViewHolder.titleTextView.setText(mViewModeViewHolder.titleText);
            mViewModeViewHolder.titleTextView.setEllipsize(mViewModeViewHolder.titleTruncateAt);

            if (mViewModeViewHolder.titleTextTypeface != null) {
                mViewModeViewHolder.titleTextView.setTypeface(mViewModeViewHolder.titleTextTypeface);
            }
            // Only values above 1 are applied, so 0 or 1 leaves the layout's own line limit.
            if (mViewModeViewHolder.titleTextMaxLines > 1) {
                mViewModeViewHolder.titleTextView.setMaxLines(mViewModeViewHolder.titleTextMaxLines);
            }

            mViewModeViewHolder.titleTextView.setTextColor(mTitleTextColor);
            // The end icon is tinted with the title colour so the two match.
            mViewModeViewHolder.titleEndIconImageView.setColorFilter(mTitleTextColor);

            if (TextUtils.isEmpty(mViewModeViewHolder.subtitleText)) {
                mViewModeViewHolder.subtitleTextView.setVisibility(GONE);
                // A positive configured size goes to setTextSize(float), which TextView reads as
                // scaled pixels. Otherwise the pixel dimension for a title without a subtitle is
                // used.
                if (mViewModeViewHolder.titleTextSize > 0) {
                    mViewModeViewHolder.titleTextView.setTextSize(mViewModeViewHolder.titleTextSize);
                } else {
                    mViewModeViewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size));
                }
            } else {
                // With a subtitle, the default title size switches to the with-subtitle dimension;
                // a configured size still takes precedence.
                mViewModeViewHolder.subtitleTextView.setVisibility(VISIBLE);
                mViewModeViewHolder.subtitleTextView.setText(mViewModeViewHolder.subtitleText);
                mViewModeViewHolder.subtitleTextView.setTextColor(mSubTitleTextColor);
                if (mViewModeViewHolder.titleTextSize > 0) {
                    mViewModeViewHolder.titleTextView.setTextSize(mViewModeViewHolder.titleTextSize);
                } else {
                    mViewModeViewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size_with_subtitle));
                }
            }
        }

        // Without a left button, the title and subtitle get 15 dp on their start side, on the
        // right in RTL and on the left otherwise. With a left button their padding is cleared.
        if (mLeftButtonInfo != null) {
            mViewModeViewHolder.titleTextView.setPadding(0, 0, 0, 0);
            mViewModeViewHolder.subtitleTextView.setPadding(0, 0, 0, 0);
        } else {
            if (AndroidUtils.isRTL(getContext())) {
                mViewModeViewHolder.titleTextView.setPadding(0, 0, DensityUtils.dpToPx(15), 0);
                mViewModeViewHolder.subtitleTextView.setPadding(0, 0, DensityUtils.dpToPx(15), 0);
            } else {
                mViewModeViewHolder.titleTextView.setPadding(DensityUtils.dpToPx(15), 0, 0, 0);
                mViewModeViewHolder.subtitleTextView.setPadding(DensityUtils.dpToPx(15), 0, 0, 0);
            }
        }

        if (mViewModeViewHolder.titleEndIcon == null) {
            mViewModeViewHolder.titleEndIconImageView.setImageDrawable(null);
            mViewModeViewHolder.titleEndIconImageView.setVisibility(GONE);
        } else {
            mViewModeViewHolder.titleEndIconImageView.setImageDrawable(mViewModeViewHolder.titleEndIcon);
            mViewModeViewHolder.titleEndIconImageView.setVisibility(VISIBLE);
        }

        // The title area becomes clickable, with a pressed-state background, only when a listener
        // is set.
        if (mViewModeTitleOnClick == null) {
            mViewModeViewHolder.titleArea.setBackground(null);
            mViewModeViewHolder.titleArea.setClickable(false);
            mViewModeViewHolder.titleArea.setOnClickListener(null);
        } else {
            mViewModeViewHolder.titleArea.setBackgroundResource(R.drawable.th_title_button_bg_selector);
            mViewModeViewHolder.titleArea.setClickable(true);
            mViewModeViewHolder.titleArea.setOnClickListener(mViewModeTitleOnClick);
        }
    }

    /**
     * Rebuilds the left, right and search buttons for the current mode only. The other mode's list
     * is rebuilt when that mode is refreshed.
     */
    public void refreshButtons() {
        refreshLeftButtons();
        refreshRightButtons();
        refreshSearchButton();
    }

    /**
     * Works only for ids present in the lookup map, so it needs a prior refresh. An unknown id is
     * ignored and nothing is refreshed.
     */
    public void updateTitleButtonVisibility(int buttonId, boolean visible) {
        TitleButtonInfo targetTitleButton = getTitleButtonById(buttonId);
        if (targetTitleButton != null) {
            targetTitleButton.setVisible(visible);
            refreshButtons();
        }
    }

    public void setTitleBackgroundColor(@ColorInt int color) {
        // Repaints the current container at once. The stored colour also reaches this bar's own
        // background at the next refresh. In Edit mode only the stored value changes.
        mTitleBackgroundColor = color;

        if (mTitleMode == TitleMode.View) {
            mViewModeViewHolder.containerView.setBackgroundColor(color);
        } else if (mTitleMode == TitleMode.Search) {
            mSearchModeViewHolder.containerView.setBackgroundColor(color);
        }
    }

    public void setEditTitleBackgroundColor(@ColorInt int color) {
        // Takes effect immediately only while in Edit mode; otherwise it is stored for the next
        // refresh.
        mEditTitleBackgroundColor = color;

        if (mTitleMode == TitleMode.Edit) {
            mEditModeViewHolder.containerView.setBackgroundColor(color);
        }
    }

    private void refreshSearchButton() {
        // Runs in every mode, so the search buttons are already styled when Search mode is
        // entered. Unlike Edit-mode buttons, they always take the View-mode button colour.
        mSearchModeViewHolder.exitButton.setColorFilter(mTitleButtonColor);
        mSearchModeViewHolder.clearButton.setColorFilter(mTitleButtonColor);

        mSearchModeViewHolder.exitButton.setImageAlpha(mTitleButtonAlpha);
        mSearchModeViewHolder.clearButton.setImageAlpha(mTitleButtonAlpha);

        if (mTitleButtonBackgroundDrawableResId != 0) {
            mSearchModeViewHolder.exitButton.setBackgroundResource(mTitleButtonBackgroundDrawableResId);
            mSearchModeViewHolder.clearButton.setBackgroundResource(mTitleButtonBackgroundDrawableResId);
        }
    }

    private void refreshRightButtons() {
        if (mTitleMode == TitleMode.View) {

            // The map is rebuilt from the full View list, so hidden buttons and buttons in the
            // overflow menu can still be found by id.
            mTitleButtonInfoMap.clear();
            if (mTitleViewButtonsInfo != null) {
                for (TitleButtonInfo buttonInfo : mTitleViewButtonsInfo) {
                    if (buttonInfo.id > 0) {
                        mTitleButtonInfoMap.put(buttonInfo.id, buttonInfo);
                    }
                }
            }

            // Old button views are discarded, and every refresh inflates fresh ones.
            mViewModeViewHolder.rightButtonsContainer.removeAllViews();
            mActionMoreButton = null;
            // A count of zero or less shows no right buttons at all in View mode.
            if (mViewModeViewHolder.rightButtonsCount > 0) {
                List<TitleButtonInfo> buttonItems = getButtonItems();
                if (buttonItems.isEmpty()) {
                    return;
                }

                // 可见的按钮个数
                int alwaysVisibleButtonCount = getAlwaysShowButtonCount(mViewModeViewHolder, buttonItems.size());
                LayoutInflater inflater = LayoutInflater.from(getContext());

                // Example: four visible buttons with a count of 2 give one bar button here, plus
                // an overflow button holding the other three.
                for (int i = 0; i < alwaysVisibleButtonCount; i++) {
                    TitleButtonInfo buttonInfo = buttonItems.get(i);
                    // Inflating against the container with attachToRoot false gives the button
                    // LinearLayout params taken from the container.
                    View buttonContainer = inflater.inflate(R.layout.th_title_button, mViewModeViewHolder.rightButtonsContainer, false);

                    // A button with a custom view uses that view as its content. Otherwise the
                    // template's icon or text is filled in.
                    if (buttonInfo.getView() != null) {
                        setCustomButton(buttonContainer, buttonInfo.getView(), buttonInfo, i);
                    } else {
                        setButton(buttonContainer, buttonInfo, i, mTitleButtonColor, mViewModeViewHolder.rightButtonWidth, mTitleButtonAlpha);
                    }
                    mViewModeViewHolder.rightButtonsContainer.addView(buttonContainer);
                    // Animations start only after the view has been added to the container.
                    if (buttonInfo.getAnim() != null) {
                        playAnimation(buttonContainer, buttonInfo.getAnim());
                    }
                }

                // 有不可见的按钮
                if (buttonItems.size() > alwaysVisibleButtonCount) {
                    // Runs only when some visible buttons did not fit. The overflow button goes
                    // last and is remembered for the public showPopupMenu.
                    View buttonContainer = inflater.inflate(R.layout.th_title_button, mViewModeViewHolder.rightButtonsContainer, false);
                    setOverflowButton(buttonContainer, buttonItems, alwaysVisibleButtonCount, mViewModeViewHolder.rightButtonWidth);
                    mViewModeViewHolder.rightButtonsContainer.addView(buttonContainer);
                    mActionMoreButton = buttonContainer;
                }
            }
        } else if (mTitleMode == TitleMode.Edit) {
            // Edit mode requires a positive button count; zero or less makes refresh throw.
            if (mEditModeViewHolder.rightButtonsCount <= 0) {
                throw new IllegalArgumentException("");
            }

            mEditModeViewHolder.rightButtonsContainer.removeAllViews();
            List<TitleButtonInfo> buttonInfoList = getButtonItems();
            if (buttonInfoList.isEmpty()) {
                return;
            }

            // 可见的按钮个数
            int alwaysVisibleButtonCount = getAlwaysShowButtonCount(mEditModeViewHolder, buttonInfoList.size());

            for (int i = 0; i < alwaysVisibleButtonCount; i++) {
                // Edit buttons ignore custom views and are inflated without a parent, so explicit
                // wrap-content params are passed when adding.
                View buttonContainer = View.inflate(getContext(), R.layout.th_title_button, null);
                TitleButtonInfo buttonInfo = buttonInfoList.get(i);
                setButton(buttonContainer, buttonInfo, i, mEditTitleButtonColor, mEditModeViewHolder.rightButtonWidth, mTitleButtonAlpha);
                mEditModeViewHolder.rightButtonsContainer.addView(buttonContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // Edit ids are appended without clearing, so entries from the last View-mode
                // rebuild stay in the map.
                if (buttonInfo.id > 0) {
                    mTitleButtonInfoMap.append(buttonInfo.id, buttonInfo);
                }
            }

            // 有不可见的按钮
            if (buttonInfoList.size() > alwaysVisibleButtonCount) {
                View buttonContainer = View.inflate(getContext(), R.layout.th_title_button, null);
                setOverflowButton(buttonContainer, buttonInfoList, alwaysVisibleButtonCount, mEditModeViewHolder.rightButtonWidth);
                mEditModeViewHolder.rightButtonsContainer.addView(buttonContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private static int getAlwaysShowButtonCount(ViewHolder viewHolder, int totalButtonCount) {
        // Returns how many buttons go on the bar, keeping one slot for the overflow button when it
        // is forced or needed. Examples with count 3: three buttons give 3, five give 2 plus
        // overflow, and three with forceOverflowButton give 2. With count 1 and several buttons
        // the result is 0, so every button lands in the menu.
        int alwaysVisibleButtonCount = Math.min(totalButtonCount, viewHolder.rightButtonsCount);

        boolean isTotalCountGreaterThanRightButtonsCount = alwaysVisibleButtonCount < totalButtonCount;
        boolean isForceOverFlow = viewHolder.forceOverflowButton;

        // 需要溢出按钮时，为溢出按钮让出一个位置
        return isForceOverFlow || isTotalCountGreaterThanRightButtonsCount ? (alwaysVisibleButtonCount - 1) : alwaysVisibleButtonCount;
    }

    private void setOverflowButton(View buttonContainer, final List<TitleButtonInfo> buttonItems, final int alwaysShowButtonCount, final int rightButtonWidth) {
        // Both callers pass a value from getAlwaysShowButtonCount, which never exceeds the list
        // size.
        if (alwaysShowButtonCount > buttonItems.size()) {
            throw new IllegalArgumentException("alwaysVisibleButtonCount should not be great than titleButtonInfo count");
        }

        // Builds a new TitleButtonInfo for the more button each time. Its click opens the menu
        // with the items from alwaysShowButtonCount onward, and its name gives the long-press
        // hint. It takes the Edit button colour in Edit mode.
        setButton(buttonContainer,
                new TitleButtonBuilder()
                        .icon(R.drawable.th_ic_vector_more)
                        .name(getContext().getString(R.string.more))
                        .onClick((v, buttonInfo, position) -> showPopupMenu(v, buttonItems, alwaysShowButtonCount))
                        .create(), alwaysShowButtonCount - 1, mTitleMode == TitleMode.Edit ? mEditTitleButtonColor : mTitleButtonColor, rightButtonWidth, mTitleButtonAlpha);
    }

    /**
     * 设置按钮通用接口
     *
     * @param buttonView  按钮对象
     * @param buttonInfo  按钮属性
     * @param buttonIndex 按钮顺序编号
     * @param iconColor   图标颜色
     */
    private void setButton(View buttonView, final TitleButtonInfo buttonInfo, final int buttonIndex, @ColorInt final int iconColor, final int rightButtonWidth, int iconAlpha) {
        // Fills one template button. An icon holder makes it an icon button with the text hidden;
        // even if the holder's drawable is null, the icon view is still shown. Without an icon
        // holder the name becomes the text, and if the name is missing or empty the text view is
        // left as the layout has it.
        final RelativeLayout rl_button_container = buttonView.findViewById(R.id.rl_right_button_container);

        // icon button
        ImageView iconImageButton = buttonView.findViewById(R.id.ib_right_button);

        // text button
        TextView textButton = buttonView.findViewById(R.id.tv_right_button);

        // A positive width is written into the icon's layout params, and that same params object
        // is then set on the container.
        if (rightButtonWidth > 0) {
            ViewGroup.LayoutParams params = iconImageButton.getLayoutParams();
            params.width = rightButtonWidth;
            rl_button_container.setLayoutParams(params);
        }
        // Disabled buttons are dimmed to 30% alpha and marked not enabled.
        if (buttonInfo.disabled) {
            rl_button_container.setAlpha(0.3f);
            rl_button_container.setEnabled(false);
        }

        // highlight dot
        ImageView highlightDot = buttonView.findViewById(R.id.iv_highlight_dot);

        // highlight text
        TextView highlightText = buttonView.findViewById(R.id.tv_highlight_text);

        IconResHolder iconResHolder = buttonInfo.getIconResHolder();
        NameResHolder nameResHolder = buttonInfo.getNameResHolder();

        if (iconResHolder != null) {
            Drawable iconDrawable = iconResHolder.getIcon(getContext());

            if (iconDrawable != null) {
                iconImageButton.setImageDrawable(iconDrawable);
                // Animated drawables are started here so the animation plays on the bar.
                if (iconDrawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) iconDrawable;
                    animationDrawable.start();
                }
            }

            iconImageButton.setVisibility(VISIBLE);
            textButton.setVisibility(GONE);

            NameResHolder nameHolder = buttonInfo.getNameResHolder();
            if (nameHolder != null) {
                // The long-press hint is given only to icon buttons that have a name, since text
                // buttons already show their label.
                setLongClick(rl_button_container, buttonInfo.getNameResHolder().getName(getContext()));
            }
        } else {
            iconImageButton.setVisibility(GONE);

            if (nameResHolder != null && !TextUtils.isEmpty(nameResHolder.getName(getContext()))) {
                textButton.setText(nameResHolder.getName(getContext()));
                textButton.setVisibility(VISIBLE);
            }
        }

        // With useColorFilter off, icons and text keep their own colours.
        if (buttonInfo.useColorFilter) {
            iconImageButton.setColorFilter(iconColor);
            textButton.setTextColor(iconColor);
        }


        iconImageButton.setImageAlpha(iconAlpha);
        // Text takes alpha as a float: an alpha of 128 gives about 0.50.
        textButton.setAlpha(iconAlpha / 255f);

        // A configured background goes on both the container and the icon.
        if (mTitleButtonBackgroundDrawableResId != 0) {
            rl_button_container.setBackgroundResource(mTitleButtonBackgroundDrawableResId);
            iconImageButton.setBackgroundResource(mTitleButtonBackgroundDrawableResId);
        }

        // click event
        TitleButtonClickListener onClickListener = buttonInfo.getOnClickListener();
        if (onClickListener != null) {
            // buttonIndex is the button's position on the bar, counted from 0.
            rl_button_container.setOnClickListener(v -> onClickListener.onTitleButtonClick(v, buttonInfo, buttonIndex));
        }

        // highlight dot
        if (!TextUtils.isEmpty(buttonInfo.getHighlightText())) {
            // Highlight text, when present, replaces the dot.
            highlightText.setText(buttonInfo.getHighlightText());
            highlightText.setVisibility(VISIBLE);
            highlightDot.setVisibility(GONE);
        } else {
            highlightDot.setVisibility(buttonInfo.isHighlight() ? VISIBLE : GONE);
            highlightText.setVisibility(GONE);
        }
    }

    /**
     * 设置自定义view
     */
    private void setCustomButton(View buttonView, @NonNull View customView, final TitleButtonInfo buttonInfo, final int buttonIndex) {

        // Replaces the template's children with the caller's view. The view is first detached from
        // any parent, including the container from the previous refresh, so the same
        // TitleButtonInfo can be rebuilt many times. No tint or alpha is applied to custom views.
        final RelativeLayout rl_button_container = buttonView.findViewById(R.id.rl_right_button_container);
        rl_button_container.removeAllViews();

        final ViewGroup viewParent = (ViewGroup) customView.getParent();
        if (viewParent != null) {
            viewParent.removeView(customView);
        }
        rl_button_container.addView(customView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        NameResHolder nameHolder = buttonInfo.getNameResHolder();
        if (nameHolder != null) {
            setLongClick(rl_button_container, buttonInfo.getNameResHolder().getName(getContext()));
        }

        // click event
        TitleButtonClickListener onClickListener = buttonInfo.getOnClickListener();

        if (onClickListener != null) {

            rl_button_container.setOnClickListener(v -> onClickListener.onTitleButtonClick(v, buttonInfo, buttonIndex));

        }

        // Custom buttons always get a background: the configured one, or the default selector.
        rl_button_container.setBackground(ContextCompat.getDrawable(getContext(), mTitleButtonBackgroundDrawableResId != 0 ? mTitleButtonBackgroundDrawableResId : R.drawable.th_title_button_bg_selector));

    }

    private void refreshLeftButtons() {
        // View mode shows the caller's left button, and Edit mode always shows a close button.
        // Search mode's exit button is wired once, in initSearchModeViewHolder.
        if (mTitleMode == TitleMode.View) {
            if (mLeftButtonInfo == null) {
                mViewModeViewHolder.leftButton.setVisibility(GONE);
            } else {

                // left button icon
                mViewModeViewHolder.leftButton.setImageDrawable(mLeftButtonInfo.iconResHolder.getIcon(getContext()));
                // The icon holder must be non-null, because getIcon is called on it just above.
                // The icon uses its own colour only when LeftButtonInfo was built with one, and
                // the bar's button colour otherwise.
                mViewModeViewHolder.leftButton.setColorFilter(mLeftButtonInfo.hasSetIconColor ? mLeftButtonInfo.iconColor : mTitleButtonColor);
                mViewModeViewHolder.leftButton.setImageAlpha(mTitleButtonAlpha);
                if (mTitleButtonBackgroundDrawableResId != 0) {
                    mViewModeViewHolder.leftButton.setBackgroundResource(mTitleButtonBackgroundDrawableResId);
                }

                // click event
                mViewModeViewHolder.leftButton.setOnClickListener(mLeftButtonInfo.onClickListener);

                // set visible
                mViewModeViewHolder.leftButton.setVisibility(VISIBLE);

                mViewModeViewHolder.leftButtonHighlightDot.setVisibility(mLeftButtonInfo.highlight ? VISIBLE : GONE);

                // The width is written into the existing params in place and shows at the next
                // layout pass.
                if (mLeftButtonInfo.widthInDp > 0) {
                    ViewGroup.LayoutParams params = mViewModeViewHolder.leftButton.getLayoutParams();
                    params.width = DensityUtils.dpToPx(mLeftButtonInfo.widthInDp);
                }
            }
        } else if (mTitleMode == TitleMode.Edit) {
            // The close button leaves Edit mode for the mode it was entered from, or for View when
            // there is none, and only then runs the caller's exit listener. Example: View, then
            // Search, then Edit; closing returns to Search.
            mEditModeViewHolder.leftButton.setImageResource(R.drawable.th_ic_vector_title_close);
            mEditModeViewHolder.leftButton.setColorFilter(mEditTitleButtonColor);
            mEditModeViewHolder.leftButton.setImageAlpha(mTitleButtonAlpha);
            mEditModeViewHolder.leftButton.setOnClickListener(v -> {
                if (mPreTitleMode != null) {
                    switchMode(mPreTitleMode);
                } else {
                    switchMode(TitleMode.View);
                }
                if (mExitEditModeButtonOnClick != null) {
                    mExitEditModeButtonOnClick.onClick(v);
                }
            });

            if (mEditModeViewHolder.leftButton.getVisibility() == GONE) {
                mEditModeViewHolder.leftButton.setVisibility(VISIBLE);
            }

        }
    }

    private void setLongClick(View v, final CharSequence content) {
        // Returning true consumes the long press, so the button's click does not also fire.
        v.setOnLongClickListener(v1 -> {
            // 显示对应按钮的提示
            showToast(v1, content);

            // 震动效果
            AndroidUtils.vibratePhone(getContext(), 50);
            return true;
        });
    }

    /**
     * 获得当前模式的按钮信息列表
     */
    private List<TitleButtonInfo> getButtonItems() {
        // Edit mode reads the Edit list, while View and Search both read the View list. The result
        // is a new filtered list, so indexes into it skip hidden buttons; a null list gives an
        // empty result.
        List<TitleButtonInfo> buttonInfoList = (mTitleMode == TitleMode.Edit) ? mTitleEditButtonsInfo : mTitleViewButtonsInfo;
        List<TitleButtonInfo> result = new ArrayList<>();
        if (buttonInfoList != null) {
            for (TitleButtonInfo buttonInfo : buttonInfoList) {
                if (buttonInfo.isVisible()) {
                    result.add(buttonInfo);
                }
            }
        }
        return result;
    }

    private static void bindViewHolder(ViewHolder holder, View containerView) {
        // Looks up the same ids inside each container, so the View and Edit layouts must use them.
        // Views that a container lacks stay null.
        holder.containerView = containerView;

        holder.leftButton = containerView.findViewById(R.id.th_btn_title_left_button);
        holder.leftButtonHighlightDot = containerView.findViewById(R.id.th_iv_left_button_highlight_dot);

        holder.progressBar = containerView.findViewById(R.id.th_progress_bar);
        // A container may have no progress bar, so the tint is applied only where one exists.
        if (holder.progressBar != null) {
            holder.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#AAffffff"), PorterDuff.Mode.SRC_IN);
        }

        holder.titleArea = containerView.findViewById(R.id.th_v_title);
        holder.titleTextView = containerView.findViewById(R.id.th_tv_title);
        holder.subtitleTextView = containerView.findViewById(R.id.th_tv_subtitle);
        holder.titleEndIconImageView = containerView.findViewById(R.id.th_iv_title_end_icon);

        holder.rightButtonsContainer = containerView.findViewById(R.id.ll_right_button_container);
    }

    private void initSearchModeViewHolder(SearchModeViewHolder holder, View containerView) {
        // The listeners are attached once, at construction. They read the bar's listener fields
        // when each event happens, so Configure changes made later still apply.
        holder.containerView = containerView;
        holder.exitButton = containerView.findViewById(R.id.th_btn_exit);
        holder.editText = containerView.findViewById(R.id.th_et_search);
        holder.clearButton = containerView.findViewById(R.id.th_btn_clear_search);

        holder.exitButton.setOnClickListener(view -> {
            if (mSearchExitButtonOnClick != null) {
                mSearchExitButtonOnClick.onClick(view);
            } else {
                switchMode(TitleMode.View);
            }
        });

        // Clearing the text fires the TextWatcher first, so onSearchTextChanged receives an empty
        // string before the clean listener runs.
        holder.clearButton.setOnClickListener(view -> {
            holder.editText.setText(null);
            if (mCleanSearchButtonOnClick != null) {
                mCleanSearchButtonOnClick.onClick(view);
            }
        });

        // Reports every change, including those made by setSearchText and the clear button, not
        // only typing.
        holder.editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mSearchTextListener != null) {
                    mSearchTextListener.onSearchTextChanged(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.editText.setOnEditorActionListener((view, actionId, event) -> {
            // Only the key-down event runs the search; the matching key-up is consumed.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN
                    && (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                return true;
            }
            // The IME search action or an Enter key-down starts the search: focus leaves the
            // field, onStartSearch gets the current text, and the keyboard is hidden. It returns
            // true only when the input method manager is available; otherwise false leaves the
            // event to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                holder.editText.clearFocus();
                if (mSearchTextListener != null) {
                    mSearchTextListener.onStartSearch(holder.editText.getText().toString());
                }

                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                    return true;
                }
            }

            return false;
        });
    }

    public Configure getConfigure() {
        return mConfigure;
    }

    public TitleMode getTitleMode() {
        return mTitleMode;
    }

    public void switchMode(TitleMode titleMode) {
        // Does nothing, and calls no listener, when the mode is unchanged. The previous mode is
        // saved before refresh so the Edit close button can return to it.
        if (mTitleMode != titleMode) {
            TitleMode preTitleMode = mTitleMode;
            mTitleMode = titleMode;
            mPreTitleMode = preTitleMode;
            refresh();
            refreshStatusBarTextColor();

            getViewOfTitleMode(preTitleMode);
            getViewOfTitleMode(mTitleMode);

            // Entering Search focuses the field and asks for the keyboard. Every other switch
            // clears that focus and hides the keyboard, even between View and Edit.
            if (mTitleMode == TitleMode.Search) {
                mSearchModeViewHolder.editText.requestFocus();

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mSearchModeViewHolder.editText, InputMethodManager.SHOW_IMPLICIT);
                }
            } else {
                mSearchModeViewHolder.editText.clearFocus();

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                }
            }
            // The listener runs last, after the views and keyboard have been updated.
            if (mModeChangedListener != null) {
                mModeChangedListener.onModeChanged(preTitleMode, mTitleMode);
            }
        }
    }

    @Override
    public boolean isInEditMode() {
        // Overrides View.isInEditMode, which the framework otherwise uses to report a
        // layout-editor preview. On this view it reports the Edit title mode instead.
        return mTitleMode == TitleMode.Edit;
    }

    public boolean isInSearchMode() {
        return mTitleMode == TitleMode.Search;
    }

    public void setSearchText(String searchText) {
        // setText fires the TextWatcher, so onSearchTextChanged also runs for text set here. The
        // cursor moves to the end only in Search mode, and null clears the field.
        mSearchModeViewHolder.editText.setText(searchText);
        if (mTitleMode == TitleMode.Search && searchText != null) {
            mSearchModeViewHolder.editText.setSelection(searchText.length());
        }
    }

    private View getViewOfTitleMode(TitleMode titleMode) {
        switch (titleMode) {
            case View:
                return mViewModeViewHolder.containerView;
            case Edit:
                return mEditModeViewHolder.containerView;
            case Search:
                return mSearchModeViewHolder.containerView;
            default:
                return null;
        }
    }

    public void showProgress() {
        // Only the View-mode container's progress bar is used.
        mViewModeViewHolder.progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        mViewModeViewHolder.progressBar.setVisibility(GONE);
    }

    public boolean isProgressShowing() {
        return mViewModeViewHolder.progressBar.getVisibility() == VISIBLE;
    }

    public void setForceOverflow(TitleMode titleMode, boolean force) {
        // Any mode other than View, Search included, writes the Edit setting. It takes effect at
        // the next refresh.
        if (titleMode == TitleMode.View) {
            mViewModeViewHolder.forceOverflowButton = force;
        } else {
            mEditModeViewHolder.forceOverflowButton = force;
        }
    }

    public void updateTitleText(TitleMode titleMode, String title) {
        // Any mode other than View writes the Edit title. refreshMiddleView draws only the current
        // mode, so a title set for another mode appears when that mode is shown.
        if (titleMode == TitleMode.View) {
            mViewModeViewHolder.titleText = title;
        } else {
            mEditModeViewHolder.titleText = title;
        }
        refreshMiddleView();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        show(null, null);
    }

    public void show(@Nullable Animation animation) {
        show(animation, null);
    }

    public void show(@Nullable Animation animation, @Nullable final Runnable onAnimationEnd) {
        // Cancels any running animation, such as a hide, and makes the view visible before
        // animating it in. Unlike hide, it runs even when the bar is already visible.
        // onAnimationEnd runs only when an animation is given.
        clearAnimation();
        setVisibility(VISIBLE);

        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (onAnimationEnd != null) {
                        onAnimationEnd.run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation);
        }
    }

    public void hide() {
        hide(null, null);
    }

    public void hide(@Nullable Animation animation) {
        hide(animation, null);
    }

    /**
     * Does nothing when the bar is not visible, and then onAnimationEnd is never run. The view is
     * set to GONE before the animation starts; the parent still draws a child that has an
     * animation, so the animation plays and onAnimationEnd runs.
     */
    public void hide(@Nullable Animation animation, @Nullable final Runnable onAnimationEnd) {
        if (isVisible()) {
            clearAnimation();
            setVisibility(GONE);

            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (onAnimationEnd != null) {
                            onAnimationEnd.run();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                startAnimation(animation);
            }
        }
    }

    public void updateButtons(TitleMode titleMode, @NonNull List<TitleButtonInfo> rightButtonInfoList) {
        // Stores the given list itself for the chosen mode, with Search going to View, and
        // rebuilds the buttons. Only the current mode's buttons change on screen.
        if (titleMode == TitleMode.Edit) {
            mTitleEditButtonsInfo = rightButtonInfoList;
        } else {
            mTitleViewButtonsInfo = rightButtonInfoList;
        }
        refreshButtons();
    }

    /**
     * 动态添加按钮
     *
     * @param titleMode      title 模式
     * @param rightButtonList title右侧区域按钮列表
     */
    public void insertButtonList(TitleMode titleMode, List<TitleButtonInfo> rightButtonList) {
        // An empty list returns without refreshing. Modes other than Edit add to the View list.
        if (rightButtonList.isEmpty()) {
            return;
        }

        for (TitleButtonInfo info : rightButtonList) {
            if (titleMode == TitleMode.Edit) {
                mTitleEditButtonsInfo.add(info);
            } else {
                mTitleViewButtonsInfo.add(info);
            }
        }

        refreshButtons();
    }

    /**
     * 动态添加按钮
     *
     * @param titleMode title 模式
     * @param buttonInfo 单个按钮
     * @param position  插入按钮的位置
     */
    public void insertButton(TitleMode titleMode, TitleButtonInfo buttonInfo, int position) {
        // position must be between 0 and the list size, or List.add throws. It indexes the full
        // list, hidden buttons included.
        if (titleMode == TitleMode.Edit) {
            mTitleEditButtonsInfo.add(position, buttonInfo);
        } else {
            mTitleViewButtonsInfo.add(position, buttonInfo);
        }
        refreshButtons();
    }

    /**
     * 动态移除按钮
     *
     * @param titleMode  title 模式
     * @param buttonInfo 单个按钮
     */
    public void removeButton(TitleMode titleMode, TitleButtonInfo buttonInfo) {
        // TitleButtonInfo does not override equals, so removal matches only the same instance.
        if (titleMode == TitleMode.Edit) {
            mTitleEditButtonsInfo.remove(buttonInfo);
        } else {
            mTitleViewButtonsInfo.remove(buttonInfo);
        }
        refreshButtons();
    }

    public void setRightButtonCount(int buttonCount) {
        // Sets the View-mode count only; it takes effect at the next refresh.
        mViewModeViewHolder.rightButtonsCount = buttonCount;
    }

    public LeftButtonInfo getLeftButtonInfo() {
        return mLeftButtonInfo;
    }

    public TitleButtonModifier createTitleButtonModifier(int buttonId) {
        // Uses the id lookup map, so an id that is not found yields a modifier around null, and
        // its setters then throw NullPointerException.
        TitleButtonInfo buttonInfo = getTitleButtonById(buttonId);
        return new TitleButtonModifier(this, buttonInfo);
    }

    private void playAnimation(View view, TitleButtonAnimation animation) {
        // Loads a fresh Animation from the resource on each call. A positive delay posts the start
        // to the main thread; zero or less starts it at once.
        if (animation == null) {
            return;
        }

        final Animation realAnimation = AnimationUtils.loadAnimation(getContext(), animation.getAnimResId());

        final long delayMills = animation.getDelayInMs();
        if (delayMills > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> view.startAnimation(realAnimation), delayMills);
        } else {
            view.startAnimation(realAnimation);
        }

    }

    public void setTitleMargin(int left, int top, int right, int bottom) {
        // mRootView is this bar, so these are the margins this view has inside its parent. Nothing
        // happens until the parent has assigned MarginLayoutParams.
        if (mRootView.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) mRootView.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            mRootView.requestLayout();
        }
    }

    /**
     * Told when the overflow menu opens and whenever it is dismissed, whatever the cause.
     */
    public interface TitleBarCallback {
        void onPopupMenuDismiss();

        void onPopupMenuShow();
    }

    public interface TitleButtonClickListener {
        /**
         * Called when user clicks button in the action bar
         *
         * @param view        view
         * @param buttonInfo  按钮信息
         * @param buttonIndex 按钮位置从0开始，计数包括溢出按钮
         */
        void onTitleButtonClick(View view, TitleButtonInfo buttonInfo, int buttonIndex);
    }

    public interface ModeChangedListener {
        void onModeChanged(TitleMode oldMode, TitleMode newMode);
    }

    /**
     * Each mode has one container, and refresh shows exactly one of them.
     */
    public enum TitleMode {
        View,
        Edit,
        Search
    }

    public enum TitleButtonPosition {
        Auto, // 优先显示
        Visible, // 只显示
        InMenu // 只在菜单显示
    }

    /**
     * A drawable given directly takes precedence over a resource id. The resource is loaded again
     * on every getIcon, and an id of 0 with no drawable yields null.
     */
    public static class IconResHolder {
        @DrawableRes
        private int resId;
        private Drawable drawable;

        public IconResHolder(Drawable iconDrawable) {
            this.resId = 0;
            this.drawable = iconDrawable;
        }

        public IconResHolder(@DrawableRes int resId) {
            this.resId = resId;
        }

        public Drawable getIcon(Context context) {
            if (drawable != null) {
                return drawable;
            }

            if (resId != 0) {
                return AppCompatResources.getDrawable(context, resId);
            }
            return null;
        }
    }

    /**
     * A literal name takes precedence. Otherwise the string resource is loaded on each call, which
     * throws for an invalid id such as 0.
     */
    public static class NameResHolder {
        @StringRes
        private int resId;
        private String name;

        public NameResHolder(@StringRes int nameResId) {
            this.resId = nameResId;
        }

        public NameResHolder(String name) {
            this.name = name;
        }

        public String getName(Context context) {
            if (name != null) {
                return name;
            }

            return context.getString(resId);
        }
    }

    /**
     * Mutable description of one right button that is read at each rebuild, so field changes show
     * after refreshButtons. Only ids above 0 enter the lookup map. colorFilterRes, widthInDp and
     * showAboveSplitter are read only when the button appears in the overflow menu.
     */
    public static class TitleButtonInfo {
        public int id; // 按钮标识
        public View view; // 自定义View
        public NameResHolder nameResHolder;
        public IconResHolder iconResHolder; // 显示图标
        public TitleButtonPosition position = TitleButtonPosition.Auto;
        public boolean highlight; // 高亮
        public String highlightText; // 文本高亮
        public boolean visible = true; // 是否可见
        public TitleButtonAnimation anim; // 动画
        public boolean useColorFilter = true; // 是否使用color filter
        public boolean showAboveSplitter = false; // 溢出菜单上面分割线
        @ColorRes
        public int colorFilterRes = 0;// color filter颜色资源，可选，不设置用TitleBar默认的图标和文字颜色
        public boolean disabled = false; // 按钮不可用
        public int widthInDp;
        private TitleButtonClickListener onClickListener; // 点击回调

        public TitleButtonInfo() {
        }

        /**
         * Main constructor. The other constructors fill in defaults and call it, passing id 0 when
         * none is given.
         */
        public TitleButtonInfo(int id, IconResHolder iconHolder, NameResHolder nameHolder, TitleButtonPosition position, boolean highlight, TitleButtonAnimation anim, final TitleButtonClickListener listener) {
            this.id = id;
            setNameResHolder(nameHolder);
            setIconResHolder(iconHolder);
            setOnClickListener(listener);
            setPosition(position);
            setHighlight(highlight);
            setAnim(anim);
        }

        public void setAnimation(TitleButtonAnimation animation) {
            setAnim(animation);
        }

        public TitleButtonInfo(IconResHolder iconHolder, NameResHolder nameHolder, final TitleButtonClickListener listener) {
            this(iconHolder, nameHolder, TitleButtonPosition.Auto, false, listener);
        }

        public TitleButtonInfo(IconResHolder iconHolder, NameResHolder nameHolder, TitleButtonPosition position, final TitleButtonClickListener listener) {
            this(iconHolder, nameHolder, position, false, null, listener);
        }

        public TitleButtonInfo(IconResHolder iconHolder,  NameResHolder nameHolder, TitleButtonPosition position, boolean highlight, final TitleButtonClickListener listener) {
            this(iconHolder, nameHolder, position, highlight, null, listener);
        }

        public TitleButtonInfo(IconResHolder iconHolder, NameResHolder nameHolder, TitleButtonPosition position, boolean highlight, final TitleButtonAnimation anim, final TitleButtonClickListener listener) {
            this(0, iconHolder, nameHolder, position, highlight, anim, listener);
        }

        /**
         * Custom-view button. Its position stays at the field default, Auto.
         */
        public TitleButtonInfo(NameResHolder nameHolder, View view, TitleButtonClickListener listener) {
            this.id = 0;
            setView(view);
            setNameResHolder(nameHolder);
            setOnClickListener(listener);
            setPosition(position);
        }

        public TitleButtonInfo(@DrawableRes int iconResId, @StringRes int nameResId, final TitleButtonClickListener listener) {
            this(new IconResHolder(iconResId), new NameResHolder(nameResId), listener);
        }

        public TitleButtonInfo(int id, @DrawableRes int iconResId, @StringRes int nameResId, final TitleButtonClickListener listener) {
            this(id, new IconResHolder(iconResId), new NameResHolder(nameResId), TitleButtonPosition.Auto, false, null, listener);
        }

        public TitleButtonInfo(int id, @DrawableRes int iconResId, @StringRes int nameResId, boolean highlight, final TitleButtonClickListener listener) {
            this(id, new IconResHolder(iconResId), new NameResHolder(nameResId), TitleButtonPosition.Auto, highlight, null, listener);
        }

        public TitleButtonInfo(int id, @DrawableRes int iconResId, @StringRes int nameResId, TitleButtonPosition position, boolean highlight, final TitleButtonAnimation anim, final TitleButtonClickListener listener) {
            this(id, new IconResHolder(iconResId), new NameResHolder(nameResId), position, highlight, anim, listener);
        }

        /**
         * Text-only button. With no icon holder, setButton renders the name as text.
         */
        public TitleButtonInfo(@StringRes int nameResId, final TitleButtonClickListener listener) {
            this(null, new NameResHolder(nameResId), listener);
        }

        public NameResHolder getNameResHolder() {
            return nameResHolder;
        }

        public void setNameResHolder(NameResHolder nameResHolder) {
            this.nameResHolder = nameResHolder;
        }

        public IconResHolder getIconResHolder() {
            return iconResHolder;
        }

        public void setIconResHolder(IconResHolder iconResHolder) {
            this.iconResHolder = iconResHolder;
        }

        public TitleButtonPosition getPosition() {
            return position;
        }

        public void setPosition(TitleButtonPosition position) {
            this.position = position;
        }

        public String getHighlightText() {
            return highlightText;
        }

        public void setHighlightText(final String highlightText) {
            this.highlightText = highlightText;
        }

        public void setHighlight(boolean highlight) {
            this.highlight = highlight;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public TitleButtonAnimation getAnim() {
            return anim;
        }

        public void setAnim(TitleButtonAnimation anim) {
            this.anim = anim;
        }

        public TitleButtonClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(TitleButtonClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public void setUseColorFilter(boolean useColorFilter) {
            this.useColorFilter = useColorFilter;
        }

        public static TitleButtonBuilder getBuilder() {
            return new TitleButtonBuilder();
        }

        public TitleButtonBuilder createBuilder() {
            return new TitleButtonBuilder(this);
        }

        public int getId() {
            return id;
        }

        @Nullable
        public View getView() {
            return view;
        }

        public void setView(@Nullable View view) {
            this.view = view;
        }


        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public void setColorFilterRes(int colorFilterRes) {
            this.colorFilterRes = colorFilterRes;
        }

        public void setShowAboveSplitter(boolean showAboveSplitter) {
            this.showAboveSplitter = showAboveSplitter;
        }

        @Override
        @NonNull
        public String toString() {
            return "TitleButtonInfo{" +
                    "id=" + id +
                    ", view=" + view +
                    ", nameResHolder=" + nameResHolder +
                    ", iconResHolder=" + iconResHolder +
                    ", position=" + position +
                    ", highlight=" + highlight +
                    ", highlightText='" + highlightText + '\'' +
                    ", visible=" + visible +
                    ", anim=" + anim +
                    ", useColorFilter=" + useColorFilter +
                    ", showAboveSplitter=" + showAboveSplitter +
                    ", colorFilterRes=" + colorFilterRes +
                    ", disabled=" + disabled +
                    ", widthInDp=" + widthInDp +
                    ", onClickListener=" + onClickListener +
                    '}';
        }
    }

    /**
     * The one-argument form edits the given TitleButtonInfo in place rather than a copy, and
     * create returns that same object.
     */
    public static class TitleButtonBuilder {
        private final TitleButtonInfo mTitleButtonInfo;

        public TitleButtonBuilder(TitleButtonInfo titleButtonInfo) {
            mTitleButtonInfo = titleButtonInfo;
        }

        public TitleButtonBuilder() {
            mTitleButtonInfo = new TitleButtonInfo();
        }

        public TitleButtonBuilder icon(@DrawableRes int iconRes) {
            mTitleButtonInfo.iconResHolder = new IconResHolder(iconRes);
            return this;
        }

        public TitleButtonBuilder icon(Drawable iconDrawable) {
            mTitleButtonInfo.iconResHolder = new IconResHolder(iconDrawable);
            return this;
        }

        public TitleButtonBuilder name(@StringRes int nameRes) {
            mTitleButtonInfo.nameResHolder = new NameResHolder(nameRes);
            return this;
        }

        public TitleButtonBuilder name(String name) {
            mTitleButtonInfo.nameResHolder = new NameResHolder(name);
            return this;
        }

        public TitleButtonBuilder view(View view) {
            mTitleButtonInfo.view = view;
            return this;
        }

        public TitleButtonBuilder position(TitleButtonPosition position) {
            mTitleButtonInfo.position = position;
            return this;
        }

        public TitleButtonBuilder id(int id) {
            mTitleButtonInfo.id = id;
            return this;
        }

        public TitleButtonBuilder highlight(boolean highlight) {
            mTitleButtonInfo.highlight = highlight;
            return this;
        }

        public TitleButtonBuilder highlightText(String highlightText) {
            mTitleButtonInfo.highlightText = highlightText;
            return this;
        }

        public TitleButtonBuilder anim(TitleButtonAnimation anim) {
            mTitleButtonInfo.anim = anim;
            return this;
        }

        public TitleButtonBuilder visible(boolean visible) {
            mTitleButtonInfo.visible = visible;
            return this;
        }

        public TitleButtonBuilder disabled(boolean disabled) {
            mTitleButtonInfo.disabled = disabled;
            return this;
        }

        public TitleButtonBuilder useColorFilter(boolean useColorFilter) {
            mTitleButtonInfo.useColorFilter = useColorFilter;
            return this;
        }

        public TitleButtonBuilder showPopupMenuItemAboveSplitter(boolean showAbove) {
            mTitleButtonInfo.showAboveSplitter = showAbove;
            return this;
        }

        public TitleButtonBuilder setColorFilterRes(@ColorRes int colorFilterRes) {
            mTitleButtonInfo.colorFilterRes = colorFilterRes;
            return this;
        }

        public TitleButtonBuilder onClick(TitleButtonClickListener onClickListener) {
            mTitleButtonInfo.onClickListener = onClickListener;
            return this;
        }

        public TitleButtonBuilder widthInDp(int widthInDp) {
            mTitleButtonInfo.widthInDp = widthInDp;
            return this;
        }

        public TitleButtonInfo create() {
            return mTitleButtonInfo;
        }
    }

    /**
     * Changes a button's fields in place. Nothing shows until apply, which rebuilds all buttons of
     * the current mode; a new id also reaches the lookup map at that rebuild.
     */
    public static class TitleButtonModifier {
        private final TitleButtonInfo mTitleButtonInfo;
        private final TitleBar mTitleBar;

        public TitleButtonModifier(TitleBar titleBar, TitleButtonInfo titleButtonInfo) {
            mTitleBar = titleBar;
            mTitleButtonInfo = titleButtonInfo;
        }

        public void apply() {
            mTitleBar.refreshButtons();
        }

        public TitleButtonModifier icon(@DrawableRes int iconRes) {
            mTitleButtonInfo.iconResHolder = new IconResHolder(iconRes);
            return this;
        }

        public TitleButtonModifier icon(Drawable iconDrawable) {
            mTitleButtonInfo.iconResHolder = new IconResHolder(iconDrawable);
            return this;
        }

        public TitleButtonModifier name(@StringRes int nameRes) {
            mTitleButtonInfo.nameResHolder = new NameResHolder(nameRes);
            return this;
        }

        public TitleButtonModifier name(String name) {
            mTitleButtonInfo.nameResHolder = new NameResHolder(name);
            return this;
        }

        public TitleButtonModifier view(View view) {
            mTitleButtonInfo.view = view;
            return this;
        }

        public TitleButtonModifier position(TitleButtonPosition position) {
            mTitleButtonInfo.position = position;
            return this;
        }

        public TitleButtonModifier id(int id) {
            mTitleButtonInfo.id = id;
            return this;
        }

        public TitleButtonModifier highlight(boolean highlight) {
            mTitleButtonInfo.highlight = highlight;
            return this;
        }

        public TitleButtonModifier highlightText(String highlightText) {
            mTitleButtonInfo.highlightText = highlightText;
            return this;
        }

        public TitleButtonModifier anim(TitleButtonAnimation anim) {
            mTitleButtonInfo.anim = anim;
            return this;
        }

        public TitleButtonModifier visible(boolean visible) {
            mTitleButtonInfo.visible = visible;
            return this;
        }

        public TitleButtonModifier disabled(boolean disabled) {
            mTitleButtonInfo.disabled = disabled;
            return this;
        }

        public TitleButtonModifier useColorFilter(boolean useColorFilter) {
            mTitleButtonInfo.useColorFilter = useColorFilter;
            return this;
        }

        public TitleButtonModifier showPopupMenuItemAboveSplitter(boolean showAbove) {
            mTitleButtonInfo.showAboveSplitter = showAbove;
            return this;
        }

        public TitleButtonModifier setColorFilterRes(@ColorRes int colorFilterRes) {
            mTitleButtonInfo.colorFilterRes = colorFilterRes;
            return this;
        }

        public TitleButtonModifier onClick(TitleButtonClickListener onClickListener) {
            mTitleButtonInfo.onClickListener = onClickListener;
            return this;
        }

        public TitleButtonModifier widthInDp(int widthInDp) {
            mTitleButtonInfo.widthInDp = widthInDp;
            return this;
        }
    }

    /**
     * The delay defaults to 0, which starts the animation as soon as the button is added.
     */
    public static class TitleButtonAnimation {
        @AnimRes
        private int mAnimResId;
        private long mDelayInMs;

        public TitleButtonAnimation(@AnimRes int animResId) {
            this.mAnimResId = animResId;
        }

        public TitleButtonAnimation(@AnimRes int animResId, long delayInMs) {
            this.mAnimResId = animResId;
            this.mDelayInMs = delayInMs;
        }

        public int getAnimResId() {
            return mAnimResId;
        }

        public void setAnimResId(int animResId) {
            this.mAnimResId = animResId;
        }

        public void setDelayInMs(long delayInMs) {
            this.mDelayInMs = delayInMs;
        }

        public long getDelayInMs() {
            return mDelayInMs;
        }
    }

    /**
     * hasSetIconColor is needed because 0 is itself a valid colour (transparent), and only the
     * four-argument constructor sets it. A widthInDp above 0 sets the button's width.
     */
    public static class LeftButtonInfo {
        public IconResHolder iconResHolder;
        public boolean highlight;
        public int widthInDp;
        @ColorInt
        public int iconColor;
        public boolean hasSetIconColor;
        private final View.OnClickListener onClickListener;

        public LeftButtonInfo(IconResHolder iconResHolder, View.OnClickListener onClickListener) {
            this(iconResHolder, onClickListener, false);
        }

        public LeftButtonInfo(IconResHolder iconResHolder, View.OnClickListener onClickListener, boolean highlight) {
            this.iconResHolder = iconResHolder;
            this.onClickListener = onClickListener;
            this.highlight = highlight;
        }

        public LeftButtonInfo(IconResHolder iconResHolder, View.OnClickListener onClickListener, boolean highlight, @ColorInt int iconColor) {
            this.iconResHolder = iconResHolder;
            this.onClickListener = onClickListener;
            this.highlight = highlight;
            this.iconColor = iconColor;
            hasSetIconColor = true;
        }
    }

    public static class SearchModeViewHolder {
        View containerView;
        ImageView exitButton;
        EditText editText;
        ImageView clearButton;

        private SearchModeViewHolder() {

        }
    }

    /**
     * Holds both the views and the per-mode settings. Defaults: two right buttons, a width of 0
     * meaning the layout's own, and a text size of 0 and max lines of 0 meaning the resource and
     * layout defaults.
     */
    public static class ViewHolder {
        View containerView;

        ImageView leftButton;
        ImageView leftButtonHighlightDot;
        ProgressBar progressBar;
        View titleArea;
        TextView titleTextView;
        TextView subtitleTextView;
        ImageView titleEndIconImageView;

        TextUtils.TruncateAt titleTruncateAt = TextUtils.TruncateAt.END;
        LinearLayout rightButtonsContainer;

        Drawable titleEndIcon;
        String titleText;
        Typeface titleTextTypeface;
        int titleTextMaxLines;
        float titleTextSize;
        String subtitleText;

        int rightButtonsCount = 2;
        int rightButtonWidth = 0;
        boolean forceOverflowButton;


        private ViewHolder() {

        }
    }

    /**
     * Inner class that writes directly to the bar's fields. Its setters do not touch the views, so
     * nothing changes on screen until apply; each returns this for chaining.
     */
    public class Configure {
        /**
         * Clears the buttons, the left button, the texts and the title click listener. The lists
         * are cleared in place, so a list passed to setViewButtons is emptied too. Colours,
         * counts, other listeners and a custom middle view are kept.
         */
        public Configure reset() {
            // 清空按钮
            mTitleViewButtonsInfo.clear();
            mTitleEditButtonsInfo.clear();

            // 清空左侧按钮
            mLeftButtonInfo = null;

            // 清空文本
            mViewModeViewHolder.titleText = null;
            mViewModeViewHolder.subtitleText = null;
            mViewModeViewHolder.titleEndIcon = null;

            mEditModeViewHolder.titleText = null;
            mEditModeViewHolder.subtitleText = null;

            // 移除标题点击事件
            mViewModeTitleOnClick = null;
            return this;
        }

        public Configure addRightViewButton(TitleButtonInfo buttonInfo) {
            mTitleViewButtonsInfo.add(buttonInfo);
            return this;
        }

        public Configure addRightEditButton(final TitleButtonInfo buttonInfo) {
            mTitleEditButtonsInfo.add(buttonInfo);
            return this;
        }

        /**
         * Stores the caller's list, not a copy.
         */
        public Configure setViewButtons(@NonNull List<TitleButtonInfo> buttonList) {
            mTitleViewButtonsInfo = buttonList;
            return this;
        }

        public Configure setEditButtons(@NonNull List<TitleButtonInfo> buttonList) {
            mTitleEditButtonsInfo = buttonList;
            return this;
        }

        public Configure showBackButton(OnClickListener listener) {
            return showBackButton(R.drawable.th_ic_vector_arrow_back, listener);
        }

        /**
         * Shorthand for a LeftButtonInfo with no highlight and no colour of its own.
         */
        public Configure showBackButton(@DrawableRes int iconRes, final OnClickListener listener) {
            setLeftButton(new LeftButtonInfo(new IconResHolder(iconRes), listener));
            return this;
        }

        public Configure setLeftButton(final LeftButtonInfo leftButtonInfo) {
            mLeftButtonInfo = leftButtonInfo;
            return this;
        }

        public Configure setExitEditModeButtonOnClick(OnClickListener listener) {
            mExitEditModeButtonOnClick = listener;
            return this;
        }

        public Configure setClearSearchButtonOnClick(OnClickListener listener) {
            mCleanSearchButtonOnClick = listener;
            return this;
        }

        public Configure setBackgroundColorResId(@ColorRes int colorResId) {
            return setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
        }

        public Configure setEditModeBackgroundColorResId(@ColorRes int colorResId) {
            return setEditModeBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
        }

        /**
         * Only stores the colour. Unlike TitleBar.setTitleBackgroundColor, it repaints nothing
         * before apply.
         */
        public Configure setBackgroundColor(@ColorInt int color) {
            mTitleBackgroundColor = color;
            return this;
        }

        public Configure setEditModeBackgroundColor(@ColorInt int color) {
            mEditTitleBackgroundColor = color;
            return this;
        }

        public Configure setTitleButtonBackgroundDrawableResId(@DrawableRes int resId) {
            mTitleButtonBackgroundDrawableResId = resId;
            return this;
        }

        public Configure setTitleButtonColorResId(@ColorRes int colorResId) {
            return setTitleButtonColor(ContextCompat.getColor(getContext(), colorResId));
        }

        public Configure setTitleButtonColor(@ColorInt int color) {
            mTitleButtonColor = color;
            return this;
        }

        /**
         * Expects a value from 0 to 255.
         */
        public Configure setTitleButtonAlpha(int alpha) {
            mTitleButtonAlpha = alpha;
            return this;
        }

        public Configure setOverFlowButtonImgResId(@DrawableRes int resId) {
            mOverFlowButtonImgRes = resId;
            return this;
        }

        public Configure setPopupMenuBackgroundDrawable(Drawable drawable) {
            mPopupMenuBackground = drawable;
            return this;
        }

        /**
         * Kept in dp and converted each time the menu is shown; the menu's margins and offsets
         * scale with it.
         */
        public Configure setPopupMenuElevationInDp(int elevationInDp) {
            mPopupMenuElevationInDp = elevationInDp;
            return this;
        }

        /**
         * The pixel conversion happens here, once, at the current density.
         */
        public Configure setPopupMenuItemMarginInDp(int marginInDp) {
            mPopupMenuItemMargin = DensityUtils.dpToPx(marginInDp);
            return this;
        }

        public Configure setPopupMenuPaddingStartInDp(int paddingInDp) {
            mPopupMenuPaddingStart = DensityUtils.dpToPx(paddingInDp);
            return this;
        }

        public Configure setPopupMenuPaddingTopInDp(int paddingInDp) {
            mPopupMenuPaddingTop = DensityUtils.dpToPx(paddingInDp);
            return this;
        }

        public Configure setPopupMenuPaddingEndInDp(int paddingInDp) {
            mPopupMenuPaddingEnd = DensityUtils.dpToPx(paddingInDp);
            return this;
        }

        public Configure setPopupMenuPaddingBottomInDp(int paddingInDp) {
            mPopupMenuPaddingBottom = DensityUtils.dpToPx(paddingInDp);
            return this;
        }

        public Configure setPopupMenuMinWidthInDp(int minWidthInDp) {
            mPopupMenuItemMinWidth = DensityUtils.dpToPx(minWidthInDp);
            return this;
        }

        public Configure setPopupMenuItemSplitterColor(@ColorInt int color) {
            mPopupMenuItemSplitterColor = color;
            return this;
        }

        // marginHeightInDp 的单位是dp
        public Configure setPopupMenuItemSplitterHeightInDp(int marginHeightInDp) {
            mPopupMenuItemSplitterHeight = DensityUtils.dpToPx(marginHeightInDp);
            return this;
        }

        public Configure setTitleTextColorResId(@ColorRes int colorResId) {
            return setTitleTextColor(ContextCompat.getColor(getContext(), colorResId));
        }

        public Configure setTitleTextColor(@ColorInt int color) {
            mTitleTextColor = color;
            return this;
        }

        public Configure setSubTitleTextColorResId(@ColorRes int colorResId) {
            return setSubTitleTextColor(ContextCompat.getColor(getContext(), colorResId));
        }

        public Configure setSubTitleTextColor(@ColorInt int color) {
            mSubTitleTextColor = color;
            return this;
        }

        public Configure setCallback(TitleBarCallback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Search mode has no title of its own, so it is ignored.
         */
        public Configure setTitleText(TitleMode titleMode, String title) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.titleText = title;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.titleText = title;
            }
            return this;
        }

        /**
         * Resolves the string now, not at refresh.
         */
        public Configure setTitleText(TitleMode titleMode, @StringRes int titleRes) {
            String title = getContext().getString(titleRes);
            return setTitleText(titleMode, title);
        }

        public Configure setTitleTypeface(TitleMode titleMode, Typeface typeface) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.titleTextTypeface = typeface;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.titleTextTypeface = typeface;
            }
            return this;
        }

        /**
         * The value goes to TextView.setTextSize(float) at refresh, so it is read as scaled
         * pixels; zero or less keeps the dimension default.
         */
        public Configure setViewModeTitleTextSize(@Dimension int titleTextSize) {
            mViewModeViewHolder.titleTextSize = titleTextSize;
            return this;
        }

        /**
         * Applied only when above 1.
         */
        public Configure setViewModeTitleMaxLines(int titleTextMaxLines) {
            mViewModeViewHolder.titleTextMaxLines = titleTextMaxLines;
            return this;
        }

        public Configure setTitleTextTruncateAt(TitleMode titleMode, TextUtils.TruncateAt where) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.titleTruncateAt = where;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.titleTruncateAt = where;
            }
            return this;
        }

        public Configure setSubtitleText(TitleMode titleMode, @StringRes int subtitleRes) {
            String subtitle = getContext().getString(subtitleRes);
            return setSubtitleText(titleMode, subtitle);
        }

        public Configure setSubtitleText(TitleMode titleMode, String subTitle) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.subtitleText = subTitle;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.subtitleText = subTitle;
            }
            return this;
        }

        /**
         * Loads the drawable now, through AppCompat so vector resources work.
         */
        public Configure setViewModeTitleEndIcon(@DrawableRes int resId) {
            mViewModeViewHolder.titleEndIcon = AppCompatResources.getDrawable(getContext(), resId);
            return this;
        }

        public Configure removeViewModeTitleEndIcon() {
            mViewModeViewHolder.titleEndIcon = null;
            return this;
        }

        public Configure setViewModeTitleClickListener(OnClickListener viewModeTitleOnClick) {
            mViewModeTitleOnClick = viewModeTitleOnClick;
            return this;
        }

        /**
         * Edit mode needs a positive value, or its refresh throws.
         */
        public Configure setRightButtonCount(TitleMode titleMode, int buttonCount) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.rightButtonsCount = buttonCount;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.rightButtonsCount = buttonCount;
            }
            return this;
        }

        /**
         * In pixels; zero or less keeps the layout width.
         */
        public Configure setRightButtonWidth(TitleMode titleMode, int buttonWidth) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.rightButtonWidth = buttonWidth;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.rightButtonWidth = buttonWidth;
            }
            return this;
        }

        public Configure setForceOverflow(TitleMode titleMode, boolean forceOverflow) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.forceOverflowButton = forceOverflow;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.forceOverflowButton = forceOverflow;
            }
            return this;
        }

        public Configure setSearchTextChangedListener(SearchTextListener textListener) {
            mSearchTextListener = textListener;
            return this;
        }

        /**
         * Replaces the default exit behaviour, so this listener has to switch modes itself if that
         * is wanted.
         */
        public Configure setSearchExitButtonOnClickListener(OnClickListener listener) {
            mSearchExitButtonOnClick = listener;
            return this;
        }

        /**
         * 设置模式切换，监听oldMode、newMode方便标记当前TitleBar处于编辑模式/搜索模式
         */
        public Configure setModeChangedListener(ModeChangedListener modeChangedListener) {
            mModeChangedListener = modeChangedListener;
            return this;
        }

        /**
         * In pixels, unlike the popup-menu elevation.
         */
        public Configure setElevation(float elevation) {
            mElevation = elevation;
            return this;
        }

        public Configure setPopupMenuHeaderView(View headerView) {
            mPopupMenuHeaderView = headerView;
            return this;
        }

        /**
         * Only View mode is supported. Null restores the normal title.
         */
        public Configure setCustomMiddleView(TitleMode titleMode, View view) {
            if (titleMode != TitleMode.View) {
                throw new IllegalArgumentException("Incorrect titleMode, only support TitleMode.View currently.");
            }

            mCustomMiddleView = view;
            return this;
        }

        public Configure setAutoApplyWindowInsets(boolean autoApply) {
            mAutoApplyWindowInsets = autoApply;
            return this;
        }

        /**
         * Pushes everything to the views through refresh and returns the bar.
         */
        public TitleBar apply() {
            refresh();
            return TitleBar.this;
        }
    }

    /**
     * onSearchTextChanged fires on every edit; onStartSearch fires on the IME search action or
     * Enter.
     */
    public interface SearchTextListener {
        void onSearchTextChanged(String text);

        void onStartSearch(String searchText);
    }

    /**
     * 右侧按钮显示个数
     */
    public int getRightButtonCount(TitleBar.TitleMode mode) {
        // Search mode has no right buttons and gives 0.
        if (mode == TitleMode.View) {
            return mViewModeViewHolder.rightButtonsCount;
        } else if (mode == TitleMode.Edit) {
            return mEditModeViewHolder.rightButtonsCount;
        }
        return 0;
    }

    /**
     * 程序代码控制打开右侧按钮菜单
     */
    public void showPopupMenu() {

        // Needs the overflow button from the last View-mode rebuild. It returns without a menu
        // when there is none, when no buttons are visible, or when a menu is already open. The
        // split is recomputed from View-mode settings.
        if (mActionMoreButton != null) {

            List<TitleButtonInfo> buttonItemList = getButtonItems();
            if (buttonItemList.isEmpty()) {
                return;
            }

            if (mPopupWindow != null) {
                return;
            }

            // 可见的按钮个数
            int alwaysShowButtonCount = getAlwaysShowButtonCount(mViewModeViewHolder, buttonItemList.size());

            showPopupMenu(mActionMoreButton, buttonItemList, alwaysShowButtonCount);
        }
    }

    /**
     * 按钮菜单列表项
     *
     * @param overflowButton       more按钮
     * @param buttonItemList       溢出按钮集合
     * @param alwaysShowButtonSize 显示的按钮个数
     */

    @SuppressLint("RtlHardcoded")
    private void showPopupMenu(final View overflowButton, final List<TitleButtonInfo> buttonItemList, int alwaysShowButtonSize) {

        // Builds a new menu each time from the items after alwaysShowButtonSize, measures it, and
        // shows it anchored to the overflow button.
        FrameLayout popupView = (FrameLayout) View.inflate(getContext(), R.layout.th_popup_actionbar, null);
        LinearLayout linearLayout = popupView.findViewById(R.id.popup_view_container);

        // With a custom background, unset paddings stay 0. Without one, the layout's paddings are
        // copied into the unset fields and reused by later menus.
        if (mPopupMenuBackground != null) {
            linearLayout.setBackground(mPopupMenuBackground);
        } else {
            if (mPopupMenuPaddingStart <= 0) {
                mPopupMenuPaddingStart = linearLayout.getPaddingStart();
            }
            if (mPopupMenuPaddingTop <= 0) {
                mPopupMenuPaddingTop = linearLayout.getPaddingTop();
            }
            if (mPopupMenuPaddingEnd <= 0) {
                mPopupMenuPaddingEnd = linearLayout.getPaddingEnd();
            }
            if (mPopupMenuPaddingBottom <= 0) {
                mPopupMenuPaddingBottom = linearLayout.getPaddingBottom();
            }
        }

        linearLayout.removeAllViewsInLayout();
        linearLayout.setPadding(mPopupMenuPaddingStart, mPopupMenuPaddingTop, mPopupMenuPaddingEnd, mPopupMenuPaddingBottom);

        // The header is first removed from any previous parent, because a view can have only one.
        if (mPopupMenuHeaderView != null) {
            ViewParent viewParent = mPopupMenuHeaderView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mPopupMenuHeaderView);
            }

            linearLayout.addView(mPopupMenuHeaderView);
        }

        // With 4 dp elevation, the container gets an 8 dp margin on each side around its 4 dp
        // shadow.
        if (mPopupMenuElevationInDp > 0) {
            // 外边距为 2 倍的阴影范围，为阴影留出空间
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            int marginSize = DensityUtils.dpToPx(mPopupMenuElevationInDp * 2);
            layoutParams.setMargins(marginSize, marginSize, marginSize, marginSize);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setElevation(DensityUtils.dpToPx(mPopupMenuElevationInDp));
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int buttonItemSize = buttonItemList.size();
        for (int i = alwaysShowButtonSize; i < buttonItemSize; i++) {
            final TitleButtonInfo buttonInfo = buttonItemList.get(i);
            LinearLayout itemView = (LinearLayout) layoutInflater.inflate(R.layout.th_popup_action_menu_item, linearLayout, false);
            // -1 means unset; zero or more is applied.
            if (mPopupMenuItemMinWidth >= 0) {
                itemView.setMinimumWidth(mPopupMenuItemMinWidth);
            }
            // The splitter is a separate view, added just before the item.
            if (buttonInfo.showAboveSplitter) {
                View splitterView = new View(getContext());
                splitterView.setBackgroundColor(mPopupMenuItemSplitterColor);

                splitterView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mPopupMenuItemSplitterHeight));
                linearLayout.addView(splitterView);
            }

            ImageView imageView = itemView.findViewById(R.id.iv_menu_item_icon);
            IconResHolder iconHolder = buttonInfo.getIconResHolder();
            if (iconHolder != null) {
                Drawable iconDrawable = iconHolder.getIcon(getContext());
                if (iconDrawable != null) {
                    imageView.setImageDrawable(iconDrawable);
                } else {
                    imageView.setVisibility(GONE);
                }
            } else {
                imageView.setVisibility(GONE);
            }

            // Menu items use the button's colorFilterRes or the menu tint, never the bar's button
            // colour.
            if (buttonInfo.useColorFilter) {
                if (buttonInfo.colorFilterRes != 0) {
                    imageView.setColorFilter(getResources().getColor(buttonInfo.colorFilterRes));
                } else {
                    imageView.setColorFilter(getResources().getColor(R.color.th_popup_menu_icon_tint));
                }
            }

            // widthInDp sets only the icon's width, in place.
            if (buttonInfo.widthInDp > 0) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = DensityUtils.dpToPx(buttonInfo.widthInDp);
            }

            TextView textView = itemView.findViewById(R.id.tv_menu_item_name);
            final NameResHolder nameHolder = buttonInfo.getNameResHolder();
            // Every overflow item needs a NameResHolder; a null one throws here.
            textView.setText(nameHolder.getName(getContext()));

            if (buttonInfo.useColorFilter) {
                if (buttonInfo.colorFilterRes != 0) {
                    textView.setTextColor(getResources().getColor(buttonInfo.colorFilterRes));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.th_popup_menu_text_color));
                }
            }

            if (buttonInfo.disabled) {
                textView.setAlpha(0.3f);
                imageView.setAlpha(0.3f);
                itemView.setEnabled(false);
            }

            // buttonIndex is the item's position in the visible-button list, so the first menu
            // item reports alwaysShowButtonSize.
            final int buttonIndex = i;
            itemView.setOnClickListener(v -> {
                // 注意：有disable的逻辑，需要判断
                if (!buttonInfo.disabled) {

                    // 关闭当前显示的popupMenu菜单
                    dismissPopupMenu();

                    if (buttonInfo.getOnClickListener() != null) {
                        buttonInfo.getOnClickListener().onTitleButtonClick(v, buttonInfo, buttonIndex);
                    }
                }
            });
            // As on the bar, highlight text takes precedence over the dot.
            if (!TextUtils.isEmpty(buttonInfo.getHighlightText())) {
                final TextView tv_highlight_text = itemView.findViewById(R.id.tv_highlight_text);
                tv_highlight_text.setVisibility(VISIBLE);

                tv_highlight_text.setText(buttonInfo.getHighlightText());
            } else if (buttonInfo.isHighlight()) {
                View ivHighlightDot = itemView.findViewById(R.id.iv_highlight_dot);
                ivHighlightDot.setVisibility(VISIBLE);
            }

            MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (mPopupMenuItemMargin > 0) {
                marginLayoutParams.setMargins(mPopupMenuItemMargin, mPopupMenuItemMargin, mPopupMenuItemMargin, mPopupMenuItemMargin);
            }

            linearLayout.addView(itemView, marginLayoutParams);

        }

        // Measuring with unspecified bounds gives the content's natural width, which sets the
        // window width; the height wraps.
        popupView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = popupView.getMeasuredWidth();

        mPopupWindow = new PopupWindow(popupView, width, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());


        // rtl picks the mirrored animations and the sign of the x offset. A menu with at most one
        // item uses the single-item animation styles.
        boolean rtl = AndroidUtils.isRTL(getContext());

        // 动画
        if (buttonItemSize - alwaysShowButtonSize <= 1) {
            if (rtl) {
                mPopupWindow.setAnimationStyle(R.style.th_title_bar_menu_popup_animation_single_rtl);
            } else {
                mPopupWindow.setAnimationStyle(R.style.th_title_bar_menu_popup_animation_single);
            }
        } else {
            if (rtl) {
                mPopupWindow.setAnimationStyle(R.style.th_title_bar_menu_popup_animation_rtl);
            } else {
                mPopupWindow.setAnimationStyle(R.style.th_title_bar_menu_popup_animation);
            }
        }

        // The y offset starts at minus the anchor's height, so the menu starts level with the
        // overflow button. With elevation, both offsets also grow by twice the margin; for
        // example, 4 dp of elevation adds 16 dp, negated for x in RTL.
        int xOffset = 0;
        int yOffset = -overflowButton.getHeight();
        if (mPopupMenuElevationInDp > 0) {
            xOffset = rtl ? xOffset - DensityUtils.dpToPx(mPopupMenuElevationInDp * 2) * 2 : DensityUtils.dpToPx(mPopupMenuElevationInDp * 2) * 2;
            yOffset = yOffset - DensityUtils.dpToPx(mPopupMenuElevationInDp * 2) * 2;
        }
        mPopupWindow.showAsDropDown(overflowButton, xOffset, yOffset, Gravity.END | Gravity.BOTTOM); // 此处为了调整菜单的左右偏移
        // These flags are set after showing, so the update() below is what applies them to the
        // open window.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.update();
        // On any dismissal, the header is detached so it can be reused, mPopupWindow is cleared so
        // a new menu can open, and the callback is told.
        mPopupWindow.setOnDismissListener(() -> {
            if (mPopupMenuHeaderView != null) {
                ViewGroup parent = (ViewGroup) mPopupMenuHeaderView.getParent();
                if (parent != null) {
                    parent.removeView(mPopupMenuHeaderView);
                }
            }

            mPopupWindow = null;

            if (mCallback != null) {
                mCallback.onPopupMenuDismiss();
            }
        });

        if (mCallback != null) {
            mCallback.onPopupMenuShow();
        }
    }

    public void dismissPopupMenu(){
        // dismiss runs the dismiss listener, which itself clears mPopupWindow and calls
        // onPopupMenuDismiss before the field is cleared again here.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public TitleButtonInfo findTitleButtonById(final int titleButtonId){
        // Searches the stored lists directly, so it finds hidden buttons and buttons of the other
        // mode, even before any refresh. The View list is searched first, so a duplicate id
        // resolves to the View button; zero or less gives null.
        if (titleButtonId <= 0) {
            return null;
        }
        if (mTitleViewButtonsInfo != null && !mTitleViewButtonsInfo.isEmpty()) {
            for (TitleButtonInfo info : mTitleViewButtonsInfo) {
                if (info.getId() == titleButtonId) {
                    return info;
                }
            }
        }
        if (mTitleEditButtonsInfo != null && !mTitleEditButtonsInfo.isEmpty()) {
            for (TitleButtonInfo info : mTitleEditButtonsInfo) {
                if (info.getId() == titleButtonId) {
                    return info;
                }
            }
        }
        return null;
    }

    @SuppressLint("RtlHardcoded")
    private void showToast(final View view, final CharSequence tips) {

        // Places the hint below the pressed view, shifted by the offset dimensions. Example: a
        // view at x 100 with an x offset of 150 gives -50, which is clamped to 0.
        final int[] xy = new int[2]; // 位置数组

        view.getLocationOnScreen(xy);

        int locationX = xy[0];
        int locationY = xy[1];

        int xOffset = getResources().getDimensionPixelOffset(R.dimen.th_menu_toast_offset_x);
        int yOffset = getResources().getDimensionPixelOffset(R.dimen.th_menu_toast_offset_y);

        int x = locationX - xOffset;
        if (x < 0) { // 超出屏幕左侧边界，置位0
            x = 0;
        }

        int y = locationY + view.getHeight() + yOffset;
        Toast toast = Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
        toast.show();
    }
}
