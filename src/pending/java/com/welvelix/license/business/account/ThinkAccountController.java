/*
 * Keeps the signed-in account for the app. Login and update calls go to ThinkAccountApi, and the
 * account they return is serialized to JSON, encrypted with a per-device key and stored in the
 * "AccountProfile" preference file. Every getter except the email getter decrypts and parses that
 * stored entry on each call; the email getter goes through an in-memory copy, which save and
 * logout clear. Listeners hear about a login after the account is stored and about a logout before
 * local data is wiped.
 */
package com.welvelix.license.business.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.license.business.account.model.ThinkAccountInfo;
import com.welvelix.license.business.exception.AccountException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkAccountController {
    private static final ThLog gDebug = ThLog.createCommonLogger("ThinkAccountController");

    // Config file name
    private static final String CONFIG_FILE_NAME = "AccountProfile";

    /**
     * Save writes all three entries, but reading an account back uses only the AccountInfo entry,
     * which holds the full JSON.
     */
    private static final String CFG_KEY_ACCOUNT_ID = "AccountId";
    private static final String CFG_KEY_ACCOUNT_EMAIL = "AccountEmail";
    private static final String CFG_KEY_ACCOUNT_INFO = "AccountInfo";

    /**
     * Decrypted once when the class loads, then appended to the Android ID to build the key used
     * for every stored value.
     */
    private static final String CONFIG_KEY_POSTFIX = ThinkSecurity.decryptWithDefaultKey("374244887599FAE6F0B212150B6E0F7B40E7846035AF71D4");

    private final Context mAppContext;
    private final ConfigProxy mConfigProxy;
    private final String mProfileEncryptKey;

    /**
     * In-memory copy used only by getAccountEmail; null means it is not loaded yet or was cleared
     * by a save or logout, so the next read reloads it from storage.
     */
    private ThinkAccountInfo mCachedAccountInfo;

    /**
     * Plain list: listeners run in the order they were added, a listener added twice is called
     * twice, and remove drops only its first occurrence.
     */
    private final List<ThinkAccountControllerListener> mListeners = new ArrayList<>();

    private static volatile ThinkAccountController gInstance;
    /**
     * Double-checked locking on the class object; gInstance is volatile, so a thread that sees it
     * non-null also sees the constructor's field writes. AppContext must be set up before the
     * first call.
     */
    public static ThinkAccountController getInstance() {
        if (gInstance == null) {
            synchronized (ThinkAccountController.class) {
                if (gInstance == null) {
                    gInstance = new ThinkAccountController();
                }
            }
        }
        return gInstance;
    }

    private ThinkAccountController() {
        mAppContext = AppContext.get();
        mConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);
        // nonNullString covers a missing Android ID so the key can still be built; because the key
        // includes the Android ID, the stored profile is tied to this device.
        mProfileEncryptKey = StringUtils.nonNullString(AndroidUtils.getAndroidId(mAppContext)) + CONFIG_KEY_POSTFIX;
    }

    /**
     * Init Account SDK
     */
    public void init(ThinkAccountInitParamCallback initCallback) {
        // Stores the callback globally in ThinkAccountInitParamCallbackHolder, where other code
        // reads it; a later call replaces it.
        ThinkAccountInitParamCallbackHolder.setInitParamCallback(initCallback);
    }

    public void addThinkAccountControllerListener(ThinkAccountControllerListener listener) {
        mListeners.add(listener);
    }

    public void removeThinkAccountControllerListener(ThinkAccountControllerListener listener) {
        mListeners.remove(listener);
    }

    private void notifyThinkAccountLogout() {
        for (ThinkAccountControllerListener listener : mListeners) {
            listener.onAccountLogout();
        }
    }

    private void notifyThinkAccountLogin() {
        for (ThinkAccountControllerListener listener : mListeners) {
            listener.onAccountLogin();
        }
    }

    /**
     * Sign in or sign up with email and verification code
     * @return ThinkAccountInfo
     * @throws AccountException Server exception
     * @throws IOException Network exception
     */
    public ThinkAccountInfo loginAccountWithVerificationCode(String accountEmail, String verificationCode) throws AccountException, IOException {
        gDebug.d("==> loginAccountWithVerificationCode, accountEmail: " + accountEmail);
        ThinkAccountApi.ThinkLoginWithEmailResult loginResult = ThinkAccountApi.loginWithEmailAndVerificationCode(mAppContext, accountEmail, verificationCode);
        // On a failed login this empty ThinkAccountInfo is returned instead of null, and nothing
        // is stored or announced.
        ThinkAccountInfo accountInfo = new ThinkAccountInfo();
        if (loginResult.isSuccess) {
            // The profile is fetched with the new token and saved before listeners are notified,
            // so a listener that reads the saved account sees the new one.
            accountInfo = queryAccountInfoByToken(loginResult.token);
            saveUserSessionInfo(accountInfo);
            notifyThinkAccountLogin();
        }
        return accountInfo;
    }

    /**
     * Sign in or sign up with Google account
     * @return ThinkAccountInfo
     */
    public ThinkAccountInfo loginAccountWithGoogleIdToken(String googleIdToken) throws AccountException, IOException {

        ThinkAccountApi.ThinkLoginWithEmailResult loginResult = ThinkAccountApi.loginAccountWithGoogleIdToken(mAppContext, googleIdToken);
        // Same flow as the email login: failure returns an empty object, and success fetches the
        // profile, stores it, then notifies.
        ThinkAccountInfo accountInfo = new ThinkAccountInfo();
        if (loginResult.isSuccess) {
            accountInfo = queryAccountInfoByToken(loginResult.token);
            saveUserSessionInfo(accountInfo);
            notifyThinkAccountLogin();
        }
        return accountInfo;
    }

    /**
     * Query account basic info by the given user token
     */
    public ThinkAccountInfo queryAccountInfoByToken(String userAccountToken) throws AccountException, IOException {
        // Fetches from the server only; the result is not written to storage.
        return ThinkAccountApi.queryUserInfo(mAppContext, userAccountToken);
    }

    /**
     * Query account basic info
     * @return ThinkAccountInfo. Null if user is not logged in
     */
    public ThinkAccountInfo queryAccountInfo() throws AccountException, IOException {
        ThinkAccountInfo thinkAccountInfo = getSavedAccountInfo();
        if (thinkAccountInfo == null) {
            gDebug.i("Account has not been logged in.");
            return null;
        }
        // Returns fresh server data using the stored token but leaves the stored copy unchanged.
        return ThinkAccountApi.queryUserInfo(mAppContext, thinkAccountInfo.token);
    }

    /**
     * Check if the passed in account is already registered
     * @return true if account has registered
     */
    public boolean isAccountIndoExist(String accountEmail) throws AccountException, IOException {
        return ThinkAccountApi.isAccountInfoExist(mAppContext, accountEmail);
    }

    /**
     * Update user recovery email
     * @return true if success
     */
    public boolean updateRecoveryEmail(String recoveryEmail, String newRecoveryEmailVerificationCode) throws AccountException, IOException {
        ThinkAccountInfo thinkAccountInfo = getSavedAccountInfo();
        if (thinkAccountInfo == null ) {
            gDebug.i("Account has not been logged in.");
            return false;
        }
        boolean isSuccess = ThinkAccountApi.updateRecoveryAccountEmail(mAppContext, recoveryEmail, newRecoveryEmailVerificationCode, thinkAccountInfo.token);
        // The new recovery email is set only on the object read from storage; it reaches storage
        // only when the server call succeeds.
        thinkAccountInfo.recoveryEmail = recoveryEmail;
        if (isSuccess) {
            saveUserSessionInfo(thinkAccountInfo);
        }
        return isSuccess;
    }

    /**
     * Logout account
     */
    public boolean logoutAccount() {
        // With no stored account there is nothing to log out, so the method returns false and
        // listeners are not notified.
        ThinkAccountInfo thinkAccountInfo = getSavedAccountInfo();
        if (thinkAccountInfo == null) {
            return false;
        }

        boolean isSuccess = false;
        try {
            // A network failure is logged and swallowed, and the local logout below still runs, so
            // this method returns true whenever an account was stored.
            isSuccess = ThinkAccountApi.logoutAccount(mAppContext, thinkAccountInfo.token);
        } catch (AccountException e) {
            gDebug.e(e);
            if (e.getErrorCode() == 400102) {
                // The token is invalid; this also counts as a successful logout
                gDebug.w("User token is invalid, treat this situation as log out success");
                isSuccess = true;
            }
        } catch (IOException e) {
            gDebug.w("Logout account request connect IO exception");
        }
        if (isSuccess) {
            gDebug.w("User logout out request is success");
        }

        // Runs before the data is cleared, so listeners can still read the outgoing account inside
        // onAccountLogout.
        notifyThinkAccountLogout();

        // The logout operation is successful whether the request is made successfully or not, clear the local user data
        mConfigProxy.clearData(mAppContext);
        // Reset cached field
        resetCachedAccountRecoveryEmailInfo();
        return true;
    }

    /**
     * Get saved account information in this device
     */
    public ThinkAccountInfo getSavedAccountInfo() {
        // Returns null whenever the stored entry is unusable: absent, failing to decrypt, or not
        // valid JSON.
        String infoDataString = mConfigProxy.getValue(mAppContext, CFG_KEY_ACCOUNT_INFO, null);
        if (infoDataString == null) {
            return null;
        }

        String decryptedInfoDataString = decryptedCfgKeyValue(infoDataString);
        if (decryptedInfoDataString == null) {
            return null;
        }

        try {
            JSONObject infoDataObject = new JSONObject(decryptedInfoDataString);
            // getString throws JSONException when "token" is missing, so an entry saved without a
            // token reads back as null; getAccountInfoJsonString omits that key when the token is
            // null.
            String userAccountToken = infoDataObject.getString("token");
            // oauth_provider is required only when is_oauth_login is true; otherwise an empty
            // provider is passed on.
            String oauthProvider = infoDataObject.optBoolean("is_oauth_login") ? infoDataObject.getString("oauth_provider") : "";
            return ThinkAccountApi.parseThinkAccountInfoJson(infoDataObject, userAccountToken, oauthProvider);
        } catch (JSONException e) {
            gDebug.e(e);
        }
        return null;
    }

    /**
     * Get saved user account id in this device
     * @return userId
     */
    public String getSavedAccountId() {
        ThinkAccountInfo thinkAccountInfo = getSavedAccountInfo();
        if (thinkAccountInfo != null) {
            return thinkAccountInfo.userId;
        }
        return null;
    }

    /**
     * Get saved user account token in this device
     * @return userAccessToken
     */
    public String getSavedAccountToken() {
        ThinkAccountInfo thinkAccountInfo = getSavedAccountInfo();
        if (thinkAccountInfo != null) {
            return thinkAccountInfo.token;
        }
        return null;
    }

    /**
     * Save user info to app storage
     */
    private void saveUserSessionInfo(ThinkAccountInfo accountInfo) {
        // Null input writes nothing and leaves the cache untouched.
        if (accountInfo == null) {
            return;
        }

        String userId = accountInfo.userId;
        String email = accountInfo.email;

        mConfigProxy.setValue(mAppContext, CFG_KEY_ACCOUNT_ID, encryptedCfgKeyValue(userId));
        // An empty email skips this write, so an email stored by an earlier save stays in place.
        if (!TextUtils.isEmpty(email)) {
            mConfigProxy.setValue(mAppContext, CFG_KEY_ACCOUNT_EMAIL, encryptedCfgKeyValue(email));
        }
        String assembledInfoString = getAccountInfoJsonString(accountInfo);
        // If building the JSON fails, the AccountInfo entry keeps its previous value even though
        // the id entry above has already been replaced.
        if (assembledInfoString != null) {
            mConfigProxy.setValue(mAppContext, CFG_KEY_ACCOUNT_INFO, encryptedCfgKeyValue(assembledInfoString));
        }

        // Reset cached data
        resetCachedAccountRecoveryEmailInfo();
    }

    /**
     * Is the account already logged in
     * @return true if account has logged in
     */
    public boolean isAccountLoggedIn() {
        ThinkAccountInfo thinkAccountInfo = getSavedAccountInfo();
        // True only when a readable stored entry exists and it carries a token.
        return thinkAccountInfo != null && thinkAccountInfo.token != null;
    }

    public boolean isAccountGoogleOAuthLoggedIn() {
        ThinkAccountInfo thinkAccountInfo = getSavedAccountInfo();
        return thinkAccountInfo != null && thinkAccountInfo.token != null && thinkAccountInfo.isGoogleOauthLoginUser();
    }

    /**
     * Uses the same class lock as getInstance and loads from storage at most once until
     * resetCachedAccountRecoveryEmailInfo nulls it; when no account is stored the value stays
     * null, so every call reads storage again.
     */
    private ThinkAccountInfo getCachedAccountInfo() {
        if (mCachedAccountInfo == null) {
            synchronized (ThinkAccountController.class) {
                if (mCachedAccountInfo == null) {
                    mCachedAccountInfo = getSavedAccountInfo();
                }
            }
        }
        return mCachedAccountInfo;
    }

    /**
     * Reset cached data during logout / relogin operation
     */
    private void resetCachedAccountRecoveryEmailInfo() {
        synchronized (ThinkAccountController.class) {
            mCachedAccountInfo = null;
        }
    }

    /**
     * Get saved account email
     * @return email
     */
    public String getAccountEmail() {
        // Unlike the other getters, this reads through the cache, which saves a decrypt and parse
        // on repeated calls.
        ThinkAccountInfo thinkAccountInfo = getCachedAccountInfo();
        if (thinkAccountInfo != null) {
            return thinkAccountInfo.email;
        }
        return null;
    }

    /**
     * Get saved account phone number
     * @return phone_number
     */
    public String getAccountPhoneNumber() {
        ThinkAccountInfo thinkAccountInfo = getSavedAccountInfo();
        if (thinkAccountInfo != null) {
            return thinkAccountInfo.phoneNumber;
        }
        return null;
    }

    private String getAccountInfoJsonString(ThinkAccountInfo accountInfo) {
        if (accountInfo == null) {
            return null;
        }

        JSONObject infoDataObject = new JSONObject();
        try {
            // Keys written here must match what parseThinkAccountInfoJson and getSavedAccountInfo
            // read back; null fields are left out instead of being written as JSON null.
            putIfNotNull(infoDataObject, "id", accountInfo.userId);
            putIfNotNull(infoDataObject, "nickname", accountInfo.nickName);
            putIfNotNull(infoDataObject, "email", accountInfo.email);
            putIfNotNull(infoDataObject, "phone_number", accountInfo.phoneNumber);
            // registerType is stored in its text form, not as a number.
            putIfNotNull(infoDataObject, "register_type", String.valueOf(accountInfo.registerType));
            putIfNotNull(infoDataObject, "recovery_email", accountInfo.recoveryEmail);
            putIfNotNull(infoDataObject, "package_name", accountInfo.packageName);
            putIfNotNull(infoDataObject, "token", accountInfo.token);
            // These two keys are written without a null check, so the reader always finds
            // is_oauth_login.
            infoDataObject.put("status", accountInfo.status);
            infoDataObject.put("is_oauth_login", accountInfo.isOauthLoginUser);
            // OAuth fields are stored only for OAuth users, which matches the reader, since it
            // looks for oauth_provider only when is_oauth_login is true.
            if (accountInfo.isOauthLoginUser) {
                putIfNotNull(infoDataObject, "oauth_provider", accountInfo.oauthProvider);
                putIfNotNull(infoDataObject, "oauth_user_email", accountInfo.oauthUserEmail);
            }
            return infoDataObject.toString();
        } catch (JSONException e) {
            gDebug.e(e);
        }
        return null;
    }

    /**
     * Only String, Integer and Boolean values are stored; a value of any other type is skipped
     * without error.
     */
    private void putIfNotNull(JSONObject jsonObject, String key, Object value) throws JSONException {
        if (value != null) {
            if (value instanceof String) {
                jsonObject.put(key, (String) value);
            } else if (value instanceof Integer) {
                jsonObject.put(key, (Integer) value);
            } else if (value instanceof Boolean) {
                jsonObject.put(key, (Boolean) value);
            }
        }
    }

    /**
     * Encrypt and decrypt both use the per-device key from the constructor, so a value can be read
     * back only with the key it was written with.
     */
    private String encryptedCfgKeyValue(String value) {
        return ThinkSecurity.encrypt(mProfileEncryptKey, value);
    }

    private String decryptedCfgKeyValue(String value) {
        return ThinkSecurity.decrypt(mProfileEncryptKey, value);
    }

    /**
     * Only asks the server to delete the account; the locally stored profile stays, and listeners
     * are not notified.
     */
    public boolean deleteAccount() throws AccountException, IOException {
        ThinkAccountInfo accountInfo = getSavedAccountInfo();
        if (accountInfo == null) {
            return false;
        }
        return ThinkAccountApi.deleteAccount(mAppContext, accountInfo.token, mAppContext.getPackageName());
    }

    /**
     * Generate account initials avatar
     * @param fullName account full name
     * @param sizePixel avatar size, px
     * @return avatar
     */
    public static Bitmap generateInitialsAvatar(String fullName, int sizePixel) {
        if (fullName == null || fullName.isEmpty()) {
            return null;
        }

        // Takes up to the first two characters and upper-cases them: "ann" gives "AN" and "a"
        // gives "A".
        String initials = fullName.substring(0, Math.min(fullName.length(), 2)).toUpperCase();
        // Each channel takes one byte-sized slice of the hash, masked so every channel stays
        // within 0..255 even when the hash is negative.
        int avatarBackgroundColor = Color.argb(255, fullName.hashCode() & 0xFF, (fullName.hashCode() >> 8) & 0xFF, (fullName.hashCode() >> 16) & 0xFF);

        // sizePixel must be positive, because Bitmap.createBitmap rejects zero or negative sizes.
        // The new bitmap starts transparent, so the corners outside the circle stay clear.
        Bitmap bitmap = Bitmap.createBitmap(sizePixel, sizePixel, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // For example, a hash of 0x00123456 gives red 0x56, green 0x34 and blue 0x12, and the same
        // name always gives the same colour.
        paint.setColor(avatarBackgroundColor);
        float centerX = sizePixel / 2f;
        float centerY = sizePixel / 2f;
        float radius = sizePixel / 2f;
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(Color.WHITE);
        // The text size equals the radius, so for sizePixel 96 the letters are drawn at 48 px.
        paint.setTextSize(radius);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // Measure text size using Paint
        Rect textBounds = new Rect();
        paint.getTextBounds(initials, 0, initials.length(), textBounds);
        // drawText positions the baseline. Moving it down by half the measured glyph height
        // centres the initials vertically, and Align.CENTER centres them horizontally on centerX.
        canvas.drawText(initials, centerX, centerY + textBounds.height() / 2f, paint);

        return bitmap;
    }

    /**
     * Callbacks run synchronously on whichever thread called login or logout.
     */
    public interface ThinkAccountControllerListener {
        void onAccountLogin();

        void onAccountLogout();
    }

}
