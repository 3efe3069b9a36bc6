/*
 * Holds one account's profile and login details as public mutable fields, together with the JSON
 * key names that map to them and an enum that translates the integer register type.
 * isGoogleOauthLoginUser combines the OAuth flag, the register type, the provider and the OAuth
 * email to decide whether this is a Google login.
 */
package com.welvelix.license.business.account.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class ThinkAccountInfo {
    /**
     * Key strings for reading and writing account JSON; LicenseException.getBoundAccount reads the
     * email and phone number keys from error data.
     */
    public static final String JSON_KEY_USER_TOKEN = "token";
    public static final String JSON_KEY_USER_NICK_NAME = "nickname";
    public static final String JSON_KEY_USER_PACKAGE_NAME = "package_name";
    public static final String JSON_KEY_USER_RECOVERY_EMAIL = "recovery_email";
    public static final String JSON_KEY_USER_EMAIL = "email";
    public static final String JSON_KEY_OAUTH_USER_EMAIL = "oauth_user_email";
    public static final String JSON_KEY_USER_PHONE_NUMBER = "phone_number";
    public static final String JSON_KEY_USER_ID = "id";
    public static final String JSON_KEY_IS_OAUTH_LOGIN = "is_oauth_login";
    public static final String JSON_KEY_OAUTH_PROVIDER = "oauth_provider";
    public static final String JSON_KEY_USER_STATUS = "status";
    public static final String JSON_KEY_USER_REGISTER_TYPE = "register_type";
    public Bitmap avatar;
    public String nickName;
    public String email;
    public String packageName;
    public String phoneNumber;
    public String recoveryEmail;
    public String userId;
    public String token;
    public boolean status;
    /**
     * Raw integer register type; compare it against ThinkAccountRegisterType values or convert it
     * with ThinkAccountRegisterType.valueOf(int).
     */
    public int registerType;
    public boolean isOauthLoginUser;
    public String oauthProvider;
    public String oauthUserEmail;

    public enum ThinkAccountRegisterType{
        DEFAULT(0),
        EMAIL(1),
        PHONE(2),
        OAUTH(3),
        TOKEN(4);

        public final int value;

        ThinkAccountRegisterType(int value) {
            this.value = value;
        }

        /**
         * Overloads the enum's built-in valueOf(String) with an int lookup; any value outside 1 to
         * 4, such as 7 or -1, maps to DEFAULT instead of throwing.
         */
        public static ThinkAccountRegisterType valueOf(int registerType) {
            switch (registerType) {
                case 1:
                    return EMAIL;
                case 2:
                    return PHONE;
                case 3:
                    return OAUTH;
                case 4:
                    return TOKEN;
                case 0:
                default:
                    return DEFAULT;
            }
        }

        public int getValue() {
            return value;
        }
    }

    public boolean isGoogleOauthLoginUser() {
        // All four checks must hold: the OAuth flag, register type 3, a provider equal to google
        // ignoring case (so Google also matches), and a non-empty OAuth email; a null provider
        // gives false.
        return isOauthLoginUser
                && registerType == ThinkAccountRegisterType.OAUTH.getValue()
                && "google".equalsIgnoreCase(oauthProvider)
                && !TextUtils.isEmpty(oauthUserEmail);
    }
}
