/*
 * Wraps the account server's HTTP API: sending and checking email verification codes, logging in
 * by email code or Google ID token, reading the user's profile, checking whether an email is
 * registered, binding a recovery email, logging out and deleting the account. Each call builds an
 * HTTPS URL from the staging flag or remote config, builds a JSON or form body, signs it with
 * HMAC-SHA1 for the login and delete calls, and runs the request synchronously on the calling
 * thread through OkHttp. Responses share one envelope with code, message and data. A non-200
 * status becomes an AccountException carrying the server's code and message, and a JSONException
 * is wrapped in an AccountException, while IOException reaches the caller unchanged. The token
 * returned by either login call is what the profile, recovery-email, logout and delete calls
 * expect as their userToken.
 */
package com.welvelix.license.business.account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.license.business.account.model.ThinkAccountInfo;
import com.welvelix.license.business.account.model.ThinkDeviceInfo;
import com.welvelix.license.business.exception.AccountException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号体系与Store服务器数据交互类。
 */
public class ThinkAccountApi {

    //测试服域名
    private static final String HOST_STAGING = "store-test.appvendor.example";
    //正式域名
    public static final String HOST_PRODUCT = "store.appvendor.example";
    //连接超时: 10秒
    private static final int CONNECTION_TIMEOUT_IN_SECONDS = 10;
    //读取超时: 10秒
    private static final int READ_TIMEOUT_IN_SECONDS = 10;
    //写入超时: 10秒
    private static final int WRITE_TIMEOUT_IN_SECONDS = 10;

    //请求结果JSON的结果区域的key
    private static final String JSON_KEY_DATA = "data";
    //请求结果JSON的错误码区域的key
    private static final String JSON_KEY_CODE = "code";
    //请求结果JSON的错误信息区域的key
    private static final String JSON_KEY_MESSAGE = "message";
    //请求结果JSON中用户账号信息区域的key
    private static final String JSON_KEY_INFO = "info";

    //API请求header中的用户登录token区域
    private static final String API_HEADER_DC_USER_TOKEN = "Dc-User-Token";
    //API请求header中的签名的区域
    private static final String API_HEADER_DC_SIGNATURE = "DC-Signature";
    //API请求header中的Accept区域
    public static final String API_HEADER_ACCEPT = "Accept";
    //API请求header中的Content-Type区域
    public static final String API_HEADER_CONTENT_TYPE = "Content-Type";
    //API请求header中的删除账号token区域
    private static final String API_HEADER_DELETE_ACCOUNT_USER_TOKEN = "dc-user-token";
    //API请求header中，Content-Type和Accept区域的值：application/json。传输数据类型的配置
    public static final String API_HEADER_APPLICATION_JSON = "application/json";

    //邮箱账号获取验证码API的URL
    private static final String API_URL_SEND_VERIFICATION_EMAIL = "/captcha/email";
    //验证验证码是否正确API的URL
    private static final String API_URL_VERIFY_VERIFICATION_CODE = "/captcha/email/verify";
    /**
     * Appended to the base URL, which already ends in "/api/v2", so every path constant must start
     * with a slash.
     */
    private static final String API_URL_PASSPORT_EMAIL_LOGIN = "/passport/email/login";
    /**
     * Fetched with a plain GET that carries the user token header, because no body or method is
     * set on the request.
     */
    private static final String API_URL_USER_INFO = "/user/info";

    /**
     * Called as a GET with the email passed as a query parameter, not in a body.
     */
    private static final String API_URL_IS_USER_EXIST = "/user/check_exist";
    /**
     * Target of the Google ID token login. The body is signed JSON with the same shape as the
     * email login, except that it carries provider and token fields instead of email and code.
     */
    private static final String API_URL_OAUTH_ACCOUNT_LOGIN = "/passport/oauth/token";

    /**
     * Called as a GET that carries only the standard headers and the user token.
     */
    private static final String API_URL_LOGOUT_ACCOUNT = "/passport/logout";

    //绑定恢复邮箱的API的URL
    private static final String API_URL_UPDATE_RECOVERY_EMAIL = "/user/update";
    /**
     * Takes a form body and a signature over the same fields, and uses its own lowercase token
     * header name.
     */
    private static final String API_URL_DELETE_ACCOUNT = "/account/delete";

    /**
     * Sent as the "provider" field of the OAuth login body built in loginAccountWithGoogleIdToken.
     */
    public static final String THINK_OAUTH_PROVIDER_TYPE_GOOGLE = "google";

    /**
     * Compared case-insensitively against the message field in sendVerifyCodeEmail,
     * isAccountInfoExist and updateRecoveryAccountEmail.
     */
    private static final String SEND_VERIFY_CODE_STATUS_SUCCESS = "success";
    /**
     * Same text as the constant above, but compared case-sensitively in verifyCode, logoutAccount
     * and deleteAccount, so "Success" counts as success only in the first group.
     */
    private static final String ACTION_RESPONSE_RESULT_STATUS_SUCCESS = "success";

