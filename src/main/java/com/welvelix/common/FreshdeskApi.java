/*
 * Creates support tickets over HTTP. The createTicket overloads all funnel into the seven-argument
 * one, which builds a multipart form from the subject, description, contact fields, tags and
 * attachment files. It signs the form with the account's API key and posts it synchronously to the
 * tickets endpoint under the configured subdomain. It returns true only for a successful HTTP
 * status; on failure it logs the response and shows a toast for an invalid-email error. The
 * blocking call means callers must stay off the main thread, and all instances share one lazily
 * built OkHttpClient.
 */
package com.welvelix.common;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreshdeskApi {

    /**
     * The %s is filled with mDomain when the request is built.
     */
    private static final String URL_TICKETS = "https://%s.freshdesk.com/api/v2/tickets";

    /**
     * Sent as the email part when the caller gives neither an email nor a phone.
     */
    private static final String ANONYMOUS_EMAIL = "anonymous@support.example";

    private final String mDomain;
    private final String mApiKey;
    private final String mProductId;

    private final Context mAppContext;

    private static final ThLog gDebug = ThLog.createCommonLogger("FreshdeskApi");

    /**
     * FreshdeskApi组件构造函数
     *
     * @param context   当前应用程序Context对象
     * @param domain    公司在Freshdesk上的域名
     * @param apiKey    与此账户一一对应的API_KEY
     * @param productId freshdesk中我们的app的product id
     */
    public FreshdeskApi(Context context, @NonNull String domain, @NonNull String apiKey,
                        @NonNull String productId) {
        mDomain = domain;
        mApiKey = apiKey;
        mProductId = productId;
        // Only the application context is kept; it is used just to show the invalid-email toast.
        mAppContext = context.getApplicationContext();
    }

    /**
     * 向上传SDK提供的上传工单接口
     */
    public boolean createTicket(@NonNull String subject, @Nullable String description,
                                @Nullable String email, @Nullable String phone, @Nullable String name,
                                @Nullable File attachment) {
        // A single file becomes a one-element list; a null file stays a null list, which means no
        // attachment parts.
        List<File> attachments = null;
        if (attachment != null) {
            attachments = new ArrayList<>();
            attachments.add(attachment);
        }
        return createTicket(subject, description, email, phone, name, attachments);
    }

    /**
     * 向上传SDK提供的上传工单接口
     */
    public boolean createTicket(@NonNull String subject, @Nullable String description,
                                @Nullable String email, @Nullable String phone, @Nullable String name,
                                @Nullable List<File> attachments) {
        // Passes an empty tag list, so no tags[] parts are added.
        return createTicket(subject, description, email, phone, name, attachments, Collections.<String>emptyList());
    }

    /**
     * 向上传SDK提供的上传工单接口
     * <p>
     *
     * @param subject 工单主题，必须
     * @param description 工单描述内容，可选
     * @param email 用户邮箱，可选；邮箱和电话都为空时使用匿名邮箱
     * @param phone 用户的手机号，可选
     * @param name 用户的名称，可选
     * @param attachments 需要上传的附件，可选
     * @param tags 需要上传的tags，可选，每个元素将被作为 tags[] 参数上传
     * @return 上传成功返回true，否则false
     */
    public boolean createTicket(@NonNull String subject, @Nullable String description,
                                @Nullable String email, @Nullable String phone, @Nullable String name,
                                @Nullable List<File> attachments, @Nullable List<String> tags) {

        // Example: "a\r\nb\nc" becomes "a<br/>b<br/>c"; a lone \r is left unchanged.
        if (description != null) {
            // 将换行符替换为<br/>
            description = description.replaceAll("(\\r\\n|\\n)", "<br/>");
        }

        // product_id, priority and status are sent on every ticket, with priority and status fixed
        // at 1 and 2; the other text fields go through nonNullString.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("product_id", mProductId)
                .addFormDataPart("subject", StringUtils.nonNullString(subject))
                .addFormDataPart("description", StringUtils.nonNullString(description))
                .addFormDataPart("priority", String.valueOf(1))
                .addFormDataPart("status", String.valueOf(2))
                .addFormDataPart("name", StringUtils.nonNullString(name));

        // Each tag becomes its own repeated tags[] part, in list order; a null list adds none.
        if (tags != null) {
            for (int i = 0, size = tags.size(); i < size; i++) {
                builder.addFormDataPart("tags[]", tags.get(i));
            }
        }

        if (!TextUtils.isEmpty(email)) {
            builder.addFormDataPart("email", email);
        }

        if (!TextUtils.isEmpty(phone)) {
            builder.addFormDataPart("phone", phone);
        }

        // Example: both empty gives only the fallback email; a phone with no email gives a phone
        // part and no email part.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
            // email和phone至少有一个，否则提供一个默认的anonymous邮箱
            builder.addFormDataPart("email", ANONYMOUS_EMAIL);
        }

        // Null entries are skipped, but a missing file aborts the whole ticket with false before
        // any network call.
        if (attachments != null) {
            for (File attachment : attachments) {
                if (attachment != null) {
                    if (!attachment.exists()) {
                        gDebug.e("Attachment file does not exit!");
                        return false;
                    }
                    // The part's file name is the file's own name, and its content type comes from
                    // getMediaType.
                    builder.addFormDataPart(
                            "attachments[]", attachment.getName(),
                            RequestBody.create(getMediaType(attachment.toURI()), attachment)
                    );
                }
            }
        }

        // HTTP Basic auth with the API key as the user name and the fixed password "X".
        String authString = Credentials.basic(mApiKey, "X");
        Request request = new Request.Builder()
                .url(String.format(URL_TICKETS, mDomain))
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", authString).post(builder.build()).build();
        // execute blocks until the response arrives; try-with-resources closes the response, and a
        // network IOException is logged and ends in false.
        try (Response response = getHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                @Nullable ResponseBody body = response.body();
                // The body is read here only for the log line.
                gDebug.d("Response success, code: " + response.code() + (body != null ? ", body, " + body.string() : ""));
                return true;
            } else {
                @Nullable ResponseBody body = response.body();
                if (body != null) {
                    // The body can be read only once, so it is kept in message for both the JSON
                    // parse and the failure log.
                    String message = body.string();
                    try {
                        // get throws JSONException when the body isn't a JSON object or has no
                        // "errors" key; that is caught below and the failure is still logged.
                        @Nullable Object errors = new JSONObject(message).get("errors");
                        if (errors instanceof JSONArray) {
                            // Only the first error entry is inspected; an empty array throws
                            // JSONException and is handled the same way.
                            @Nullable Object error = ((JSONArray) errors).get(0);
                            if (error instanceof JSONObject) {
                                String field = ((JSONObject) error).optString("field");
                                String code = ((JSONObject) error).optString("code");
                                if ("email".equals(field) && "invalid_value".equals(code)) {
                                    // The toast is posted to the main thread because this method
                                    // runs on the caller's thread.
                                    AppContext.runOnMainUiThread(() ->
                                            Toast.makeText(mAppContext, "Please input valid email", Toast.LENGTH_SHORT).show());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        gDebug.e(e);
                    }
                    gDebug.e("Request failed, responseCode: " + response.code() + ", body: " + message);
                }
            }
        } catch (IOException e) {
            gDebug.e(e);
        }

        // Reached after a non-success status or a caught IOException.
        return false;
    }

    // 根据文件扩展名推断MediaType，未知类型使用application/octet-stream
    private MediaType getMediaType(URI uri) {
        // Example: a file ending in ".ZIP" yields "ZIP", which is lowercased to "zip" for the
        // lookup; a file with no extension yields "", finds no type and falls back to
        // octet-stream.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());

        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        return MediaType.parse(contentType);
    }

    /**
     * Volatile with the double-checked lock in getHttpClient, so every instance shares one client
     * built on first use.
     */
    private static volatile OkHttpClient gOkHttpClient;

    private static OkHttpClient getHttpClient() {
        if (gOkHttpClient == null) {
            synchronized (FreshdeskApi.class) {
                if (gOkHttpClient == null) {
                    // The client follows redirects, retries on connection failure and has no
                    // response cache.
                    gOkHttpClient = new OkHttpClient.Builder()
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .retryOnConnectionFailure(true)
                            .cache(null)
                            .build();
                }
            }
        }

        return gOkHttpClient;
    }
}
