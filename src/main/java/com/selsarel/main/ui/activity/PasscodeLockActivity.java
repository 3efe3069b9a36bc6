/*
 * Runs a PIN lock screen in one of three modes: verify the stored 4-digit PIN, set up a new one
 * (enter, then confirm), or modify it (verify the old one, then enter and confirm a new one). The
 * mode comes from the "type" intent extra or, if that is absent, from whether a password is
 * already stored. Digits from the dial pad are appended to a masked EditText whose TextWatcher
 * auto-submits at four digits, and handleNext moves mUiStage through Verify, Set and ConfirmSet.
 * Failed verifies trigger a lockout that doubles with each further failure, counted down by a
 * Timer that disables the pad. Fingerprint identification, email or security-question recovery,
 * and an optional fingerprint-enrolment dialog hang off the same success path.
 */
package com.selsarel.main.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.business.LockController;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.FingerprintController;
import com.selsarel.main.business.PasswordUtils;
import com.selsarel.main.model.LockCancelEvent;
import com.selsarel.main.ui.fragment.dialogfragment.SetFingerprintVerificationDialogFragment;
import com.welvelix.common.ThLog;
import com.welvelix.common.fingerprint.FingerprintListener;
import com.welvelix.common.model.Size;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.activity.BaseActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.dialpad.DialPadView;
import com.welvelix.common.util.AndroidUtils;