    /**
     * The logger tag is decrypted once, when the class is initialised.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("3307060A34261504001A0A2B26060E"));
    /**
     * Decrypted once at class initialisation and kept for the life of the process. It is the HMAC
     * key behind both the JSON login signature and the delete-account signature.
     */
    private static final String SING_KEY = ThinkSecurity.decryptWithDefaultKey("FFBA31B6A7207A6BCB5C7918246F210D");

    private static String getBaseServerUrl(Context context) {
        String baseUrl = "https://";
        // If no callback has been registered, the value is null and the production or
        // remote-config branch is taken.
        ThinkAccountInitParamCallback paramCallback = ThinkAccountInitParamCallbackHolder.get();
        String storeHost;
        if (paramCallback != null && paramCallback.isUsingStagingServer(context)) {
            // 进测试服的api
            storeHost = HOST_STAGING;
        } else {
            // Read on every call, so a remote config update changes the host from the next request
            // on, without a restart.
            String commonServerUrl = AppRemoteConfigController.getInstance().getString("com_StoreApiServerHostName", HOST_PRODUCT);
            storeHost = commonServerUrl;
        }

        // 对所有服务器使用HTTPS访问
        baseUrl = baseUrl + storeHost + "/api/v2";

        // No trailing slash is added, because callers concatenate path constants that begin with
        // "/".
        return baseUrl;
    }

    /**
     * Marked volatile so the double-checked locking below publishes a fully built client to other
     * threads.
     */
    private static volatile OkHttpClient gOkHttpClient = null;

    /**
     * Lazily builds one client with 10-second connect, read and write timeouts, shared by the two
     * login calls, queryUserInfo, isAccountInfoExist and updateRecoveryAccountEmail. The second
     * null check inside the lock stops two threads that race past the first check from each
     * building a client.
     */
    private static OkHttpClient getOkHttpClient() {
        if (gOkHttpClient == null) {
            synchronized (ThinkAccountApi.class) {
                if (gOkHttpClient == null) {
                    gOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                            .build();
                }
            }
        }

        // Once set, the client is never replaced, so every later call gets the same instance.
        return gOkHttpClient;
    }

    /**
     * The single access point for the decrypted key, used by both signature helpers.
     */
    private static String getSecurityRequestSignKey() {
        return SING_KEY;
    }

    /**
     * 用户email+验证码方式登录的时候，用验证码登录
     * 登录获取Dc-User-Token
     *
     * @param context   Context
     * @param email     用户email
     * @param codeStr 验证码
     * @throws AccountException 获取过程中的逻辑异常
     * @throws IOException      网络错误
     */
    public static ThinkLoginWithEmailResult loginWithEmailAndVerificationCode(Context context, String email, String codeStr) throws AccountException, IOException {
        // Builds a signed JSON body with device info, email, package name, app version, code and a
        // millisecond timestamp. It posts the body and returns the "token" found under "data" on
        // HTTP 200.
        String url = getBaseServerUrl(context) + API_URL_PASSPORT_EMAIL_LOGIN;
        ThinkLoginWithEmailResult loginWithEmailResult = new ThinkLoginWithEmailResult();

        OkHttpClient okHttpClient = getOkHttpClient();

        ThinkDeviceInfo thinkDeviceInfo = new ThinkDeviceInfo();
        // A fresh device-info object is built on each call and becomes part of the signed body.
        JSONObject deviceInfoJsonObject = thinkDeviceInfo.constructDeviceInfo(context);
        // Because the millisecond timestamp sits inside the signed JSON, two logins with the same
        // email and code still produce different signatures.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String emailNonNull = StringUtils.nonNullString(email);
        String codeStrNonNull = StringUtils.nonNullString(codeStr);
        Context appContext = context.getApplicationContext();
        // getVersionInfo may return null, which is mapped to an empty version name. The
        // nonNullString call on the next line also covers a null versionName field.
        AndroidUtils.VersionInfo versionInfo = AndroidUtils.getVersionInfo(context, context.getPackageName());
        String versionName = versionInfo == null ? "" : versionInfo.versionName;
        versionName = StringUtils.nonNullString(versionName);

        JSONObject postJsonObject = createLoginWithEmailAndVerificationCodeRequestJson(deviceInfoJsonObject, emailNonNull, appContext.getPackageName(), versionName, codeStrNonNull, timeStamp);
        // The signature is taken over postJsonObject.toString(), and newJsonRequestBody serialises
        // the same object again. The object must not be changed between these two steps, or the
        // body sent would differ from what was signed.
        String dcSignature = createSignatureByRequestJson(postJsonObject);


        // The body is encoded as UTF-8 JSON by newJsonRequestBody.
        RequestBody requestBody = newJsonRequestBody(postJsonObject);
        // headers() replaces any headers already on the builder, so it must come before addHeader.
        // Reversing the order would drop the signature header.
        Request request = new Request.Builder()
                .headers(createRequsetHeaders())
                .addHeader(API_HEADER_DC_SIGNATURE, dcSignature)
                .url(url)
                .post(requestBody)
                .build();


        // Try-with-resources closes the response on every path. An IOException from execute or
        // from reading the body passes straight out as declared.
        try (Response response = okHttpClient.newCall(request).execute()) {
            int code = response.code();
            // Any status other than 200, including other 2xx codes, is treated as an error. The
            // error body must hold an integer "code" and a "message"; if it does not, the
            // JSONException is caught below and wrapped.
            if (code != HttpURLConnection.HTTP_OK) {
                // The body is read only once here, because an OkHttp response body can be consumed
                // a single time.
                JSONObject errorJsonObject = new JSONObject(response.body().string());
                int errorCode = errorJsonObject.getInt(JSON_KEY_CODE);
                String errorMessage = errorJsonObject.getString(JSON_KEY_MESSAGE);

                gDebug.e("email account bind failed, errorCode=" + errorCode);
                AccountException accountException = new AccountException(errorMessage, errorCode);
                throw accountException;
            } else {
                //该逻辑在返回码为200时才走

                String resultJsonString = response.body().string();
                // Only a fixed line is logged on this path, not the response body that holds the
                // token.
                gDebug.d("Login response received");

                JSONObject resultJson = new JSONObject(resultJsonString);
                // A missing "data" object or "token" string throws JSONException, which the catch
                // below turns into an AccountException.
                JSONObject dataJsonObject = resultJson.getJSONObject(JSON_KEY_DATA);
                String token = dataJsonObject.getString("token");

                gDebug.i("email account bind succeeded");
                loginWithEmailResult.token = token;
                loginWithEmailResult.isSuccess = true;
            }
        } catch (JSONException e) {
            gDebug.e("JSONException when email account bind: ", e);
            AccountException accountException = new AccountException(e);
            throw accountException;
        }

        // This is reached only after the success branch has run, so a returned result always has
        // isSuccess true and a token set.
        return loginWithEmailResult;
    }


    /**
     * 生成请求登录的Json对象
     *
     * @param deviceInfoJsonObject 设备信息
     * @param email          用户email
     * @param packageName    app的包名
     * @param versionName    app的版本名
     * @param code           用户输入的验证码，就是邮箱收到的验证码
     * @param timeStampStr   时间戳
     * @throws AccountException
     */
    private static JSONObject createLoginWithEmailAndVerificationCodeRequestJson(JSONObject deviceInfoJsonObject,
                                                                                 String email,
                                                                                 String packageName,
                                                                                 String versionName,
                                                                                 String code,
                                                                                 String timeStampStr) throws AccountException {
        // The field names here must match what the server checks, since this object is both signed
        // and sent as-is.
        JSONObject postJsonObject = new JSONObject();

        try {
            // Every failure, not only JSONException, is caught and rethrown as an
            // AccountException, so callers only deal with the declared exceptions.
            postJsonObject.put("device_info", deviceInfoJsonObject);
            postJsonObject.put("email", email);
            postJsonObject.put("package_name", packageName);
            postJsonObject.put("app_version", versionName);
            postJsonObject.put("code", code);
            postJsonObject.put("timestamp", timeStampStr);
        } catch (Exception e) {
            gDebug.e("JSONException when email account bind: ", e);
            AccountException accountException = new AccountException(e);
            throw accountException;
        }

        return postJsonObject;
    }


    /**
     * 创建signature签名，就是DcSignature的值
     */
    private static String createSignatureByRequestJson(JSONObject postJsonObject) {
        // 这里对json进行签名
        String securityKey = getSecurityRequestSignKey();

        // The HMAC-SHA1 is computed over the compact JSON text with the shared decrypted key.
        String dataDigest = ThinkSecurity.hmacSha1(postJsonObject.toString(), securityKey);
        //ThinkSecurity.hmacSha1()它返回的字符串是大写的,这里要转成小写，就是登录验证码中的"Signature"值
        if (dataDigest != null) {
            // Lowercased to match the form the server compares against. A null digest is passed
            // through unchanged.
            dataDigest = dataDigest.toLowerCase();
        }

        return dataDigest;
    }
    /**
     * 发送邮箱验证码
     *
     * @param context Context
     * @throws AccountException 发送过程中的逻辑异常
     * @throws IOException      网络错误
     */
    public static SendVerifyCodeResult sendVerifyCodeEmail(Context context, String email) throws AccountException, IOException {
        // Posts a form with email, package name and is_mock. On HTTP 200 with message "success" it
        // returns a result whose isSuccess is true. This call builds its own client with the same
        // timeouts instead of using the shared one.
        String url = getBaseServerUrl(context) + API_URL_SEND_VERIFICATION_EMAIL;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .build();

        String packageName = context.getApplicationContext().getPackageName();
        // The value is always the string "false", so the server is never asked for a mock send
        // from here.
        String isMock = String.valueOf(false);

        // The body is form-encoded, unlike the JSON bodies of the login and verify calls.
        FormBody formBody = new FormBody.Builder()
                .add("email", StringUtils.nonNullString(email))
                .add("package_name", packageName)
                .add("is_mock", isMock)
                .build();

        Request request = new Request.Builder()
                .headers(createRequsetHeaders())
                .url(url)
                .post(formBody)
                .build();

        // Stays null unless the 200 branch sees a "success" message, so callers get null rather
        // than a result with isSuccess false when the server reports something else.
        SendVerifyCodeResult sendVerifyCodeResult = null;
        try (Response response = okHttpClient.newCall(request).execute()) {

            int code = response.code();
            // The AccountException thrown inside the inner try is not a JSONException, so it
            // passes through that catch to the caller untouched. Only a malformed error body is
            // re-wrapped.
            if (code != HttpURLConnection.HTTP_OK) {
                String resultJsonString = null;
                try {
                    resultJsonString = response.body().string();
                    JSONObject errorJsonObject = new JSONObject(resultJsonString);

                    int errorCode = errorJsonObject.getInt(JSON_KEY_CODE);
                    String errorMessage = errorJsonObject.getString(JSON_KEY_MESSAGE);

                    gDebug.e("send verify email failed, errorCode=" + errorCode);
                    AccountException accountException = new AccountException(errorMessage, errorCode);
                    throw accountException;

                } catch (JSONException e) {
                    // The raw body is included in the log so a malformed error response can be
                    // diagnosed.
                    gDebug.e("JSONException when send verify email, body: " + resultJsonString, e);
                    AccountException accountException = new AccountException(e);
                    throw accountException;
                }

            } else {
                //该逻辑在返回码为200时才走
                String resultJsonString = null;

                try {
                    resultJsonString = response.body().string();
                    JSONObject resultJson = new JSONObject(resultJsonString);
                    // Success is read from the "message" field; no "data" object is expected from
                    // this endpoint.
                    String sendVerifyCodeStatus = resultJson.getString(JSON_KEY_MESSAGE);

                    gDebug.i("send verify email succeeded");

                    // The comparison ignores case, so "SUCCESS" also counts as sent.
                    if (SEND_VERIFY_CODE_STATUS_SUCCESS.equalsIgnoreCase(sendVerifyCodeStatus)) {
                        sendVerifyCodeResult = new SendVerifyCodeResult();
                        sendVerifyCodeResult.isSuccess = true;
                    }

                } catch (JSONException e) {
                    // A 200 response without a "message" string ends up here and is wrapped,
                    // instead of returning null.
                    gDebug.e("JSONException when send verify email, body: " + resultJsonString, e);
                    AccountException accountException = new AccountException(e);
                    throw accountException;
                }

            }

        }

        return sendVerifyCodeResult;
    }