import app.ui.widget.CellTheme;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PasscodeLockActivity extends BaseActivity {
    public static final String INTENT_KEY_BACK_TO_HOME = "back_to_home";
    /**
     * Int extra holding a LockActionType value; unknown values fall back to Setup through
     * LockActionType.valueOf(int).
     */
    public static final String EXTRA_KEY_TYPE = "type";
    /**
     * Lockout starts once the stored fail count reaches this. At 5 failures the wait is 30 s, and
     * each further failure doubles it.
     */
    private static final int MAX_FAIL_COUNT = 5;
    /**
     * Code reported by the done cell. It must differ from every digit code, because any other code
     * is appended to the PIN text.
     */
    private static final int DIAL_PAD_CELL_CODE_OK = 100;
    /**
     * Reaching this length auto-submits in Verify mode and in Setup's two stages, and the Set
     * stage refuses further digits.
     */
    private static final int PASSWORD_LENGTH = 4;
    private static final float REMOVE_BUTTON_ALPHA_UNENABLE = 0.5f;
    private static final ThLog gDebug = ThLog.fromClass(PasscodeLockActivity.class);
    /**
     * Holds the last startIdentify result. In the enrolment dialog, a positive click while this is
     * true finishes the activity instead of starting identification again. Each listener callback
     * resets it to false.
     */
    boolean isCalledFingerprint = false;
    /**
     * Non-null while a lockout countdown is scheduled. showErrorMessage also reads it to skip the
     * shake during the countdown.
     */
    @Nullable
    private Timer mTimer;
    private EditText mPinCodeEntry;
    private ImageButton mRemove;
    private TextView mTipsTv;
    private DialPadView mDialPadView;
    /**
     * Current entry stage. initViews sets it from mType, handleNext advances it, and every change
     * goes through stageChanged, which clears the entry.
     */
    private Stage mUiStage;
    private LockActionType mType;
    /**
     * Moment the dial pad may be re-enabled; timerTick compares it with the current time every
     * second.
     */
    @Nullable
    private Date mKeyboardEnableTime;
    /**
     * PIN typed in the Set stage and awaiting confirmation. It is saved by handleSuccess or by the
     * SetSecurityActivity result callback, and reset to "" on a confirmation mismatch.
     */
    private String mPendingPinCode;
    private TextView mHeaderText;
    private ActivityResultLauncher<Intent> mOpenVerifyEmailActivityResultLauncher;
    private ActivityResultLauncher<Intent> mSetEmailActivityResultLauncher;
    private ActivityResultLauncher<Intent> mOpenVerifySecurityQuestionActivityResultLauncher;
    private Button mForgotButton;
    private ImageView mFingerprintIv;
    /**
     * Not reset by initViews, so "start_enter_pin" is sent at most once per activity instance.
     */
    private boolean mHasEnteredAnyNumber = false;
    /**
     * Null unless onCreate found Verify mode with fingerprint unlock enabled and supported.
     * startFingerprint and stopFingerprint do nothing while it is null.
     */
    private FingerprintController mFingerprintController;


    /**
     * Returns the layout root view; findViewById gives null if called before setContentView.
     */
    @androidx.annotation.Nullable
    public View getAutoApplyWindowInsetsContentView() {
        return findViewById(R.id.root_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_lock);
        // Zero animation resources suppress the enter transition, so the lock screen appears at
        // once.
        overridePendingTransition(0, 0);
        AndroidUtils.setNavigationBarTransparent(getWindow());

        EasyTracker.getInstance().sendEvent("enter_vault_page", null);

        final Intent intent = getIntent();
        // For example, extra 2 gives Modify; with no extra and a stored password, the mode is
        // Verify; with no extra and no password, it is Setup.
        if (intent.hasExtra(EXTRA_KEY_TYPE)) {
            // The getIntExtra default is never used because hasExtra was checked. valueOf here is
            // the enum's int overload, not Enum.valueOf(String).
            mType = LockActionType.valueOf(intent.getIntExtra(EXTRA_KEY_TYPE, LockActionType.Setup.getValue()));
        } else {
            PasswordUtils pu = new PasswordUtils(this);
            if (pu.doesPasswordExist()) {
                mType = LockActionType.Verify;
            } else {
                mType = LockActionType.Setup;
            }
        }
        // initViews must run before detectEnableWhenEnter below, since that method only acts when
        // mUiStage is already Verify. The launchers are registered here because androidx requires
        // registration before the activity is started.
        initViews();

        registerActivityLauncher();

        if (mType == LockActionType.Verify) {
            // The fingerprint controller is set only when fingerprint unlock is both enabled and
            // supported. The stored lockout is checked at once on either path.
            if (ConfigHost.getFingerPrintUnlockEnabled(this) && FingerprintController.getInstance(this).isFingerprintSupported(this)) {
                mFingerprintController = FingerprintController.getInstance(this);
                detectEnableWhenEnter();
            } else {
                detectEnableWhenEnter();
            }
        }
    }

    public int getAutoApplyWindowInsetsType() {
        return 15;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // An activity unlocked elsewhere finishes here, but the delayed fingerprint call is still
        // posted; startFingerprint re-checks isPaused before doing anything.
        if (mType == LockActionType.Verify) {
            if (LockController.getInstance().isUnlocked(this)) {
                finish();
            }
            // A Handler created without a Looper binds to the calling thread, here the main
            // thread. The 200 ms delay gives the resumed window time to settle before
            // identification restarts; onPause stops it each time.
            new Handler().postDelayed(this::startFingerprint, 200);
        }

    }


    private void registerActivityLauncher() {
        // On RESULT_OK, email recovery counts as an unlock: any running lockout countdown is
        // cancelled and the pad re-enabled. The screen then switches to Setup so a new PIN can be
        // chosen, and initViews rebuilds the title, header and stage. Any other result leaves the
        // screen unchanged.
        mOpenVerifyEmailActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                ConfigHost.unlockSuccess(PasscodeLockActivity.this);
                if (mTimer != null) {
                    showErrorMessage(null);
                    mDialPadView.setEnabled(true);
                    mDialPadView.setAlpha(1f);
                    mTimer.cancel();
                    mTimer = null;
                }
                mType = LockActionType.Setup;
                mUiStage = Stage.Set;
                initViews();
            }
        });

        // Same handling as the email recovery launcher, for a verified security question.
        mOpenVerifySecurityQuestionActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                ConfigHost.unlockSuccess(PasscodeLockActivity.this);
                if (mTimer != null) {
                    showErrorMessage(null);
                    mDialPadView.setEnabled(true);
                    mDialPadView.setAlpha(1f);
                    mTimer.cancel();
                    mTimer = null;
                }
                mType = LockActionType.Setup;
                mUiStage = Stage.Set;
                initViews();
            }
        });

        // The pending PIN is saved and the lock enabled only when SetSecurityActivity returns
        // RESULT_OK; any other result saves nothing.
        mSetEmailActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                PasswordUtils pu = new PasswordUtils(PasscodeLockActivity.this);
                pu.savePassword(mPendingPinCode);
                ConfigHost.setLockEnabled(PasscodeLockActivity.this, true);

                checkShouldShowSetFingerprintDialog();
            }
        });
    }

    /**
     * The enrolment dialog is offered only when the ConfigHost tip flag is true and a fingerprint
     * is both registered and supported; otherwise the activity finishes with RESULT_OK at once.
     */
    private void checkShouldShowSetFingerprintDialog() {
        if (ConfigHost.getHasShowSetFingerprintTip(this)
                && FingerprintController.getInstance(this).isFingerprintRegistered(this)
                && FingerprintController.getInstance(this).isFingerprintSupported(this)) {
            showSetFingerprintDialog();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The dialog reports back through a fragment result under "request_key" with "bundle_result".
     * "bundle_positive" starts fingerprint identification; any other value finishes with
     * RESULT_OK. The listener is tied to this activity's lifecycle.
     */
    private void showSetFingerprintDialog() {
        showDialogFragmentSafely(SetFingerprintVerificationDialogFragment.getInstance(), "SetFingerprintVerificationDialogFragment");
        // Captured so the nested FingerprintListener can reach the activity, where "this" would
        // mean the listener.
        PasscodeLockActivity activity = this;

        getSupportFragmentManager().setFragmentResultListener("request_key", this, (requestKey, bundle) -> {
            if (requestKey.equals("request_key")) {
                String result = bundle.getString("bundle_result");
                if ("bundle_positive".equals(result)) {
                    // A second positive click while identification is reported as started shows
                    // the failure toast and finishes without enabling fingerprint unlock.
                    if (activity.isCalledFingerprint) {
                        Toast.makeText(activity, activity.getString(R.string.fingerprint_verification_failed), Toast.LENGTH_LONG).show();
                        activity.dismissDialogFragmentSafely("SetFingerprintVerificationDialogFragment");
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.please_verify_your_fingerprint), Toast.LENGTH_LONG).show();
                        // Only onAuthSuccess turns on fingerprint unlock and finishes. A failure
                        // or an error keeps the dialog open so the user can press positive again.
                        activity.isCalledFingerprint = FingerprintController.getInstance(activity).startIdentify(activity, new FingerprintListener() {
                            @Override
                            public void onAuthSuccess() {
                                ConfigHost.setFingerPrintUnlockEnabled(activity, true);
                                activity.isCalledFingerprint = false;
                                Toast.makeText(activity, activity.getString(R.string.fingerprint_verification_is_turned_on), Toast.LENGTH_SHORT).show();
                                activity.dismissDialogFragmentSafely("SetFingerprintVerificationDialogFragment");
                                activity.setResult(RESULT_OK);
                                activity.finish();
                            }


                            @Override
                            public void onAuthFailed() {
                                activity.isCalledFingerprint = false;
                                Toast.makeText(activity, activity.getString(R.string.fingerprint_verification_failed), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int errorCode) {
                                activity.isCalledFingerprint = false;
                                // Error code 1 gets the too-many-attempts toast; every other code
                                // shows the generic failure toast.
                                if (errorCode == 1) {
                                    Toast.makeText(activity, R.string.toast_try_too_many_with_fingerprint, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.fingerprint_verification_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Rebuilds the screen from mType: Verify and Modify both start in the Verify stage, and Setup
     * starts in Set. The recovery launchers call it again after switching mType to Setup.
     */
    private void initViews() {
        String title = "";
        switch (mType) {
            case Verify:
                title = getString(R.string.vault);
                mUiStage = Stage.Verify;
                break;
            case Modify:
                title = getString(R.string.modify_pin);
                mUiStage = Stage.Verify;
                break;
            case Setup:
                title = getString(R.string.set_pin);
                mUiStage = Stage.Set;
                break;
        }

        // Applies the title font to the TextView inside the TitleBar's mode view, then resets the
        // bar's colours to a transparent, flat style.
        TitleBar titleBar = findViewById(R.id.toolbar);
        ((TextView) (((RelativeLayout) titleBar.findViewById(R.id.mode_view)).findViewById(R.id.th_tv_title))).setTypeface(Constants.UI.TitleFont);

        titleBar.getConfigure().reset()
                .setTitleTextColor(ContextCompat.getColor(this, R.color.text_common_color_first))
                .setTitleButtonColor(ContextCompat.getColor(this, R.color.text_common_color_first))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                .setElevation(0)
                .apply();
        // The Verify screen gets no title text and no back button; the other modes get both, and
        // back simply finishes.
        if (mType != LockActionType.Verify) {
            titleBar.getConfigure()
                    .setTitleText(TitleBar.TitleMode.View, title)
                    .showBackButton(view -> PasscodeLockActivity.this.finish())
                    .apply();
        }

        mHeaderText = findViewById(R.id.tv_header);
        mRemove = findViewById(R.id.btn_remove);
        mPinCodeEntry = findViewById(R.id.passwordEntry);
        mTipsTv = findViewById(R.id.tv_tips);
        mFingerprintIv = findViewById(R.id.fingerprint_iv);
        mFingerprintIv.setOnClickListener(view -> {
            startFingerprint();
        });
        mForgotButton = findViewById(R.id.btn_forgot);
        mForgotButton.setOnClickListener(view -> {
            forgotOnClick();
        });
        // The tips text and the forgot button start hidden. INVISIBLE keeps their space;
        // handleVerifyFailed and detectEnableWhenEnter reveal the forgot button later.
        mTipsTv.setVisibility(View.INVISIBLE);
        mForgotButton.setVisibility(View.INVISIBLE);
        showErrorMessage(null);
        mRemove.setAlpha(REMOVE_BUTTON_ALPHA_UNENABLE);
        initDialPadView();

        // stageChanged needs mHeaderText and mPinCodeEntry assigned above, and its setText(null)
        // fires the TextWatcher added in initDialPadView.
        stageChanged();
        Size screenSize = AndroidUtils.getScreenSizeInDp(this);
        gDebug.d("Screen Height: " + screenSize.height);
        // On screens shorter than 680 dp, the tips margins are removed and the still-hidden forgot
        // button becomes GONE so it frees its space. A later VISIBLE call still shows it.
        if (screenSize.height < 680) {
            AndroidUtils.setMargins(mTipsTv, 0, 0, 0, 0);
            if (mForgotButton.getVisibility() == View.INVISIBLE) {
                mForgotButton.setVisibility(View.GONE);
            }

        }

        // The fingerprint icon follows only the unlock setting and the Verify mode.
        if (mType == LockActionType.Verify && ConfigHost.getFingerPrintUnlockEnabled(this)) {
            mFingerprintIv.setVisibility(View.VISIBLE);
        } else {
            mFingerprintIv.setVisibility(View.GONE);
        }
    }

    private void initDialPadView() {
        // IME_FLAG_NO_EXTRACT_UI stops the fullscreen extract editor, and the number-password
        // input type masks the digits.
        mPinCodeEntry.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        mPinCodeEntry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        mPinCodeEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the clears from stageChanged and
                // handleVerifyFailed, so the remove button dims again whenever the entry becomes
                // empty.
                int inputLen = mPinCodeEntry.getText().toString().length();
                mRemove.setAlpha(inputLen > 0 ? 1f : PasscodeLockActivity.REMOVE_BUTTON_ALPHA_UNENABLE);

                // The too-short hint appears for 1 to 3 digits in the Set stage; an empty entry
                // leaves the current message alone.
                if (mUiStage == Stage.Set && inputLen > 0 && inputLen < PasscodeLockActivity.PASSWORD_LENGTH) {
                    showTipMessage(getString(R.string.lockpassword_passcode_too_short, PasscodeLockActivity.PASSWORD_LENGTH));
                }
                // Only Verify mode auto-checks at four digits. Modify mode's Verify stage waits
                // for the done cell, which goes through handleNext.
                if (mType == LockActionType.Verify && mUiStage == Stage.Verify) {
                    if (inputLen == PasscodeLockActivity.PASSWORD_LENGTH) {
                        unlockIfVerifyCorrect();
                    }
                }

                // For example, in Setup, typing 1-2-3-4 calls handleNext, which stores "1234" as
                // pending and moves to ConfirmSet; stageChanged then clears the entry. Modify
                // mode's Set and ConfirmSet stages need the done cell instead.
                if (mType == LockActionType.Setup && (mUiStage == Stage.Set || mUiStage == Stage.ConfirmSet)) {
                    if (inputLen == PasscodeLockActivity.PASSWORD_LENGTH) {
                        handleNext();
                    }
                }

            }
        });

        mDialPadView = findViewById(R.id.dialpad);

        // Cell text colours for the dial pad, taken from the app's first and second text colours.
        CellTheme lightTheme = new CellTheme();
        lightTheme.titleColor = ContextCompat.getColor(this, R.color.text_common_color_first);
        lightTheme.subtitleColor = ContextCompat.getColor(this, R.color.text_common_color_second);

        int okCellCode = PasscodeLockActivity.DIAL_PAD_CELL_CODE_OK;
        // The two extra cells are an empty one and a done image that reports
        // DIAL_PAD_CELL_CODE_OK.
        mDialPadView.loadDialPadCells(lightTheme, DialPadView.CellUI.newEmptyCellUI(),
                DialPadView.CellUI.newImageCellUI(R.drawable.ic_vector_done_circle, false, okCellCode), false);


        mDialPadView.setOnDialPadListener(code -> {
            // The dialed code is a PIN digit, so it is not logged.
            gDebug.d("onCodeDialed");
            if (!mHasEnteredAnyNumber) {
                mHasEnteredAnyNumber = true;
                EasyTracker.getInstance().sendEvent("start_enter_pin", null);
            }

            // The done cell submits whatever is entered; every other code clears the error and
            // appends a digit.
            if (code == PasscodeLockActivity.DIAL_PAD_CELL_CODE_OK) {
                handleNext();
            } else {

                showErrorMessage(null);
                // Only the Set stage caps input at four digits. In Modify mode the Verify and
                // ConfirmSet stages can grow past four until the done cell is pressed.
                if (mPinCodeEntry.getText().length() >= PasscodeLockActivity.PASSWORD_LENGTH) {
                    // 创建密码最大不能超过4位数字
                    if (mUiStage == Stage.Set) {
                        return;
                    }
                }
                final String oldPwd = mPinCodeEntry.getText().toString();
                // The code is appended in decimal, so "12" plus 7 gives "127". setText then fires
                // the TextWatcher, which may auto-submit.
                final String newPwd = oldPwd + code;
                mPinCodeEntry.setText(newPwd);
            }


        });

        mDialPadView.setEnabled(true);

        // Same view as mRemove; the listeners are attached only if the layout contains it.
        ImageButton removeButton = (ImageButton) findViewById(R.id.btn_remove);
        if (removeButton != null) {
            // A tap drops the last character; an empty entry is left as is.
            removeButton.setOnClickListener(v -> {
                String code = mPinCodeEntry.getText().toString();

                if (code.length() > 0) {
                    mPinCodeEntry.setText(code.substring(0, code.length() - 1));
                }
            });
            removeButton.setOnLongClickListener(v -> {
                // Clear the input box
                mPinCodeEntry.setText(null);
                return true;
            });
        }
    }

    /**
     * Returns null when every character is an ASCII digit, and the non-digit message otherwise. An
     * empty string returns null.
     */
    private String validatePassword(String password) {
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c <= ' ' || c > 127) {
                return getString(R.string.lockpassword_passcode_contains_non_digits);
            }
            if (c < '0' || c > '9') {
                return getString(R.string.lockpassword_passcode_contains_non_digits);
            }
        }

        return null;
    }

    /**
     * Called by the TextWatcher in Verify mode. A wrong PIN goes to handleVerifyFailed, which also
     * clears the entry.
     */
    private void unlockIfVerifyCorrect() {
        final String password = mPinCodeEntry.getText().toString();
        if (PasswordUtils.checkPassword(this, password)) {
            ConfigHost.unlockSuccess(this);

            handleSuccess();

        } else {
            handleVerifyFailed();
        }

    }


    /**
     * Drives the stages. In Modify mode, for example: the correct old PIN plus done moves to Set;
     * four new digits plus done move to ConfirmSet; the same four digits again call handleSuccess,
     * which saves them.
     */
    private void handleNext() {
        final String pin = mPinCodeEntry.getText().toString();

        gDebug.d("handleNext");
        // Pressing done with nothing typed is ignored.
        if (TextUtils.isEmpty(pin)) {
            return;
        }

        // The length check covers only Set and ConfirmSet; a short entry in the Verify stage goes
        // straight to checkPassword and counts as a failure.
        if ((mUiStage == Stage.Set || mUiStage == Stage.ConfirmSet) && mPinCodeEntry.getText().length() < PASSWORD_LENGTH) {
            showErrorMessage(getString(R.string.lockpassword_passcode_too_short, PASSWORD_LENGTH));
            return;
        }

        final String errorMsg = validatePassword(pin);
        if (errorMsg != null) {
            showErrorMessage(errorMsg);
            return;
        }

        if (mUiStage == Stage.Verify) {

            if (!PasswordUtils.checkPassword(this, pin)) {
                mPinCodeEntry.setText(null);

                handleVerifyFailed();

                return;
            }

            // Runs for both Verify and Modify before the mode branch below.
            ConfigHost.unlockSuccess(this);

            if (mType == LockActionType.Verify) {
                handleSuccess();
                return;
            }

            if (mType == LockActionType.Modify) {
                mUiStage = Stage.Set;
                stageChanged();
                return;
            }

        } else if (mUiStage == Stage.Set) {

            mPendingPinCode = pin;
            mUiStage = Stage.ConfirmSet;
            stageChanged();

        } else if (mUiStage == Stage.ConfirmSet) {

            // On a mismatch the error stays visible after the return to Set: the clear fires the
            // TextWatcher with length 0, which shows no tip.
            if (mPendingPinCode.equals(pin)) {
                handleSuccess();
            } else {
                final Resources res = getResources();
                showErrorMessage(res.getString(R.string.navigation_confirm_passcodes_dont_match));


                mPendingPinCode = "";
                mUiStage = Stage.Set;
                stageChanged();
            }
        }
    }

    /**
     * Null hides the text but keeps its space. A non-empty message shakes only when no countdown
     * timer exists, so the per-second lockout text never shakes.
     */
    private void showErrorMessage(@Nullable String message) {
        mTipsTv.setTextColor(ContextCompat.getColor(this, R.color.tips_color_red));
        mTipsTv.setText(message);
        mTipsTv.setVisibility(message == null ? View.INVISIBLE : View.VISIBLE);

        if (message != null && message.length() > 0 && mTimer == null) {
            shake(mTipsTv);
        }
    }

    private void shake(View target) {
        Animation shake = AnimationUtils.loadAnimation(PasscodeLockActivity.this, R.anim.shake);
        target.startAnimation(shake);
    }

    /**
     * Uses the secondary colour and no shake, so hints look different from errors.
     */
    private void showTipMessage(@Nullable String message) {
        mTipsTv.setTextColor(ContextCompat.getColor(this, R.color.th_text_secondary));
        mTipsTv.setText(message);
        mTipsTv.setVisibility(message == null ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Sets the header for the current stage and mode, then always clears the entry.
     */
    private void stageChanged() {
        gDebug.d("stageChanged:" + mUiStage.toString());
        switch (mUiStage) {
            case Verify:
                if (mType == LockActionType.Verify) {
                    if (ConfigHost.getFingerPrintUnlockEnabled(this)) {
                        mHeaderText.setText(R.string.lock_password_verify_fingerprint_or_enter_pin_to_unlock);
                    } else {

                        mHeaderText.setText(R.string.lockpassword_verify_pin);

                    }

                } else {
                    mHeaderText.setText(R.string.lockpassword_verify_pin_to_modify);

                }
                break;

            case Set:
                if (mType == LockActionType.Setup) {
                    mHeaderText.setText(R.string.lockpassword_enter_pin_first_time);
                } else if (mType == LockActionType.Modify) {
                    mHeaderText.setText(R.string.lockpassword_enter_pin);
                }

                break;

            case ConfirmSet:
                mHeaderText.setText(R.string.lockpassword_confirm_pin);

                break;
            default:
                throw new IllegalStateException("Unexpected value: " + mUiStage);
        }


        // Clearing fires the TextWatcher with length 0, which resets the remove button's alpha.
        mPinCodeEntry.setText(null);
    }

    /**
     * Verify marks the app unlocked and finishes with RESULT_OK; fingerprint success also ends
     * here. Setup saves the pending PIN at once if a recovery email or security question already
     * exists, and otherwise defers the save to the SetSecurityActivity result. Modify saves the
     * PIN and finishes.
     */
    private void handleSuccess() {
        if (mType == LockActionType.Verify) {
            setResult(RESULT_OK);
            LockController.getInstance().markUnlocked(this);

            finish();
        } else if (mType == LockActionType.Setup) {
            //check if the user have set the password recovery email or security question

            String safetyEmail = ConfigHost.getSafetyEmail(this);
            String securityQuestionInfo = ConfigHost.getSecurityQuestionInfo(this);
            if (!TextUtils.isEmpty(safetyEmail)) {
                PasswordUtils pu = new PasswordUtils(this);
                pu.savePassword(mPendingPinCode);

                setResult(RESULT_OK);
                finish();
            } else if (!TextUtils.isEmpty(securityQuestionInfo)) {
                PasswordUtils pu = new PasswordUtils(this);
                pu.savePassword(mPendingPinCode);

                setResult(RESULT_OK);
                finish();
            } else {
                Intent intent = new Intent(this, SetSecurityActivity.class);
                mSetEmailActivityResultLauncher.launch(intent);
            }


        } else if (mType == LockActionType.Modify) {
            PasswordUtils pu = new PasswordUtils(this);
            pu.savePassword(mPendingPinCode);

            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * A failed verify reveals the forgot button when any recovery option is stored, calls
     * unlockFailed, and then reads the fail count back to choose between a plain error and a
     * lockout.
     */
    private void handleVerifyFailed() {
        if (!TextUtils.isEmpty(ConfigHost.getSafetyEmail(this))
                || !TextUtils.isEmpty(ConfigHost.getSecurityQuestionInfo(this))) {
            mForgotButton.setVisibility(View.VISIBLE);
        }


        ConfigHost.unlockFailed(this);

        int failCount = ConfigHost.geUnlockFailCount(this);
        if (failCount < MAX_FAIL_COUNT) {
            showErrorMessage(getResources().getString(R.string.wrong_pin));
        } else {
            Date lastFailedTime = ConfigHost.getLastUnlockFailTime(this);
            if (lastFailedTime != null) {
                // For example, 5 failures give 30·2⁰ = 30 s, 6 give 60 s and 7 give 120 s, counted
                // from the stored last-failure time, not from now. The cast applies to
                // tryingInterval before the multiplication by 1000. With no stored time, no
                // lockout and no message follow.
                double tryingInterval = 30 * (Math.pow(2, failCount - MAX_FAIL_COUNT));
                Date enableTime = new Date(lastFailedTime.getTime() + (long) tryingInterval * 1000L);
                mKeyboardEnableTime = enableTime;

                gDebug.d(String.valueOf(tryingInterval));
                disableKeyboard();
            }
        }

        // Cleared on every failure so the next attempt starts empty.
        mPinCodeEntry.setText(null);


    }

    /**
     * Restores a stored lockout when the screen opens and after fingerprint failures. It acts only
     * in the Verify stage and only while time remains, and unlike handleVerifyFailed it always
     * reveals the forgot button.
     */
    private void detectEnableWhenEnter() {
        if (mUiStage == Stage.Verify) {
            int failCount = ConfigHost.geUnlockFailCount(this);
            if (failCount >= MAX_FAIL_COUNT) {
                Date lastFailedTime = ConfigHost.getLastUnlockFailTime(this);
                if (lastFailedTime != null) {
                    double tryingInterval = 30 * (Math.pow(2, failCount - MAX_FAIL_COUNT));
                    Date enableTime = new Date(lastFailedTime.getTime() + (long) tryingInterval * 1000L);
                    // Integer division truncates toward zero: 1.5 s left gives 1, and 0.4 s or
                    // −0.4 s both give 0, which still counts as locked.
                    int leftTime = (int) ((enableTime.getTime() - (new Date().getTime())) / 1000);
                    if (leftTime >= 0) {
                        mKeyboardEnableTime = enableTime;

                        gDebug.d(String.valueOf(leftTime));
                        mForgotButton.setVisibility(View.VISIBLE);

                        disableKeyboard();
                    }

                }
            }
        }
    }

    /**
     * Disables and half-dims the pad, and replaces any running timer. The first tick runs
     * immediately, then once per second.
     */
    private void disableKeyboard() {
        mDialPadView.setEnabled(false);
        mDialPadView.setAlpha(0.5f);
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                // java.util.Timer runs tasks on its own thread, so the tick is posted to the UI
                // thread before it touches views.
                runOnUiThread(() -> timerTick());

            }
        };
        mTimer.schedule(task, 0, 1000);
    }

    /**
     * While the remaining seconds are 0 or more, the countdown message is shown (for example
     * "29"). Once the value is negative, the message is cleared, the pad re-enabled and the timer
     * cancelled and dropped.
     */
    final void timerTick() {
        gDebug.d("timerTick");

        if (mKeyboardEnableTime != null) {
            final int leftTime = (int) ((mKeyboardEnableTime.getTime() - (new Date().getTime())) / 1000);
            if (leftTime >= 0) {
                //still freezed
                final Resources res = getResources();
                showErrorMessage(res.getString(R.string.lock_password_too_many_failed_attempts, leftTime));
            } else {
                showErrorMessage(null);


                mDialPadView.setEnabled(true);
                mDialPadView.setAlpha(1f);
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

            }
        }


    }

    /**
     * A recovery email takes priority over a security question; with neither stored, the click
     * does nothing.
     */
    public void forgotOnClick() {
        String safetyEmail = ConfigHost.getSafetyEmail(this);
        String securityQuestionInfo = ConfigHost.getSecurityQuestionInfo(this);

        if (!TextUtils.isEmpty(safetyEmail)) {
            Intent intent = new Intent(this, VerifyEmailActivity.class);
            mOpenVerifyEmailActivityResultLauncher.launch(intent);
        } else if (!TextUtils.isEmpty(securityQuestionInfo)) {
            Intent intent = new Intent(this, VerifySecurityQuestionActivity.class);
            mOpenVerifySecurityQuestionActivityResultLauncher.launch(intent);
        }
    }


    /**
     * Called from onResume after the 200 ms delay and from the fingerprint icon. Success records
     * the unlock and goes through handleSuccess; a failure or an error re-checks the stored
     * lockout.
     */
    private void startFingerprint() {
        if (isPaused()) {
            gDebug.d("Is Pause. Pass starting fingerprint");
            return;
        }

        if (mFingerprintController != null) {
            isCalledFingerprint = mFingerprintController.startIdentify(this, new FingerprintListener() {
                @Override
                public void onAuthSuccess() {
                    ConfigHost.unlockSuccess(PasscodeLockActivity.this);
                    handleSuccess();
                }


                @Override
                public void onAuthFailed() {
                    detectEnableWhenEnter();
                    Toast.makeText(PasscodeLockActivity.this, R.string.fingerprint_verification_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(int errorCode) {
                    detectEnableWhenEnter();

                    if (errorCode == 1) {
                        Toast.makeText(PasscodeLockActivity.this, R.string.toast_try_too_many_with_fingerprint, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void stopFingerprint() {
        if (mFingerprintController != null) {
            mFingerprintController.stopIdentify();
        }

    }


    /**
     * Stops identification whenever the screen leaves the foreground; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopFingerprint();

    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from posting UI work to a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then LockCancelEvent is posted on the default
        // EventBus.
        super.onBackPressed();
        EventBus.getDefault().post(new LockCancelEvent());
    }

    /**
     * Opens the device home screen through ACTION_MAIN with CATEGORY_HOME.
     */
    private void startHomeLauncher() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }

    /**
     * Verify checks the stored PIN, Set takes a new PIN, and ConfirmSet must repeat it.
     */
    public enum Stage {
        Verify,
        Set,
        ConfirmSet,
    }


    /**
     * The int values are what EXTRA_KEY_TYPE carries between activities.
     */
    public enum LockActionType {
        Setup(0),
        Verify(1),
        Modify(2);

        private final int mValue;


        LockActionType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Looks up the constant by its int value; unmatched values, such as 7, fall back to Setup.
         */
        public static LockActionType valueOf(int value) {
            for (LockActionType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return LockActionType.Setup;
        }
    }
}