    /**
     * 验证验证码是否正确
     *
     * @param context Context
     * @param email   用户email
     * @param code    用户从邮箱获取到了验证码
     * @throws AccountException 发送过程中的逻辑异常
     * @throws IOException      网络错误
     */
    public static boolean verifyCode(Context context, String email, String code) throws AccountException, IOException {
        // Posts unsigned JSON with email, package name and code, and returns true only when a 200
        // response carries the exact message "success". Like sendVerifyCodeEmail, it builds a
        // private client.
        String url = getBaseServerUrl(context) + API_URL_VERIFY_VERIFICATION_CODE;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .build();

        String packageName = context.getApplicationContext().getPackageName();

        String emailNonNull = StringUtils.nonNullString(email);
        String codeNonNull = StringUtils.nonNullString(code);
        // Email and code go through nonNullString before the body is built, so the fields are not
        // missing from the JSON when the arguments are null.
        JSONObject postJsonObject = createVerifyEmailRequestJson(emailNonNull, packageName, codeNonNull);

        RequestBody requestBody = newJsonRequestBody(postJsonObject);
        Request request = new Request.Builder()
                .headers(createRequsetHeaders())
                .url(url)
                .post(requestBody)
                .build();

        // Default result. It is changed only in the 200 branch, since the error branch always
        // throws.
        boolean isSuccess = false;
        try (Response response = okHttpClient.newCall(request).execute()) {

            // Named code1 because the parameter named code is still in scope.
            int code1 = response.code();
            if (code1 != HttpURLConnection.HTTP_OK) {
                JSONObject errorJsonObject = new JSONObject(response.body().string());
                int errorCode = errorJsonObject.getInt(JSON_KEY_CODE);
                String errorMessage = errorJsonObject.getString(JSON_KEY_MESSAGE);

                gDebug.e("verify code failed, errorCode=" + errorCode);
                AccountException accountException = new AccountException(errorMessage, errorCode);
                throw accountException;

            } else {
                //该逻辑在返回码为200时才走

                String resultJsonString = response.body().string();
                // The full response body is written to the debug log.
                gDebug.d("Action Result: " + resultJsonString);

                JSONObject bodyJsonObject = new JSONObject(resultJsonString);
                String messageString = bodyJsonObject.getString(JSON_KEY_MESSAGE);

                // The match is exact and case-sensitive. Any other message on a 200 returns false
                // instead of throwing.
                if (messageString.equals(ACTION_RESPONSE_RESULT_STATUS_SUCCESS)) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            }

        } catch (JSONException e) {
            gDebug.e("JSONException when email account bind: ", e);
            AccountException accountException = new AccountException(e);
            throw accountException;
        }

        return isSuccess;
    }

    /**
     * 验证邮箱验证码时候的账号post数据
     *
     * @param email       用户email
     * @param packageName app的包名
     * @param code        用户输入的验证码，就是邮箱收到的验证码
     * @throws AccountException
     */
    private static JSONObject createVerifyEmailRequestJson(String email, String packageName, String code) throws AccountException {
        // Builds the body for verifyCode. Unlike the login body, it has no device info or
        // timestamp and is not signed.
        JSONObject postJsonObject = new JSONObject();

        try {
            postJsonObject.put("email", email);
            postJsonObject.put("package_name", packageName);
            postJsonObject.put("code", code);
        } catch (Exception e) {
            gDebug.e("JSONException when email account bind: ", e);
            AccountException accountException = new AccountException(e);
            throw accountException;
        }

        return postJsonObject;
    }

    /**
     * 获取用户信息
     *
     * @param context  Context
     * @param userToken 用户登录的凭证
     * @throws AccountException 发送过程中的逻辑异常
     * @throws IOException      网络错误
     */
    public static ThinkAccountInfo queryUserInfo(Context context, String userToken) throws AccountException, IOException {
        // Sends a GET with the token header and returns the profile parsed from data.info. OAuth
        // fields are left unset because no provider is passed to the parser.
        OkHttpClient okHttpClient = getOkHttpClient();

        String url = getBaseServerUrl(context) + API_URL_USER_INFO;
        Request request = new Request.Builder()
                .headers(createRequsetHeaders())
                .url(url)
                //设置登录凭证
                .addHeader(API_HEADER_DC_USER_TOKEN, userToken)
                .build();

        ThinkAccountInfo accountInfo = null;
        try (Response response = okHttpClient.newCall(request).execute()) {
            // The body is parsed before the status is checked. A non-JSON error page therefore
            // surfaces as a wrapped JSONException, not as the server's code and message.
            String resultJsonString = response.body().string();
            JSONObject resultJsonObject = new JSONObject(resultJsonString);

            int code = response.code();
            if (code != HttpURLConnection.HTTP_OK) {
                int errorCode = resultJsonObject.getInt(JSON_KEY_CODE);
                String errorMessage = resultJsonObject.getString(JSON_KEY_MESSAGE);

                gDebug.e("query account info, errorCode=" + errorCode);
                AccountException accountException = new AccountException(errorMessage, errorCode);
                throw accountException;
            } else {
                //该逻辑在返回码为200时才走

                JSONObject dataJsonObject = resultJsonObject.getJSONObject(JSON_KEY_DATA);
                JSONObject infoJSONObject = dataJsonObject.getJSONObject(JSON_KEY_INFO);

                gDebug.i("query account info succeeded");

                // The provider argument is null, so the parser always leaves isOauthLoginUser
                // false for profiles fetched here.
                accountInfo = parseThinkAccountInfoJson(infoJSONObject, userToken, null);
            }

        } catch (JSONException e) {
            gDebug.e("JSONException when email account bind: ", e);
            throw new AccountException(e);
        }

        return accountInfo;
    }

    /**
     * Maps the server's info object to ThinkAccountInfo. The id, nickname, email, phone_number,
     * register_type, recovery_email and package_name fields are required, and a missing one throws
     * JSONException to the caller unwrapped. The status field is optional.
     */
    public static ThinkAccountInfo parseThinkAccountInfoJson(JSONObject infoJSONObject, String userToken, String oauthProvider) throws JSONException {
        // getString converts non-string values, so a numeric id of 42 is stored as "42".
        String userId = infoJSONObject.getString("id");
        String nickName = infoJSONObject.getString("nickname");
        String email = infoJSONObject.getString("email");
        //手机号
        String phoneNumber = infoJSONObject.getString("phone_number");
        //注册类型
        int registerType = infoJSONObject.getInt("register_type");
        //恢复邮箱"recovery_email."
        String recoveryEmail = infoJSONObject.getString("recovery_email");
        //包名
        String packageName = infoJSONObject.getString("package_name");

        // optBoolean returns false when the field is missing or cannot be read as a boolean.
        boolean status = infoJSONObject.optBoolean("status");

        ThinkAccountInfo accountInfo = new ThinkAccountInfo();
        accountInfo.userId = userId;
        accountInfo.nickName = nickName;
        accountInfo.email = email;
        accountInfo.phoneNumber = phoneNumber;
        accountInfo.registerType = registerType;
        accountInfo.recoveryEmail = recoveryEmail;
        accountInfo.packageName = packageName;
        accountInfo.status = status;
        // The token is not in the JSON; it is copied from the argument so the returned object can
        // authenticate later calls.
        accountInfo.token = userToken;

        // The account is marked as an OAuth login only when a provider was passed and
        // register_type equals the OAUTH value. For example, provider "google" with a matching
        // type sets all three OAuth fields, while the same provider with any other type leaves
        // isOauthLoginUser false.
        if (!TextUtils.isEmpty(oauthProvider)
                && registerType == ThinkAccountInfo.ThinkAccountRegisterType.OAUTH.getValue()) {
            accountInfo.isOauthLoginUser = true;
            accountInfo.oauthProvider = oauthProvider;
            // For OAuth users the OAuth email is the same value as the account email.
            accountInfo.oauthUserEmail = email;
        } else {
            accountInfo.isOauthLoginUser = false;
        }
        return accountInfo;

    }

    /**
     * 验证账号信息是否存在（邮箱验证码）
     *
     * @param context Context
     * @param email   要查询的邮箱
     * @return 是否存在，成功为ture，失败为false
     * @throws AccountException 发送过程中的逻辑异常
     * @throws IOException      网络错误
     */
    public static boolean isAccountInfoExist(Context context, String email) throws AccountException, IOException {
        // Checks registration with an unauthenticated GET and returns true when the 200 response's
        // message is "success", compared case-insensitively.
        OkHttpClient okHttpClient = getOkHttpClient();

        boolean isAccountInfoExist = false;

        Uri checkUserInfoExistUrl = Uri.parse(getBaseServerUrl(context) + API_URL_IS_USER_EXIST);
        Uri actionRequestUri = checkUserInfoExistUrl.buildUpon()
                //设置查询的邮箱
                .appendQueryParameter("email", email)
                .build();

        // No Accept or Content-Type headers are added, unlike the other calls.
        Request request = new Request.Builder()
                .url(actionRequestUri.toString())
                .build();

        try (Response response = okHttpClient.newCall(request).execute()) {
            // The body is parsed before the status is checked, so an error response must also be
            // JSON to yield the server's code.
            JSONObject resultJsonObject = new JSONObject(response.body().string());

            int code = response.code();
            if (code != HttpURLConnection.HTTP_OK) {
                int errorCode = resultJsonObject.getInt(JSON_KEY_CODE);
                String errorMessage = resultJsonObject.getString(JSON_KEY_MESSAGE);

                gDebug.e("query account info, errorCode=" + errorCode);
                AccountException accountException = new AccountException(errorMessage, errorCode);
                throw accountException;
            } else {
                //该逻辑在返回码为200时才走

                String message = resultJsonObject.getString(JSON_KEY_MESSAGE);

                gDebug.i("query account info succeeded");

                // Any message other than "success" on a 200 is read as "account not found", not as
                // an error.
                if (SEND_VERIFY_CODE_STATUS_SUCCESS.equalsIgnoreCase(message)) {
                    //说明账号信息存在
                    isAccountInfoExist = true;
                } else {
                    isAccountInfoExist = false;
                }
            }

        } catch (JSONException e) {
            gDebug.e("JSONException when email account bind: ", e);
            throw new AccountException(e);
        }

        return isAccountInfoExist;
    }

    /**
     * 绑定恢复邮箱
     *
     * @param context     Context
     * @param email       Email地址
     * @param code        验证码
     * @param userToken 用户登录的凭证
     * @return 是否绑定成功，成功为ture，失败为false
     * @throws AccountException 发送过程中的逻辑异常
     * @throws IOException      网络错误
     */
    public static boolean updateRecoveryAccountEmail(Context context, String email, String code, String userToken) throws AccountException, IOException {
        // Posts the new recovery email and its verification code as a form with the user token. It
        // returns true when a 200 response's message is "success", compared case-insensitively.
        OkHttpClient okHttpClient = getOkHttpClient();

        String url = getBaseServerUrl(context) + API_URL_UPDATE_RECOVERY_EMAIL;

        FormBody formBody = new FormBody.Builder()
                // 恢复邮箱"recovery_email."
                .add("recovery_email", StringUtils.nonNullString(email))
                //恢复邮箱验证码"code"
                .add("code", StringUtils.nonNullString(code))
                .build();

        // url is not a header, so calling it before headers() loses nothing, and the token is
        // added after headers() so it survives.
        Request request = new Request.Builder()
                .url(url)
                .headers(createRequsetHeaders())
                //设置登录凭证
                .addHeader(API_HEADER_DC_USER_TOKEN, userToken)
                .post(formBody)
                .build();

        boolean isSuccess = false;
        try (Response response = okHttpClient.newCall(request).execute()) {
            JSONObject resultJsonObject = new JSONObject(response.body().string());

            // Named code1 because the parameter named code is still in scope.
            int code1 = response.code();
            if (code1 != HttpURLConnection.HTTP_OK) {
                int errorCode = resultJsonObject.getInt(JSON_KEY_CODE);
                String errorMessage = resultJsonObject.getString(JSON_KEY_MESSAGE);

                // This error path throws without logging, unlike the other calls.
                AccountException accountException = new AccountException(errorMessage, errorCode);
                throw accountException;
            } else {
                //该逻辑在返回码为200时才走

                String message = resultJsonObject.getString(JSON_KEY_MESSAGE);

                gDebug.i("query account info succeeded");

                if (SEND_VERIFY_CODE_STATUS_SUCCESS.equalsIgnoreCase(message)) {
                    //说明账号信息存在,绑定邮箱账号已成功
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            }

        } catch (JSONException e) {
            gDebug.e("JSONException when email account bind: ", e);
            throw new AccountException(e);
        }

        return isSuccess;
    }

    /**
     * 登出账号
     *
     * @param context     Context
     * @param userToken 用户登录的凭证
     * @return 是否登出成功，成功为ture，失败为false
     * @throws AccountException 发送过程中的逻辑异常
     * @throws IOException      网络错误
     */
    public static boolean logoutAccount(Context context, String userToken) throws AccountException, IOException {
        // Sends a GET with the user token on a private client. It returns true only when a 200
        // response's message is exactly "success".
        String url = getBaseServerUrl(context) + API_URL_LOGOUT_ACCOUNT;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .headers(createRequsetHeaders())
                .url(url)
                //设置登录凭证
                .addHeader(API_HEADER_DC_USER_TOKEN, userToken)
                .build();

        boolean isSuccess = false;
        try (Response response = okHttpClient.newCall(request).execute()) {
            int code = response.code();
            if (code != HttpURLConnection.HTTP_OK) {
                // On this path the body is read only after a non-200 status, so a 200 body is read
                // once, further down.
                JSONObject jsonObject = new JSONObject(response.body().string());
                int errorCode = jsonObject.getInt(JSON_KEY_CODE);
                String errorMessage = jsonObject.getString(JSON_KEY_MESSAGE);

                gDebug.e("Logout Failed, errorCode: " + errorCode);
                throw new AccountException(errorMessage, errorCode);
            } else {
                //该逻辑在返回码为200时才走

                String resultJsonString = response.body().string();
                // The full response body is written to the debug log.
                gDebug.d("Action Result: " + resultJsonString);

                JSONObject bodyJsonObject = new JSONObject(resultJsonString);
                String messageString = bodyJsonObject.getString(JSON_KEY_MESSAGE);

                // The match is exact and case-sensitive.
                if (ACTION_RESPONSE_RESULT_STATUS_SUCCESS.equals(messageString)) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            }
        } catch (JSONException e) {
            gDebug.e("JSONException when logout: ", e);
            throw new AccountException(e);
        }

        return isSuccess;
    }

    /**
     * 删除账号
     *
     * @param context     Context
     * @param userToken 用户登录的凭证
     * @param packageName app的包名
     * @return 是否删除成功，成功为ture，失败为false
     * @throws AccountException 发送过程中的逻辑异常
     * @throws IOException      网络错误
     */
    public static boolean deleteAccount(Context context, String userToken, String packageName) throws AccountException, IOException {
        // Posts market and package_name as a form, signed over the same two pairs. It uses its own
        // lowercase token header and none of the standard Accept or Content-Type headers.
        String url = getBaseServerUrl(context) + API_URL_DELETE_ACCOUNT;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .build();

        // The market value is fixed, and the same literal appears in getDeleteAccountSignature;
        // changing one without the other breaks the signature.
        FormBody formBody = new FormBody.Builder()
                .add("market", "google_play")
                .add("package_name", packageName)
                .build();

        // Signs only the package name that is also in the form, so the header and body must be
        // built from the same argument.
        String signature = getDeleteAccountSignature(packageName);
        Request request = new Request.Builder()
                .url(url)
                //设置登录凭证
                .addHeader(API_HEADER_DELETE_ACCOUNT_USER_TOKEN, userToken)
                .addHeader(API_HEADER_DC_SIGNATURE, signature)
                .post(formBody)
                .build();

        // Default result. It is changed only in the 200 branch, since the error branch always
        // throws.
        boolean isSuccess = false;
        try (Response response = okHttpClient.newCall(request).execute()) {
            int code = response.code();
            if (code != HttpURLConnection.HTTP_OK) {
                JSONObject jsonObject = new JSONObject(response.body().string());
                int errorCode = jsonObject.getInt(JSON_KEY_CODE);
                String errorMessage = jsonObject.getString(JSON_KEY_MESSAGE);

                gDebug.e("delete account failed, errorCode=" + errorCode);
                throw new AccountException(errorMessage, errorCode);
            } else {
                //该逻辑在返回码为200时才走
                String resultJsonString = response.body().string();
                gDebug.d("Delete Account, Action Result: " + resultJsonString);

                JSONObject bodyJsonObject = new JSONObject(resultJsonString);
                String messageString = bodyJsonObject.getString(JSON_KEY_MESSAGE);

                // The match is exact and case-sensitive, so any other message on a 200 returns
                // false.
                if (messageString.equals(ACTION_RESPONSE_RESULT_STATUS_SUCCESS)) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            }
        } catch (JSONException e) {
            gDebug.e("JSONException when delete account: ", e);
            AccountException accountException = new AccountException(e);
            throw accountException;
        }

        return isSuccess;
    }

    /**
     * Rebuilds the form fields as a query-style string and HMAC-SHA1-signs it with the shared key,
     * then lowercases the digest.
     */
    private static String getDeleteAccountSignature(String packageName) {
        // For package "com.x" the signed text is "market=google_play&package_name=com.x". The
        // field order and spelling must match what the server rebuilds.
        String rawSignature = "market=google_play&package_name=" + packageName;
        String securityKey = getSecurityRequestSignKey();

        String dataDigest = ThinkSecurity.hmacSha1(rawSignature, securityKey);
        //ThinkSecurity.hmacSha1()它返回的字符串是大写的,这里要转成小写，就是登录验证码中的"Signature"值
        if (dataDigest != null) {
            dataDigest = dataDigest.toLowerCase();
        }

        return dataDigest;

    }



    /**
     * Logs in with a Google ID token through the OAuth endpoint. It builds and signs JSON the same
     * way as the email login and returns the "token" under "data" on HTTP 200.
     */
    public static ThinkLoginWithEmailResult loginAccountWithGoogleIdToken(Context context, String googleIdToken) throws AccountException, IOException {
        String url = getBaseServerUrl(context) + API_URL_OAUTH_ACCOUNT_LOGIN;
        ThinkLoginWithEmailResult loginWithEmailResult = new ThinkLoginWithEmailResult();

        OkHttpClient okHttpClient = getOkHttpClient();

        ThinkDeviceInfo thinkDeviceInfo = new ThinkDeviceInfo();
        JSONObject deviceInfoJsonObject = thinkDeviceInfo.constructDeviceInfo(context);
        // The millisecond timestamp goes into the signed body, so each call carries a different
        // signature.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Context appContext = context.getApplicationContext();

        // The provider is always the Google constant; no other provider can be sent through this
        // method.
        JSONObject postJsonObject = createLoginAccountWithGoogleIdTokenRequestJson(deviceInfoJsonObject, appContext.getPackageName(), THINK_OAUTH_PROVIDER_TYPE_GOOGLE, googleIdToken, timeStamp);
        // Signed before serialisation for the same reason as in the email login: the object must
        // stay unchanged until the body is built.
        String dcSignature = createSignatureByRequestJson(postJsonObject);


        RequestBody requestBody = newJsonRequestBody(postJsonObject);
        Request request = new Request.Builder()
                .headers(createRequsetHeaders())
                .addHeader(API_HEADER_DC_SIGNATURE, dcSignature)
                .url(url)
                .post(requestBody)
                .build();


        try (Response response = okHttpClient.newCall(request).execute()) {
            // The body is parsed before the status is checked, unlike the email login, so a
            // non-JSON error body becomes a wrapped JSONException.
            JSONObject resultJsonObject = new JSONObject(response.body().string());

            int code = response.code();
            if (code != HttpURLConnection.HTTP_OK) {
                int errorCode = resultJsonObject.getInt(JSON_KEY_CODE);
                String errorMessage = resultJsonObject.getString(JSON_KEY_MESSAGE);

                gDebug.e("oauth account bind failed, errorCode=" + errorCode);
                AccountException accountException = new AccountException(errorMessage, errorCode);
                throw accountException;
            } else {
                //该逻辑在返回码为200时才走

                JSONObject dataJsonObject = resultJsonObject.getJSONObject(JSON_KEY_DATA);
                String token = dataJsonObject.getString("token");

                gDebug.i("email account bind succeeded");
                // The success branch always sets both fields, so a returned result always has
                // isSuccess true.
                loginWithEmailResult.token = token;
                loginWithEmailResult.isSuccess = true;
            }
        } catch (JSONException e) {
            gDebug.e("JSONException when email account bind: ", e);
            AccountException accountException = new AccountException(e);
            throw accountException;
        }

        return loginWithEmailResult;
    }


    /**
     * 生成请求登录的Json对象
     *
     * @param deviceInfoJsonObject 设备信息
     * @param packageName    app的包名
     * @param provider       "google"
     * @param idToken        Google ID Token
     * @param timeStampStr   时间戳
     * @throws AccountException
     */
    private static JSONObject createLoginAccountWithGoogleIdTokenRequestJson(JSONObject deviceInfoJsonObject,
                                                                                 String packageName,
                                                                                 String provider,
                                                                                 String idToken,
                                                                                 String timeStampStr) throws AccountException {
        // Builds the body for the Google login. Both the provider and the ID token go into the
        // signed object.
        JSONObject postJsonObject = new JSONObject();

        try {
            postJsonObject.put("device_info", deviceInfoJsonObject);
            postJsonObject.put("package_name", packageName);
            postJsonObject.put("provider", provider);
            postJsonObject.put("token", idToken);
            postJsonObject.put("timestamp", timeStampStr);
        } catch (Exception e) {
            gDebug.e("JSONException when email account bind: ", e);
            AccountException accountException = new AccountException(e);
            throw accountException;
        }

        return postJsonObject;
    }



    /**
     * The charset is named in the media type, so the JSON text is encoded as UTF-8 and the server
     * is told so.
     */
    @NonNull
    private static RequestBody newJsonRequestBody(@NonNull JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse(API_HEADER_APPLICATION_JSON + "; charset=utf-8"), jsonObject.toString());
    }

    /**
     * A new Headers object is built per call, with Accept and Content-Type both set to JSON. Since
     * Request.Builder.headers replaces all headers, callers apply it before adding the token or
     * signature headers.
     */
    private static Headers createRequsetHeaders() {
        Headers.Builder builder = new Headers.Builder();
        return builder.add(API_HEADER_ACCEPT, API_HEADER_APPLICATION_JSON)
                .add(API_HEADER_CONTENT_TYPE, API_HEADER_APPLICATION_JSON)
                .build();
    }

    /**
     * Returned by sendVerifyCodeEmail only on a successful send; in every other outcome that
     * method returns null or throws.
     */
    public static class SendVerifyCodeResult {
        /**
         * A boxed Boolean that the code sets only to true, when sendVerifyCodeEmail sees a
         * "success" message.
         */
        public Boolean isSuccess;
    }

    /**
     * 登录后的返回
     */
    public static class ThinkLoginWithEmailResult {
        /**
         * 用户的登录token
         */
        public String token;
        /**
         * HTTP请求是否成功
         */
        public boolean isSuccess;
    }


}
